// Shared by the stand-in servers (AdConfigServer, StickerServer): form reading, answers, and the
// payload coding both apps' protocols use (space-padded AES/CBC/NoPadding, URL-safe Base64).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class HttpUtil {

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Text padded with spaces to whole 16-byte blocks, AES/CBC/NoPadding, URL-safe Base64. */
    static String encrypt(String text, SecretKeySpec key, IvParameterSpec iv) throws Exception {
        byte[] bytes = text.getBytes("UTF-8");
        byte[] padded = Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16);
        Arrays.fill(padded, bytes.length, padded.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        String base64 = Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        return base64.replace('+', '-').replace('/', '_');
    }

    static String decrypt(String data, SecretKeySpec key, IvParameterSpec iv) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/'));
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(bytes), "UTF-8").trim();
    }
}
