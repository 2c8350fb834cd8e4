package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperModel;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperPresenter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's "more" sheet: a grid of the room's operations (private chat, task center, fans team,
 * family, link mic, the server's online operations...). A click on a fixed item is handed to the
 * room's click listener as a view carrying the item's view id; an online operation opens its page
 * through the presenter.
 */
public class RoomOperDialog extends BottomSheetDialog {
    private static final int COLUMNS = 4;

    private final GridLayout grid;
    private final List<Item> items = new ArrayList<>();
    private RoomOperPresenter presenter;
    private View.OnClickListener clickListener;
    private LiveModel liveModel;

    public RoomOperDialog(Context context) {
        super(context);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        grid.setPadding(pad, pad, pad, pad);
        contentView(grid);
    }

    public void setPresenter(RoomOperPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void setItems(List<Item> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        refreshItems();
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Replaces the item with the same view id and redraws the grid.
     */
    public void updateItem(Item item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).viewId == item.viewId) {
                items.set(i, item);
                refreshItems();
                return;
            }
        }
    }

    public void refreshItems() {
        grid.removeAllViews();
        for (final Item item : items) {
            grid.addView(createItemView(item));
            if (item.pending) {
                item.markShown();
            }
        }
    }

    public void release() {
        items.clear();
        grid.removeAllViews();
        clickListener = null;
        presenter = null;
        if (isShowing()) {
            dismissImmediately();
        }
    }

    private View createItemView(final Item item) {
        TextView view = new TextView(getContext());
        view.setId(item.viewId);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setTextColor(item.highlighted ? Color.rgb(0xFF, 0x4F, 0x7C) : Color.DKGRAY);
        String text = item.title == null ? "" : item.title;
        if (item.unreadCount > 0) {
            text = text + " (" + item.unreadCount + ")";
        }
        view.setText(text);
        if (item.iconRes != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        }
        view.setPadding(dp(4), dp(8), dp(4), dp(8));
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels / COLUMNS - dp(6);
        view.setLayoutParams(lp);
        view.setOnClickListener(v -> onItemClick(item, v));
        return view;
    }

    private void onItemClick(Item item, View v) {
        if (!TextUtils.isEmpty(item.url)) {
            if (presenter != null) {
                presenter.openUrl(getContext(), item.url);
            }
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
        dismiss();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An operation that waits to be pointed out on the room's "more" button, with its image.
     */
    public static class PendingOper {
        public String imageUrl;
    }

    /**
     * One entry of the sheet. Items sort newest hint first.
     */
    public static class Item extends PendingOper implements Comparable<Item> {
        public int iconRes;
        public String title;
        public int viewId;
        public int unreadCount;
        public boolean highlighted;
        public String url;
        public String resId;
        public String hintText;
        public long hintTime;
        public boolean pending;
        private boolean shown;

        public Item() {
        }

        public Item(RoomOperModel.RoomOperEntity entity) {
            this.resId = entity.res_id;
            this.title = entity.title;
            this.imageUrl = entity.img;
            this.url = entity.url;
            this.hintText = entity.hint_text;
            this.hintTime = entity.hint_time;
            this.pending = entity.pending;
            this.viewId = View.generateViewId();
        }

        public boolean isShown() {
            return shown;
        }

        public void markShown() {
            this.shown = true;
        }

        @Override
        public int compareTo(Item other) {
            return Long.compare(other.hintTime, this.hintTime);
        }
    }
}
