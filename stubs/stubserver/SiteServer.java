// Stand-in for the streaming site's server, which is not available here. It serves the files
// under stubs/site over HTTPS on this machine (the app's domain is pointed at 127.0.0.1 through
// the JDK's hosts file, stubs/hosts), and answers the health check the app asks for.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SiteServer {
    private static HttpsServer server;

    /** Starts the server once per JVM: files from {@code root}, key from the PKCS12 {@code keyStore}. */
    public static synchronized void start(Path root, Path keyStore, int port) throws Exception {
        if (server != null) return;
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the security providers when a test starts, and the
        // JDK's TLS engine then fails to set up its tables (Conscrypt has no EC curves over F2m): a
        // first engine made here sets them up while the JDK's providers still answer.
        ssl.createSSLEngine();
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", exchange -> serve(root, exchange));
        s.start();
        server = s;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/health")) {
            send(exchange, 200, "text/plain", "ok".getBytes());
            return;
        }
        if (path.endsWith("/")) path += "index.html";
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes());
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        // "?corte=N": the file stops after N bytes and the connection drops, as a stream that stalls.
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.startsWith("corte=")) {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, Integer.parseInt(query.substring(6)));
            exchange.close();
            return;
        }
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
