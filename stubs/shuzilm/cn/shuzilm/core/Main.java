// Stand-in for the device fingerprint SDK's (cn.shuzilm.core) entry point, which Maven Central does
// not serve. It gives this install one random id, kept in the app's preferences, and answers each
// query on a worker thread as the SDK does; this device has no anonymous (OAID) id, so that query
// answers "".
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Main {

    private static final String PREFS = "shuzilm_stand_in";
    private static final String KEY_ID = "query_id";

    private Main() {
    }

    /** The SDK's set-up with the app's key; the stand-in only prepares the id store. */
    public static void init(Context context, String apiKey) {
        prefs(context);
    }

    /** Answers the install's id through the listener. */
    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> listener.handler(queryId(app)), "shuzilm-query").start();
    }

    public static void getOpenAnmsID(Context context, Listener listener) {
        new Thread(() -> listener.handler(""), "shuzilm-anms").start();
    }

    private static synchronized String queryId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
