/*
 * Reads its ads.json once, then answers every path through one handler on a loopback JDK
 * HttpServer bound to a free port. Paging state lives in the served map, keyed by slot and
 * category. nextAds is synchronized and only ever raises that count, so repeated requests walk the
 * list until they get an empty page, and only a new instance starts over. Every encryption uses a
 * fresh random IV, and any exception while handling becomes a 500 carrying its text.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the real ad server, for tests and the example host only: a small JDK HTTP server
 * on loopback. It serves the ads of its own data file ads.json and the placeholder images beside
 * it.
 *
 * POST /ads with {"slotId", "category"} answers {"ads": [...]} with the next PAGE_SIZE ads of that
 * slot and category, then none once they run out. Relative image and landing addresses in the data
 * file are answered under this server's own address. GET /images/NAME serves an image,
 * GET /landing/ID a plain landing page; anything else is 404. The ad answers are gzipped inside
 * (JR-Content-Encoding) when the client sends JR-Accept-Encoding gzip, then AES encrypted
 * (JR-Encrypt, with the key HttpRunnable decrypts with, IV before the data); every answer is
 * gzipped for transport when the client sends Accept-Encoding gzip.
 */
public class AdServerStub {

    public static final int PAGE_SIZE = 3;
    public static final String KEY = "YOUR_DECRYPT_KEY";
    public static final String CIPHER = "AES/CBC/PKCS5Padding";

    private final HttpServer server;
    private final JSONArray ads;
    private final Map<String, Integer> served = new HashMap<>();

    private AdServerStub() throws Exception {
        ads = new JSONArray(new String(read(AdServerStub.class.getResourceAsStream("ads.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in on a free loopback port. */
    public static AdServerStub start() throws Exception {
        AdServerStub stub = new AdServerStub();
        stub.server.start();
        return stub;
    }

    /** The address to give the SDK, e.g. http://127.0.0.1:40123 */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ads") && exchange.getRequestMethod().equals("POST")) {
                JSONObject request = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                byte[] body = nextAds(request.optString("slotId"), request.optString("category")).toString()
                        .getBytes(StandardCharsets.UTF_8);
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("JR-Accept-Encoding"))) {
                    body = gzip(body);
                    exchange.getResponseHeaders().set("JR-Content-Encoding", "gzip");
                }
                exchange.getResponseHeaders().set("JR-Encrypt", CIPHER);
                send(exchange, 200, "application/json", encrypt(body));
            } else if (path.startsWith("/images/") && AdServerStub.class.getResource(path.substring(1)) != null) {
                send(exchange, 200, "image/png", read(AdServerStub.class.getResourceAsStream(path.substring(1))));
            } else if (path.startsWith("/landing/")) {
                String page = "<html><head><title>Landing " + path.substring(9) + "</title></head><body>landing page</body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject nextAds(String slotId, String category) throws Exception {
        String key = slotId + "/" + category;
        int skip = served.getOrDefault(key, 0);
        JSONArray page = new JSONArray();
        for (int i = 0; i < ads.length() && page.length() < PAGE_SIZE; i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.optString("slotId").equals(slotId) && ad.optString("category").equals(category) && skip-- <= 0) {
                JSONObject answer = new JSONObject(ad.toString());
                for (String field : new String[]{"squareImage", "bigImage", "logo", "url"}) {
                    if (answer.has(field) && !answer.getString(field).contains("://")) {
                        answer.put(field, url() + "/" + answer.getString(field));
                    }
                }
                page.put(answer);
            }
        }
        served.put(key, served.getOrDefault(key, 0) + page.length());
        return new JSONObject().put("ads", page);
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            body = gzip(body);
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] plain) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(plain);
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }
}
