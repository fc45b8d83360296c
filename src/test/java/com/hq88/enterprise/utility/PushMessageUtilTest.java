/*
 * Tests the POST and GET helpers of PushMessageUtil against a local JDK HttpServer whose /push
 * handler echoes the method and what it received. The expected strings show that each helper
 * rebuilds the answer line by line: POST ends each line with the line.separator property, GET with
 * a newline. A port that was opened and closed again refuses the connection, and there POST
 * returns an empty string while GET throws IOException.
 */
package com.hq88.enterprise.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class PushMessageUtilTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 asks the system for a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "<method> <query or request body>" and a second line, ended by CRLF
        server.createContext("/push", exchange -> {
            String got = exchange.getRequestMethod().equals("POST")
                    ? new String(exchange.getRequestBody().readAllBytes(), "UTF-8")
                    : exchange.getRequestURI().getRawQuery();
            // The non-ASCII second line checks that the helpers decode the answer with the given
            // charset.
            byte[] body = (exchange.getRequestMethod() + " " + got + "\r\n汉字\r\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postSendsBodyAndEndsEachLineWithPlatformSeparator() {
        String crlf = System.getProperty("line.separator");
        assertEquals("POST {\"a\":\"汉\"}" + crlf + "汉字" + crlf,
                PushMessageUtil.getPOSTResponse(base, "{\"a\":\"汉\"}", "UTF-8"));
    }

    @Test
    public void getAppendsParametersAndEndsEachLineWithNewline() throws Exception {
        assertEquals("GET id=7\n汉字\n", PushMessageUtil.sendGetResponse(base, "?id=7", "UTF-8"));
    }

    @Test
    public void failureGivesEmptyPostButThrowsFromGet() throws Exception {
        int port;
        // Binding and then closing a socket leaves a port with nothing listening, unless another
        // process takes it in between.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + port + "/push";
        assertEquals("", PushMessageUtil.getPOSTResponse(closed, "{}", "UTF-8"));
        assertThrows(IOException.class, () -> PushMessageUtil.sendGetResponse(closed, "?id=7", "UTF-8"));
    }
}
