package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.UUID;

import cn.jiguang.verifysdk.api.ListenerWrapper;

/**
 * One pre-login or login request. The carrier helpers fill the fields and end it with sendMsg(code);
 * the result reaches the caller's listener once, on the main thread. Message 2005 is the request's
 * timeout: it is queued when the request starts and ends the request with code 2005 unless a result
 * comes first (helpers drop it with removeMessage(2005) as soon as the carrier answers).
 */
public class AuthCallback extends Handler {
    public static final int MSG_TIMEOUT = 2005;

    public final Context context;
    public final Session session = new Session();
    public volatile boolean alreadyDone;
    public String message;
    public String operator;
    public String accessCode;
    public String preLoginToken;
    public String errorMessage;
    public CacheTtlConfig cacheConfig;
    public boolean fetched;
    private final ListenerWrapper listener;

    public AuthCallback(Context context, ListenerWrapper listener, int timeout) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        this.listener = listener;
        sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
    }

    /** Ends the request with code; later calls are ignored. */
    public synchronized void sendMsg(int code) {
        if (alreadyDone) {
            return;
        }
        alreadyDone = true;
        removeMessages(MSG_TIMEOUT);
        sendMessage(obtainMessage(code));
    }

    public void removeMessage(int what) {
        removeMessages(what);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT) {
            synchronized (this) {
                if (alreadyDone) {
                    return;
                }
                alreadyDone = true;
            }
            message = "request timeout";
        }
        if (listener != null) {
            listener.onResult(msg.what, this);
        }
    }

    /** The carriers' responses of this request and its timing. */
    public static class Session {
        public final String id = UUID.randomUUID().toString();
        public final long startTime = SystemClock.elapsedRealtime();
        public AuthResponse cmResponse;
        public AuthResponse ctResponse;
        public AuthResponse cuResponse;
        /** When the carrier step was reached, 0 before. */
        public long endTime;
        /** Time spent fetching the server config. */
        public long fetchTime;
        private long fetchStart;

        public void markEnd() {
            endTime = SystemClock.elapsedRealtime();
        }

        public void startFetch() {
            fetchStart = SystemClock.elapsedRealtime();
        }

        public void endFetch() {
            if (fetchStart > 0) {
                fetchTime += SystemClock.elapsedRealtime() - fetchStart;
                fetchStart = 0;
            }
        }
    }
}
