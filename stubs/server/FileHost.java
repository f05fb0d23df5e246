// Stands in for the game's old file server behind R.string.parse_url: serves deck archives, theme files and images.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Serves the folder that "filehost.root" points at (default stubs/server/files) on localhost, at the port "filehost.port"
 * (default 8765, as in R.string.parse_url). By hand, from the project folder: java stubs/server/FileHost.java
 */
public class FileHost {

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        final File root = new File(System.getProperty("filehost.root", "stubs/server/files"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("filehost.port", 8765)), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("File host on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
