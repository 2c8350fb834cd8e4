// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which Maven Central does not serve: only the
// members the app calls, written from its callers. The danmaku renderer is not rebuilt: the view keeps
// the comments and its prepared/started/shown state and reports them to its callback.
package master.flame.danmaku.danmaku.model;

/** The playing clock. */
public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
