// Stand-in for the token endpoint (POST /sts/v1.0/issueToken): a local HTTPS server for tests.
// It issues a fresh random token to each known subscription key and refuses other keys with 401.
package stubs.token;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TokenStandIn {
    private static final String LOG = "[token stand-in] ";
    private static final int PORT = 443;

    private final HttpsServer server;
    private final Set<String> keys;
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final AtomicInteger answered = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    private TokenStandIn(HttpsServer server, String... keys) {
        this.server = server;
        this.keys = new HashSet<>(Arrays.asList(keys));
    }

    /** Starts the stand-in on 127.0.0.1:443, knowing the given subscription keys. Its certificate and key are
     *  in the store the JVM trusts (javax.net.ssl.trustStore), which the build makes with keytool. */
    public static TokenStandIn launch(String... keys) throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) {
            throw new IllegalStateException("token stand-in: javax.net.ssl.trustStore is not set (see pom.xml argLine)");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        TokenStandIn standIn = new TokenStandIn(server, keys);
        server.createContext("/sts/v1.0/issueToken", standIn::answer);
        server.start();
        System.out.println(LOG + "listening on port " + PORT);
        return standIn;
    }

    /** The last token issued to the key, or null. */
    public String issuedTo(String key) {
        return issued.get(key);
    }

    /** How many requests it has answered. */
    public int answered() {
        return answered.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        exchange.getRequestBody().readAllBytes();
        int status;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "POST only";
        } else if (key == null || !keys.contains(key)) {
            status = 401;
            body = "unknown subscription key";
        } else {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            status = 200;
            // The token is 32 random bytes in unpadded base64url with no expiry, not the signed
            // JWT the real service issues.
            body = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            issued.put(key, body);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(out);
        }
        answered.incrementAndGet();
        System.out.println(LOG + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + status);
    }
}
