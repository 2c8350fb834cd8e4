/*
 * Feeds a RecyclerView of users currently linked on seats, one SocialLiveLinkModel per row in data
 * order. OnlineHolder fills the number, avatar, nickname, gender and level badge only when the
 * model carries a user, and it sets the mute icon. The mute button toggles the seat's mute flag
 * through the listener's setMute. The action button opens a two-button confirmation whose confirm
 * side calls cutLink, then onActionDone. The listener is used only from these clicks, so it must
 * be set before the user taps a row.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.manage.contract.LinkManageListener;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import rx.functions.Func1;

/**
 * 连麦中用户
 */

public class SocialLinkManagerOnlineAdapter extends BaseRecyclerAdapter {
    /**
     * Receives setMute, cutLink and onActionDone calls from the row buttons; assigned only through
     * setListener.
     */
    private LinkManageListener listener;

    public SocialLinkManagerOnlineAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    /**
     * Entries are read in data order. A null entry, or an exception while reading, skips bindData
     * and leaves the row as previously bound.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        SocialLiveLinkModel model = null;
        try {
            model = (SocialLiveLinkModel) getData().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            holder.bindData(model, position);
        }
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new OnlineHolder(mInflater.inflate(R.layout.item_mic, parent, false));
    }

    /**
     * Holds the row's views, found once at creation and reused each time the holder is rebound.
     */
    private class OnlineHolder extends ItemViewHolder<SocialLiveLinkModel> {
        private TextView numberView;
        private SimpleDraweeView headView;
        private TextView nameView;
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private Button actionButton;
        private ImageView muteView;
        private SocialLiveLinkModel model;

        @SuppressLint("WrongViewCast")
        OnlineHolder(View itemView) {
            super(itemView);

            numberView = (TextView) findView(R.id.tv_num);
            headView = (SimpleDraweeView) findView(R.id.iv_head);
            nameView = (TextView) findView(R.id.tv_name);
            sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            levelView = (SimpleDraweeView) findView(R.id.iv_level);
            muteView = (ImageView) findView(R.id.mute);
            actionButton = (Button) findView(R.id.action);

            muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read at the holder's adapter position when tapped, not at the
                    // position it was bound with.
                    SocialLiveLinkModel model = (SocialLiveLinkModel) getData().get(getAdapterPosition());
                    // Optional turns a missing user into -1, so setMute always receives a uid; a
                    // present user yields its id.
                    Integer uid = (Integer) Optional.ofNullable(model.user)
                            .map(new Func1() {
                                @Override
                                public Object call(Object o) {
                                    return toId((UserModel) o);
                                }

                                public Integer toId(UserModel user) {
                                    return user.id;
                                }
                            })
                            .orElse(-1);
                    // Toggle: a model with mute 1 asks for 0, and any other value, 0 included,
                    // asks for 1.
                    if (model.mute == 1) {
                        listener.setMute(uid, 0);
                    } else {
                        // 主播禁麦
                        listener.setMute(uid, 1);
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialLiveLinkModel model = (SocialLiveLinkModel) getData().get(getAdapterPosition());

                    // Nothing happens for a missing entry or a model without a user, since both
                    // the message and cutLink read the user.
                    if (null == model || null == model.user) {
                        return;
                    }

                    LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                    int uid = loginService.getUid();

                    // The nickname goes into the message only when the row belongs to someone
                    // other than the logged-in user; on the user's own row it is left out.
                    String msg = "".concat(uid == model.user.id ? "" : model.user.nick).concat("");

                    // The dialog is built on the adapter's context, with the cancel and cut
                    // strings as its two button labels.
                    DialogHelper.createTwoButtonWithLabels(getContext(), msg
                            , AppContext.getString(com.quavatro.cyvozo.businessspecific.R.string.audio_cut_link_cancel)
                            , AppContext.getString(com.quavatro.cyvozo.businessspecific.R.string.audio_cut_link_cut), new InkeDialogTwoButton.ClickListener() {
                                @Override
                                public void onCancel(InkeDialogTwoButton dlg) {
                                    dlg.dismiss();
                                }

                                @Override
                                public void onConfirm(InkeDialogTwoButton dlg) {
                                    // Confirm closes the dialog first. It then asks the listener
                                    // to cut the link for the user of the model read at tap time,
                                    // and signals onActionDone; cancel only closes the dialog.
                                    dlg.dismiss();
                                    listener.cutLink(model.user.id);
                                    listener.onActionDone();
                                }

                            });
                }
            });
        }

        @Override
        public void bindData(SocialLiveLinkModel model, int position) {

            // Without a user, the number, avatar, name, gender and level views keep whatever the
            // holder showed before; only the mute icon is refreshed.
            if (model.user != null) {
                UserModel user = model.user;

                numberView.setText(String.valueOf(position + 1));

                ImageLoader2.loadImage(user.portrait, headView,
                        R.drawable.default_head, 40, 40);

                nameView.setText(user.nick);

                UserListUtils.setGenderIcon(sexView, user.gender);

                ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                // The level badge is looked up by the user's level plus a fixed offset, tagged
                // with this.model. The callback applies it only when the returned tag is the same
                // object as the model field at completion and BitmapUtils reports the bitmap
                // valid.
                resourceManagerService.getBitmapWithResId(user.level
                        + 400000,
                        new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object data) {
                                if (data != OnlineHolder.this.model) {
                                    return;
                                }
                                if (BitmapUtils.isBitmapValid(bitmap)) {
                                    levelView.setImageBitmap(bitmap);
                                }
                            }
                        }, this.model
                );
            }

            if (model.mute == 1) {
                muteView.setImageResource(R.drawable.zz);
            } else {
                muteView.setImageResource(R.drawable.zz);
            }
        }
    }

    public void setListener(LinkManageListener listener) {
        this.listener = listener;
    }
}
