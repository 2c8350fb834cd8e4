/*
 * Stand-in for the headset maker's partner server that com.belvonix's BleImpl asks which
 * telemetry partner a headset belongs to (a vendor server that can't be had). It listens on
 * loopback only and answers POST {"sn": chip ID} from its own table: chip ID -> partner type
 * (1 IoT-cloud, 2 MT analytics) and nid, or response code "0001" for a chip it does not know.
 */
package devicecloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, Object[]> partners = new HashMap<>();
    private final List<String> queried = new ArrayList<>();

    /**
     * @param port 0 picks a free port
     * @param path the query path the SDK posts to
     */
    public PartnerServer(int port, String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addPartner(String chipId, int type, String nid) {
        partners.put(chipId, new Object[]{type, nid});
    }

    /**
     * Waits up to timeoutMs for a query and returns the chip IDs asked for so far.
     */
    public synchronized List<String> awaitQuery(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (queried.isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(end - System.currentTimeMillis(), 1));
        }
        return new ArrayList<>(queried);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String sn = new JSONObject(read(exchange.getRequestBody())).optString("sn");
            JSONObject answer = new JSONObject();
            synchronized (this) {
                queried.add(sn);
                notifyAll();
                Object[] partner = partners.get(sn);
                if (partner == null) {
                    answer.put("responsecode", "0001");
                } else {
                    answer.put("responsecode", "0000");
                    answer.put("type", partner[0]);
                    answer.put("nid", partner[1]);
                }
            }
            reply = answer.toString();
        } catch (Exception e) {
            reply = "{\"responsecode\":\"9999\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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
