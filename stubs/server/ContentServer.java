/*
 * Stand-in for the app's content server, which can't be had here: serves the files of one folder
 * over HTTP on 127.0.0.1 (verse of the day as vod/MMddyyyy.json with its image, and translations
 * as name.db). Run: java -cp target/classes server.ContentServer FOLDER [PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    private final HttpServer server;

    public ContentServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && !exchange.getRequestURI().getPath().contains("..");
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(found ? 200 : 404, head || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head)
                    out.write(body);
            }
        });
        server.start();
    }

    /** The address the app is pointed at, as remote config's "uri". */
    public String uri() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("uri=" + server.uri());
    }
}
