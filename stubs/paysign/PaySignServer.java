// Stand-in for the game's pay-sign server (the game's server is not rebuilt here). It listens on
// 127.0.0.1 at the port of the URL it is given and answers each GET with JSON holding "sign", the
// MD5 of the query it got, and "tm", that query's timestamp; it logs both under "PaySignServer".
// It reads the request line itself: the order id in MainAgent.pay's query holds an unencoded "|",
// which the JDK's HttpServer refuses with 400, while common web servers take it.
package paysign;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class PaySignServer {

    public static ServerSocket start(String url) throws Exception {
        final ServerSocket server = new ServerSocket(new URL(url).getPort(), 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (Exception e) {
                    Log.i("PaySignServer", "request failed: " + e);
                }
            }
        }, "pay-sign-server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private static void answer(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String target = in.readLine().split(" ")[1];
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        String tm = "";
        for (String pair : query.split("&")) {
            if (pair.startsWith("timestamp=")) {
                tm = pair.substring("timestamp=".length());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(query.getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032x", new BigInteger(1, digest));
        Log.i("PaySignServer", "query " + query + " sign=" + sign + " tm=" + tm);
        byte[] body = ("{\"sign\":\"" + sign + "\",\"tm\":\"" + tm + "\"}").getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
