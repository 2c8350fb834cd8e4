/*
 * Displays a room's audience list in a RecyclerView, with one row per user and a tips row for
 * entries whose id is -2. Binding a user row hides its badge views and then starts several
 * asynchronous bitmap requests through ResourceManagerService, each tagged with the bound model.
 * Each callback compares that tag with the holder's current model, so a late result does not land
 * on a row that now shows someone else. loadPrivilegeIcons decides whether the newer noble and
 * level icons are used, and its boolean result tells the holder whether to fall back to the older
 * privilege and level icons. loadFansClubBadge waits for two bitmaps and hands them to
 * composeFansBadge, which draws them into one badge image, while the noble flag switches text and
 * divider colours.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserCrownInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.ResultListener2;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the UserModel list returned by BaseRecyclerAdapter.getData. The noble flag and the
 * shared Paint are adapter-wide state read by every holder.
 */
public class RoomCrowdAdapter extends BaseRecyclerAdapter {

    /**
     * View type for tips rows; every other row, including any row whose position is out of range,
     * uses type 0.
     */
    private static final int VIEWTYPE_TIPS = 1;
    private boolean noble;
    /**
     * Created on first use in composeFansBadge and reused for every badge after that, so its
     * colour, bold style and text size are set only once.
     */
    private Paint paint;
    /**
     * Receives the tapped user's model; while it is null, row taps do nothing.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Kept for inflating label chips and converting dp margins during binding.
     */
    private Context context;

    public RoomCrowdAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        List<UserModel> mData = getData();
        // A null or empty list yields type 0 instead of reading from the list.
        if (CollectionUtils.isEmpty(mData)) {
            return 0;
        }

        if (position >= 0 && position < mData.size()) {
            UserModel mDataItem = mData.get(position);
            // An id of -2 marks a tips row; for example, a list whose last entry has id -2 renders
            // that last row with the tips layout.
            if (mDataItem.id == -2) {
                return VIEWTYPE_TIPS;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int i) {
        // Any type other than VIEWTYPE_TIPS, including 0, inflates the ordinary user row layout.
        return i != VIEWTYPE_TIPS ? new UserViewHolder(this.mInflater.inflate(R.layout.room_crowd_item, viewGroup,
            false))
            : new TipsViewHolder(this.mInflater.inflate(R.layout.room_crowd_item_tips, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The cast holds because onCreateBaseViewHolder only creates UserViewHolder or
        // TipsViewHolder, and both extend ItemViewHolder.
        bindItem((ItemViewHolder) viewHolder, index);
    }

    public void bindItem(ItemViewHolder viewHolder,
                         final int pos) {
        List<UserModel> mlist = getData();
        // Guards against a position the list no longer covers: with 3 items, pos 3 is past size -
        // 1 = 2, so binding is skipped and the holder keeps whatever it showed before.
        if (mlist == null || mlist.size() == 0 || pos > mlist.size() - 1) {
            return;
        }

        final UserModel model = mlist.get(pos);
        // A null entry is also skipped, leaving the holder's previous content in place.
        if (model == null) {
            return;
        }
        viewHolder.bindData(model, pos);
    }

    /**
     * Row for one user. boundModel identifies the user this holder currently shows, and each
     * asynchronous bitmap callback checks it before touching a view.
     */
    class UserViewHolder extends ItemViewHolder<UserModel> {
        SimpleDraweeView headIcon;
        ImageView headCrownBg;
        SimpleDraweeView headCrown;
        SimpleDraweeView headType;
        TextView nameText;
        ImageView levelIcon;
        ImageView dignitariesIcon;
        TextView inkePointText;
        ImageView genderIcon;


        private ImageView nobleV2Icon, levelV2Icon, rankIcon, managerIcon, fansOrGuardIcon;
        private LinearLayout labelLayout;
        private View selfView;
        private View lineView;
        UserModel boundModel;

        UserViewHolder(View convertView) {
            super(convertView);
            selfView = convertView.findViewById(R.id.view_self);
            headIcon = (SimpleDraweeView) convertView.findViewById(R.id.head_icon);
            headCrown = (SimpleDraweeView) convertView.findViewById(R.id.head_crown);
            headCrownBg = (ImageView) convertView.findViewById(R.id.head_crown_bg);
            headType = (SimpleDraweeView) convertView.findViewById(R.id.head_type);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            levelIcon = (ImageView) convertView.findViewById(R.id.img_level);
            dignitariesIcon = (ImageView) convertView.findViewById(R.id.img_dignitaries);
            nobleV2Icon = (ImageView) convertView.findViewById(R.id.img_noble_v2);
            levelV2Icon = (ImageView) convertView.findViewById(R.id.img_level_v2);
            rankIcon = (ImageView) convertView.findViewById(R.id.iv_room_crowed_item_rank_icon);
            managerIcon = (ImageView) convertView.findViewById(R.id.iv_room_crowed_item_manager_icon);
            fansOrGuardIcon = (ImageView) convertView.findViewById(R.id.iv_room_crowed_item_fans_or_guard_icon);
            labelLayout = (LinearLayout) convertView.findViewById(R.id.ll_labelInfo);
            lineView = convertView.findViewById(R.id.view_line);
            inkePointText = convertView.findViewById(R.id.tv_inke_point);
        }

        @Override
        public void bindData(final UserModel model, int index) {
            // Set before any request starts, so results from an earlier bind, which carry the old
            // model as their tag, fail the identity check from now on.
            boundModel = model;
            // These five views start hidden on every bind, and only a successful load for this
            // user makes one visible again, so a recycled row does not keep the previous user's
            // crown, rank, manager or fan badge.
            headCrown.setVisibility(View.GONE);
            headCrownBg.setVisibility(View.GONE);
            rankIcon.setVisibility(View.GONE);
            fansOrGuardIcon.setVisibility(View.GONE);
            managerIcon.setVisibility(View.GONE);
            // A null model leaves those badges hidden and every other view as the previous bind
            // left it.
            if (model == null) {
                return;
            }

            // The ResultListener2 receives false when the newer icons were not requested; that
            // path shows the older privilege icon and requests the level bitmap. True hides both
            // older views.
            loadPrivilegeIcons(nobleV2Icon, levelV2Icon, model, new ResultListener2() {
                @Override
                public void onResult(boolean isSucess) {
                    if (!isSucess) {
                        dignitariesIcon.setVisibility(View.VISIBLE);
                        AppUtils2.setPrivilegeIcon(dignitariesIcon, model.privilege_info);
                        // The requested resource id is the user's level plus 400000; for example,
                        // level 12 asks for id 400012.
                        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(model.level + 400000,
                                new BitmapListener() {
                                    @Override
                                    public void onBitmapLoadCompleted(int result, Bitmap outBitmap, Object object) {
                                        if (object != boundModel) {
                                            return;
                                        }
                                        if (BitmapUtils.isBitmapValid(outBitmap)) {
                                            levelIcon.setVisibility(View.VISIBLE);
                                            levelIcon.setImageBitmap(outBitmap);
                                        }
                                    }
                                }, boundModel);
                    } else {
                        levelIcon.setVisibility(View.GONE);
                        dignitariesIcon.setVisibility(View.GONE);
                    }
                }
            }, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int result, Bitmap outBitmap, Object object) {
                    // Receives the noble bitmap forwarded by loadPrivilegeIcons; its tag is the
                    // model passed there, which is this bind's model.
                    if (object != boundModel) {
                        return;
                    }

                    if (BitmapUtil2.isBitmapValid(outBitmap)) {
                        nobleV2Icon.setVisibility(View.VISIBLE);
                        nobleV2Icon.setImageBitmap(outBitmap);
                    }
                }
            });

            // All four badge loads below read privilege_info; without it the crown, rank, manager
            // and fan views stay hidden from the reset above.
            if (model.privilege_info != null) {

                int cip1 = model.privilege_info.getNobility_head_icon();
                // A resource id of 0 means there is no crown frame, so no request is made and
                // headCrownBg stays hidden.
                if (cip1 != 0) {
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(cip1, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                            if (o != boundModel) {
                                return;
                            }
                            if (BitmapUtil2.isBitmapValid(bitmap)) {
                                headCrownBg.setVisibility(View.VISIBLE);
                                headCrownBg.setImageBitmap(bitmap);
                            }
                        }
                    }, model);
                }
                // 排行图标
                int rankIcon1 = model.privilege_info.rank_icon;
                // As with the crown, 0 means no rank badge and the request is skipped.
                if (rankIcon1 != 0) {
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(rankIcon1, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int result, Bitmap outBitmap, Object object) {
                            // This compares the callback's tag with boundModel, so a late result
                            // is dropped if the holder has since been rebound to another user.
                            if (object != boundModel) {
                                return;
                            }
                            if (BitmapUtil2.isBitmapValid(outBitmap)) {
                                rankIcon.setVisibility(View.VISIBLE);
                                rankIcon.setImageBitmap(outBitmap);
                            }
                        }
                    }, model);
                }
                // 管理员图标
                int managerIcon1 = model.privilege_info.manager_icon;
                // A manager icon id of 0 skips the request, leaving managerIcon hidden.
                if (managerIcon1 != 0) {
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(managerIcon1, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int result, Bitmap outBitmap, Object object) {
                            if (object != boundModel) {
                                return;
                            }
                            if (BitmapUtil2.isBitmapValid(outBitmap)) {
                                managerIcon.setVisibility(View.VISIBLE);
                                managerIcon.setImageBitmap(outBitmap);
                            }
                        }
                    }, model);
                }

                // 粉丝团/守护团
                loadFansClubBadge(model.privilege_info, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                        // loadFansClubBadge reports a missing badge with a null bitmap, so null
                        // keeps fansOrGuardIcon hidden.
                        if (o != boundModel) {
                            return;
                        }
                        if (bitmap != null) {
                            fansOrGuardIcon.setImageBitmap(bitmap);
                            fansOrGuardIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }, model);

            }


            // The rank verification icon is bound on every bind, whether or not privilege_info is
            // present.
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(headType, model.rank_veri);

            UserListUtils.setGenderIcon(genderIcon, model.gender);
            UserCrownInfo crownInfo = model.ext;

            ViewGroup.LayoutParams params = headIcon.getLayoutParams();
            // Requested at the width and height taken from the avatar's layout params, with
            // default_head as the placeholder.
            ImageLoader2.loadImage(model.portrait, headIcon, R.drawable.default_head, params.width, params.height);
            nameText.setText(model.nick);
            // Noble mode uses white names and non-noble mode uses grey, so the colour is set on
            // every bind, not only when it changes.
            if (noble) {
                nameText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                nameText.setTextColor(Color.parseColor("#666666"));
            }
            // Replaced on every bind so a recycled row reports the model it now shows rather than
            // an earlier one.
            itemView.setOnClickListener(v -> dispatchClick(model, v));

            int uId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // Only the logged-in user's own row shows selfView; other rows use INVISIBLE, so the
            // view keeps its layout space.
            if (model.id == uId) {
                if (noble) {
                    selfView.setBackgroundResource(R.drawable.noble_item_bg);
                } else {
                    selfView.setBackgroundResource(R.drawable.common_item_bg);
                }
                selfView.setVisibility(View.VISIBLE);
            } else {
                selfView.setVisibility(View.INVISIBLE);
            }

            if (noble) {
                lineView.setBackgroundColor(Color.parseColor("#CC998557"));
            }else{
                lineView.setBackgroundColor(Color.parseColor("#CCCCCC"));
            }

            // Labels show only when the current user is the room creator and noble is false; every
            // other combination hides the whole label layout.
            if (!RoomManager.isCreator() || (RoomManager.isCreator() && noble)) {
                labelLayout.setVisibility(View.GONE);
            } else {
                labelLayout.setVisibility(View.VISIBLE);
                // Cleared before refilling because the holder is reused and would otherwise keep
                // the previous user's chips.
                labelLayout.removeAllViews();

                ArrayList<UserModel.Label> labels = model.labels;
                if (labels != null) {
                    for (int i = 0; i < labels.size(); i++) {
                        UserModel.Label label = labels.get(i);
                        // Labels with empty text are skipped, so there can be fewer chips than
                        // labels.size().
                        if (TextUtils.isEmpty(label.text)) {
                            continue;
                        }
                        // Inflated without a parent; the layout params are supplied when the chip
                        // is added below.
                        TextView labelItem = (TextView) View.inflate(context, R.layout.user_list_label, null);
                        labelItem.setText(label.text);

                        // setCompoundDrawables draws a drawable at its own bounds, which is why
                        // setBounds gives the arrow an 8dp square first. The arrow sits to the
                        // right of the text with a 2dp gap.
                        if (label.hasTrend) {
                            Drawable drawable;
                            if (label.isGrowth) {
                                drawable = getContext().getResources().getDrawable(R.drawable.ic_userlabeltrend_up);
                            } else {
                                drawable = getContext().getResources().getDrawable(R.drawable.ic_userlabeltrend_down);
                            }
                            int iconSize = DensityUtils.dpToPx(getContext(), 8.0F);
                            drawable.setBounds(0, 0, iconSize, iconSize);
                            labelItem.setCompoundDrawables(null, null, drawable, null);
                            labelItem.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 2.0F));
                        }

                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Each chip gets a 5dp left margin, including the first.
                        layoutParams.leftMargin = DensityUtils.dpToPx(context, 5.0F);
                        labelLayout.addView(labelItem, layoutParams);
                    }
                }
            }

            // Points show only for non-noble rows that have ext with point above 0; for example,
            // point 30 shows "30" followed by the currency suffix. Every other case clears the
            // text so a recycled row does not keep an old value.
            if (!noble &&model.ext!=null&& model.ext.point > 0) {
                inkePointText.setText(model.ext.point + "映币");
            }else{
                inkePointText.setText("");
            }
        }

        private void dispatchClick(final UserModel model, View iv) {
            // Forwards only the row's model, and only while a listener is set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(model);
            }
        }
    }

    /**
     * Shows the newer noble and level icons when the user has nobility_icon_v2 above 0. It hides
     * both views, tags levelIcon with the model, starts both bitmap requests and reports true at
     * once. Every other path reports false, so the caller falls back. The noble bitmap is passed
     * to listener unchanged, while the level bitmap is applied here.
     */
    private void loadPrivilegeIcons(final ImageView nobleV2Icon, final ImageView levelIcon, final UserModel boundModel, final ResultListener2 failListener, final BitmapListener listener) {
        // With a missing view nothing is hidden or tagged, and the caller is told to fall back
        // straight away.
        if (nobleV2Icon == null || levelIcon == null) {
            failListener.onResult(false);
            return;
        }
        nobleV2Icon.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
        // The level callback compares against this tag, so the next bind replaces it and older
        // level results are dropped.
        levelIcon.setTag(boundModel);
        if (boundModel == null || boundModel.privilege_info == null) {
            failListener.onResult(false);
            return;
        }
        PrivilegeModel privilege = boundModel.privilege_info;
        // An id of 0 or below means there is no newer noble icon; for example, 0 reports false and
        // the holder shows the older icons instead.
        if (privilege.nobility_icon_v2 > 0) {
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(
                    privilege.nobility_icon_v2,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int containerId, Bitmap outBitmap, Object object) {
                            listener.onBitmapLoadCompleted(containerId, outBitmap, object);
                        }
                    },
                    boundModel);
            // Uses the same level + 400000 id as the holder's fallback path, but shows the result
            // in the newer level view.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(
                    boundModel.level + 400000,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int result, Bitmap outBitmap, Object object) {
                            // This level callback checks the tag against the model last set on
                            // the level view.
                            if (object != levelIcon.getTag()) {
                                return;
                            }
                            if (BitmapUtils.isBitmapValid(outBitmap)) {
                                levelIcon.setVisibility(View.VISIBLE);
                                levelIcon.setImageBitmap(outBitmap);
                            }
                        }
                    }, boundModel);
            // Reported as soon as the requests start, not when they finish, so the caller hides
            // the older icons however these loads turn out.
            failListener.onResult(true);

        } else {
            failListener.onResult(false);
        }
    }

    /**
     * Callback for row taps, receiving the tapped user's model.
     */
    public interface OnItemClickListener {
        void onItemClick(UserModel model);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Tips row; its text depends only on the adapter's item count, not on the bound model.
     */
    class TipsViewHolder extends ItemViewHolder<UserModel> {
        TextView tipText;

        TipsViewHolder(View convertView) {
            super(convertView);
            tipText = (TextView) convertView.findViewById(R.id.tv_tips);
        }

        @Override
        public void bindData(UserModel mode, int index) {
            int audienceCount = RoomCrowdAdapter.this.getItemCount();
            // Text appears only when the count is exactly 101 or 51 and shows the count minus one,
            // so 51 items read 50; any other count clears the text.
            if (audienceCount == 101 || audienceCount == 51) {
                tipText.setText(AppContext.getString(R.string.room_crowd_tips,
                    String.valueOf(RoomCrowdAdapter.this.getItemCount() - 1)));
            } else {
                tipText.setText("");
            }
        }
    }

    /**
     * 异步加载粉丝团徽章，然后合成
     */
    private void loadFansClubBadge(PrivilegeModel privilegeModel, BitmapListener listener, Object tag) {

        // Creators get a composed badge or a null bitmap. For non-creators nothing is loaded: the
        // listener gets null unless fanInfo has a name, and then it is not called.
        final PrivilegeModel.FanClubInfo fanInfo = privilegeModel.fans_club_info;

        final PrivilegeModel.FanClubInfo fanGrayInfo = privilegeModel.fans_club_info_gray;

        String fansClubName = null;
        int bgUrl = 0;
        int leftUrl = 0;

        // With neither fan club record present, a null bitmap is reported at once.
        if (fanInfo == null && fanGrayInfo == null) {
            listener.onBitmapLoadCompleted(-1, null, tag);
            return;
        }
        if (!RoomManager.isCreator()) {
            if (fanInfo != null && !TextUtils.isEmpty(fanInfo.fans_club_name)) {

            } else {
                listener.onBitmapLoadCompleted(-1, null, tag);
            }
            return;
        }
        // Creators prefer fanInfo; fanGrayInfo is used only when fanInfo is missing or unnamed,
        // and a null bitmap is sent when neither has a name.
        if (fanInfo != null && !TextUtils.isEmpty(fanInfo.fans_club_name)) {
            bgUrl = fanInfo.fans_bg_url;
            leftUrl = fanInfo.fans_guard_icon;
            fansClubName = fanInfo.fans_club_name;
        } else {
            if (fanGrayInfo != null && !TextUtils.isEmpty(fanGrayInfo.fans_club_name)) {
                bgUrl = fanGrayInfo.fans_bg_url;
                leftUrl = fanGrayInfo.fans_guard_icon;
                fansClubName = fanGrayInfo.fans_club_name;
            } else {
                listener.onBitmapLoadCompleted(-1, null, tag);
                return;
            }
        }

        // One-element arrays let the anonymous callbacks store their results. The two loads can
        // finish in either order, and whichever finishes second composes the badge.
        final Bitmap[] fansClubBadgeBgBitmap = {null};
        final Bitmap[] fansClubBadgeLeftBitmap = {null};
        final String finalFansClubName = fansClubName;
        final int finalBgUrl = bgUrl;

        final boolean[] bgLoaded = {false};
        final boolean[] leftLoaded = {false};
        // 加载完成用标志位判断，回调里的 bitmap 可能为 null
        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        service.getBitmapWithResId(bgUrl, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                fansClubBadgeBgBitmap[0] = bitmap;
                bgLoaded[0] = true;
                // A null result from getChatBackground sends a null bitmap and skips composing in
                // this callback.
                Bitmap chatBackground = com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.getChatBackground(
                        fansClubBadgeBgBitmap[0], finalBgUrl);
                if (chatBackground == null) {
                    listener.onBitmapLoadCompleted(-1, null, o);
                    return;
                }
                // Composes only once the left icon has also reported; otherwise the left callback
                // composes when it arrives.
                if (isBothTrue(bgLoaded[0], leftLoaded[0])) {

                    listener.onBitmapLoadCompleted(-1,
                            composeFansBadge(fansClubBadgeBgBitmap[0],
                                    fansClubBadgeLeftBitmap[0],
                                    finalFansClubName), o
                    );
                }
            }
        }, tag);
        service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        service.getBitmapWithResId(leftUrl, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                fansClubBadgeLeftBitmap[0] = bitmap;
                leftLoaded[0] = true;
                // Mirrors the background callback: if the background has already reported, this
                // arrival completes the pair and the badge is composed.
                if (isBothTrue(bgLoaded[0], leftLoaded[0])) {
                    listener.onBitmapLoadCompleted(-1,
                            composeFansBadge(fansClubBadgeBgBitmap[0],
                                    fansClubBadgeLeftBitmap[0],
                                    finalFansClubName), o);
                }

            }
        }, tag);
    }

    /**
     * Draws onto a new ARGB_8888 bitmap the size of the scaled background: the background first,
     * then the left icon scaled to h by h at the left edge, then the name centred across the width
     * with its baseline at 0.6875 of the height. For example, a 100x32 background and text 40 wide
     * put the text at x 30 and baseline y 22.
     */
    private Bitmap composeFansBadge(Bitmap bgBitmap, Bitmap leftBitmap, String name) {
        Bitmap bg = com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.scaleToTitleHeight(bgBitmap);
        final Resources resources = AppContext.getResources();

        if (bg == null) {
            // A null scaled background falls back to the bundled fan team background, so w and h
            // always come from a real bitmap.
            bg = BitmapFactory.decodeResource(resources, R.drawable.fan_team_chat_bg);
        }
        final int w = bg.getWidth();
        final int h = bg.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas localCanvas = new Canvas(bitmap);
        final Rect bound = new Rect();
        // The Paint is created and styled only on the first call, with white bold 9dp text.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFakeBoldText(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 9.0F));
        }
        // name must be non-null here; loadFansClubBadge only passes a name it has already checked
        // is non-empty.
        paint.getTextBounds(name, 0, name.length(), bound);

        // Converts the density scale to dpi; a scale of 2.0 gives 320.
        int density = (int) (DensityUtils.getDensity(AppContext.getContext()) * 160);

        // Scaled to its own size, w by h, before it is drawn at the origin.
        bg = BitmapUtil2.scaleBitmap(bg, w, h);
        bg.setDensity(density);
        localCanvas.drawBitmap(bg, 0, 0, null);
        // A missing left icon falls back to the bundled resource, so the badge always has a left
        // image.
        leftBitmap = leftBitmap == null ?
                BitmapFactory.decodeResource(resources, R.drawable.fans_team_left_icon) : leftBitmap;

        leftBitmap = BitmapUtil2.scaleBitmap(leftBitmap, h, h);
        leftBitmap.setDensity(density);
        localCanvas.drawBitmap(leftBitmap, 0, 0, null);
        localCanvas.drawText(TextUtils.isEmpty(name) ? "真爱团" : name,
                (localCanvas.getWidth() - bound.width()) / 2,
                h * 0.6875F, paint);
        return bitmap;
    }

    private boolean isBothTrue(boolean b1, boolean b2) {
        return b1 && b2;
    }

}
