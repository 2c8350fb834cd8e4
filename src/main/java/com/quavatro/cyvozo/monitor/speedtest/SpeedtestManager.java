package com.quavatro.cyvozo.monitor.speedtest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Times a TCP connect to the address. ip may carry a port ("1.2.3.4:8080"), else the host's port if
 * it has one, else 80.
 */
public class SpeedtestManager implements ISpeedtest {

    private static final int TIMEOUT_MS = 1000;

    @Override
    public int speedTest(String ip, String host) {
        String address = ip;
        int port = portOf(host, 80);
        int colon = ip.lastIndexOf(':');
        if (colon > 0 && ip.indexOf(':') == colon) {
            address = ip.substring(0, colon);
            port = portOf(ip, port);
        }
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            return (int) ((System.nanoTime() - start) / 1_000_000L);
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }

    private static int portOf(String hostPort, int fallback) {
        int colon = hostPort == null ? -1 : hostPort.lastIndexOf(':');
        if (colon < 0 || hostPort.indexOf(':') != colon) {
            return fallback;
        }
        try {
            return Integer.parseInt(hostPort.substring(colon + 1));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
