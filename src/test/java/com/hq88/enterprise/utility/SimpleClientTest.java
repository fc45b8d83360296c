/*
 * Tests SimpleClient.doPost against a local HttpServer. /echo returns the Content-Type header and
 * the raw body joined by |, so the expected string shows the exact form encoding, while /missing
 * answers 404 with no body. The last test posts credentials to the login path of the server from
 * BackendServer and checks the success code and uuid in its JSON.
 */
package com.hq88.enterprise.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

public class SimpleClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 means no response body, and close ends the exchange because no body
            // stream is written.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postsUtf8FormAndReturnsBody() throws Exception {
        List<NameValuePair> params = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("name", "张 三&"), new BasicNameValuePair("ticket", null));
        // The value is percent-encoded from its UTF-8 bytes, the space becomes + and & becomes
        // %26, so the value cannot split the form into extra fields.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8|name=%E5%BC%A0+%E4%B8%89%26&ticket=",
                SimpleClient.doPost(base + "/echo", params));
    }

    @Test
    public void errorStatusThrows() {
        // A 404 must surface as IOException rather than as an empty or error body.
        assertThrows(IOException.class, () -> SimpleClient.doPost(base + "/missing",
                Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"))));
    }

    @Test
    public void returnsTheBackendReplacementsAnswer() throws Exception {
        backend.BackendServer.ensureStarted();
        String body = SimpleClient.doPost("http://localhost:" + backend.BackendServer.PORT + "/login_url",
                Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "13800000002"),
                        new BasicNameValuePair("password", "654321")));
        // Substrings are checked instead of parsing, so field order and any extra fields in the
        // answer do not matter.
        assertTrue(body.contains("\"code\":1000") && body.contains("\"uuid\":\"u0002\""));
    }
}
