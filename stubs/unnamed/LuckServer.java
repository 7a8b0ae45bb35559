package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's server (NetApi's URLs), on loopback: acquire answers with the JSON of the
 * file it is given, read anew for each request; report and the uploads answer success. Each request
 * is printed (method, path, parameters) and kept in requests.
 * Run: java -cp target/classes unnamed.LuckServer ACQUIRE_JSON_FILE [PORT, default 18080]
 */
public class LuckServer {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** When false, report answers 500: the server has not confirmed the event. */
    public volatile boolean confirm = true;
    public LuckServer(int port, Path acquire) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String params = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = exchange.getRequestMethod() + " " + path + " "
                    + URLDecoder.decode(params == null ? "" : params, StandardCharsets.UTF_8);
            System.out.println("server got: " + request);
            requests.add(request);
            byte[] answer = (path.equals("/" + NetApi.URL_ACQUIRE) ? Files.readString(acquire) : "{\"code\":0}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/" + NetApi.URL_REPORT) && !confirm ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new LuckServer(args.length > 1 ? Integer.parseInt(args[1]) : 18080, Paths.get(args[0]));
        System.out.println("server stand-in listening on 127.0.0.1");
    }
}
