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

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
                    HttpUtil.send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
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
        Map<String, String> form = HttpUtil.readForm(exchange);
        String type = form.get("type");
        String nomoxop = form.get("nomoxop");
        if (!"list_stickers".equals(type) || nomoxop == null
                || !md5(nomoxop + type).equals(form.get("showkara"))) {
            HttpUtil.send(exchange, 403, "text/plain", "forbidden".getBytes("UTF-8"));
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
        String encrypted = HttpUtil.encrypt(new Gson().toJson(packs), AesDecryptor.keySpec, AesDecryptor.ivSpec);
        HttpUtil.send(exchange, 200, "application/json", ("\"" + encrypted + "\"").getBytes("UTF-8"));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.startsWith("/stickers/") ? new File(FOLDER, path.substring("/stickers/".length())) : null;
        if (file == null || !file.isFile()) {
            HttpUtil.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        HttpUtil.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
