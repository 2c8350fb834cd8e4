package torviNor.beauty.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import torviNor.beauty.BeautyController;
import torviNor.beauty.a.SelectCallback;

/**
 * The beauty panel: a popup with a title row and the filter, beauty and advanced tabs, one shown
 * at a time. The tabs reach the host's context and select callback through it.
 */
public class BeautyTabHost extends PopupWindow {
    private final Context hostContext;
    private final SelectCallback selectCallback;
    private final List<BaseTab> tabs = new ArrayList<>();
    private final FrameLayout content;
    private final LinearLayout titles;
    private BaseTab current;

    public BeautyTabHost(Context context, VideoManager videoManager, BeautyController controller,
                         String liveId, boolean living, SelectCallback selectCallback) {
        super(context);
        this.hostContext = context;
        this.selectCallback = selectCallback;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6222222);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.HORIZONTAL);
        content = new FrameLayout(context);
        root.addView(titles, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabs.add(new FilterTab(context, this, controller, videoManager, 0));
        tabs.add(new BeautyTab(context, this, controller, videoManager, 1));
        tabs.add(new AdvancedTab(context, this, controller, videoManager, 2));
        for (final BaseTab tab : tabs) {
            tab.setLiveId(liveId);
            tab.setLivingState(living);
            TextView title = new TextView(context);
            title.setText(tab.title);
            title.setGravity(Gravity.CENTER);
            title.setPadding(24, 16, 24, 16);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab.tabId);
                }
            });
            titles.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectTab(1);
    }

    /** Shows the tab with this id (0 filter, 1 beauty, 2 advanced); the one it replaces is paused. */
    public void selectTab(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            BaseTab tab = tabs.get(i);
            boolean selected = tab.tabId == tabId;
            titles.getChildAt(i).setSelected(selected);
            ((TextView) titles.getChildAt(i)).setTextColor(selected ? 0xFFFFD54F : 0xFFFFFFFF);
            if (selected && tab != current) {
                pauseCurrent();
                content.removeAllViews();
                content.addView(tab);
                current = tab;
            }
        }
    }

    private void pauseCurrent() {
        if (current instanceof BeautyTab) {
            ((BeautyTab) current).pause();
        } else if (current instanceof FilterTab) {
            ((FilterTab) current).pause();
        }
    }

    public BaseTab getTab(int tabId) {
        for (BaseTab tab : tabs) {
            if (tab.tabId == tabId) return tab;
        }
        return null;
    }

    public BaseTab getCurrentTab() {
        return current;
    }

    /** Puts every tab's stored values back on the video manager. */
    public void applyAll() {
        for (BaseTab tab : tabs) {
            tab.applyConfig();
        }
    }

    public SelectCallback getSelectCallback() {
        return selectCallback;
    }

    public Context getHostContext() {
        return hostContext;
    }

    @Override
    public void dismiss() {
        pauseCurrent();
        for (BaseTab tab : tabs) {
            if (tab instanceof BeautyTab) {
                ((BeautyTab) tab).onHide();
            } else if (tab instanceof FilterTab) {
                ((FilterTab) tab).onHide();
            }
        }
        super.dismiss();
    }
}
