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

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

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
            HttpUtil.send(exchange, 405, "text/plain", "POST only".getBytes("UTF-8"));
            return;
        }
        String type;
        try {
            String config = HttpUtil.readForm(exchange).get("config");
            JsonObject payload = new JsonParser().parse(HttpUtil.decrypt(config, ApiConfig.aesKeySpec, ApiConfig.ivSpec)).getAsJsonObject();
            type = payload.get("type").getAsString();
        } catch (Exception e) {
            HttpUtil.send(exchange, 400, "text/plain", ("bad config: " + e).getBytes("UTF-8"));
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
            HttpUtil.send(exchange, 400, "text/plain", ("unknown type: " + type).getBytes("UTF-8"));
            return;
        }
        JsonObject result = new JsonObject();
        try {
            result.addProperty("data", HttpUtil.encrypt(answer, ApiConfig.aesKeySpec, ApiConfig.ivSpec));
        } catch (Exception e) {
            HttpUtil.send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
            return;
        }
        HttpUtil.send(exchange, 200, "application/json", result.toString().getBytes("UTF-8"));
    }

    private void handleIcon(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(dir, "icons"), name);
        if (!file.isFile()) {
            HttpUtil.send(exchange, 404, "text/plain", ("no icon " + name).getBytes("UTF-8"));
            return;
        }
        HttpUtil.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private String readText(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8").trim();
    }
}
