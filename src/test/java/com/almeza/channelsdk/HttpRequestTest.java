/*
 * Runs HttpRequest's sendGet and sendPost against a local echo server on a free port. The server
 * replies with the method, the query and the body. The expected strings show that the reply's
 * lines are joined with nothing between them. GET sends the parameters in the query, POST sends
 * them in the body, and a stopped server gives null.
 */
package com.almeza.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String url;

    /** Answers with the method, the query and the body, on three lines. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getQuery() + "\n" + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendGetAppendsParametersAndJoinsLines() {
        assertEquals("GETa=1&b=2", HttpRequest.sendGet(url, "a=1&b=2"));
    }

    @Test
    public void sendPostSendsParametersAsBody() {
        // "null" is the echo of a request with no query, because a null string concatenates as
        // that text.
        assertEquals("POSTnulla=1&b=2", HttpRequest.sendPost(url, "a=1&b=2"));
    }

    @Test
    public void unreachableServerGivesNull() {
        // Stopping the server first makes both connections fail.
        server.stop(0);
        assertNull(HttpRequest.sendGet(url, "a=1"));
        assertNull(HttpRequest.sendPost(url, "a=1"));
    }
}
