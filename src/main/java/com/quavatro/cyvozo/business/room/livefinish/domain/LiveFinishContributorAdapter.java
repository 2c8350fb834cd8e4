/*
 * Shows the contributor list on the live-finish page. The adapter inflates one row per item and
 * passes that position's LiveFinishInfoContriModel to a ContributorViewHolder, which fills in the
 * name, coin total, avatar, badges and send-status icons. Badge bitmaps arrive asynchronously
 * through ResourceManagerService callbacks. Each callback is tagged with the bound model and is
 * ignored once the holder has been rebound (currentInfo). The row checkbox writes isSelected back
 * to the model only when the selection filter accepts the change, and clearSelection resets those
 * flags. Chat and gift buttons send a tracking event and then open the chat page.
 */
package com.quavatro.cyvozo.business.room.livefinish.domain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishUserLabels;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.manager.ChatEventManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function2;
import rx.functions.Action1;

/**
 * 直播结束页贡献者列表适配器 -- 显示贡献榜的item元素
 */

public class LiveFinishContributorAdapter extends BaseRecyclerAdapter {

    /**
     * Called with the row's user and the requested checked state; its boolean result decides
     * whether the checkbox change is kept or reverted. The same instance is given to every holder.
     */
    private Function2<UserModel, Boolean, Boolean> selectionFilter; // 选择过滤器
    /**
     * Handed unchanged to each holder created in onCreateBaseViewHolder as its userClickCallback.
     */
    private Action1<UserModel> userActionListener; // 用户操作监听器

    LiveFinishContributorAdapter(Context context, Function2<UserModel, Boolean, Boolean> selectionFilter, Action1<UserModel> userActionListener) {
        super(context);
        this.selectionFilter = selectionFilter;
        this.userActionListener = userActionListener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches row views itself.
        View view = mInflater.inflate(R.layout.new_live_finish_host_item, parent, false);
        return new ContributorViewHolder(view, selectionFilter, userActionListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContributorItem((ItemViewHolder) holder, position);
    }

    /**
     * When the adapter's list is null or empty, null is passed on, and bindData then returns
     * before touching any view.
     */
    public void bindContributorItem(ItemViewHolder viewHolder, int position) {
        Object data = null;
        if (getData() != null && getData().size() != 0) {
            data = getData().get(position);
        }
        viewHolder.bindData(data, position);
    }

    /**
     * 清除所有勾选状态
     */
    void clearSelection() {
        // Only flags that are currently set are cleared, and the change flag records whether any
        // were.
        List<LiveFinishInfoContriModel> dataList = getData();
        boolean changed = false;
        if (dataList != null) {
            for (LiveFinishInfoContriModel model : dataList) {
                if (model.isSelected) {
                    model.isSelected = false;
                    changed = true;
                }
            }
        }
        // Skips a full rebind when nothing was selected. A rebind resets each checkbox from
        // isSelected with its listener detached, so the selection filter is not consulted.
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * 贡献者item，包括真爱团和守护的渲染
     */
    private static class ContributorViewHolder extends ItemViewHolder {
        /**
         * View references are looked up once in initViews and reused for every model bound to this
         * recycled row.
         */
        private TextView nameView, coinView;
        private ImageView genderView, nobleLevelView, nobleView, levelView, rankIconView, fansGuardIconView;
        private SimpleDraweeView avatarView;
        private CheckBox selectCheckBox;
        private ImageView chatStatusView, giftStatusView;
        private View giftView;
        private LinearLayout powerLabelsLayout;

        /**
         * Consulted on every user checkbox toggle. When it is null, the checkbox still changes on
         * screen but the model's isSelected is left as it was.
         */
        private Function2<UserModel, Boolean, Boolean> selectionCallback;
        private Action1<UserModel> userClickCallback;

        /**
         * Created lazily on the first badge composition and then reused for later badges drawn by
         * this holder.
         */
        private Paint textPaint;
        /**
         * The model of the latest bind (null after a null bind). Async bitmap callbacks compare
         * their tag with it by identity, so results for a model this row no longer shows are
         * dropped.
         */
        private LiveFinishInfoContriModel currentInfo;


        ContributorViewHolder(View itemView, Function2<UserModel, Boolean, Boolean> selectionCallback, Action1<UserModel> userClickCallback) {
            super(itemView);
            this.selectionCallback = selectionCallback;
            this.userClickCallback = userClickCallback;
            initViews();
        }

        private void initViews() {
            nameView = (TextView) findView(R.id.tv_name);
            coinView = (TextView) findView(R.id.tv_coin);
            genderView = (ImageView) findView(R.id.img_gender);
            nobleLevelView = (ImageView) findView(R.id.img_level_noble);
            nobleView = (ImageView) findView(R.id.img_noble);
            levelView = (ImageView) findView(R.id.img_level);
            rankIconView = (ImageView) findView(R.id.img_item_rank_icon);
            fansGuardIconView = (ImageView) findView(R.id.iv_item_fans_or_guard_icon);
            avatarView = (SimpleDraweeView) findView(R.id.icon);
            selectCheckBox = (CheckBox) findView(R.id.checkbox);
            chatStatusView = (ImageView) findView(R.id.chat_status);
            giftStatusView = (ImageView) findView(R.id.gift_status);
            powerLabelsLayout = (LinearLayout) findView(R.id.ll_powerlabels);
            giftView = findView(R.id.img_gift);
        }

        @Override
        public ItemViewHolder setItemClickListener(OnItemClickListener clickListener) {
            // The row touch handler is installed only when a listener is given and clicks are
            // enabled; otherwise the row gets no whole-row click.
            if (clickListener != null && isClickEnabled()) {
                itemView.setOnTouchListener((v, event) -> isTouchInsideContent(clickListener, v, event));
            }
            return this;
        }

        /**
         * The clickable zone runs from 20 px right of the checkbox's right edge to 20 px left of
         * the gift view's left edge. For example, checkbox right 100 and gift left 600 give (120,
         * 580): x=300 counts as a click and x=110 does not. Returning true on an inside DOWN
         * consumes the gesture so the UP is delivered here, while an outside DOWN returns false so
         * child views keep their own taps.
         */
        private boolean isTouchInsideContent(OnItemClickListener clickListener, View v, MotionEvent event) {
            int startBoundaryLeft;
            int endBoundaryRight;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startBoundaryLeft = selectCheckBox.getRight() + 20;
                endBoundaryRight = giftView.getLeft() - 20;
                float touchX = event.getX();
                return touchX > startBoundaryLeft && touchX < endBoundaryRight;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                startBoundaryLeft = selectCheckBox.getRight() + 20;
                endBoundaryRight = giftView.getLeft() - 20;
                if (event.getX() > startBoundaryLeft && event.getX() < endBoundaryRight) {
                    // The position is read when the tap completes, so it reflects the current
                    // layout rather than the position at bind time.
                    clickListener.onItemClick(itemView, this, getLayoutPosition());
                    return true;
                }
            }
            return false;
        }

        @Override
        public void bindData(Object data, int position) {
            // Storing currentInfo before the null check means a null bind also invalidates every
            // pending callback from the previous model.
            LiveFinishInfoContriModel info = (LiveFinishInfoContriModel) data;
            currentInfo = info;
            if (info == null) {
                return;
            }
            UserModel mUserModel = info.user;
            if (mUserModel != null) {
                nameView.setText(mUserModel.nick);
                // The coin total uses one decimal place, so 25300 shows as "2.5W 映币" and 9800
                // shows as "9800 映币".
                coinView.setText(String.format(Locale.US, "%s 映币", formatCoinCount(info.contribution, 1)));

                // Listeners are replaced on each bind so they capture this row's current user and
                // not a recycled one.
                findView(R.id.img_private_chat).setOnClickListener(v -> onPrivateChatClick(mUserModel, v));
                findView(R.id.img_gift).setOnClickListener(v -> onGiftClick(mUserModel, v));

                HostResolver mHostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
                // The portrait is resolved to a 100x100 variant before it is loaded into the small
                // image cache.
                String url = mHostResolver.resolveInRange(info.user.portrait, 100, 100);


                ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.SMALL);

                // 性别、用户等级、贵族等级
                UserListUtils.setGenderIcon(genderView, info.user.gender);

                PrivilegeModel privilegeInfo = mUserModel.privilege_info;
                if (privilegeInfo != null) {
                    // 加载图片资源
                    loadFansClubBadge(privilegeInfo, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                            if (tag != currentInfo) return;
                            if (bmp != null) {
                                fansGuardIconView.setImageBitmap(bmp);
                                // The badge is fixed at 13dp tall and its width follows the
                                // bitmap's aspect ratio.
                                resizeImageView(fansGuardIconView, bmp.getWidth(), bmp.getHeight(), (int) AndroidUnit.DP.toPx(13));
                                fansGuardIconView.setVisibility(View.VISIBLE);
                            } else {
                                fansGuardIconView.setVisibility(View.GONE);
                            }
                        }

                    }, data);
                    int rankIconId = privilegeInfo.rank_icon;
                    // A rank_icon of 0 means no rank icon, and the view is hidden.
                    if (rankIconId != 0) {
                        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(rankIconId
                                , new BitmapListener() {
                                    @Override
                                    public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                                        if (tag != currentInfo) return;
                                        if (BitmapUtil2.isBitmapValid(bmp)) {
                                            rankIconView.setVisibility(View.VISIBLE);
                                            rankIconView.setImageBitmap(bmp);
                                        }
                                    }
                                }, data);
                    } else {
                        rankIconView.setVisibility(View.GONE);
                    }
                } else {
                    fansGuardIconView.setVisibility(View.GONE);
                    rankIconView.setVisibility(View.GONE);
                }

                // 加载贵族icon
                if (!loadNobleIcons(nobleView, nobleLevelView, info.user, data)) {
                    // 非贵族，加载普通用户的等级
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(info.user.level +
                            400000, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                            if (tag != currentInfo) return;
                            if (BitmapUtil2.isBitmapValid(bmp)) {
                                levelView.setVisibility(View.VISIBLE);
                                levelView.setImageBitmap(bmp);
                            }
                        }
                    }, data);
                } else {
                    // Noble users get their level icon in nobleLevelView from loadNobleIcons, so
                    // the plain level view is hidden.
                    levelView.setVisibility(View.GONE);
                }

                // 认证标签
                LiveFinishUserLabels.showUserLabels(getContext(), mUserModel, powerLabelsLayout);

            } else {
                // With no user, only the name and the two noble views are reset.
                nameView.setText("");
                nobleLevelView.setVisibility(View.GONE);
                nobleView.setVisibility(View.GONE);
            }

            // "发聊天、发礼物"状态icon
            if (info.hasChat) {
                // Success is checked before failure, so a row flagged as both shows success. The
                // final branch clears the icon so a recycled row shows none left over.
                chatStatusView.setImageResource(R.drawable.status_success);
            } else if (info.hasChatFailed) {
                chatStatusView.setImageResource(R.drawable.status_error);
            } else {
                chatStatusView.setImageDrawable(null);
            }

            if (info.hasSendGift) {
                giftStatusView.setImageResource(R.drawable.status_success);
            } else if (info.hasSendGiftFailed) {
                giftStatusView.setImageResource(R.drawable.status_error);
            } else {
                giftStatusView.setImageDrawable(null);
            }

            // 勾选框选择状态
            selectCheckBox.setOnCheckedChangeListener(null);
            // The previous bind's listener is detached first, so setting the checkbox from the
            // model does not run the filter or change isSelected.
            selectCheckBox.setChecked(info.isSelected);
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (selectionCallback != null) {
                        // An accepted change is written to the model, so it survives rebinding and
                        // is what clearSelection later resets.
                        if (selectionCallback.invoke(info.user, isChecked)) {
                            // 过滤器允许后，更新item的勾选状态
                            info.isSelected = isChecked;
                        } else {
                            // 过滤器不允许，则回复勾选到之前的状态
                            selectCheckBox.setOnCheckedChangeListener(null);
                            // The revert runs with the listener detached so it does not re-enter
                            // the filter; the listener is then reattached as this.
                            selectCheckBox.setChecked(!isChecked);
                            selectCheckBox.setOnCheckedChangeListener(this);
                        }
                    }
                }
            });
        }

        /**
         * 单击私信的按钮
         */
        private void onPrivateChatClick(UserModel mUserModel, View v) {
            // Same handling as openChatPage; the clicked view is not used.
            openChatPage(mUserModel);
        }

        /**
         * 单击赠送礼物的按钮
         */
        private void onGiftClick(UserModel mUserModel, View v) {
            // Opens the same chat page as private chat but with the gift flag set.
            openGiftPanel(mUserModel);
        }

        /**
         * 根据参数调整图片大小
         */
        private void resizeImageView(ImageView bgImageView, int bmpWidth, int bmpHeight, int maxHeight) {
            // The height is fixed at maxHeight and the width is scaled to match, so a 60x20 bitmap
            // with maxHeight 39 px becomes 117x39.
            ViewGroup.LayoutParams lp = bgImageView.getLayoutParams();
            lp.width = (int) (bmpWidth * maxHeight * 1.0f / bmpHeight);
            lp.height = maxHeight;
            bgImageView.setLayoutParams(lp);
        }

        /**
         * 加载用户粉团或者真爱团的图片资源
         */
        private void loadFansClubBadge(PrivilegeModel privilegeInfo, BitmapListener mCallback, Object tag) {
            PrivilegeModel.FanClubInfo clubInfo;
            // Status 0 uses fans_club_info and status 1 uses fans_club_info_gray; any other value
            // means no badge.
            switch (privilegeInfo.fans_icon_status) {
                case 0:
                    clubInfo = privilegeInfo.fans_club_info;
                    break;
                case 1:
                    clubInfo = privilegeInfo.fans_club_info_gray;
                    break;
                default:
                    clubInfo = null;
            }
            // A badge needs a club name; otherwise the callback is told null at once and the badge
            // view is hidden.
            if (clubInfo != null && !TextUtils.isEmpty(clubInfo.fans_club_name)) {
                final String clubName = clubInfo.fans_club_name;
                // for load the data
                final Bitmap[] baseBitmap = new Bitmap[1];
                final Bitmap[] guardBitmap = new Bitmap[1];
                final boolean[] isBaseLoading = new boolean[1];
                final boolean[] isGuardLoading = new boolean[1];
                BitmapListener baseResultCallback = new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                        baseBitmap[0] = bmp;
                        isBaseLoading[0] = true;
                        // A missing background falls back to the packaged fan_team_chat_bg
                        // drawable before composing.
                        if (baseBitmap[0] == null) {
                            Resources resource = AppContext.getResources();
                            baseBitmap[0] = BitmapFactory.decodeResource(resource, R.drawable.fan_team_chat_bg);
                        }
                        if (isBothTrue(isBaseLoading[0], isGuardLoading[0])) {
                            Bitmap composedBmp = composeFansTeamBitmap(baseBitmap[0], guardBitmap[0], clubName);
                            // The composed bitmap has no resource id of its own, so -1 is reported
                            // with the caller's tag.
                            mCallback.onBitmapLoadCompleted(-1, composedBmp, tag);
                        }
                    }
                };
                // The background and the guard icon are requested in parallel with the same tag;
                // either can finish first.
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(clubInfo.fans_bg_url, baseResultCallback, tag);

                BitmapListener innerCallback = new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                        guardBitmap[0] = bmp;
                        isGuardLoading[0] = true;
                        // No fallback is chosen here for a null guard icon; composeFansTeamBitmap
                        // substitutes a packaged left icon.
                        if (isBothTrue(isBaseLoading[0], isGuardLoading[0])) {
                            Bitmap composedBmp = composeFansTeamBitmap(baseBitmap[0], guardBitmap[0], clubName);
                            mCallback.onBitmapLoadCompleted(-1, composedBmp, tag);
                        }
                    }
                };
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(clubInfo.fans_guard_icon, innerCallback, tag);
            } else {
                mCallback.onBitmapLoadCompleted(-1, null, tag);
            }
        }

        /**
         * 粉团和真爱团的背景
         */
        private Bitmap composeFansTeamBitmap(Bitmap bgBitmap, Bitmap leftBitmap, String teamName) {
            // The background is scaled first, and all later sizes come from the scaled bitmap. The
            // guard icon is drawn at full height on the left and the team name is centred
            // horizontally.
            bgBitmap = BitmapUtils.scaleToTitleHeight(bgBitmap);
            Resources resource = AppContext.getResources();
            Bitmap bgBmp = bgBitmap == null ? BitmapFactory.decodeResource(resource, R.drawable.fan_team_chat_bg) : bgBitmap;
            final int bmpWidth = bgBmp.getWidth();
            final int bmpHeight = bgBmp.getHeight();
            final Rect rect = new Rect();
            if (textPaint == null) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setFakeBoldText(true);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 9));
            }
            // Text bounds are measured before the empty-name fallback, so centring uses the width
            // of the name that was passed in.
            textPaint.getTextBounds(teamName, 0, teamName.length(), rect);
            int bgCount = DensityUtils.pxToDp(AppContext.getContext(), rect.width());
            Bitmap result = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas fgCanvas = new Canvas(result);

            fgCanvas.drawBitmap(bgBmp, new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight()),
                    new Rect(0, 0, result.getWidth(), result.getHeight()), null);
            Bitmap leftBmp = leftBitmap == null ? BitmapFactory.decodeResource(resource, R.drawable.fans_team_left_icon) : leftBitmap;
            // The left icon is scaled to the badge height with its aspect ratio kept: a 40x40 icon
            // on a 16 px tall badge is drawn 16 px wide.
            int leftBmpWidth = (int) (leftBmp.getWidth() * 1.0f * result.getHeight() / leftBmp.getHeight());

            fgCanvas.drawBitmap(leftBmp, new Rect(0, 0, leftBmp.getWidth(), leftBmp.getHeight()),
                    new Rect(0, 0, leftBmpWidth, result.getHeight()), null);

            if (TextUtils.isEmpty(teamName)) {
                teamName = "真爱团";
            }
            // The baseline is at 0.6875 of the height (11 px on a 16 px badge), and x=(width−text
            // width)/2, so an 80 px badge with 30 px text starts at 25.
            fgCanvas.drawText(teamName, (fgCanvas.getWidth() - rect.width()) / 2, bmpHeight * 0.6875f, textPaint);
            return result;
        }

        /**
         * 加载用户贵族相关的图片
         */
        private boolean loadNobleIcons(ImageView nobilityImg, final ImageView levelImg,
                                       UserModel info, Object tag) {
            // Both views are hidden first and become visible only when a valid bitmap arrives for
            // the current model. The method returns true only when nobility_icon_v2 is positive.
            if (nobilityImg != null && levelImg != null) {
                nobilityImg.setVisibility(View.GONE);
                levelImg.setVisibility(View.GONE);
                if (info != null && info.privilege_info != null) {
                    PrivilegeModel privilege = info.privilege_info;
                    if (privilege.nobility_icon_v2 > 0) {
                        //load image
                        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(privilege.nobility_icon_v2, new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                                if (tag != currentInfo) return;
                                if (BitmapUtil2.isBitmapValid(bmp)) {
                                    nobilityImg.setVisibility(View.VISIBLE);
                                    nobilityImg.setImageBitmap(bmp);
                                }
                            }
                        }, tag);

                        // For noble users the level icon (level plus 400000) goes into the
                        // noble-level view rather than levelView.
                        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(info.level + 400000, new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object tag) {
                                if (tag != currentInfo) return;
                                if (BitmapUtil2.isBitmapValid(bmp)) {
                                    levelImg.setVisibility(View.VISIBLE);
                                    levelImg.setImageBitmap(bmp);
                                }
                                //load level
                            }
                        }, tag);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * 添加埋点
         */
        private void openChatPage(UserModel mUserModel) {
            // Sends a TrackMessEnter event with entry "live_end" and the target uid, and informs
            // ChatEventManager of the logged-in uid. It then opens the chat room with the last
            // flag false, whereas openGiftPanel passes true.
            TrackMessEnter enterMess = new TrackMessEnter();
            enterMess.enter = "live_end";
            enterMess.obj_uid = String.valueOf(mUserModel.id);
            RoomTracker.track(enterMess);
            int mDefUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

            ChatEventManager.getInstance().onTabSwitched(mDefUserId);
            DMGT.gotoChatRoomActivity(getContext(), mUserModel, 1, false, "", "liveEnd", "", false);
        }

        /**
         * 添加埋点
         */
        private void openGiftPanel(UserModel mUserModel) {
            TrackGiftBox giftEnter = new TrackGiftBox();
            giftEnter.enter = "live_end";
            giftEnter.obj_uid = String.valueOf(mUserModel.id);
            RoomTracker.track(giftEnter);
            int mDefUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

            ChatEventManager.getInstance().onTabSwitched(mDefUserId);
            DMGT.gotoChatRoomActivity(getContext(), mUserModel, 1, false, "", "liveEnd", "", true);
        }

        /**
         * Values below 10000 are returned as they are. Larger ones are divided by 10000 and
         * printed with digitsCount decimals and a W suffix, so 123456 with 1 digit gives "12.3W".
         * Locale.US keeps the decimal point a dot, and a negative digitsCount returns an empty
         * string.
         */
        public static String formatCoinCount(int coinCount, int digitsCount) {
            if (digitsCount < 0) {
                return "";
            } else if (coinCount < 10000) {
                return String.valueOf(coinCount);
            }
            float div = coinCount / 10000f;
            String formatStr = "%." + digitsCount + "fW";
            return String.format(Locale.US, formatStr, div);
        }

        /**
         * 都为true
         */
        private boolean isBothTrue(boolean mean1, boolean mean2) {
            // Lets each of the two fan-badge callbacks check whether its counterpart has also
            // finished.
            return mean1 && mean2;
        }
    }
}
