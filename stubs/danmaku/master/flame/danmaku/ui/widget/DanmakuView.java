// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which Maven Central does not serve: only the
// members the app calls, written from its callers. The danmaku renderer is not rebuilt: the view keeps
// the comments and its prepared/started/shown state and reports them to its callback.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** View that holds the comments; it keeps their order and the play clock but draws none. */
public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private IDanmakus danmakus = new Danmakus();
    private boolean prepared;
    private long startedAt = -1;
    private boolean showFps;
    private boolean drawingCache;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's comments and reports prepared once they are in. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        IDanmakus parsed = parser == null ? null : parser.getDanmakus();
        danmakus = parsed != null ? parsed : new Danmakus();
        prepared = true;
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (prepared) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentTime() {
        return startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (prepared && danmakus.addItem(danmaku) && callback != null) {
            callback.danmakuShown(danmaku);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void release() {
        prepared = false;
        startedAt = -1;
        danmakus = new Danmakus();
        if (callback != null) {
            callback.drawingFinished();
        }
        callback = null;
    }
}
