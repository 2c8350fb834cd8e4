/*
 * RecyclerView adapter that draws each UserModel as a row: portrait, ranking background with a
 * points label, guard and rank icons, a crown and a noble border; tapping a row opens a user info
 * dialog. Rows are recycled, so bindItem first hides the optional icons and records the row's user
 * in boundUser; asynchronous bitmap callbacks compare their argument to boundUser and drop results
 * meant for an earlier user. Badges in privilege_info are sorted by position into local values
 * that drive the noble badge controller, the user type icon and the border. The dialog type
 * depends on myRoom, the screen orientation and which listeners were set through
 * setUserInfoListeners.
 */
package com.quavatro.cyvozo.business.game.live.bar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.game.live.event.EventMarkerP;
import com.quavatro.cyvozo.business.room.userinfo.dialog.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.userlist.NobleBadgeController;
import com.quavatro.cyvozo.business.room.userlist.RoomUserWebpView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserCrownInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter
        .UserItemViewHolder> implements View.OnClickListener {

    /**
     * Computed once when the class loads, from the application context: 12 dp and 14 dp in pixels,
     * chosen between by applyBadgeSize.
     */
    private static final int smallIconSize = DensityUtils.dpToPx(AppContext.getContext(), 12f);
    private static final int largeIconSize = DensityUtils.dpToPx(AppContext.getContext(), 14f);

    protected Activity activity;
    protected LiveModel liveModel;
    protected String roomId;
    protected boolean myRoom;
    /**
     * A null listener makes onClick hide all of the dialog's action buttons instead of only the
     * private chat button.
     */
    protected RoomUserInfoBaseDialog.UserInfoDialogListener roomUserInfoListener;
    protected RoomUserInfoBaseDialog.UserInfoDialogListener landscapeUserInfoListener;

    private boolean clickable = true;
    /**
     * Held by reference and may be null; getItemCount then reports 0.
     */
    private ArrayList<UserModel> users;
    private NobleBadgeController userBadgeManager;

    public UserListAdapter(Activity activity, ArrayList<UserModel> users) {
        this.activity = activity;
        this.users = users;
        userBadgeManager = new NobleBadgeController();
    }

    @Override
    public int getItemCount() {
        if (this.users == null) {
            return 0;
        } else {
            return this.users.size();
        }
    }

    public void setMyRoom(boolean myRoom) {
        this.myRoom = myRoom;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserInfoListeners(RoomUserInfoBaseDialog.UserInfoDialogListener roomUserInfoListener, RoomUserInfoBaseDialog.UserInfoDialogListener landscapeUserInfoListener) {
        this.roomUserInfoListener = roomUserInfoListener;
        this.landscapeUserInfoListener = landscapeUserInfoListener;
    }

    /**
     * Replaces the whole list and rebinds every row; there is no per-item diff.
     */
    public void setUsers(ArrayList<UserModel> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Releases the badge controller created in the constructor; call it when the adapter is no
     * longer used.
     */
    public void release() {
        userBadgeManager.release();
    }

    /**
     * Runs for each visible row. The first block hides the optional icons because a recycled
     * holder still shows the previous user's icons; only the checks below turn them back on.
     */
    @SuppressLint("DefaultLocale")
    public void bindItem(final UserItemViewHolder holder,
                         int position) {

        // 图标初始化
        holder.crownBgView.setVisibility(View.INVISIBLE);
        holder.guardView.setVisibility(View.INVISIBLE);
        holder.userTypeEffectView.setVisibility(View.INVISIBLE);
        holder.crownBgSecondView.setVisibility(View.INVISIBLE);
        holder.crownView.setVisibility(View.INVISIBLE);
        holder.topBgView.setVisibility(View.INVISIBLE);
        holder.topText.setVisibility(View.INVISIBLE);

        // boundUser is set before the null check, so even an empty slot replaces the old user, and
        // any pending bitmap callback for that user is then ignored.
        final UserModel model = this.users.get(position);
        holder.boundUser = model;
        if (model == null) {
            return;
        }

        //头像
        String url = ServiceLocator.getInstance().getService(HostResolver.class)
                .resolveInRange(model.portrait, 100, 100);
        // The portrait URL is resolved for a 100 by 100 size and loaded through the small image
        // cache.
        ImageLoader2.loadImage(holder.portraitView, url, ImageRequest.CacheChoice.SMALL);


        UserCrownInfo ext = model.ext;
        if (ext != null) {
            // 上榜信息
            if (!TextUtils.isEmpty(ext.top)) {
                holder.topText.setVisibility(View.VISIBLE);
                holder.topBgView.setVisibility(View.VISIBLE);

                // The ranking background is requested at the view's layout width and height, so
                // those must be pixel sizes in the layout; the match_parent and wrap_content
                // constants are negative.
                ViewGroup.LayoutParams layoutParams = holder.topBgView.getLayoutParams();
                String topBgUrl = ServiceLocator.getInstance().getService(HostResolver.class)
                        .resolveInRange(ext.top, layoutParams.width, layoutParams.height);
                ImageLoader2.loadImage(holder.topBgView, topBgUrl, ImageRequest.CacheChoice.DEFAULT);
            }
            long rank = ext.point;
            // Points are shortened by size: 5000 gives "5000", 12345 gives 1.2345 printed with one
            // decimal as "1.2万", 250000 gives the integer 25 as "25万", and 35000000 gives the
            // integer 3 as "3千万"; the whole-number branches truncate rather than round.
            String rankText = "";

            if (rank < 10000) {
                rankText = rankText + rank;
            } else if (rank < 100000) {
                // Locale.US keeps the decimal separator a dot whatever the device language.
                rankText = String.format(Locale.US, "%.1f万", rank * 1.0 / 10000);
            } else if (rank < 10000000) {
                rankText = rank / 10000 + "万";
            } else {
                rankText = rank / 10000000 + "千万";
            }
            holder.topText.setText(rankText);
        }


        PrivilegeModel privilege_info = model.privilege_info;
        if (privilege_info != null) {
            // These defaults mean no badge was found: guardTag stays -1, nobleCode stays -1 (which
            // setNobleIcon turns into a hidden border) and both badges stay null.
            int guardTag = -1;
            int guardIcon = 0;

            int nobleCode = -1;
            PrivilegeModel.BadgesBean nobleBadge = null;
            PrivilegeModel.BadgesBean guardBadge = null;

            List<PrivilegeModel.BadgesBean> badges = privilege_info.getBadges();
            if (badges != null && !badges.isEmpty()) {
                int size = badges.size();
                // If several badges share a position, the last one wins for positions 3, 5 and 6,
                // while each position-2 badge starts its own bitmap load.
                for (int i = 0; i < size; i++) {
                    PrivilegeModel.BadgesBean b = badges.get(i);
                    if (b == null) {
                        continue;
                    }
                    int pos = b.getPos();
                    if (pos == 2) {
                        // 守护徽章
                        ResourceManagerService resourceService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                        resourceService.getBitmapWithResId(b.getIcon(), new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int requestId, Bitmap bmp, Object arg) {

                                // arg is the model passed as the last argument below; if the
                                // holder has since been rebound to another user, the bitmap is
                                // dropped.
                                if (arg != holder.boundUser) {
                                    return;
                                }

                                if (BitmapUtil2.isBitmapValid(bmp)) {
                                    holder.guardView.setVisibility(View.VISIBLE);
                                    holder.guardView.setImageBitmap(bmp);

                                }
                            }
                        }, model);
                    } else if (pos == 3) {
                        // 守护图标
                        guardTag = 1;
                        guardIcon = b.getIcon();
                    } else if (pos == 5) {
                        // 爵位勋章
                        nobleBadge = b;
                    } else if (pos == 6) {
                        // 爵位光环
                        nobleCode = b.getCode();
                        // The position-6 badge supplies both the border code for setNobleIcon and
                        // the second badge argument to showNobleBadges.
                        guardBadge = b;
                    }
                }

                // Runs only when the badge list is non-empty, with null for any badge kind that
                // was not found.
                userBadgeManager.showNobleBadges(model.id, nobleBadge, guardBadge, holder.rankView);

            }

            // For rank_veri from 4 up to 79, a position-3 icon replaces the rank icon; without
            // one, the view is sized by level and given the rank icon. Other values get the rank
            // icon directly.
            if (model.rank_veri >= 4 && model.rank_veri < 80) {

                if (guardTag == 1) {

                    ResourceManagerService resourceService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                    resourceService.getBitmapWithResId(guardIcon, new BitmapListener() {


                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bmp, Object arg) {

                            // Same recycling guard as the position-2 load above.
                            if (arg != holder.boundUser) {
                                return;
                            }

                            if (BitmapUtil2.isBitmapValid(bmp)) {
                                holder.userTypeView.setVisibility(View.VISIBLE);
                                holder.userTypeView.setImageBitmap(bmp);

                            }
                        }
                    }, model);
                } else {
                    applyBadgeSize(holder.userTypeView, holder.userTypeEffectView, model);
                    ServiceLocator.getInstance().getService(RankService.class).bindIcon(holder.userTypeView, model.rank_veri);
                }


            } else {
                ServiceLocator.getInstance().getService(RankService.class).bindIcon(holder.userTypeView, model.rank_veri);

            }

            int crownIconV4 = privilege_info.nobility_head_icon_v4;
            // A resource id of 0 means no crown; a non-zero id is resolved to a URL, and the crown
            // is shown only if that URL is non-empty.
            if (crownIconV4 != 0) {
                String url_v4 = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(crownIconV4, new String[0]);
                if (!TextUtils.isEmpty(url_v4)) {
                    holder.crownBgSecondView.setVisibility(View.VISIBLE);
                    holder.crownBgSecondView.setUrl(url_v4);
                }
            }


            //王冠显示
            setNobleIcon(nobleCode, holder.userTypeEffectView);
        }

        // Runs for every non-null user, including those without privilege_info, so the rank icon
        // is bound even when the block above is skipped.
        ServiceLocator.getInstance().getService(RankService.class).bindIcon(holder.userTypeView, model.rank_veri);

        // The model is stored in the tag, and onClick reads it back from there, so the tag must
        // stay a UserModel.
        holder.rootView.setTag(model);
        holder.rootView.setOnClickListener(this);

    }

    /**
     * Casts to FrameLayout.LayoutParams, so the icon's parent must be a FrameLayout. Level 110 or
     * above gets a 14 dp square; anything lower gets 12 dp.
     */
    private void applyBadgeSize(ImageView realView, ImageView effectView, UserModel user) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realView.getLayoutParams();
        if (user.level >= 110) {
            layoutParams.width = layoutParams.height = largeIconSize;
            realView.setLayoutParams(layoutParams);
            realView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = layoutParams.height = smallIconSize;
            realView.setLayoutParams(layoutParams);
            realView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Codes 1003 to 1006 set a static border and 1007 an animated one; any other code, including
     * the -1 used when no position-6 badge exists, leaves the view INVISIBLE.
     */
    private void setNobleIcon(int _nobleLevel, SimpleDraweeView view) {
        view.setVisibility(View.VISIBLE);
        switch (_nobleLevel) {
            case 1003:
                view.setImageResource(R.drawable.user_noble_gold_border);
                break;
            case 1004:
                view.setImageResource(R.drawable.user_noble_birkin_border);
                break;
            case 1005:
                view.setImageResource(R.drawable.user_noble_diamond_border);
                break;
            case 1006:
                view.setImageResource(R.drawable.user_noble_star_border);
                break;
            case 1007:
                // A res: URI with the drawable id as its path lets Fresco load the resource
                // through a controller built to play its animation automatically.
                Uri uri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.user_noble_king_border))
                        .build();
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                view.setController(draweeController);
                break;
            default:
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public UserItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_user_item_normal, parent, false);
        return new UserItemViewHolder(view);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(UserItemViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    @Override
    public UserItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {
        // The event is posted before the clickable and activity checks, so it fires on every tap
        // even when no dialog opens.
        EventBus.getDefault().post(new EventMarkerP());
        UserModel model = (UserModel) view.getTag();
        if (!clickable) {
            return;
        }

        if (activity == null) {
            return;
        }

        RoomUserInfoBaseDialog dialog;


        // In the user's own room the dialog is always MyRoomUserInfoDialog with
        // roomUserInfoListener, whatever the orientation; in other rooms the orientation decides.
        if (myRoom) {
            dialog = new MyRoomUserInfoDialog(activity);
            dialog.bindUser(model, true, null, "game");
            dialog.trackUserCard(model, 2);
            dialog.setListener(roomUserInfoListener);

        } else {

            Configuration cfg = activity.getResources().getConfiguration();
            boolean isLand = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (isLand) {
                dialog = new GameRoomUserInfoDialog(activity);
                dialog.bindUser(model, true, null, "game");
                dialog.trackUserCard(model, 2);
                dialog.setListener(landscapeUserInfoListener);

                // Without a landscape listener every action button is hidden; with one, only
                // private chat is hidden.
                if (landscapeUserInfoListener == null) {
                    ((GameRoomUserInfoDialog) dialog).hideActionButtons();
                } else {
                    ((GameRoomUserInfoDialog) dialog).hidePrivateChatButton();
                }
            } else {
                dialog = new RoomUserInfoDialog(activity);
                dialog.bindUser(model, true, null, "game");
                dialog.trackUserCard(model, 2);
                dialog.setListener(roomUserInfoListener);
                if (roomUserInfoListener == null) {
                    ((RoomUserInfoDialog) dialog).hideButtons();
                } else {
                    ((RoomUserInfoDialog) dialog).hidePrivateChat();
                }
            }
        }
        MessageDispatcher.getInstance().post(3036, 0, 0, dialog);
        dialog.show();
    }

    /**
     * Holds the child views of one row and the user it was last bound to.
     */
    class UserItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SimpleDraweeView portraitView;
        public SimpleDraweeView userTypeView;
        private SimpleDraweeView crownBgView;
        private SimpleDraweeView crownView;
        private RoomUserWebpView crownBgSecondView;
        ImageView vipView;
        ImageView guardView;
        ImageView rankView;
        SimpleDraweeView topBgView;
        private final TextView topText;
        SimpleDraweeView userTypeEffectView;


        /**
         * The last user bound to this row, or null for an empty slot; bitmap callbacks compare
         * against it to discard results meant for a recycled row.
         */
        UserModel boundUser;


        UserItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            crownBgView = (SimpleDraweeView) view.findViewById(R.id.crown_bg);
            crownBgSecondView = (RoomUserWebpView) view.findViewById(R.id.crown_bg_second);
            crownView = (SimpleDraweeView) view.findViewById(R.id.crown);
            portraitView = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
            userTypeView = (SimpleDraweeView) view.findViewById(R.id.img_user_type);
            vipView = (ImageView) view.findViewById(R.id.img_user_vip);
            guardView = (ImageView) view.findViewById(R.id.img_user_guard);
            rankView = (ImageView) view.findViewById(R.id.img_user_rank);
            topBgView = (SimpleDraweeView) view.findViewById(R.id.fresco_top_tv_bg);
            topText = (TextView) view.findViewById(R.id.tv_top);
            userTypeEffectView = (SimpleDraweeView) view.findViewById(R.id.img_user_type_effect);
        }
    }
}
