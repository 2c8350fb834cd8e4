// Stand-in for the ijkplayer fork's IjkMediaPlayer (tv.danmaku.ijk.media.player), a native player that Maven Central
// does not serve. It decodes nothing: it opens the data source (http(s) or file), reads it through to the end and
// reports the player's messages as the native player does: connection open (1), first frame rendered (200 with
// MEDIA_INFO_VIDEO_RENDERING_START), loop restart (10018, after the pass's bytes would play at 128 kbit/s), completion,
// or error -10000 when the source cannot be read.
// Options are kept as given; display, audio and filter calls only keep their values.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int IJK_LOG_ERROR = 6;

    private static final int MSG_CONNECTED = 1;
    private static final int MSG_INFO = 200;
    private static final int MSG_LOOP = 10018;
    /** Bits per millisecond (128 kbit/s) at which a looped source is taken to play: no decoder tells its length. */
    private static final long LOOP_BITRATE = 128;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface DisplayVideoDataListener {
        void onDisplayVideoData(ByteBuffer buffer, int width, int height);
    }

    private static int sLogLevel;

    private final Map<String, Object> options = new HashMap<>();
    private final long[] debugInfo = new long[200];
    private final Handler handler;
    private volatile OnInkeMessageListener inkeMessageListener;
    private volatile OnErrorListener errorListener;
    private volatile OnCompletionListener completionListener;
    private OnNativeInvokeListener nativeInvokeListener;
    private OnMediaCodecSelectListener mediaCodecSelectListener;
    private OnInfo2Listener info2Listener;
    private String dataSource;
    private volatile boolean looping;
    private volatile boolean playing;
    private volatile Thread reader;
    private volatile long bytesRead;
    private long playStart;
    private long startOffset;
    private String nodeIp;
    private Object display;
    private float volume = 1f;
    private boolean audioMute;
    private int audioSid;

    public IjkMediaPlayer() {
        this(null);
    }

    public IjkMediaPlayer(IjkLibLoader libLoader) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOnInkeMessageListener(OnInkeMessageListener l) { inkeMessageListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnNativeInvokeListener(OnNativeInvokeListener l) { nativeInvokeListener = l; }
    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener l) { mediaCodecSelectListener = l; }
    public void setOnInfo2Listener(OnInfo2Listener l) { info2Listener = l; }

    public void setDisplay(SurfaceHolder holder) { display = holder; }
    public void setDisplay(Surface surface) { display = surface; }
    public void setDisplayInterface(DisplayVideoDataListener l, boolean send) { }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    /** Opens the source on a reader thread; the messages arrive on the looper this player was made on. */
    public synchronized void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        stopReader();
        final String source = dataSource;
        debugInfo[1] = nowUs();
        Thread t = new Thread(() -> read(source), "IjkMediaPlayer");
        reader = t;
        t.start();
    }

    private void read(String source) {
        Thread self = Thread.currentThread();
        byte[] buf = new byte[8192];
        do {
            long passStart = bytesRead;
            InputStream in = null;
            try {
                debugInfo[2] = nowUs();
                in = open(source);
                debugInfo[3] = nowUs();
                post(MSG_CONNECTED, 0, 0, null);
                int n = in.read(buf);
                debugInfo[4] = debugInfo[6] = debugInfo[7] = nowUs();
                if (n < 0) {
                    throw new IOException("no data in " + source);
                }
                bytesRead += n;
                synchronized (this) {
                    if (reader != self) return;
                    playing = true;
                    playStart = System.currentTimeMillis();
                }
                debugInfo[8] = nowUs();
                post(MSG_INFO, MEDIA_INFO_VIDEO_RENDERING_START, 0, null);
                while (reader == self && (n = in.read(buf)) >= 0) {
                    bytesRead += n;
                }
            } catch (IOException e) {
                if (reader == self) {
                    playing = false;
                    postError(-10000, 0);
                }
                return;
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException ignored) { }
                }
            }
            if (reader != self) return;
            if (looping) {
                // a pass plays for the time its bytes take at LOOP_BITRATE before the loop restarts
                try {
                    Thread.sleep(Math.max(1, (bytesRead - passStart) * 8 / LOOP_BITRATE));
                } catch (InterruptedException e) {
                    return;
                }
                post(MSG_LOOP, 0, 0, null);
            }
        } while (looping && reader == self);
        playing = false;
        handler.post(() -> {
            OnCompletionListener l = completionListener;
            if (l != null && reader == self) l.onCompletion(this);
        });
    }

    private InputStream open(String source) throws IOException {
        if (source.startsWith("/")) {
            return new FileInputStream(new File(source));
        }
        URLConnection conn = new URL(source).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) conn;
            debugInfo[5] = http.getResponseCode();
            nodeIp = http.getURL().getHost();
            if (debugInfo[5] >= 400) {
                throw new IOException("HTTP " + debugInfo[5]);
            }
        }
        return conn.getInputStream();
    }

    private void post(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    private void postError(int what, int extra) {
        handler.post(() -> {
            OnErrorListener l = errorListener;
            if (l != null) l.onError(this, what, extra);
        });
    }

    private void dispatch(Message msg) {
        OnInkeMessageListener l = inkeMessageListener;
        if (l != null) {
            l.onMessage(msg, msg.obj);
        }
    }

    private static long nowUs() {
        return System.nanoTime() / 1000;
    }

    private synchronized void stopReader() {
        Thread t = reader;
        reader = null;
        playing = false;
        if (t != null) t.interrupt();
    }

    public void start() throws IllegalStateException {
        if (reader != null) playing = true;
    }

    public void pause() throws IllegalStateException { playing = false; }

    public void stop() throws IllegalStateException { stopReader(); }

    public void reset() {
        stopReader();
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        bytesRead = 0;
        startOffset = 0;
    }

    public void release() {
        reset();
        inkeMessageListener = null;
        errorListener = null;
        completionListener = null;
        display = null;
    }

    public boolean isPlaying() { return playing; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    /** 1 software decoder; no hardware decoder is used here. */
    public int getVideoDecoder() { return 1; }
    public String getNodeIp() { return nodeIp; }
    public long getDebugInfoLong(int type) { return type >= 0 && type < debugInfo.length ? debugInfo[type] : 0; }
    public String getDebugMetaData() { return "source=" + dataSource + ";bytes=" + bytesRead; }
    public String getDebugCacheInfo() { return "bytes=" + bytesRead; }
    public long getCurrentPosition() { return playing ? startOffset + System.currentTimeMillis() - playStart : startOffset; }
    public long getDuration() { return 0; }
    public long getAudioCachedDuration() { return 0; }
    public void seekTo(long msec) { startOffset = msec; playStart = System.currentTimeMillis(); }
    public void startPlayTime(long posMs) { seekTo(posMs); }
    public void setAudioSID(int sid) { audioSid = sid; }
    public void setVolume_(float v) { volume = v; }
    public void setAllVolume_(float v) { volume = v; }
    public void setAudioMute(boolean mute) { audioMute = mute; }
    public void setAudioGain(int gain) { }
    public void setAudioFade(int fade) { }
    public void setAudioSpeed(float speed) { }
    public int setAudioDumpPath(String path) { return -1; }
    public int setAudioDumpStart() { return -1; }
    public int setAudioDumpStop() { return -1; }
    /** No audio output here: the level is silence. */
    public int getVoicePower() { return 0; }
    public void setPlaybackChaseRate(boolean enable, float slowRate, float fastRate, int minDelay, int maxDelay) { }
    public void setFilterType(String resPath, int resType) { }
    public void enableFilter(boolean enable) { }
    public void enableVideoFadeOut(boolean enable) { }

    /** Plays a local file the same way as a data source. */
    public void transform(String path) {
        try {
            reset();
            setDataSource(path);
            prepareAsync();
        } catch (IOException e) {
            postError(-10000, 0);
        }
    }

    /** The partner stream's music timestamp carried in its extra data; -1: this player reads none. */
    public long getExtraTS() { return -1; }
    public void playCache(String vid, String path) { transform(path); }
    public void playCacheBackground(String vid, String path) { transform(path); }
    public void setPlayerCachePreload(String vid, long startTime) { }
    public void stopPlayerCachePreload() { }
    public boolean checkPreDownloadedFile(String path) { return path != null && new File(path).isFile(); }
}
