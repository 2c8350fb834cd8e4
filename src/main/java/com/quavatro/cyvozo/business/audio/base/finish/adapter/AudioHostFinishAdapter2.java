/*
 * Displays the end-of-session rank list as RecyclerView rows, one per AudioHostFinishRankItem,
 * each showing the user's nickname, formatted score, avatar, gender, fan-club badge, rank icon,
 * noble and level icons, labels and chat/gift status marks. The adapter creates
 * HostFinishViewHolder with four caller-supplied callbacks, and onBindViewHolder routes each
 * position through bindViewHolder into the holder's bindData. bindData starts several asynchronous
 * bitmap loads through ResourceManagerService, each tagged with the bound item; results whose tag
 * no longer matches the holder's boundUser are dropped, so a recycled row never shows another
 * item's images. Row selection is stored in each item's isSelected flag, gated by the
 * selectionChecker callback and reset in bulk by clearSelection.
 */
package com.quavatro.cyvozo.business.audio.base.finish.adapter;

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
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.audio.base.entity.AudioHostFinishRankItem;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishUserLabels;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.manager.ChatEventManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.ResultListener2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function2;

import rx.functions.Action1;

/**
 * Adapter whose rows all use one layout; the four callbacks are passed unchanged to every view
 * holder it creates, so each row reports to the same listeners.
 */
public class AudioHostFinishAdapter2 extends BaseRecyclerAdapter {
    /**
     * Called with the row's user and the requested checked state; a true result accepts the change
     * into isSelected, false makes the row revert its checkbox.
     */
    private Function2<UserModel, Boolean, Boolean> selectionChecker;
    private Action1<UserModel> privateChatListener;
    private Action1<UserModel> avatarClickListener;
    private Action1<UserModel> giftListener;

    /**
     * Assumes every holder is an ItemViewHolder, which holds because onCreateBaseViewHolder only
     * ever creates HostFinishViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindViewHolder((ItemViewHolder) holder, pos);
    }

    AudioHostFinishAdapter2(Context context,
                            Function2<UserModel, Boolean, Boolean> selectionChecker,
                            Action1<UserModel> privateChatListener,
                            Action1<UserModel> avatarClickListener,
                            Action1<UserModel> giftListener) {
        super(context);
        this.selectionChecker = selectionChecker;
        this.privateChatListener = privateChatListener;
        this.avatarClickListener = avatarClickListener;
        this.giftListener = giftListener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches row views itself.
        View nView = mInflater.inflate(R.layout.new_audio_finish_host_item, parent, false);
        return new HostFinishViewHolder(nView, selectionChecker, privateChatListener, avatarClickListener, giftListener);
    }

    public void bindViewHolder(ItemViewHolder itemViewHolder, int pos) {
        // With null or empty data the holder receives null; bindData then records null as
        // boundUser and returns, so any pending image callbacks for the row are discarded.
        final Object item = getData() == null ||
                getData().size() == 0 ? null :
                getData().get(pos);
        itemViewHolder.bindData(item, pos);
    }

    /**
     * Unselects every item; it notifies only when at least one flag actually flipped, so an
     * already clear list causes no redraw.
     */
    void clearSelection() {
        boolean dataChanged = false;
        List<AudioHostFinishRankItem> data = getData();
        if (data != null) {
            for (AudioHostFinishRankItem item : data) {
                if (item.isSelected) {
                    item.isSelected = false;
                    dataChanged = true;
                }
            }
            if (dataChanged) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds one row's views and callbacks; boundUser identifies the item currently shown, which
     * every asynchronous callback checks before touching a view.
     */
    private static class HostFinishViewHolder extends ItemViewHolder {

        /**
         * Created lazily on the first badge composition and then reused for every later badge this
         * holder draws.
         */
        private Paint mPaint;
        private TextView nameTv;
        private TextView contributeTv;
        private ImageView genderImg;
        private ImageView levelImg;
        private ImageView nobleImg;
        private ImageView nobleLevelImgView;
        private ImageView checkImg;
        private ImageView contributeImg;
        private ImageView levelUpImg;
        private SimpleDraweeView headImg;
        private CheckBox checkBox;
        private ImageView letterStatusView;
        private ImageView giftStatusView;
        private LinearLayout powerLabelsView;
        private View giftView;
        private Function2<UserModel, Boolean, Boolean> selectionChecker;
        private Action1<UserModel> privateChatListener;
        private Action1<UserModel> avatarClickListener;
        private Action1<UserModel> giftListener;
        /**
         * Set at the start of each bindData; async loads pass the bound item as their tag and
         * compare it by identity to this field, so results for an item the row no longer shows are
         * ignored.
         */
        private Object boundUser;

        HostFinishViewHolder(View itemView,
                             Function2<UserModel, Boolean, Boolean> selectionChecker,
                             Action1<UserModel> privateChatListener,
                             Action1<UserModel> avatarClickListener,
                             Action1<UserModel> giftListener) {
            super(itemView);
            this.selectionChecker = selectionChecker;
            this.privateChatListener = privateChatListener;
            this.avatarClickListener = avatarClickListener;
            this.giftListener = giftListener;
            bindViews();
        }

        /**
         * Looks up every child view once when the holder is built; bindData only reuses these
         * references.
         */
        private void bindViews() {
            nameTv = (TextView) findView(R.id.tv_name);
            contributeTv = (TextView) findView(R.id.tv_coin);
            genderImg = (ImageView) findView(R.id.img_gender);
            nobleLevelImgView = (ImageView) findView(R.id.img_level_noble);
            nobleImg = (ImageView) findView(R.id.img_noble);
            checkImg = (ImageView) findView(R.id.checkbox_image);
            levelImg = (ImageView) findView(R.id.img_level);
            contributeImg = (ImageView) findView(R.id.img_item_rank_icon);
            levelUpImg = (ImageView) findView(R.id.iv_item_fans_or_guard_icon);
            headImg = (SimpleDraweeView) findView(R.id.icon);
            checkBox = (CheckBox) findView(R.id.checkbox);
            letterStatusView = (ImageView) findView(R.id.chat_status);
            giftStatusView = (ImageView) findView(R.id.gift_status);
            powerLabelsView = (LinearLayout) findView(R.id.ll_powerlabels);

            giftView = findView(R.id.img_gift);
        }

        @Override
        public ItemViewHolder setItemClickListener(final OnItemClickListener l) {
            if (l != null && isClickEnabled()) {
                // Row clicks are accepted only in the horizontal band between 25 px right of the
                // checkbox and 25 px left of the gift button. Returning true on ACTION_DOWN inside
                // that band claims the gesture so the matching ACTION_UP comes back here;
                // returning false elsewhere leaves the touch unclaimed.
                itemView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int checkBoxRight = checkBox.getRight() + 25;
                        int detailLeft = giftView.getLeft() - 25;
                        final float x = event.getX();
                        return x > checkBoxRight && x < detailLeft;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        int checkBoxRight = checkBox.getRight() + 25;
                        int detailLeft = giftView.getLeft() - 25;
                        final float x = event.getX();
                        // Bounds are recomputed on ACTION_UP so a finger that slid out of the band
                        // before release does not trigger the click.
                        if (x > checkBoxRight && x < detailLeft) {
                            l.onItemClick(itemView, HostFinishViewHolder.this, getLayoutPosition());
                            return true;
                        }
                    }
                    return false;
                });
            }
            return this;
        }

        @Override
        public void bindData(final Object object, final int position) {
            // Recorded before the null check so that a null item also invalidates callbacks still
            // pending from the previous binding.
            boundUser = object;

            AudioHostFinishRankItem item = (AudioHostFinishRankItem) object;
            if (item == null) return;

            final UserModel userModel = item.user;

            if (userModel != null) {
                nameTv.setText(userModel.nick);
                String coins = formatCount(item.score, 1);
                // The score goes through formatCount with one decimal, e.g. 12345 becomes "1.2W",
                // then the fixed currency label is appended.
                contributeTv.setText(String.format(Locale.US, "%s 映币", coins));

                // Listeners are reassigned on every bind so that a recycled row acts on its
                // current user rather than a previous one.
                findView(R.id.img_private_chat).setOnClickListener(v -> HostFinishViewHolder.this.onPrivateChatClick(userModel, v));
                findView(R.id.img_gift).setOnClickListener(v -> HostFinishViewHolder.this.onGiftClick(userModel, v));

                // The portrait address is resolved for a 100 x 100 size before loading, and the
                // small image cache is used.
                String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(item.user.portrait, 100, 100);
                ImageLoader2.loadImage(headImg, url, ImageRequest.CacheChoice.SMALL);
                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (avatarClickListener != null) {
                            avatarClickListener.call(item.user);
                        }
                    }
                });
                AppUtils2.setImageByType(genderImg, item.user.gender);
                if (userModel.privilege_info != null) {
                    // The fan-club badge arrives as one composed bitmap; a null bitmap, including
                    // the early result when no fan-club name exists, hides the badge view.
                    loadFansClubBadge(userModel.privilege_info, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object request) {
                            if (request != boundUser) {
                                return;
                            }
                            if (bitmap != null) {
                                levelUpImg.setImageBitmap(bitmap);

                                // Scales the badge to a fixed height of 13 dp while keeping its
                                // aspect ratio.
                                setBadgeSize(levelUpImg, bitmap.getWidth(), bitmap.getHeight(), (int) AndroidUnit.DP.toPx(13));

                                levelUpImg.setVisibility(View.VISIBLE);

                            } else {
                                levelUpImg.setVisibility(View.GONE);
                            }
                        }
                    }, boundUser);

                    // A rank icon id of 0 means no rank icon, so the view is hidden without a
                    // load.
                    int id = userModel.privilege_info.rank_icon;
                    if (id != 0) {
                        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(id, new BitmapListener() {

                            @Override
                            public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object request) {
                                if (request != boundUser) {
                                    return;
                                }
                                if (BitmapUtils.isBitmapValid(bitmap)) {

                                    contributeImg.setVisibility(View.VISIBLE);
                                    contributeImg.setImageBitmap(bitmap);
                                }
                            }
                        }, boundUser);
                    } else {
                        contributeImg.setVisibility(View.GONE);
                    }
                }

                // When no noble icon is shown the result is false and the level badge goes into
                // levelImg; when the noble icon is shown the level badge is drawn beside it by
                // loadNobleIcons and levelImg is hidden.
                loadNobleIcons(nobleImg, nobleLevelImgView, item.user, new ResultListener2() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            // The level badge resource id is the user's level offset by a fixed
                            // constant, the same one loadNobleIcons uses.
                            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(item.user.level + 400000, new BitmapListener() {

                                @Override
                                public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object request) {
                                    if (request != boundUser) {
                                        return;
                                    }
                                    if (BitmapUtils.isBitmapValid(bitmap)) {
                                        levelImg.setVisibility(View.VISIBLE);
                                        levelImg.setImageBitmap(bitmap);
                                    }
                                }
                            }, boundUser);
                        } else {
                            levelImg.setVisibility(View.GONE);
                        }
                    }
                }, object);

                LiveFinishUserLabels.showUserLabels(getContext(), userModel, this.powerLabelsView);

            } else {
                // Without a user only the name and noble views are cleared; the other views keep
                // whatever they showed before.
                nameTv.setText("");
                nobleLevelImgView.setVisibility(View.GONE);
                nobleImg.setVisibility(View.GONE);
            }

            // Success takes precedence over failure; with neither flag set the status icon is
            // removed so a recycled row shows nothing.
            if (item.hasChat) {
                letterStatusView.setImageResource(R.drawable.status_success);
            } else if (item.hasChatFailed) {
                letterStatusView.setImageResource(R.drawable.status_error);
            } else {
                letterStatusView.setImageDrawable(null);
            }

            if (item.hasSendGift) {
                giftStatusView.setImageResource(R.drawable.status_success);
            } else if (item.hasSendGiftFailed) {
                giftStatusView.setImageResource(R.drawable.status_error);
            } else {
                giftStatusView.setImageDrawable(null);
            }

            // The logged-in user's own row gets a static image instead of a checkbox, and tapping
            // it only shows a toast refusing the action.
            if (isCurrentHost(item.user.id)) {
                checkBox.setVisibility(View.GONE);
                checkImg.setVisibility(View.VISIBLE);
                checkImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("不能对房主操作哦~");
                    }
                });
            } else {
                checkBox.setVisibility(View.VISIBLE);
                checkImg.setVisibility(View.GONE);
                // The old listener is detached before setting the state; otherwise setChecked
                // would fire the previous binding's listener and write into an unrelated item.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.isSelected);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // With no selectionChecker the checkbox still toggles visually but
                        // isSelected is never updated.
                        if (selectionChecker != null) {
                            boolean check = selectionChecker.invoke(item.user, b);
                            if (check) {
                                item.isSelected = b;
                            } else {
                                // A rejected change is undone with the listener detached so the
                                // revert does not re-enter this method, then the same listener is
                                // attached again.
                                checkBox.setOnCheckedChangeListener(null);
                                checkBox.setChecked(!b);
                                checkBox.setOnCheckedChangeListener(this);
                            }
                        }
                    }
                });
            }
        }

        private void onPrivateChatClick(UserModel item, View view) {
            handleGift(item);
        }

        private void onGiftClick(UserModel item, View view) {
            handlePrivateChat(item);
        }

        /**
         * Forces the view to the target height and derives the width from the bitmap's aspect
         * ratio.
         */
        private void setBadgeSize(ImageView iv_icon, int w, int h, int targeHeight) {
            ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
            // For example a 120 x 40 bitmap with a 30 px target height gives a width of 30 * 120 /
            // 40 = 90 px.
            int width = (int) (targeHeight * 1.0f * w / h);
            layoutParams.width = width;
            layoutParams.height = targeHeight;// 会根据高度改变而缩放
            iv_icon.setLayoutParams(layoutParams);
        }

        private void loadFansClubBadge(PrivilegeModel privilegeModel, final BitmapListener listener, final Object tag) {
            PrivilegeModel.FanClubInfo fanClubInfo = null;
            // Any status other than 0 or 1 leaves fanClubInfo null, which reports no badge below.
            switch (privilegeModel.fans_icon_status) {
                case 0: // 普通
                    fanClubInfo = privilegeModel.fans_club_info;
                    break;
                case 1: // 灰色
                    fanClubInfo = privilegeModel.fans_club_info_gray;
                    break;
                default:
                    break;
            }
            // With no usable club info the listener is still called, with a null bitmap, so the
            // caller can hide its badge view.
            if (fanClubInfo == null || TextUtils.isEmpty(fanClubInfo.fans_club_name)) {
                listener.onBitmapLoadCompleted(-1, null, tag);
                return;
            }

            final String teamName = fanClubInfo.fans_club_name;
            // The three pieces are loaded in parallel; slot 0 is the background, 1 the guard image
            // and 2 the level icon. Whichever callback arrives last finds all three loaded flags
            // set and composes the badge, so arrival order does not matter.
            final Bitmap[] bitmaps = {null, null, null};
            final boolean[] loaded = {false, false, false};

            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(fanClubInfo.fans_bg_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                    bitmaps[0] = bitmap;
                    loaded[0] = true;

                    // A missing background falls back to a bundled drawable, because the badge
                    // size is taken from the background bitmap.
                    if (bitmaps[0] == null)
                        bitmaps[0] = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.fan_team_chat_bg);

                    if (allTrue(loaded[0], loaded[1], loaded[2])) {
                        listener.onBitmapLoadCompleted(-1, composeFansBadge(bitmaps[0].getWidth(), bitmaps[0].getHeight(), bitmaps[0], bitmaps[1], teamName, bitmaps[2]), tag);
                    }
                }
            }, tag);

            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(fanClubInfo.fans_guard_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                    bitmaps[1] = bitmap;
                    loaded[1] = true;
                    if (allTrue(loaded[0], loaded[1], loaded[2])) {
                        listener.onBitmapLoadCompleted(-1, composeFansBadge(bitmaps[0].getWidth(), bitmaps[0].getHeight(), bitmaps[0], bitmaps[1], teamName, bitmaps[2]), tag);
                    }
                }
            }, tag);

            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(fanClubInfo.fans_level_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                    bitmaps[2] = bitmap;
                    loaded[2] = true;
                    if (allTrue(loaded[0], loaded[1], loaded[2])) {
                        listener.onBitmapLoadCompleted(-1, composeFansBadge(bitmaps[0].getWidth(), bitmaps[0].getHeight(), bitmaps[0], bitmaps[1], teamName, bitmaps[2]), tag);
                    }
                }
            }, tag);
        }

        private Bitmap composeFansBadge(int width, int height, Bitmap bg, Bitmap guard, String teamName, Bitmap levelIcon) {
            Rect bounds = new Rect();
            // Text is drawn white, fake bold, at 9 dp.
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setFakeBoldText(true);
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 9));
            }
            mPaint.getTextBounds(teamName, 0, teamName.length(), bounds);
            // The measured pixel width is converted to dp so it can be compared with the dp
            // threshold below.
            int teamNameWidth = DensityUtils.pxToDp(AppContext.getContext(), bounds.width());
            Bitmap badge = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Resources resources = AppContext.getResources();
            Canvas canvas = new Canvas(badge);
            // draw bg
            canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, badge.getWidth(), badge.getHeight()), null);

            // 1份头像信息和1份名称信息
            if (guard == null) {
                guard = BitmapFactory.decodeResource(resources, R.drawable.fans_team_left_icon);
            }
            // The guard image is scaled to the badge height keeping its aspect ratio; a 50 x 100
            // guard on a 40 px badge becomes 20 px wide, drawn at the left edge.
            int guardWidth = (int) (guard.getWidth() * 1.0f * badge.getHeight() / guard.getHeight());
            canvas.drawBitmap(guard, new Rect(0, 0, guard.getWidth(), guard.getHeight()), new Rect(0, 0, guardWidth, badge.getHeight()), null);

            int transX = 0;
            // A name no wider than 18 dp is shifted right by 5 dp.
            if (teamNameWidth <= 18) {// 名称较短时整体偏移
                transX = DensityUtils.dpToPx(AppContext.getContext(), 5);
            }
            if (TextUtils.isEmpty(teamName)) {
                teamName = "真爱团";
            }
            // Text starts one badge height in from the left edge, offset by transX, with its
            // baseline at 0.6875 of the height; for a 32 px badge the baseline sits at 22 px.
            canvas.drawText(teamName, transX + height, height * 0.6875f, mPaint);
            // The level icon is a square with side 0.4375 of the badge height, e.g. 14 px for a 32
            // px badge, drawn flush with the bottom-right corner.
            int width_height_icon = (int) (height * 0.4375f);
            if (levelIcon != null) {
                levelIcon = BitmapUtil2.scaleBitmap(levelIcon, width_height_icon, width_height_icon);
                canvas.drawBitmap(levelIcon, width - width_height_icon, height - width_height_icon, null);
            }
            return badge;
        }

        private void loadNobleIcons(final ImageView nobleImg, final ImageView nobleLevelImage, final UserModel user, final ResultListener2 resultListener, final Object tag) {
            if (nobleImg == null || nobleLevelImage == null) {
                resultListener.onResult(false);
                return;
            }
            // Both noble views are hidden first so a recycled row shows neither until the new
            // loads succeed.
            nobleImg.setVisibility(View.GONE);
            nobleLevelImage.setVisibility(View.GONE);
            if (user == null || user.privilege_info == null) {
                resultListener.onResult(false);
                return;
            }
            PrivilegeModel privilege = user.privilege_info;

            // A non-positive noble icon id means no noble icon, reported as false so the caller
            // shows the plain level badge instead.
            if (privilege.nobility_icon_v2 > 0) {
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(privilege.nobility_icon_v2, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object request) {
                        // A stale result returns without calling resultListener, so the caller's
                        // callback is never run for that binding.
                        if (request != boundUser) {
                            return;
                        }
                        if (!BitmapUtils.isBitmapValid(bitmap)) {
                            resultListener.onResult(false);
                            return;
                        }
                        nobleImg.setVisibility(View.VISIBLE);
                        nobleImg.setImageBitmap(bitmap);

                        // The level badge is requested only after the noble icon loaded, and is
                        // drawn into the noble row's level view.
                        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user.level + 400000, new BitmapListener() {

                            @Override
                            public void onBitmapLoadCompleted(int requestid1, Bitmap bitmap1, Object request1) {
                                if (request1 != boundUser) {
                                    return;
                                }
                                if (BitmapUtils.isBitmapValid(bitmap1)) {
                                    nobleLevelImage.setVisibility(View.VISIBLE);
                                    nobleLevelImage.setImageBitmap(bitmap1);
                                }
                            }
                        }, boundUser);
                        // Reports success right after requesting the level badge, not after it
                        // arrives, so the caller hides levelImg while that load is still pending.
                        resultListener.onResult(true);
                    }
                }, boundUser);
            } else {
                resultListener.onResult(false);
            }
        }

        private void handleGift(UserModel userModel) {
            // Both handlers refuse the logged-in user's own row with the same toast before
            // notifying the listener.
            if (isCurrentHost(userModel.id)) {
                ToastUtils.show("不能对房主操作哦~");
                return;
            }

            if (this.giftListener != null) {
                this.giftListener.call(userModel);
            }

            // The logged-in user's uid is passed to the chat tab switch before the chat room
            // screen is opened.
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ChatEventManager.getInstance().onTabSwitched(uid);
            // Opens the chat room for the row's user with the source set to "liveEnd";
            // handlePrivateChat makes the same call differing only in the final flag.
            DMGT.gotoChatRoomActivity(getContext(), userModel, 1, false, "", "liveEnd", "", false);
        }

        private void handlePrivateChat(UserModel userModel) {
            if (isCurrentHost(userModel.id)) {
                ToastUtils.show("不能对房主操作哦~");
                return;
            }

            if (this.privateChatListener != null) {
                this.privateChatListener.call(userModel);
            }

            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ChatEventManager.getInstance().onTabSwitched(uid);
            DMGT.gotoChatRoomActivity(getContext(), userModel, 1, false, "", "liveEnd", "", true);
        }

        /**
         * 格式化数值，小于10000时，显示实际数值；
         * 否则以万为单位显示，保留参数decimals位小数；decimals为负时返回空串
         */
        public static String formatCount(int number, int decimals) {
            if (decimals < 0) {
                return "";
            }
            if (number < 10000) {
                return String.valueOf(number);
            }

            // For example 12345 with 1 decimal gives 1.2345, formatted as "1.2W"; 9999 is returned
            // unchanged as "9999".
            float num = number / 10000f;

            String format = "%." + decimals + "fW";
            return String.format(Locale.US, format, num);
        }

        /**
         * Compares against the logged-in user's uid, so it is true only for the row of the user
         * viewing the list.
         */
        private boolean isCurrentHost(int uid) {
            return uid == ServiceLocator.getInstance().getService(LoginService.class).getUid();
        }

        /**
         * Used by the three badge callbacks to detect when the last of the parallel loads has
         * finished.
         */
        private boolean allTrue(boolean a, boolean b, boolean c) {
            return a && b && c;
        }
    }
}
