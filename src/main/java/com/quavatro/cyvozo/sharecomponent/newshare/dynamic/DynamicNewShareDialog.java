package com.quavatro.cyvozo.sharecomponent.newshare.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom share dialog: a row of share targets and a row of actions. A target shares the
 * current message to its platform through ShareManager; an action is only handed to the
 * listener, which decides what it does. Either click closes the dialog.
 */
public class DynamicNewShareDialog extends Dialog {

    public interface ShareItemClickListener {
        void onShareItemClick(ShareItem shareItem);

        void onShareActionClick(ShareActionItem shareActionItem);
    }

    private final Activity activity;
    private final List<ShareItem> shareItems;
    private final List<ShareActionItem> channelItems = new ArrayList<>();
    private final LinearLayout actionRow;
    private ShareItemClickListener listener;
    private ShareMessage shareMessage;
    /** The kind of page the dialog shares (3 a home page, 6 a moment), as the opener set it. */
    private int type;

    public DynamicNewShareDialog(Activity activity, List<ShareItem> shareItems, List<ShareActionItem> actionItems) {
        this(activity, 0, shareItems, actionItems, null);
    }

    public DynamicNewShareDialog(Activity activity, int themeResId, List<ShareItem> shareItems,
                                 List<ShareActionItem> actionItems, String title) {
        super(activity, themeResId);
        this.activity = activity;
        this.shareItems = shareItems != null ? shareItems : new ArrayList<>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOwnerActivity(activity);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        LinearLayout shareRow = new LinearLayout(activity);
        for (ShareItem item : this.shareItems) {
            shareRow.addView(createCell(item.name, item.icon, v -> onShareItemClicked(item)));
        }
        root.addView(wrap(shareRow));
        actionRow = new LinearLayout(activity);
        root.addView(wrap(actionRow));
        setContentView(root);
        setChannelItems(actionItems);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View wrap(LinearLayout row) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(row);
        return scroll;
    }

    private TextView createCell(CharSequence name, int icon, View.OnClickListener onClick) {
        TextView cell = new TextView(getContext());
        cell.setText(name);
        cell.setGravity(Gravity.CENTER);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setOnClickListener(onClick);
        return cell;
    }

    private void onShareItemClicked(ShareItem item) {
        if (shareMessage != null) {
            ShareManager.getInstance().share(activity, item.type, shareMessage);
        }
        if (listener != null) {
            listener.onShareItemClick(item);
        }
        dismiss();
    }

    private void onActionItemClicked(ShareActionItem item) {
        item.setSelected(!item.isSelected());
        if (listener != null) {
            listener.onShareActionClick(item);
        }
        dismiss();
    }

    public void setOnItemClickListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    public void setShareMessage(ShareMessage message) {
        this.shareMessage = message;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    /**
     * Replaces the actions shown in the second row.
     */
    public void setChannelItems(List<ShareActionItem> items) {
        channelItems.clear();
        actionRow.removeAllViews();
        if (items == null) {
            return;
        }
        channelItems.addAll(items);
        for (ShareActionItem item : channelItems) {
            actionRow.addView(createCell(getContext().getText(item.name), item.icon, v -> onActionItemClicked(item)));
        }
    }

    public List<ShareActionItem> getChannelItems() {
        return channelItems;
    }

    public void setType(int type) {
        this.type = type;
    }
}
