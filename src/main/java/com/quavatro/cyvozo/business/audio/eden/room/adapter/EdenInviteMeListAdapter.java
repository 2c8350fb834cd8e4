/*
 * Shows the users whose invitations can be accepted or refused, using the guest list's row layout
 * with its accept and refuse section visible. setData refills inviteList, InviteMeViewHolder binds
 * name and portrait, and its taps call acceptOrRefuseInvite. Accept is sent at once, while refuse
 * first asks for confirmation in a two-button dialog. A successful accept posts an
 * EdenInviteAcceptEvent on the EventBus, and a successful refuse removes the row. setLiveModel
 * must supply a model with creator and room set before any request is sent.
 */
package com.quavatro.cyvozo.business.audio.eden.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.eden.room.Net.EdenNetManager;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenGuestGotoRoomModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenListDialogModel;
import com.quavatro.cyvozo.business.audio.eden.room.event.EdenInviteAcceptEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EdenInviteMeListAdapter extends BaseRecyclerAdapter {
    /**
     * The same list object is the base adapter's data, so a successful refuse removes the row from
     * it by position.
     */
    private List<EdenListDialogModel.UserItemData> inviteList = new ArrayList();
    /**
     * Read once at construction; when true, each response body is logged.
     */
    private boolean debug = ServiceLocator.getInstance().isDebug();
    /**
     * Needs creator and room as well as id; while any of them is null, acceptOrRefuseInvite only
     * logs.
     */
    private LiveModel liveModel;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder made here is an ItemViewHolder, so the cast holds for this adapter's own
        // rows.
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public EdenInviteMeListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false so the RecyclerView adds the row itself; the row is then forced
        // visible.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_eden_dialog_user_item, viewGroup, false);
        if (inflate != null) {
            inflate.setVisibility(View.VISIBLE);
        }
        return new InviteMeViewHolder(inflate);
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        // getItem reads from inviteList, the list passed to super.setData.
        EdenListDialogModel.UserItemData userItemData = (EdenListDialogModel.UserItemData) getItem(position);
        if (itemViewHolder instanceof InviteMeViewHolder) {
            itemViewHolder.bindData(userItemData, position);
        }
    }

    /**
     * action is sent unchanged; on success only "accept" and "refuse" have any effect in the app,
     * and other values do nothing after the request.
     */
    private void acceptOrRefuseInvite(final InviteMeViewHolder inviteMeViewHolder, final String action) {
        if (inviteMeViewHolder == null || inviteMeViewHolder.userItem == null) {
            ClubLogger.log("EdenInviteMeListAdapter", "holder or content is null");
            return;
        }
        LiveModel liveModel = this.liveModel;
        // The creator is checked because its id is part of the request.
        if (liveModel == null || liveModel.creator == null || this.liveModel.room == null) {
            ClubLogger.log("EdenInviteMeListAdapter", "mLiveModel is null");
            return;
        }
        // Arguments go in this order: room id, live id, the row's to_uid, creator id, the row's
        // pre_cost and the action.
        EdenNetManager.handleInvite(this.liveModel.room.id, this.liveModel.id, inviteMeViewHolder.userItem.to_uid, this.liveModel.creator.id, inviteMeViewHolder.userItem.pre_cost, action).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(httpResponse2 -> {
            if (httpResponse2 == null) {
                ClubLogger.log("EdenInviteMeListAdapter", "rsp is null ");
                return;
            } else if (EdenInviteMeListAdapter.this.debug) {
                ClubLogger.log("EdenInviteMeListAdapter", "rsp :" + httpResponse2.getResponseString());
            }
            if (httpResponse2.isSuccess()) {
                if ("accept".equals(action)) {
                    // Accept needs response data whose live, guest and gold_master are all
                    // present; if any is missing only a log line is written and no event is
                    // posted.
                    if (httpResponse2.getResultEntity() == null || httpResponse2.getResultEntity().data == null) {
                        ClubLogger.log("EdenInviteMeListAdapter", "data is null");
                        return;
                    }
                    EdenGuestGotoRoomModel.EdenGuestGotoRoomData edenGuestGotoRoomData = httpResponse2.getResultEntity().data;
                    if (edenGuestGotoRoomData.live == null || edenGuestGotoRoomData.guest == null || edenGuestGotoRoomData.gold_master == null) {
                        ClubLogger.log("EdenInviteMeListAdapter", "live or guest or gold master is null ");
                        return;
                    }
                    // The event carries the live to enter from the response, this adapter's
                    // current live id in its userId field, and the response's pre_cost rather than
                    // the row's.
                    EventBus.getDefault().post(new EdenInviteAcceptEvent(edenGuestGotoRoomData.live, EdenInviteMeListAdapter.this.liveModel.id, edenGuestGotoRoomData.pre_cost));
                } else if ("refuse".equals(action)) {
                    // The position is read when the response arrives; -1 means the holder is no
                    // longer bound to a row, so nothing is removed.
                    int adapterPosition = inviteMeViewHolder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        // Removing from inviteList and notifying only this position animates the
                        // one row away without rebinding the rest.
                        EdenInviteMeListAdapter.this.inviteList.remove(adapterPosition);
                        EdenInviteMeListAdapter.this.notifyItemRemoved(adapterPosition);
                    }
                }
            } else {
                // Any failure, for accept or refuse, toasts the server's message.
                ToastUtils.show(httpResponse2.getErrorMessage());
            }
        }).subscribe(new DefaultSubscriber("EdenInviteMeListAdapteracceptOrRefuseInvite"));
    }

    /**
     * Binds one inviting user's row and routes taps on accept, refuse and portrait.
     */
    private class InviteMeViewHolder extends ItemViewHolder<EdenListDialogModel.UserItemData> implements View.OnClickListener {
        private ImageView confirmView;
        private TextView nameView;
        private ImageView refuseView;
        private SimpleDraweeView portraitView;
        /**
         * Replaced only when bindData gets a row with a user_model; acceptOrRefuseInvite refuses
         * to run while it is null.
         */
        private EdenListDialogModel.UserItemData userItem;

        private InviteMeViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.user_name);
            this.confirmView = (ImageView) view.findViewById(R.id.invite_confirm);
            this.refuseView = (ImageView) view.findViewById(R.id.invite_cancel);
            this.portraitView = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
            // Turns on the accept and refuse section of the shared layout and hides the guest
            // invite section.
            view.findViewById(R.id.user_confirm_invite).setVisibility(View.VISIBLE);
            view.findViewById(R.id.user_guest_invite).setVisibility(View.GONE);
            this.confirmView.setOnClickListener(this);
            this.refuseView.setOnClickListener(this);
            this.portraitView.setOnClickListener(this);
        }

        @Override
        public void bindData(EdenListDialogModel.UserItemData userItemData, int position) {
            // Only name and portrait are bound; rows without user_model leave the views as the
            // previous row set them.
            if (userItemData != null && userItemData.user_model != null) {
                this.userItem = userItemData;
                this.nameView.setText(userItemData.user_model.nick);
                ImageLoader2.loadImage(userItemData.user_model.portrait, this.portraitView, R.drawable.default_head2, DensityUtils.dpToPx(EdenInviteMeListAdapter.this.context, 55.0f), DensityUtils.dpToPx(EdenInviteMeListAdapter.this.context, 55.0f));
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.invite_confirm) {
                // Accept is sent at once, without a confirmation dialog.
                EdenInviteMeListAdapter.this.acceptOrRefuseInvite(this, "accept");
            } else if (id == R.id.invite_cancel) {
                InkeDialogTwoButton newInstance = InkeDialogTwoButton.newInstance(EdenInviteMeListAdapter.this.context);
                EdenListDialogModel.UserItemData userItemData = this.userItem;
                // Without a user_model the dialog opens with no content text.
                if (!(userItemData == null || userItemData.user_model == null)) {
                    newInstance.setContent(String.format(EdenInviteMeListAdapter.this.context.getString(R.string.str_eden_refuse_guest_invite), new Object[]{this.userItem.user_model.nick}));
                }
                newInstance.setRightBtnText(EdenInviteMeListAdapter.this.context.getString(R.string.str_eden_invite_confirm));
                newInstance.setRightBtnTextColor(EdenInviteMeListAdapter.this.context.getResources().getColor(R.color.color_eden_edit_blue_text));
                newInstance.setLeftBtnText(EdenInviteMeListAdapter.this.context.getString(R.string.str_eden_invite_cancel));
                newInstance.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                        ClubWidgetHelper.dismissDialog(inkeDialogTwoButton);
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton inkeDialogTwoButton) {
                        // Dismisses first, then sends the refusal for this holder's current row.
                        ClubWidgetHelper.dismissDialog(inkeDialogTwoButton);
                        EdenInviteMeListAdapter.this.acceptOrRefuseInvite(InviteMeViewHolder.this, "refuse");
                    }
                });
                ClubWidgetHelper.showDialog(newInstance);
            } else if (id == R.id.user_portrait && this.userItem != null) {
                EventBus.getDefault().post(new UserItem(this.userItem.user_model));
            }
        }
    }

    @Override
    public void setData(List list) {
        // Clears and refills the same list, then passes it to the base; a null argument makes
        // addAll throw after the old rows are cleared.
        List<EdenListDialogModel.UserItemData> inviteList = this.inviteList;
        if (inviteList != null) {
            inviteList.clear();
            this.inviteList.addAll(list);
            super.setData(this.inviteList);
        }
    }

    @Override
    public List<EdenListDialogModel.UserItemData> getData() {
        // Returns the live list that refuse also edits, not a copy.
        return this.inviteList;
    }
}
