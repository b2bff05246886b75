// Stand-in for the sticker server (which cannot be had): serves the sticker packs found in
// stubs/standin/stickers/ (one folder per pack, with icon.png and the sticker images). A form POST
// to any path with type "list_stickers" and showkara == md5(nomoxop + type) gets the pack list,
// encrypted as the app's StickerActivity expects; GET /stickers/<pack>/<file> serves the files.
package standin;

import com.google.gson.Gson;
import com.privavio.catfaceimage.core.base.util.AesDecryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class StickerServer {

    static final File FOLDER = new File("stubs/standin/stickers");

    private HttpServer server;
    private String baseUrl;
    /** Number of pack-list requests (POSTs) received. */
    public volatile int requests;

    public String start() throws IOException {
        return start(0);
    }

    /** Binds the given port (0: any free port), so a restart can keep the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        requests++;
                        listPacks(exchange);
                    } else {
                        serveFile(exchange);
                    }
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void listPacks(HttpExchange exchange) throws Exception {
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String type = form.get("type");
        String nomoxop = form.get("nomoxop");
        if (!"list_stickers".equals(type) || nomoxop == null
                || !md5(nomoxop + type).equals(form.get("showkara"))) {
            send(exchange, 403, "text/plain", "forbidden".getBytes("UTF-8"));
            return;
        }
        Map<String, Object> packs = new LinkedHashMap<String, Object>();
        File[] dirs = FOLDER.listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                if (!dir.isDirectory()) {
                    continue;
                }
                String prefix = baseUrl + "/stickers/" + dir.getName() + "/";
                List<String> images = new ArrayList<String>();
                String[] names = dir.list();
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith(".png") && !name.equals("icon.png")) {
                        images.add(name);
                    }
                }
                Map<String, Object> pack = new LinkedHashMap<String, Object>();
                pack.put("name", dir.getName());
                pack.put("icon", prefix + "icon.png");
                pack.put("url_prefix", prefix);
                pack.put("list_img", images);
                packs.put("" + packs.size(), pack);
            }
        }
        String encrypted = encrypt(new Gson().toJson(packs));
        send(exchange, 200, "application/json", ("\"" + encrypted + "\"").getBytes("UTF-8"));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.startsWith("/stickers/") ? new File(FOLDER, path.substring("/stickers/".length())) : null;
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** JSON text padded with spaces to whole 16-byte blocks, AES/CBC/NoPadding, URL-safe Base64. */
    static String encrypt(String json) throws Exception {
        byte[] text = json.getBytes("UTF-8");
        byte[] padded = new byte[(text.length + 15) / 16 * 16];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(text, 0, padded, 0, text.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, AesDecryptor.keySpec, AesDecryptor.ivSpec);
        String base64 = Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        return base64.replace('+', '-').replace('/', '_');
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
