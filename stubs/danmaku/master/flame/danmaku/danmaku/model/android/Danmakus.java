// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which Maven Central does not serve: only the
// members the app calls, written from its callers. The danmaku renderer is not rebuilt: the view keeps
// the comments and its prepared/started/shown state and reports them to its callback.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

/** Comments kept in the order they were added. */
public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        return item != null && items.add(item);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }
}
