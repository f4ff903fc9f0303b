package com.alberia.base.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alberia.wrap.core.MainLooper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class HttpRunnableTest {

    private static final byte[] PLAIN = "plain answer".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;

    static class Result implements HttpRequester.Listener {
        byte[] data;
        String error;

        @Override
        public void onGetDataSucceed(byte[] data) {
            this.data = data;
        }

        @Override
        public void onGetDataFailed(String error) {
            this.error = error;
        }

        Result await() throws InterruptedException {
            MainLooper.runUntil(() -> data != null || error != null);
            return this;
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/get", ex -> send(ex, 200, PLAIN));
        server.createContext("/echo", ex -> send(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestHeaders()
                .getFirst("Content-type") + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8)));
        // /hop/N answers 302 to /hop/N-1 (a relative Location when N is odd), and /hop/0 answers the body.
        server.createContext("/hop/", ex -> {
            int n = Integer.parseInt(ex.getRequestURI().getPath().substring(5));
            if (n == 0) {
                send(ex, 200, PLAIN);
            } else {
                ex.getResponseHeaders().set("Location", (n % 2 == 0 ? base : "") + "/hop/" + (n - 1));
                send(ex, 302, new byte[0]);
            }
        });
        server.createContext("/layers", ex -> {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.getResponseHeaders().set("JR-Encrypt", "AES/CBC/PKCS5Padding");
            ex.getResponseHeaders().set("JR-Content-Encoding", "gzip");
            send(ex, 200, gzip(encrypt(gzip(PLAIN))));
        });
        server.createContext("/undecryptable", ex -> {
            ex.getResponseHeaders().set("JR-Encrypt", "AES/CBC/PKCS5Padding");
            send(ex, 200, PLAIN);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostDeliverTheAnswerOnTheMainThread() throws Exception {
        assertArrayEquals(PLAIN, get("/get").data);

        // Each POST sends its own body, also when another is made before it runs.
        Result first = new Result();
        Result second = new Result();
        HttpRunnable firstPost = new HttpRunnable(base + "/echo", first, RequestMethod.POST, "{\"n\":1}");
        HttpRunnable secondPost = new HttpRunnable(base + "/echo", second, RequestMethod.POST, "{\"n\":2}");
        new Thread(firstPost).start();
        new Thread(secondPost).start();
        assertEquals("POST application/json {\"n\":1}", new String(first.await().data, StandardCharsets.UTF_8));
        assertEquals("POST application/json {\"n\":2}", new String(second.await().data, StandardCharsets.UTF_8));
    }

    @Test
    public void followsNineRedirectsAndFailsOnTheTenth() throws Exception {
        assertArrayEquals(PLAIN, get("/hop/9").data);
        Result tooMany = get("/hop/10");
        assertNull(tooMany.data);
        assertEquals("Too many redirects: 10", tooMany.error);
    }

    @Test
    public void errorStatusGivesTheFailureText() throws Exception {
        assertEquals("request error code : 404", get("/nothing-here").error);
    }

    @Test
    public void undoesGzipDecryptionAndInnerGzip() throws Exception {
        assertArrayEquals(PLAIN, get("/layers").data);
    }

    @Test
    public void undecryptableBodyFails() throws Exception {
        Result result = get("/undecryptable");
        assertNull(result.data);
        assertEquals("decryptByType result is null", result.error);
    }

    @Test
    public void throwingListenerGetsTheRequesterError() throws Exception {
        Result result = new Result() {
            @Override
            public void onGetDataSucceed(byte[] data) {
                throw new IllegalStateException("listener broke");
            }
        };
        HttpRequester.get(base + "/get", result);
        assertEquals("HttpRequester error:listener broke", result.await().error);
    }

    private Result get(String path) throws InterruptedException {
        Result result = new Result();
        HttpRequester.get(base + path, result);
        return result.await();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] encrypt(byte[] data) {
        try {
            byte[] iv = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_DECRYPT_KEY".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(iv);
            out.write(cipher.doFinal(data));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
