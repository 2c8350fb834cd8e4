/*
 * Keeps the process-wide OkHttpClient and application Context used by the network layer. init
 * installs both under LOCK. getClient returns the installed client or, when none is set, takes the
 * default from clientSupplier and stores it, so later calls reuse that instance. getContext throws
 * until init has supplied a non-null context.
 */
package com.quavatro.cyvozo.network.http;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Networkkit的Context和httpClient持有
 */

public class HttpClientHolder {
    public static final ValueSupplier<OkHttpClient> clientSupplier = Suppliers.synchronizedSupplier(Suppliers
            .memoize(new ValueSupplier<OkHttpClient>() {


                @Override
                public OkHttpClient get() {
                    return createClient();
                }

                protected OkHttpClient createClient() {
                    // Default client: TLS from SslConfig, calls dispatched on the
                    // ThreadPools.EXECUTOR executor, a 10 s connect timeout and 20 s read and
                    // write timeouts. A read stall past 20 s ends as a SocketTimeoutException,
                    // which CallEmitter emits as an error.
                    return new OkHttpClient.Builder()

                            .sslSocketFactory(SslConfig.SSL_CONTEXT.getSocketFactory())
                            .hostnameVerifier(SslConfig.HOSTNAME_VERIFIER)
                            .dispatcher(new Dispatcher(ThreadPools.EXECUTOR.get()))
                            .connectTimeout(10000, TimeUnit.MILLISECONDS)
                            .readTimeout(20000, TimeUnit.MILLISECONDS)
                            .writeTimeout(20000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }));
    private static Context appContext;
    private static OkHttpClient client;
    private static final Object LOCK = new Object();

    /**
     * Replaces both values. Passing a null client makes the next getClient fall back to
     * clientSupplier.
     */
    public static void init(OkHttpClient httpClient, Context context) {
        synchronized (LOCK) {
            client = httpClient;
            appContext = context;
        }
    }

    public static OkHttpClient getClient() {
        // Holding LOCK keeps the null check and the store together, so two threads cannot install
        // different clients.
        synchronized (LOCK) {
            if (client == null) {
                client = clientSupplier.get();
            }
            return client;
        }
    }

    public static Context getContext() {
        Context ctx = appContext;
        if (ctx == null) {
            throw new IllegalStateException("InkeNetwork has not been inited!");
        }
        return ctx;
    }
}
