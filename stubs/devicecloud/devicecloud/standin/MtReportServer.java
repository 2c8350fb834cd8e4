/*
 * Stand-in for the terminal analytics server that cn.evledex's MT SDK reports to (a vendor server
 * that can't be had). It listens on loopback only, accepts the JSON POSTs /register and
 * /heartbeat, keeps each body and answers {"code":"0000"}.
 */
package devicecloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MtReportServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String[]> requests = new ArrayList<>();

    /**
     * @param port 0 picks a free port
     */
    public MtReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/register", this::handle);
        server.createContext("/heartbeat", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        synchronized (this) {
            requests.add(new String[]{exchange.getRequestURI().getPath(), body});
            notifyAll();
        }
        byte[] reply = "{\"code\":\"0000\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * Waits up to timeoutMs for the count-th request to the path (1-based) and returns its body,
     * or null.
     */
    public synchronized String await(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            int seen = 0;
            for (String[] r : requests) {
                if (r[0].equals(path) && ++seen == count) {
                    return r[1];
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
