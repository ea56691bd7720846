/*
 * Stand-in for the assets server that the splash screen asks (marketing timestamp, onboarding and marketing pages).
 * It serves HTTPS on 127.0.0.1 with a certificate made for the run (JDK keytool), and trust() makes this JVM's
 * HttpsURLConnection trust that certificate. Replies are computed from the timestamps a run or test sets per customer.
 */
package assetsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AssetsServer {

    private static final char[] PASSWORD = "assets".toCharArray();

    private final Map<String, Long> marketingTimestamps = new ConcurrentHashMap<>();
    private final SSLContext sslContext;
    private final HttpsServer server;

    public AssetsServer() throws Exception {
        KeyStore keyStore = makeKeyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app's assets setting. */
    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes HTTPS connections of this JVM trust the server's certificate. */
    public void trust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    public void setMarketingTimestamp(String customer, long timestamp) {
        marketingTimestamps.put(customer, timestamp);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String customer = query != null && query.startsWith("customer=") ? query.substring("customer=".length()) : "";
        int status = 200;
        String body;
        if (path.equals("/marketing_last_updated")) {
            Long timestamp = marketingTimestamps.get(customer);
            status = timestamp == null ? 404 : 200;
            body = timestamp == null ? "" : String.valueOf(timestamp);
        } else if (path.equals("/onboarding_android") || path.equals("/marketing_android")) {
            body = "<html><body><h1>Willkommen</h1><p>" + path.substring(1) + " " + customer + "</p></body></html>";
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static KeyStore makeKeyStore() throws Exception {
        File file = File.createTempFile("assets", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "assets", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD),
                "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }
}
