/*
 * Queues barrage items and shows them in a bottom-aligned vertical column of BarrageView rows, at
 * most maxViews at a time. enqueue adds to the pending queue and calls drain, which hands items to
 * free rows through showPending and obtainView. When a row's animation ends, onFinished removes
 * that row from the column and from the views list, then drains again so waiting items fill the
 * gap. reset empties the queue and resets every row without removing it.
 */
package com.cyvozo.gift.delegate.barrage.display;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.delegate.barrage.entity.BarrageItem;
import com.cyvozo.gift.delegate.barrage.ui.BarrageView;
import com.cyvozo.gift.delegate.barrage.ui.CreatorBarrageView;
import com.cyvozo.gift.delegate.barrage.ui.LargeFontBarrageView;
import com.cyvozo.gift.delegate.barrage.ui.SpreadLinearLayout;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 弹幕显示管理器
 */
public class BarrageDisplayManager implements BarrageView.BarrageAnimationListener {

    private LinearLayout container;
    /**
     * Weak reference to the outer SpreadLinearLayout that wraps the column; getContainer hands
     * this outer layout to callers.
     */
    private final WeakReference<LinearLayout> containerRef;
    private final UserModel user;
    /**
     * Rows in the column in display order; the list index is the slot index that obtainView
     * checks.
     */
    private final List<BarrageView> views;
    private int maxViews;
    private final Queue<BarrageItem> pending = new LinkedList<>();
    //样式
    private final int style;

    //构造
    public BarrageDisplayManager(Context context, UserModel user, int maxViews, int style) {
        this.user = user;
        this.maxViews = maxViews;
        this.views = new ArrayList<>(maxViews);
        this.style = style;

        // 创建容器视图
        SpreadLinearLayout spreadLinearLayout = new SpreadLinearLayout(context);
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setGravity(Gravity.BOTTOM);
        spreadLinearLayout.addView(this.container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.containerRef = new WeakReference<>(spreadLinearLayout);
    }

    public ViewGroup getContainer() {
        return this.containerRef.get();
    }

    //移除一条
    public void removeById(int id) {
        // Only items still waiting are dropped; a barrage from that user already on screen keeps
        // playing. Null entries are skipped.
        Iterator<BarrageItem> iterator = this.pending.iterator();
        while (iterator.hasNext()) {
            BarrageItem item = iterator.next();

            if ((item != null) && (id == item.getUser().id)) {
                iterator.remove();
            }
        }
    }

    /**
     * 将弹幕加到队列里
     */
    public void enqueue(BarrageItem item) {
        //加入队列中
        this.pending.offer(item);
        drain();
    }

    private void drain() {
        if (!this.pending.isEmpty()) {
            showPending();
            return;
        }

        clearPending();
    }

    //清空
    private void clearPending() {
        this.pending.clear();
    }

    /**
     * 从缓存的view中取出一个复用
     */
    private BarrageView obtainView(int index) {
        final LinearLayout container = this.container;

        // 如果己释放
        if (container == null) {
            return null;
        }

        // A slot is reused when its row exists and is idle. Example: with maxViews 3 and two rows
        // both running, slots 0 and 1 yield null and slot 2 creates a third row.
        if (index < this.views.size()) {
            final BarrageView v = this.views.get(index);
            if (!v.isRunning()) {
                return v;
            }
        }

        //如果超出缓存的容量， 则不复用
        if (index > maxViews) {
            return null;
        }

        // The row at this slot is still animating, so the slot is skipped for now.
        if (index < this.views.size()) {
            return null;
        }

        //创建
        BarrageView view = createView(container);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.addView(view, lp);
        this.views.add(view);
        return view;

    }


    /**
     * 创建弹幕
     */
    private BarrageView createView(LinearLayout container) {
        Context context = container.getContext();
        // Only styles 1, 2 and 3 are known; any other value given to the constructor fails here,
        // when the first item is shown.
        switch (style) {
            case 1:
                return new BarrageView(context);
            case 2:
                return new CreatorBarrageView(context);
            case 3:
                return new LargeFontBarrageView(context);
        }

        throw new RuntimeException("impossible");
    }

    //展示等待中的弹幕
    private void showPending() {
        // Walks the slots in order; an item is polled only when a slot yields a row, so items stay
        // queued while every row is busy.
        for (int i = 0; i < maxViews && !this.pending.isEmpty(); i++) {
            BarrageView view = obtainView(i);
            if (view != null) {
                BarrageItem barrageItem = this.pending.poll();

                if (barrageItem == null) {
                    return;
                }

                view.setVisibility(View.VISIBLE);
                view.setDistance(0);
                view.showBarrage(barrageItem, this.user);
                // The listener is attached once per row; reset clears it, so a reset row gets it
                // back on its next use.
                if (view.getBarrageAnimationListener() == null) {
                    view.setBarrageAnimationListener(this);
                }
            }

        }
    }


    /**
     * 重置为初始状态
     */
    public void reset() {
        //移除等待队列里的弹幕
        clearPending();

        //移除View
        for (BarrageView view : this.views) {
            // Rows stay in the column and in the list; they only lose their listener and their
            // state.
            recycleView(view);
        }
    }

    /**
     * 回收view
     */
    private void recycleView(BarrageView view) {
        view.setBarrageAnimationListener(null);
        view.reset();
    }

    //弹幕动画结束
    @Override
    public void onFinished(BarrageView caller) {

        //释放
        LinearLayout container = this.container;
        // Removing the finished row shrinks the views list, so later rows move down one slot and
        // new rows are added at the end.
        if (container != null && caller != null) {
            caller.clearAnimation();
            container.removeView(caller);
        }

        List<BarrageView> itemViews = this.views;
        if (itemViews != null) {
            itemViews.remove(caller);
        }
        drain();
    }
}
