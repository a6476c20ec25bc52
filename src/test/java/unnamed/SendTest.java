/*
 * Tests upload sending against a local HTTP server that unzips each gzip request body, keeps it
 * with the X-Goog-Api-Key header, and answers by path: 307 for /moved, 503 for /busy, a gzip body
 * for /gzip and 200 otherwise, always with a Location header and a body whose
 * nextRequestWaitMillis is 1500. send wraps a JSON encoder config in an UploadBackend and posts
 * one LogBatch to the given path.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
    /**
     * Passed as the third JsonEncoderConfig argument; with no encoder for LogBatch the send ends
     * with code 400.
     */
    private static final ObjectEncoding REFUSE = (value, context) -> {
        throw new EncodingFailure();
    };
    private HttpServer server;
    private String body;
    private String apiKey;

    @Before
    public void startServer() throws IOException {
        // Port 0 takes a free port, which send reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            apiKey = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/new");
            if (path.equals("/gzip")) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(path.equals("/moved") ? 307 : path.equals("/busy") ? 503 : 200, 0);
            try (OutputStream out = path.equals("/gzip") ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
                out.write("{\"other\":[1],\"nextRequestWaitMillis\":\"1500\"}".getBytes());
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SendResult send(String path, Map<Class, ObjectEncoding> encoders, String key) throws IOException {
        URL url = new URL(path.startsWith("http") ? path : "http://127.0.0.1:" + server.getAddress().getPort() + path);
        JsonEncoderConfig config = new JsonEncoderConfig(encoders, Map.of(), REFUSE, true);
        ChannelCallbackAdapter backend = new ChannelCallbackAdapter(0, new UploadBackend(5000, new DispatchCallback(0, config)));
        return backend.send(new SharedHolder(url, new LogBatch(List.of(Map.of("source", 3))), key));
    }

    /**
     * The expected body shows that the null skipped property is left out.
     */
    private static final Map<Class, ObjectEncoding> BATCH = Map.of(LogBatch.class, (value, context) ->
            ((JsonObjectWriter) context).add("logRequest", ((LogBatch) value).requests).add("skipped", null));

    @Test
    public void okAnswerGivesTheWaitTime() throws IOException {
        // A 200 answer gives its code and the string 1500 parsed into waitMillis, and the key is
        // sent as the header.
        SendResult plain = send("/", BATCH, "key-1");
        assertEquals(200, plain.code);
        assertEquals(1500, plain.waitMillis);
        assertEquals("{\"logRequest\":[{\"source\":3}]}", body);
        assertEquals("key-1", apiKey);
        // A gzip answer is decoded too, and a null key sends no header at all.
        assertEquals(1500, send("/gzip", BATCH, null).waitMillis);
        assertNull(apiKey);
    }

    @Test
    public void redirectAndOtherStatus() throws IOException {
        // A 307 answer exposes the Location header as redirect; a 503 answer gets waitMillis 0
        // although its body holds 1500.
        SendResult moved = send("/moved", BATCH, null);
        assertEquals(307, moved.code);
        assertEquals(new URL("http://127.0.0.1/new"), moved.redirect);
        SendResult busy = send("/busy", BATCH, null);
        assertEquals(503, busy.code);
        assertEquals(0, busy.waitMillis);
    }

    @Test
    public void closedPortAndEncodingFailure() throws IOException {
        // An encoding failure gives 400 and a refused connection gives 500.
        assertEquals(400, send("/", Map.of(), null).code);
        int closed;
        // Closing the socket frees the port, so nothing listens there when send connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(500, send("http://127.0.0.1:" + closed + "/", BATCH, null).code);
    }

    @Test
    public void messageEncoderRefusesEveryValue() {
        // MessageEncoder rejects null with NullPointerException and any other value with
        // ClassCastException.
        assertThrows(NullPointerException.class, () -> MessageEncoder.INSTANCE.encode(null, null));
        assertThrows(ClassCastException.class, () -> MessageEncoder.INSTANCE.encode("value", null));
    }
}
