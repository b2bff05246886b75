/*
 * Stand-in for the ad-config server (ApiConfig.baseUrl), which cannot be had. POST / with the form field "config"
 * (a ConfigCodec-encoded JSON {type, pk, time}) answers {"data": encoded}: "init" gives the settings in
 * adconfig/config.json, "list_app" the app list in adconfig/apps.json with each icon file name turned into a full
 * URL; any other type is a 400. GET /icons/<file> serves adconfig/icons/<file>. The files are read on each request.
 * The payloads are coded as the app codes them: space-padded to 16 bytes, AES/CBC/NoPadding with ApiConfig's key
 * and IV, Base64, then '+' -> '-' and '/' -> '_'.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import lorbefen.yourapps.configlibrary.api.ApiConfig;

public class AdConfigServer {
    private final File dir;
    private HttpServer server;
    private String baseUrl;

    public AdConfigServer() {
        this(new File("stubs/standin/adconfig"));
    }

    /** Serves the config.json, apps.json and icons/ of the given folder. */
    public AdConfigServer(File dir) {
        this.dir = dir;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleConfig(exchange);
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleIcon(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes("UTF-8"));
            return;
        }
        String type;
        try {
            String config = formField(new String(readAll(exchange.getRequestBody()), "UTF-8"), "config");
            JsonObject payload = new JsonParser().parse(decode(config)).getAsJsonObject();
            type = payload.get("type").getAsString();
        } catch (Exception e) {
            send(exchange, 400, "text/plain", ("bad config: " + e).getBytes("UTF-8"));
            return;
        }
        String answer;
        if ("init".equals(type)) {
            answer = readText("config.json");
        } else if ("list_app".equals(type)) {
            JsonObject apps = new JsonParser().parse(readText("apps.json")).getAsJsonObject();
            JsonArray list = apps.getAsJsonArray("app_list");
            for (JsonElement app : list) {
                JsonObject obj = app.getAsJsonObject();
                obj.addProperty("icon", baseUrl + "icons/" + obj.get("icon").getAsString());
            }
            answer = apps.toString();
        } else {
            send(exchange, 400, "text/plain", ("unknown type: " + type).getBytes("UTF-8"));
            return;
        }
        JsonObject result = new JsonObject();
        try {
            result.addProperty("data", encode(answer));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "application/json", result.toString().getBytes("UTF-8"));
    }

    private void handleIcon(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(dir, "icons"), name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", ("no icon " + name).getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private String readText(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8").trim();
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        throw new IOException("no field " + name);
    }

    private static String decode(String data) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/'));
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, ApiConfig.aesKeySpec, ApiConfig.ivSpec);
        return new String(cipher.doFinal(bytes), "UTF-8").trim();
    }

    private static String encode(String text) throws Exception {
        byte[] bytes = text.getBytes("UTF-8");
        byte[] padded = Arrays.copyOf(bytes, bytes.length + 16 - bytes.length % 16);
        Arrays.fill(padded, bytes.length, padded.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, ApiConfig.aesKeySpec, ApiConfig.ivSpec);
        String enc = Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        return enc.replace('+', '-').replace('/', '_');
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
