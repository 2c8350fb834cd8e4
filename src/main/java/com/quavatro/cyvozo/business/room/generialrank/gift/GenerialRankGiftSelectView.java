/*
 * Shows the receiver picker for sending gifts in a room, with three modes in one 50dp strip: a
 * single-guest row with avatar and name, a horizontal list of receivers with a select-all toggle,
 * or an empty-state hint. The widget tree is built in code by GenerialRankGiftSelectViewBuilder
 * during init, and the fields are then looked up by id. Callers switch modes with showReceivers
 * for a list or showReceiver for one person. showReceiver also writes that person into the shared
 * SelectedReceiverManager singleton. The select-all state lives both in a local flag and in the
 * adapter, which is created lazily on the first non-empty list.
 */
package com.quavatro.cyvozo.business.room.generialrank.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiverInfo;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.Locale;

public class GenerialRankGiftSelectView extends RelativeLayout implements View.OnClickListener {

    private TextView selectAllView;
    private RecyclerView recyclerView;
    private RelativeLayout sendToHostLayout;

    private RelativeLayout sendToGuestLayout;
    private SimpleDraweeView guestAvatar;
    private TextView guestContent;
    private TextView userInfoView;
    private TextView userFollowView;


    private View emptyView;

    /**
     * Toggled on each accepted select-all click and mirrored into the adapter and the view's
     * selected state; showReceivers does not reset it, so it carries over between lists.
     */
    private boolean selectAll = false;
    private GenerialRankGiftSelectAdapter adapter;
    private GiftWallReceiverInfo selectedReceiver;
    private GenerialRankGiftPresenter presenter;

    public GenerialRankGiftSelectView(Context context) {
        super(context);
        init();
    }

    public GenerialRankGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenerialRankGiftSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The builder must run first because it adds the children to this view; every findViewById
     * below returns null otherwise. The follow and info buttons start hidden.
     */
    public void init() {
        GenerialRankGiftSelectViewBuilder.createView(this);
        recyclerView = findViewById(R.id.sent_select);

        sendToGuestLayout = findViewById(R.id.send_gift_to_guest);
        guestAvatar = findViewById(R.id.avatar_guest);
        guestContent = findViewById(R.id.content_guest);

        userInfoView = findViewById(R.id.user_info);
        userInfoView.setOnClickListener(this);

        userFollowView = findViewById(R.id.user_follow);
        userFollowView.setOnClickListener(this);

        sendToHostLayout = findViewById(R.id.send_gift_to_host);
        selectAllView = findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(this);

        emptyView = findViewById(R.id.empty_view);

        hideActionButtons();
        initLayoutManager();
    }

    private void initLayoutManager() {
        // The list scrolls sideways next to the select-all button, so the manager is set to
        // horizontal.
        LinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ClickUtils counts as too fast are dropped before any state changes.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.tv_select_all) {
            selectAll = !selectAll;
            // Before a non-empty list has been shown there is no adapter, so only the flag and the
            // button's selected look change.
            if (adapter != null) {
                adapter.selectAll(selectAll);
            }
            selectAllView.setSelected(selectAll);
        }
    }

    public void setPresenter(GenerialRankGiftPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null or empty list shows only the empty hint. Any other list goes to the adapter and shows
     * the list row. In both cases the single-guest row is hidden and the locally held receiver is
     * cleared.
     */
    public void showReceivers(ArrayList<GiftWallReceiverInfo> receivers) {
        this.selectedReceiver = null;
        if (CollectionUtils.isEmpty(receivers)) {
            sendToGuestLayout.setVisibility(GONE);
            sendToHostLayout.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            ensureAdapter();
            adapter.setData(receivers);
            sendToGuestLayout.setVisibility(GONE);
            emptyView.setVisibility(GONE);
            sendToHostLayout.setVisibility(VISIBLE);
        }
    }

    public void showReceiver(GiftWallReceiverInfo receiverInfo) {
        // A null receiver or uid 0 leaves the view unchanged.
        if (receiverInfo == null || receiverInfo.uid == 0) {
            return;
        }

        this.selectedReceiver = receiverInfo;
        sendToGuestLayout.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        sendToHostLayout.setVisibility(GONE);

        hideActionButtons();

        ImageLoader2.loadImage(receiverInfo.portrait, guestAvatar, R.drawable.default_head, 36, 36);

        String userName;
        // An empty nick falls back to the uid, so uid 52 with no nick is shown as "52".
        if (TextUtils.isEmpty(receiverInfo.nick)) {
            userName = String.valueOf(receiverInfo.uid);
        } else {
            userName = receiverInfo.nick;
        }

        // The host label is used only when the room creator is known with a positive id equal to
        // the receiver's uid. For example, creator 1001 and receiver 1001 use the host label;
        // receiver 1002 gets the generic one.
        if (RoomManager.ins().creator != null && RoomManager.ins().creator.id > 0 && RoomManager.ins().creator.id == receiverInfo.uid) {
            guestContent.setText(String.format(Locale.US, "送给主播：%s", userName));

        } else {
            guestContent.setText(String.format(Locale.US, "送给：%s", userName));
        }

        // Replaces the shared selection with just this receiver, so a later toSendParams yields
        // one recipient.
        SelectedReceiverManager.getInstance().select(selectedReceiver);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new GenerialRankGiftSelectAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Detaches this view only if its parent is a ViewGroup; with no parent it does nothing.
     */
    public void removeFromParent() {
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }

    private void hideActionButtons() {
        userFollowView.setVisibility(GONE);
        userInfoView.setVisibility(GONE);
    }

    public View getView() {
        return this;
    }
}
