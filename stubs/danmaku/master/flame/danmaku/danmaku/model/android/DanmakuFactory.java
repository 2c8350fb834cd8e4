// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which Maven Central does not serve: only the
// members the app calls, written from its callers. The danmaku renderer is not rebuilt: the view keeps
// the comments and its prepared/started/shown state and reports them to its callback.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Makes comments of a type (1 scrolls right to left, 4 bottom, 5 top, 6 left to right, 7 special). */
public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        if (type < 1 || type > 7) {
            return null;
        }
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.textSize = 25f * context.getScaleTextSize();
        return danmaku;
    }
}
