/*
 * Collects helpers for the connection layer: argument and state checks that throw unchecked
 * exceptions, JSON dispatch that feeds each object of a message to a callback, and a synchronized
 * 16-bit id sequence. It also builds per-module session ids cached for the life of the process,
 * MD5 hashes and random strings, handles Netty channel teardown and codec removal, and probes
 * connectivity through the application context. Shared state is the id counter, one Random and the
 * session-id cache, and nextId and sessionId synchronize on the class around their updates.
 */
package com.wellara.conn.core.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.codec.ConnCodec;
import com.wellara.conn.core.protocol.MessageTypes;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelPipeline;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xin.banana.function.Consumer;

public class Utils2 {
    /**
     * Last value issued by nextId, which changes it under the class lock.
     */
    static int counter = 0;
    private static final Random random = new Random();
    /**
     * Maps a module number to its session id; entries are only added, never removed.
     */
    private static final SparseArray<String> cache = new SparseArray<>();

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static <T> void forEach(Iterable<? extends T> it, Consumer<T> action) {
        for (T item : it) {
            action.accept(item);
        }
    }

    /**
     * Null or empty text is ignored. A top-level array is delivered element by element, and an
     * object carrying a bus_buf array has that array's elements delivered instead of itself; any
     * other object is delivered whole. For example {"bus_buf":[{"a":1},{"b":2}]} yields two
     * callbacks. In debug mode, text not starting with [ or { throws IllegalStateException, and
     * malformed JSON is logged and then rethrown.
     */
    public static void parseJson(String msg, Consumer<JSONObject> parser) {
        if (!TextUtils.isEmpty(msg)) {
            if (ConnectionManager.isDebug()) {
                checkState(msg.startsWith("[") || msg.startsWith("{"));
            }
            try {
                if (msg.startsWith("[")) {
                    acceptArray(parser, new JSONArray(msg));
                } else {
                    JSONObject jsonObj = new JSONObject(msg);
                    JSONArray array = jsonObj.optJSONArray("bus_buf");
                    if (array != null) {
                        acceptArray(parser, array);
                    } else {
                        parser.accept(jsonObj);
                    }
                }
            } catch (JSONException e) {
                Logger.logError("MsgCenter", "parseJson", e);
                if (ConnectionManager.isDebug()) {
                    throw new RuntimeException("impossible", e);
                }
            }
        }
    }

    /**
     * getJSONObject throws JSONException when an element is not an object, ending the loop after
     * earlier elements were already delivered.
     */
    private static void acceptArray(Consumer<JSONObject> action, JSONArray array) throws JSONException {
        int l = array.length();
        for (int i = 0; i < l; i++) {
            action.accept(array.getJSONObject(i));
        }
    }

    /**
     * Increments, then resets to 0 if the int overflowed past Integer.MAX_VALUE. The modulo keeps
     * results in 0..65534, so counter 65535 maps to 0 and 65536 to 1. The first call returns 1.
     */
    public static synchronized UInt16 nextId() {
        counter++;
        if (counter < 0) {
            counter = 0;
        }
        return UInt16.of(counter % 65535);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Picks each of len lowercase letters from the shared Random; len 0 gives an empty string.
     */
    public static String randomString(int len) {
        StringBuilder builder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            builder.append("abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(26)));
        }
        return builder.toString();
    }

    /**
     * Hashes the bytes of text in the platform default charset, not the UTF8 constant that toBytes
     * uses, and passes the 16-byte digest to HexUtils.bytesToHex.
     */
    public static String md5(String text) {
        return HexUtils.bytesToHex(md5Digest().digest(text.getBytes()));
    }

    /**
     * Each call gets a fresh MessageDigest, so no digest state is shared between callers; a
     * missing algorithm surfaces as IllegalArgumentException.
     */
    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Null and already-completed futures are left alone; otherwise cancellation is requested with
     * interruption allowed.
     */
    public static void cancelFuture(Future<?> future) {
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }

    /**
     * ctx must be non-null. Disconnect and close are both issued, and each reports its completion
     * through a debug log; an exception thrown while issuing them is printed and logged, not
     * rethrown.
     */
    public static void closeChannel(ChannelFuture ctx, final String TAG) {
        Channel channel = ctx.channel();
        if (channel != null) {
            // The given pending future is cancelled before disconnect and close are requested.
            cancelFuture(ctx);
            try {
                channel.disconnect().addListener(future -> Utils2.onDisconnectFinished(TAG, future));
                channel.close().addListener(future -> Utils2.onCloseFinished(TAG, future));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError(TAG, "closeChannel", e);
            }
        }
    }

    private static void onDisconnectFinished(String TAG, io.netty.util.concurrent.Future<?> future) throws Exception {
        Logger.logDebug(TAG, "disconnect future finish: " + future);
    }

    private static void onCloseFinished(String TAG, io.netty.util.concurrent.Future<?> future) throws Exception {
        Logger.logDebug(TAG, "close future finish:" + future);
    }

    /**
     * Removes every handler that is a ConnCodec, matching by handler type rather than by name. The
     * names are listed before any removal happens.
     */
    public static void removeCodecHandlers(ChannelPipeline pipeline) {
        if (pipeline != null) {
            Iterator<String> names = pipeline.names().iterator();
            while (names.hasNext()) {
                String n = names.next();
                if (pipeline.get(n) instanceof ConnCodec) {
                    pipeline.remove(n);
                }
            }
        }
    }

    /**
     * Returns a value in [min, max), e.g. min 5 and max 10 give 5..9. min must be non-negative and
     * below max. A new Random is created on each call instead of the shared one.
     */
    public static int randomInRange(int min, int max) {
        Utils2.checkArgument(min >= 0);
        Utils2.checkArgument(max > 0);
        Utils2.checkArgument(max > min);
        return (new Random()).nextInt(max - min) + min;
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(InkeProtocol.UTF8);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, InkeProtocol.UTF8);
    }

    public static boolean isNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length <= 0;
    }

    /**
     * inkeProtocol must be non-null; its result code is compared with MessageTypes.TYPE_ZERO_ALT
     * using equals.
     */
    public static boolean isZeroType(InkeProtocol inkeProtocol) {
        return inkeProtocol.resultCode.equals(MessageTypes.TYPE_ZERO_ALT);
    }

    /**
     * The first call for a module builds an id from wall-clock time, elapsed realtime, the module
     * and a random int, joined as time#elapsed@module$random. Later calls return that same string
     * for as long as the process lives.
     */
    public static synchronized String sessionId(int module) {
        String cached = cache.get(module);
        if (cached != null) {
            return cached;
        }
        // The leading unary plus leaves the long unchanged, and concatenation still begins the
        // string with the millisecond value.
        String sessionid = +System.currentTimeMillis() + "#" + SystemClock.elapsedRealtime() + "@" + module + "$" + new Random().nextInt();
        cache.put(module, sessionid);
        return sessionid;
    }

    /**
     * 如果网络可用，返回true
     */
    public static boolean isNetworkAvailable() {
        Context context = ConnectionManager.getAppContext();
        ConnectivityManager networkConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (networkConnectivity == null) {
            return false;
        } else {
            NetworkInfo requestNetworkInfo = networkConnectivity.getActiveNetworkInfo();
            return requestNetworkInfo != null && requestNetworkInfo.isConnected() ? true : false;
        }
    }

    /**
     * Null is ignored and any IOException from close is discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }
}
