/*
 * A RecyclerView adapter that lists users at the end of a live session, with one row per
 * LiveFinishCaterayUser. Each row shows avatar, name, duration in minutes, gender, level, noble,
 * rank and fans badges, chat and gift status icons, and a selection checkbox. onBindViewHolder
 * passes through bindItem to HostViewHolder.bindData. Badge bitmaps arrive asynchronously from
 * ResourceManagerService, and each request is tagged with the bound item so late results for a
 * recycled row are dropped. Selection lives in each user's isSelected flag, changes only when
 * selectionChecker accepts them, and is reset by clearSelection.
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
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishUserLabels;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCaterayUser;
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

public class LiveFinishHostAdapter2 extends BaseRecyclerAdapter {

    /**
     * Receives a user and the checked state the checkbox is moving to, and returns whether that
     * change is allowed; a false result makes the row revert its checkbox.
     */
    private Function2<UserModel, Boolean, Boolean> selectionChecker;

    /**
     * Handed unchanged to every view holder this adapter creates.
     */
    private Action1<UserModel> actionCallback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateBaseViewHolder, so the cast to ItemViewHolder holds for
        // rows this adapter builds.
        bindItem((ItemViewHolder) holder, position);
    }

    LiveFinishHostAdapter2(Context context, Function2<UserModel, Boolean, Boolean> checker, Action1<UserModel> callback) {
        super(context);
        selectionChecker = checker;
        actionCallback = callback;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = mInflater.inflate(R.layout.new_live_finish_host_item, parent, false);
        return new HostViewHolder(view, selectionChecker, actionCallback);
    }

    /**
     * With a null or empty list, null is bound instead of reading getData(), and bindData then
     * only blanks the name and noble views.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        Object data = null;

        if (getData() != null && getData().size() != 0) {
            data = getData().get(position);
        }

        holder.bindData(data, position);
    }

    /**
     * Clears every user's isSelected flag and redraws only if at least one flag actually changed,
     * so a call with nothing selected does not refresh the list.
     */
    void clearSelection() {
        // The items are treated as LiveFinishCaterayUser. Another element type would fail with a
        // ClassCastException in the loop.
        final List<LiveFinishCaterayUser> data = getData();
        boolean cleared = false;

        if (data != null) {
            for (LiveFinishCaterayUser user : data) {
                if (user.isSelected) {
                    user.isSelected = false;
                    cleared = true;
                }
            }
        }

        if (cleared) {
            // A full refresh makes every visible row rebind, and bindData resets its checkbox from
            // the cleared flags.
            notifyDataSetChanged();
        }
    }


    /**
     * Holds one row's views and the user currently bound to it. Because RecyclerView reuses
     * holders, boundUser identifies which user's async bitmap results may still be applied.
     */
    private static class HostViewHolder extends ItemViewHolder {
        private ImageView nobleLevelView;
        private ImageView levelView;
        private ImageView rankIconView;
        private ImageView fansGuardIconView;
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView coinView;
        private ImageView genderView;
        private CheckBox selectBox;
        private ImageView chatStatusView;
        private ImageView giftStatusView;
        private LinearLayout powerLabelsLayout;
        private View giftView;
        private ImageView nobleView;
        /**
         * Set at the start of every bindData call. Bitmap callbacks compare their request tag to
         * it by reference and ignore results for a user this holder no longer shows.
         */
        private LiveFinishCaterayUser boundUser;

        /**
         * Created lazily on the first badge composition and reused for later badges drawn by this
         * holder.
         */
        private Paint textPaint;
        private Function2<UserModel, Boolean, Boolean> selectionChecker;
        private Action1<UserModel> actionCallback;

        HostViewHolder(View itemView, Function2<UserModel, Boolean, Boolean> checker, Action1<UserModel> callback) {
            super(itemView);
            selectionChecker = checker;
            actionCallback = callback;
            bindViews();
        }

        /**
         * Replaces plain click handling with a touch listener. It is installed only when a
         * listener is given and isClickEnabled() allows it, so otherwise the row gets no item
         * click from here.
         */
        @Override
        public ItemViewHolder setItemClickListener(OnItemClickListener itemClickListener) {
            if (itemClickListener != null && isClickEnabled()) {
                this.itemView.setOnTouchListener((view, motionEvent) -> handleTouch(itemClickListener, view, motionEvent));
            }

            return this;
        }

        // Only touches between the checkbox and the gift button count as item clicks
        private boolean handleTouch(OnItemClickListener itemClickListener, View view, MotionEvent motionEvent) {
            // Returning true on ACTION_DOWN claims the gesture so the matching
            // ACTION_UP reaches this listener. Returning false near the checkbox or gift button
            // lets those children handle the touch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The 20 is added to raw pixel coordinates. For example, with selectBox right at
                // 120 and giftView left at 600, only touches with 140 < x < 580 are claimed.
                if (motionEvent.getX() <= (selectBox.getRight() + 20) || motionEvent.getX() >= (giftView.getLeft() - 20)) {
                    return false;
                }

                return true;
            }

            // On ACTION_UP the same band is checked again, so a press that starts inside
            // and ends near the controls does not fire a click.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (motionEvent.getX() <= (selectBox.getRight() + 20) || motionEvent.getX() >= (giftView.getLeft() - 20)) {
                    return false;
                }

                itemClickListener.onItemClick(itemView, this, getLayoutPosition());
                return true;
            }

            return false;
        }

        /**
         * Looks up every child view once per holder. The gift button is also kept as giftView so
         * handleTouch can read its left edge.
         */
        private void bindViews() {
            nameView = (TextView) findView(R.id.tv_name);
            coinView = (TextView) findView(R.id.tv_coin);
            genderView = (ImageView) findView(R.id.img_gender);
            nobleLevelView = (ImageView) findView(R.id.img_level_noble);
            nobleView = (ImageView) findView(R.id.img_noble);
            levelView = (ImageView) findView(R.id.img_level);
            rankIconView = (ImageView) findView(R.id.img_item_rank_icon);
            fansGuardIconView = (ImageView) findView(R.id.iv_item_fans_or_guard_icon);
            avatarView = (SimpleDraweeView) findView(R.id.icon);
            selectBox = (CheckBox) findView(R.id.checkbox);
            chatStatusView = (ImageView) findView(R.id.chat_status);
            giftStatusView = (ImageView) findView(R.id.gift_status);
            powerLabelsLayout = (LinearLayout) findView(R.id.ll_powerlabels);
            giftView = findView(R.id.img_gift);
        }

        @Override
        public void bindData(Object item, int offset) {
            // A non-null item must be a LiveFinishCaterayUser.
            final LiveFinishCaterayUser user = (LiveFinishCaterayUser) item;
            boundUser = user;

            if (user != null) {
                nameView.setText(user.nick);
                // Seconds are turned into rounded minutes. For example, a duration of 150 gives
                // 2.5, and Math.round makes it 3. Locale.US keeps the digits ASCII.
                coinView.setText(String.format(Locale.US, "%d 分钟", Math.round(user.duration / 60F)));

                // Listeners are reset on every bind, so each lambda captures the user now bound
                // rather than a recycled row's previous user.
                findView(R.id.img_private_chat).setOnClickListener(view -> onPrivateChatClick(user, view));
                findView(R.id.img_gift).setOnClickListener(view -> onGiftClick(user, view));

                // The portrait URL is resolved for a 100 by 100 size before loading into the small
                // image cache.
                final String portraitUrl = ServiceLocator.getInstance()
                        .getService(HostResolver.class)
                        .resolveInRange(user.portrait, 100, 100);
                ImageLoader2.loadImage(avatarView, portraitUrl, ImageRequest.CacheChoice.SMALL);

                UserListUtils.setGenderIcon(genderView, user.gender);

                final PrivilegeModel privilegeInfo = user.privilege_info;

                if (privilegeInfo != null) {
                    // Passes item as the tag. loadFansClubIcon forwards it to every callback,
                    // including its immediate null callback when no club name exists, which hides
                    // the icon.
                    loadFansClubIcon(privilegeInfo, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                            if (tag != boundUser) {
                                return;
                            }

                            if (bitmap != null) {
                                fansGuardIconView.setImageBitmap(bitmap);
                                // The badge is scaled to 13dp high while keeping its aspect ratio.
                                sizeToRatio(fansGuardIconView, bitmap.getWidth(), bitmap.getHeight(), (int) AndroidUnit.DP.toPx(13F));
                                fansGuardIconView.setVisibility(View.VISIBLE);
                            } else {
                                fansGuardIconView.setVisibility(View.GONE);
                            }
                        }
                    }, item);

                    final int rankIconResId = privilegeInfo.rank_icon;

                    // A rank_icon of 0 means no rank badge, so the view is hidden instead of
                    // issuing a request.
                    if (rankIconResId != 0) {
                        ServiceLocator.getInstance()
                                .getService(ResourceManagerService.class)
                                .getBitmapWithResId(rankIconResId, new BitmapListener() {
                                    @Override
                                    public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                                        if (tag != boundUser) {
                                            return;
                                        }

                                        // An invalid bitmap leaves the rank view as it was.
                                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                                            rankIconView.setVisibility(View.VISIBLE);
                                            rankIconView.setImageBitmap(bitmap);
                                        }
                                    }
                                }, item);
                    } else {
                        rankIconView.setVisibility(View.GONE);
                    }
                } else {
                    fansGuardIconView.setVisibility(View.GONE);
                    rankIconView.setVisibility(View.GONE);
                }

                // Load noble icons
                final boolean loadedAny = loadNobleIcons(nobleView, nobleLevelView, user, item);

                // When no noble request was issued, the plain level badge goes in levelView. Its
                // resource id is the level plus 400000, so level 12 requests 400012.
                if (!loadedAny) {
                    levelView.setVisibility(View.VISIBLE);
                    ServiceLocator.getInstance()
                            .getService(ResourceManagerService.class)
                            .getBitmapWithResId(user.level + 400000, new BitmapListener() {
                                @Override
                                public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                                    if (tag != boundUser) {
                                        return;
                                    }

                                    if (com.cyvozo.gift.bitmap.BitmapUtils.isBitmapValid(bitmap)) {
                                        levelView.setImageBitmap(bitmap);
                                    }
                                }
                            }, boundUser);
                } else {
                    // When the noble request was issued, the level badge is drawn into
                    // nobleLevelView by loadNobleIcons instead.
                    levelView.setVisibility(View.GONE);
                }

                // Success wins over failure. With neither flag set the image is cleared so a
                // recycled row does not keep the previous user's status.
                if (user.hasChat) {
                    chatStatusView.setImageResource(R.drawable.status_success);
                } else if (user.hasChatFailed) {
                    chatStatusView.setImageResource(R.drawable.status_error);
                } else {
                    chatStatusView.setImageDrawable(null);
                }

                if (user.hasSendGift) {
                    giftStatusView.setImageResource(R.drawable.status_success);
                } else if (user.hasSendGiftFailed) {
                    giftStatusView.setImageResource(R.drawable.status_error);
                } else {
                    giftStatusView.setImageDrawable(null);
                }

                // The old listener is removed before setChecked. Otherwise restoring this user's
                // state would call the previous user's listener and could change that user's flag.
                selectBox.setOnCheckedChangeListener(null);
                selectBox.setChecked(user.isSelected);
                selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                        if (selectionChecker != null) {
                            // The model flag changes only after the checker accepts the new state.
                            if (selectionChecker.invoke(user, isSelected)) {
                                user.isSelected = isSelected;
                            } else {
                                // On rejection the box is flipped back with the listener detached
                                // so the revert does not re-enter this method. It is then
                                // reattached as this same anonymous listener.
                                selectBox.setOnCheckedChangeListener(null);
                                selectBox.setChecked(!isSelected);
                                selectBox.setOnCheckedChangeListener(this);
                            }
                        }
                    }
                });

                // The power labels are rebuilt into powerLabelsLayout from this user's data on
                // each bind.
                LiveFinishUserLabels.showUserLabels(getContext(), user, powerLabelsLayout);
            } else {
                // For a null item only the name and noble views are reset. Other views keep
                // whatever the previous bind set.
                nameView.setText("");
                nobleLevelView.setVisibility(View.GONE);
                nobleView.setVisibility(View.GONE);
            }
        }

        private void onPrivateChatClick(LiveFinishCaterayUser user, View view) {
            openChatRoom(user);
        }

        private void onGiftClick(LiveFinishCaterayUser user, View view) {
            openGiftPanel(user);
        }

        /**
         * Sets a fixed height and scales the width by the bitmap's aspect ratio, so height must be
         * nonzero. For example, a 60 by 24 bitmap at a 39px target gets a width of 39 * 60 / 24 =
         * 97.5, which truncates to 97.
         */
        private void sizeToRatio(ImageView view, int width, int height, int targetHeight) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) (1F * targetHeight * width / height);
            params.height = targetHeight;
            view.setLayoutParams(params);
        }

        /**
         * Builds a composed fans club badge from two async bitmap loads and always reports to
         * bitmapListener with requestId -1.
         */
        private void loadFansClubIcon(PrivilegeModel privilegeModel,
                                      BitmapListener bitmapListener,
                                      Object tag) {

            // Select the fans club model to use
            PrivilegeModel.FanClubInfo fansClubInfo = null;

            // Status 0 picks the normal club info and 1 the gray variant. Any other status leaves
            // it null, which reports a null bitmap below.
            switch (privilegeModel.fans_icon_status) {
                case 0:
                    fansClubInfo = privilegeModel.fans_club_info; break;
                case 1:
                    fansClubInfo = privilegeModel.fans_club_info_gray; break;
            }

            // Without a club name no loads start, and the listener is called right away with a
            // null bitmap.
            if (fansClubInfo == null || TextUtils.isEmpty(fansClubInfo.fans_club_name)) {
                bitmapListener.onBitmapLoadCompleted(-1, null, tag);
                return;
            }

            final ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            final String clubName = fansClubInfo.fans_club_name;
            // One-element arrays let both anonymous listeners share and write state, since
            // captured locals must be effectively final.
            final Bitmap[] bgHolder = new Bitmap[] {null};
            final Bitmap[] guardHolder = new Bitmap[] {null};
            final boolean[] bgLoaded = new boolean[1];
            final boolean[] guardLoaded = new boolean[1];

            // Try load the bg image
            resourceManagerService.getBitmapWithResId(
                    fansClubInfo.fans_bg_url,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                            bgHolder[0] = bitmap;
                            bgLoaded[0] = true;
                            // A missing background falls back to the bundled chat background. A
                            // missing guard icon is handled later in composeFansBadge.
                            if (bgHolder[0] == null) {
                                bgHolder[0] = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.fan_team_chat_bg);
                            }
                            // Each load sets its own flag and then checks both. Whichever load
                            // finishes second composes the badge, so the two may complete in any
                            // order, and the badge is built once per pair of completions.
                            if (bothTrue(bgLoaded[0], guardLoaded[0])) {
                                bitmapListener.onBitmapLoadCompleted(-1, composeFansBadge(bgHolder[0], guardHolder[0], clubName), tag);
                            }
                        }
                    },
                    tag
            );

            resourceManagerService.getBitmapWithResId(
                    fansClubInfo.fans_guard_icon,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                            guardHolder[0] = bitmap;
                            guardLoaded[0] = true;
                            if (bothTrue(bgLoaded[0], guardLoaded[0])) {
                                bitmapListener.onBitmapLoadCompleted(-1, composeFansBadge(bgHolder[0], guardHolder[0], clubName), tag);
                            }
                        }
                    },
                    tag
            );
        }

        /**
         * Draws the scaled background to full size, then the guard icon on the left at full
         * height, then the club name centered in white 9sp bold text.
         */
        private Bitmap composeFansBadge(Bitmap bgBitmap, Bitmap iconBitmap, String clubName) {
            final Bitmap bgTemp = BitmapUtils.scaleToTitleHeight(bgBitmap);
            final Resources res = AppContext.getResources();
            // If scaling returns null, the default background is decoded at its original size.
            final Bitmap bg = bgTemp != null ? bgTemp : BitmapFactory.decodeResource(res, R.drawable.fan_team_chat_bg);
            // The output bitmap takes the background's size, so the badge height follows the
            // scaled background.
            final int overlayWidth = bg.getWidth();
            final int overlayHeight = bg.getHeight();
            final Rect bounds = new Rect();

            if (textPaint == null) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setFakeBoldText(true);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 9F));
            }

            // Measure the text so it can be centered
            textPaint.getTextBounds(clubName, 0, clubName.length(), bounds);

            final Bitmap bitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);

            final Bitmap badgeIcon = iconBitmap != null ? iconBitmap : BitmapFactory.decodeResource(res, R.drawable.fans_team_left_icon);
            // The icon's width is scaled to match the badge height. For example, a 40 by 50 icon
            // on a 36px high badge becomes 40 * 36 / 50 = 28.8, which truncates to 28.
            final int badgeIconWidth = (int) (1F * badgeIcon.getWidth() * bitmap.getHeight() / badgeIcon.getHeight());

            canvas.drawBitmap(badgeIcon, new Rect(0, 0, badgeIcon.getWidth(), badgeIcon.getHeight()), new Rect(0, 0, badgeIconWidth, bitmap.getHeight()), null);
            // x is half the leftover width, using integer division. The baseline sits at 0.6875 of
            // the height, so a 32px badge draws its text at y = 22.
            canvas.drawText(TextUtils.isEmpty(clubName) ? "真爱团" : clubName, (canvas.getWidth() - bounds.width()) / 2, overlayHeight * 0.6875F, textPaint);

            return bitmap;
        }

        /**
         * @param nobleView      贵族勋章
         * @param nobleLevelView 用户等级
         * @param user           用户信息
         * @param tag            加载请求的标记
         * @return boolean  贵族勋章是否展示
         */
        private boolean loadNobleIcons(ImageView nobleView, ImageView nobleLevelView,
                                       UserModel user, Object tag) {
            // A true result means the noble requests were issued, not that the icons became
            // visible. Both views stay hidden until a valid bitmap arrives.
            if (nobleView == null || nobleLevelView == null) {
                return false;
            }

            // Hidden first so a recycled row never shows the previous user's noble badges while
            // the new ones load.
            nobleView.setVisibility(View.GONE);
            nobleLevelView.setVisibility(View.GONE);

            if (user == null || user.privilege_info == null) {
                return false;
            }

            final PrivilegeModel privilege = user.privilege_info;

            // A nobility_icon_v2 of zero or less means no noble badge, and the caller then shows
            // the plain level badge.
            if (privilege.nobility_icon_v2 <= 0) {
                return false;
            }

            ServiceLocator.getInstance()
                    .getService(ResourceManagerService.class)
                    .getBitmapWithResId(privilege.nobility_icon_v2, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                            if (tag != boundUser) {
                                return;
                            }

                            if (BitmapUtil2.isBitmapValid(bitmap)) {
                                nobleView.setVisibility(View.VISIBLE);
                                nobleView.setImageBitmap(bitmap);
                            }
                        }
                    }, tag);
            // This uses the same level plus 400000 resource id as bindData, but draws into
            // nobleLevelView next to the noble badge.
            ServiceLocator.getInstance()
                    .getService(ResourceManagerService.class)
                    .getBitmapWithResId(user.level + 400000, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                            if (tag != boundUser) {
                                return;
                            }

                            if (com.cyvozo.gift.bitmap.BitmapUtils.isBitmapValid(bitmap)) {
                                nobleLevelView.setVisibility(View.VISIBLE);
                                nobleLevelView.setImageBitmap(bitmap);
                            }
                        }
                    }, tag);

            return true;
        }

        /**
         * Both this method and openGiftPanel log a tracking event with enter "live_end" and the
         * target uid, notify ChatEventManager with the logged-in uid, then open the chat room
         * screen.
         */
        private void openChatRoom(UserModel user) {
            // 点击私信追加的埋点
            TrackMessEnter messEnter = new TrackMessEnter();
            messEnter.enter = "live_end";
            messEnter.obj_uid = String.valueOf(user.id);
            RoomTracker.track(messEnter);

            final int loginId = ServiceLocator.getInstance()
                    .getService(LoginService.class)
                    .getUid();
            ChatEventManager.getInstance().onTabSwitched(loginId);
            // The last argument is false here and true in openGiftPanel. That is the only
            // difference between the two navigation calls.
            DMGT.gotoChatRoomActivity(getContext(), user, 1, false, "", "liveEnd", "", false);
        }

        private void openGiftPanel(UserModel user) {
            TrackGiftBox giftBox = new TrackGiftBox();
            giftBox.enter = "live_end";
            giftBox.obj_uid = String.valueOf(user.id);
            RoomTracker.track(giftBox);

            final int loginId = ServiceLocator.getInstance()
                    .getService(LoginService.class)
                    .getUid();
            ChatEventManager.getInstance().onTabSwitched(loginId);
            DMGT.gotoChatRoomActivity(getContext(), user, 1, false, "", "liveEnd", "", true);
        }

        /**
         * Used by both load callbacks in loadFansClubIcon to test whether both loads have
         * completed.
         */
        private boolean bothTrue(boolean a, boolean b) {
            return a && b;
        }

    }
}
