/*
 * Shows a list of guests, each with an invite or invited button, and sends invite or cancel
 * requests for them. setData copies rows into guestList, which the base adapter then serves, and
 * GuestViewHolder binds each row and handles its taps. A tap on either button opens a confirmation
 * dialog, and only its confirm button calls sendInvite. sendInvite needs setLiveModel to have been
 * given a model with a room. On success the row object and the two buttons are flipped in place,
 * so a later rebind shows the same state.
 */
package com.quavatro.cyvozo.business.audio.eden.room.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.eden.room.Net.EdenNetManager;
import com.quavatro.cyvozo.business.audio.eden.room.dialog.EdenTipDialog;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenListDialogModel;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.me.activity.RealAuthActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHoneyInviteClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EdenGuestListAdapter extends BaseRecyclerAdapter {
    /**
     * Owned by the adapter: setData clears and refills this same list instead of replacing it, and
     * getData returns it directly.
     */
    private List<EdenListDialogModel.UserItemData> guestList = new ArrayList();
    /**
     * Read once at construction; when true, each invite response body is written to the log.
     */
    private boolean debug = ServiceLocator.getInstance().isDebug();
    /**
     * Sent with every invite request and shown in the invite confirmation text; keeps this default
     * until setInviteCost is called.
     */
    private int inviteCost = 222;
    /**
     * While null, sendInvite only logs and returns, and trackInvite sends nothing.
     */
    private LiveModel liveModel;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder made by onCreateBaseViewHolder is an ItemViewHolder, so the cast holds for
        // this adapter's own rows.
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public EdenGuestListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself; the row is then forced
        // visible whatever the layout sets.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_eden_dialog_user_item, viewGroup, false);
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
        }
        // Every row uses the same layout; GuestViewHolder turns on its guest invite section.
        return new GuestViewHolder(itemView);
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        // getItem reads from the list handed to super.setData, which is guestList.
        EdenListDialogModel.UserItemData userItemData = (EdenListDialogModel.UserItemData) getItem(position);
        if (itemViewHolder instanceof GuestViewHolder) {
            itemViewHolder.bindData(userItemData, position);
        }
    }

    /**
     * The inviteType value is sent to the server as is, and only "invite" counts as inviting. Any other
     * value is handled as a cancel when the response succeeds.
     */
    private void sendInvite(final GuestViewHolder guestViewHolder, final String inviteType) {
        // userItem is set only by bindData, so a holder never bound to a row with a user_model
        // cannot send a request.
        if (guestViewHolder == null || guestViewHolder.userItem == null) {
            ClubLogger.log("EdenGuestListAdapter", "holder or content is null");
            return;
        }
        LiveModel liveModel = this.liveModel;
        if (liveModel == null || liveModel.room == null) {
            ClubLogger.log("EdenGuestListAdapter", "mLiveModel is null");
            return;
        }
        // The result is observed on the main thread before the lambda touches
        // views, so the visibility changes run there.
        EdenNetManager.inviteUser(this.liveModel.id, guestViewHolder.userItem.to_uid, this.inviteCost, this.liveModel.room.id, inviteType).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(httpResponse2 -> {
            // A null response ends handling with a log line and no toast.
            if (httpResponse2 == null) {
                ClubLogger.log("EdenGuestListAdapter", "rsp is null ");
                return;
            } else if (EdenGuestListAdapter.this.debug) {
                ClubLogger.log("EdenGuestListAdapter", "rsp :" + httpResponse2.getResponseString());
            }
            if (httpResponse2.isSuccess()) {
                if ("invite".equals(inviteType)) {
                    ToastUtils.show(AppContext.getString(R.string.str_eden_invite_success));
                    // Writing invite_state into the shared row object makes bindData show the
                    // invited button again if this row is rebound later.
                    guestViewHolder.userItem.invite_state = 1;
                    guestViewHolder.inviteText.setVisibility(View.GONE);
                    guestViewHolder.invitedText.setVisibility(View.VISIBLE);
                } else {
                    // Reached for any successful type other than "invite", such as "un_invite";
                    // state 0 makes bindData show the invite button.
                    ToastUtils.show(AppContext.getString(R.string.str_eden_invite_cancel_success));
                    guestViewHolder.userItem.invite_state = 0;
                    guestViewHolder.invitedText.setVisibility(View.GONE);
                    guestViewHolder.inviteText.setVisibility(View.VISIBLE);
                }
            } else if (httpResponse2.getErrorCode() == 907) {
                EdenGuestListAdapter.this.openRealNameAuth();
            } else if (httpResponse2.getErrorCode() == 904) {
                ToastUtils.show(AppContext.getString(R.string.str_eden_not_enough_money));
                ChargeRouter.gotoChargeCard(EdenGuestListAdapter.this.context, "mlive", "no_money");
            } else {
                ToastUtils.show(httpResponse2.getErrorMessage());
            }
        }).subscribe(new DefaultSubscriber("EdenGuestListAdaptersendInviteOrCancelInvite"));
    }

    /**
     * Sends a click event with the live id and the invited uid as text. onClick calls it before
     * the dialog opens, so it fires even if the user then cancels.
     */
    private void trackInvite(int uid) {
        LiveModel liveModel = this.liveModel;
        if (liveModel != null) {
            TrackHoneyInviteClick trackHoneyInviteClick = new TrackHoneyInviteClick();
            trackHoneyInviteClick.live_id = liveModel.id;
            trackHoneyInviteClick.invited_uid = String.valueOf(uid);
            TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
            if (trackDispatcher != null) {
                trackDispatcher.sendTrackData(trackHoneyInviteClick);
            }
        }
    }

    /**
     * Binds one guest row and turns taps on the invite, invited and portrait views into dialogs,
     * requests or events.
     */
    private class GuestViewHolder extends ItemViewHolder<EdenListDialogModel.UserItemData> implements View.OnClickListener {
        private TextView inviteText;
        private TextView invitedText;
        private TextView nameView;
        private SimpleDraweeView portraitView;
        /**
         * Replaced only when bindData gets a row with a user_model; otherwise it keeps the
         * previous row's object.
         */
        private EdenListDialogModel.UserItemData userItem;

        private GuestViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.user_name);
            this.inviteText = (TextView) view.findViewById(R.id.user_invite_text);
            this.invitedText = (TextView) view.findViewById(R.id.user_invited_text);
            this.portraitView = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
            // The shared layout also holds the accept and refuse section used by the invite-me
            // list; this holder hides it.
            view.findViewById(R.id.user_confirm_invite).setVisibility(View.GONE);
            view.findViewById(R.id.user_guest_invite).setVisibility(View.VISIBLE);
            this.inviteText.setOnClickListener(this);
            this.invitedText.setOnClickListener(this);
            this.portraitView.setOnClickListener(this);
        }

        @Override
        public void bindData(EdenListDialogModel.UserItemData userItemData, int position) {
            // Rows without user_model are skipped, so the views keep what the previous bound row
            // set.
            if (userItemData != null && userItemData.user_model != null) {
                this.userItem = userItemData;
                this.nameView.setText(userItemData.user_model.nick);
                ImageLoader2.loadImage(userItemData.user_model.portrait, this.portraitView, R.drawable.default_head2, DensityUtils.dpToPx(EdenGuestListAdapter.this.context, 55.0f), DensityUtils.dpToPx(EdenGuestListAdapter.this.context, 55.0f));
                // invite_state 1 shows the invited text and any other value shows the invite text,
                // so exactly one of the two is visible.
                if (userItemData.invite_state == 1) {
                    this.inviteText.setVisibility(View.GONE);
                    this.invitedText.setVisibility(View.VISIBLE);
                    return;
                }
                this.invitedText.setVisibility(View.GONE);
                this.inviteText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.user_invite_text || id == R.id.user_invited_text) {
                String inviteType = "invite";
                // A tap on the invited text is a cancel, sent as "un_invite"; only a tap on invite
                // is tracked.
                if (id == R.id.user_invited_text) {
                    inviteType = "un_invite";
                } else {
                    EdenListDialogModel.UserItemData userItemData = this.userItem;
                    if (userItemData != null) {
                        EdenGuestListAdapter.this.trackInvite(userItemData.to_uid);
                    }
                }
                EdenTipDialog tipDialog = EdenTipDialog.newInstance(EdenGuestListAdapter.this.context);
                // Copied into a final local so the anonymous listener can capture it.
                final String chosenType = inviteType;
                if ("invite".equals(chosenType)) {
                    // The invite cost, 222 unless setInviteCost changed it, fills the tip string's
                    // format placeholder before the result is parsed as HTML.
                    tipDialog.setContent(Html.fromHtml(String.format(EdenGuestListAdapter.this.context.getString(R.string.str_eden_invite_tip), new Object[]{Integer.valueOf(EdenGuestListAdapter.this.inviteCost)})));
                } else {
                    EdenListDialogModel.UserItemData userItemData2 = this.userItem;
                    // Without a user_model the cancel dialog opens with no content text.
                    if (!(userItemData2 == null || userItemData2.user_model == null)) {
                        tipDialog.setContent(Html.fromHtml(String.format(EdenGuestListAdapter.this.context.getString(R.string.str_eden_cancel_invite_tip), new Object[]{this.userItem.user_model.nick})));
                    }
                }
                tipDialog.setConfirmText(EdenGuestListAdapter.this.context.getString(R.string.str_eden_invite_confirm));
                tipDialog.setConfirmTextColor(EdenGuestListAdapter.this.context.getResources().getColor(R.color.color_eden_edit_blue_text));
                tipDialog.setCancelText(EdenGuestListAdapter.this.context.getString(R.string.str_eden_invite_cancel));
                tipDialog.setOnBtnClickListener(new EdenTipDialog.ButtonClickListener() {
                    @Override
                    public void onCancel(EdenTipDialog edenTipDialog) {
                        ClubWidgetHelper.dismissDialog(edenTipDialog);
                    }

                    @Override
                    public void onConfirm(EdenTipDialog edenTipDialog) {
                        // The dialog is dismissed first, then the request is sent with the type
                        // chosen at tap time.
                        ClubWidgetHelper.dismissDialog(edenTipDialog);
                        EdenGuestListAdapter.this.sendInvite(GuestViewHolder.this, chosenType);
                    }
                });
                ClubWidgetHelper.showDialog(tipDialog);
            } else if (id == R.id.user_portrait && this.userItem != null) {
                EventBus.getDefault().post(new UserItem(this.userItem.user_model));
            }
        }
    }

    /**
     * Opens the real-name screen with "uc" as its source; called when an invite fails with code
     * 907.
     */
    private void openRealNameAuth() {
        RealAuthActivity.startActivity(this.context, "uc");
    }

    /**
     * Affects later dialogs and requests only; rows already on screen are not rebound.
     */
    public void setInviteCost(int inviteCost) {
        this.inviteCost = inviteCost;
    }

    @Override
    public void setData(List list) {
        // Clears and refills the same list, then passes it to the base. A null argument makes
        // addAll throw after the old rows are cleared.
        List<EdenListDialogModel.UserItemData> guestList = this.guestList;
        if (guestList != null) {
            guestList.clear();
            this.guestList.addAll(list);
            super.setData(this.guestList);
        }
    }

    @Override
    public List<EdenListDialogModel.UserItemData> getData() {
        // Returns the live list, so changes made through it also change what the adapter shows.
        return this.guestList;
    }
}
