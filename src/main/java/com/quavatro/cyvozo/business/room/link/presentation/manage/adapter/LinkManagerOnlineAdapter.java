/*
 * Shows the seats currently on the link as rows in list order. Each seat is a LiveLinkModel that
 * may carry a UserModel, shown with avatar, nickname, gender icon and level icon, plus a mute
 * toggle and a kick button. Tapping mute sends the opposite of the seat's current mute flag to
 * setSeatMute. Tapping kick opens a two-button confirmation, and its confirm path calls
 * kickSeatUser and then getDialog. Both click handlers call the presenter from setListener without
 * a null check.
 */
package com.quavatro.cyvozo.business.room.link.presentation.manage.adapter;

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
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.manage.LinkManageContract.LinkManagePresenter;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;

import rx.functions.Func1;

public class LinkManagerOnlineAdapter extends BaseRecyclerAdapter {
    /**
     * Presenter that receives the mute, kick and dialog calls. It is null until setListener is
     * called.
     */
    private LinkManagePresenter listener;

    public LinkManagerOnlineAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from item_mic; viewType is ignored.
        return new OnlineViewHolder(mInflater.inflate(R.layout.item_mic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder hood = (ItemViewHolder) holder;
        bindItem(hood, position);
    }

    /**
     * Position maps straight to the data index. A failed lookup or cast is printed, and the row
     * keeps its previous content.
     */
    public void bindItem(final ItemViewHolder viewHolder, final int position) {
        LiveLinkModel model = null;
        try {
            model = (LiveLinkModel) getData().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (model != null) {
            viewHolder.bindData(model, position);
        }
    }

    private class OnlineViewHolder extends ItemViewHolder<LiveLinkModel> {

        private TextView numView;
        private SimpleDraweeView headView;
        private TextView nameView;//昵称
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private ImageView muteView;//是否静音了
        private Button actionButton;//剔除
        /**
         * Seat model last bound to this holder. It is the LiveLinkModel, not its user, that the
         * level icon callback compares against.
         */
        private LiveLinkModel liveModel;

        @SuppressLint("WrongViewCast")
        OnlineViewHolder(View view) {
            super(view);
            numView = (TextView) findView(R.id.tv_num);
            headView = (SimpleDraweeView) findView(R.id.iv_head);
            nameView = (TextView) findView(R.id.tv_name);
            sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            levelView = (SimpleDraweeView) findView(R.id.iv_level);
            muteView = (ImageView) findView(R.id.mute);
            actionButton = (Button) findView(R.id.action);

            muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LiveLinkModel> datas = LinkManagerOnlineAdapter.this.getData();
                    // The current adapter position is resolved at tap time. A seat with no user
                    // yields uid -1, which is still passed to setSeatMute.
                    LiveLinkModel entity = datas.get(getAdapterPosition());
                    Integer uid = Optional.ofNullable(entity.user)
                            .map((Func1<UserModel, Integer>) model -> model.id)
                            .orElse(-1);
                    // The mute flag is toggled: a current value of 1 sends 0, and any other value,
                    // such as 0, sends 1.
                    if (entity.mute == 1) {
                        listener.setSeatMute(uid, 0);
                    } else {
                        listener.setSeatMute(uid, 1);
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LiveLinkModel> datas = LinkManagerOnlineAdapter.this.getData();
                    LiveLinkModel entity = datas.get(getAdapterPosition());
                    // Unlike the mute handler, this handler does nothing when the seat or its user
                    // is missing, so no dialog opens.
                    if (entity == null || entity.user == null) return;
                    LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                    int uid = loginService.getUid();
                    // The nickname is left out of the hint when the tapped seat belongs to the
                    // logged-in user; otherwise it is placed between the fixed parts.
                    String hint = "".concat(uid == entity.user.id ? "" : entity.user.nick).concat("");
                    // The cancel button only closes the dialog. The confirm button closes it and
                    // then asks the presenter to kick the seat's user.
                    DialogHelper.createTwoButton(getContext(),
                            hint,
                            AppContext.getString(R.string.audio_cut_link_cancel),
                            AppContext.getString(R.string.audio_cut_link_cut),
                            new InkeDialogTwoButton.ClickListener() {
                                @Override
                                public void onCancel(InkeDialogTwoButton twoButton) {
                                    twoButton.dismiss();
                                }

                                @Override
                                public void onConfirm(InkeDialogTwoButton twoButton) {
                                    // Closes the dialog before calling the presenter. The entity
                                    // captured at tap time is used, so list changes while the
                                    // dialog is open do not change who is kicked.
                                    twoButton.dismiss();
                                    listener.kickSeatUser(entity.user.id);
                                    listener.getDialog();
                                }
                            });
                }
            });
        }

        @Override
        public void bindData(LiveLinkModel model, int position) {
            liveModel = model;
            UserModel user = model.user;
            // When the seat has no user, the avatar, name, gender and level views are not touched,
            // so they keep whatever an earlier bind set.
            if (user != null) {
                numView.setVisibility(View.GONE);
                ImageLoader2.loadImage(user.portrait, headView, R.drawable.default_head, 40, 40);
                nameView.setText(user.nick);
                UserListUtils.setGenderIcon(sexView, user.gender);
                BitmapListener iconListener = new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int requestCode, Bitmap bitmap, Object argument) {
                        // Drops bitmaps that arrive after this holder has been rebound to another
                        // seat.
                        if (argument != liveModel) {
                            return;
                        }
                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            levelView.setImageBitmap(bitmap);
                        }
                    }
                };
                // The seat model is passed as the request argument so the callback can check it
                // against liveModel.
                ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                // level icon resource ids are offset by 400000
                resourceManagerService.getBitmapWithResId(user.level + 400000, iconListener, liveModel);
            }
            if (model.mute == 1) {
                muteView.setImageResource(R.drawable.zz);
            } else {
                muteView.setImageResource(R.drawable.zz);
            }

        }
    }

    /**
     * Must be called before any row is bound or clicked.
     */
    public void setListener(LinkManagePresenter listener) {
        this.listener = listener;
    }

}
