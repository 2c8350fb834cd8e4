package com.quavatro.cyvozo.launcher.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavatro.cyvozo.routercomponent.RouterComponent;
import com.sun.net.httpserver.HttpServer;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The router component registers the launcher's ActivityFilter, which reports an ad's stats URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityFilterTest {

    @Test
    public void registeredFilterReportsStatsUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            hits.add(exchange.getRequestURI().toString());
        });
        server.start();
        try {
            new RouterComponent().beforeAppCreate(RuntimeEnvironment.getApplication());
            ActivityFilter filter = ServiceLocator.getInstance().getService(ActivityFilter.class);

            filter.filter("http://127.0.0.1:" + server.getAddress().getPort() + "/stats?ad=7");

            assertEquals("/stats?ad=7", hits.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
