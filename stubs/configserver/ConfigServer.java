// Stand-in for the Firebase Realtime Database that Global.URI_FIREBASE names (not reachable here):
// a small HTTP server on the loopback address. GET /.json answers with the data file's contents,
// read at each request; other paths get 404.
// From the command line: java -cp target/classes configserver.ConfigServer PORT FILE
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns it running. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean found = "GET".equals(exchange.getRequestMethod()) && "/.json".equals(exchange.getRequestURI().getPath());
            byte[] body = found ? Files.readAllBytes(dataFile) : "null".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Config server at http://127.0.0.1:" + server.getAddress().getPort() + "/.json serving " + args[1]);
    }
}
