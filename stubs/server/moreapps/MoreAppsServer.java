/*
 * Stand-in for the "more apps" feed server behind MActivity.url, which is not to be had. Given a
 * folder and a port, it answers any path ending in json_file_my_app.php with a JSON array built from
 * the folder's PNG images, one object per image: appname (the file name without .png), link
 * (market://details?id= and that name) and image (this server's address for the file). It also
 * serves those PNG files.
 *
 * Start: java stubs/server/moreapps/MoreAppsServer.java <folder> <port>
 */
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MoreAppsServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("More apps feed on http://localhost:" + server.getAddress().getPort()
                + "/playstore/json_file_my_app.php?id=52");
    }

    /** Starts serving folder on port (0 takes a free one). */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.endsWith("json_file_my_app.php")) {
            body = feed(folder, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/")
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            File png = new File(folder, new File(path).getName());
            if (!png.getName().endsWith(".png") || !png.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(png.toPath());
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String feed(File folder, String base) {
        StringBuilder json = new StringBuilder("[");
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().substring(0, file.getName().length() - 4);
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"appname\":").append(quote(name))
                    .append(",\"link\":").append(quote("market://details?id=" + name))
                    .append(",\"image\":").append(quote(base + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20"))).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
