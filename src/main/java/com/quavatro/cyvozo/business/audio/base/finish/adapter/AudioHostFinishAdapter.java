/*
 * Shows an end-of-session ranking list of users as RecyclerView rows, each with avatar, name,
 * score, level, noble, rank and fan-club badges, chat and gift status marks, a selection checkbox
 * and chat and gift buttons. The adapter creates AudioHostViewHolder rows and hands each one the
 * four callbacks it was built with. bindData fills a row from an AudioHostFinishRankItem and
 * starts several asynchronous bitmap loads through ResourceManagerService. Each row remembers the
 * item it currently shows in boundItem, and most load callbacks compare their cookie against it so
 * that results arriving after the row was rebound are dropped. Selection state lives on the items
 * themselves (isSelected), so clearSelection works on the data list and then refreshes the rows.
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
import com.quavatro.cyvozo.business.user.list.UserListUtils;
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

public class AudioHostFinishAdapter extends BaseRecyclerAdapter {

    /**
     * Called with a user and the checked state the checkbox is moving to; a true result keeps the
     * change in item.isSelected, and a false result makes the row flip the box back.
     */
    private Function2<UserModel, Boolean, Boolean> selectionFilter;
    /**
     * Optional callbacks, each called with the row's user; a null one is skipped.
     */
    private Action1<UserModel> chatListener;
    private Action1<UserModel> avatarListener;
    private Action1<UserModel> giftListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes the platform bind call into bindItem, which handles the empty-list case.
        bindItem((ItemViewHolder) holder, position);
    }


    /**
     * Stores the callbacks so that onCreateBaseViewHolder can pass the same four into every row it
     * creates.
     */
    AudioHostFinishAdapter(Context context,
                           Function2<UserModel, Boolean, Boolean> selectionFilter,
                           Action1<UserModel> chatLisener,
                           Action1<UserModel> avataListener,
                           Action1<UserModel> giftLisener
    ) {
        super(context);
        this.selectionFilter = selectionFilter;
        this.chatListener = chatLisener;
        this.avatarListener = avataListener;
        this.giftListener = giftLisener;
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the layout params from the XML apply.
        View view = mInflater.inflate(R.layout.new_audio_finish_host_item, parent, false);
        return new AudioHostViewHolder(view, this.selectionFilter, this.chatListener, this.avatarListener, this.giftListener);
    }


    public void bindItem(ItemViewHolder holder, int position) {
        // With a null or empty list the holder gets null and shows a blank row instead of indexing
        // into the list; otherwise position must be within the list.
        holder.bindData((getData() == null || getData().size() == 0) ? null : getData().get(position), position);
    }


    /**
     * Unchecks every selected item in place. notifyDataSetChanged runs only when at least one item
     * was selected, so a call on an empty or already cleared list causes no redraw. The rebind
     * then sets each checkbox from the cleared isSelected flag.
     */
    void clearSelection() {
        List<AudioHostFinishRankItem> data = getData();
        boolean needNotifyChanged = false;

        if (data != null) {
            for (AudioHostFinishRankItem item : data) {
                if (item.isSelected) {
                    needNotifyChanged = true;
                    item.isSelected = false;
                }
            }
        }

        if (needNotifyChanged) {
            this.notifyDataSetChanged();
        }
    }


    /**
     * One ranking row: it fills its views from an item, starts the badge bitmap loads, and routes
     * the checkbox, avatar, chat and gift taps to the callbacks it received from the adapter.
     */
    private static class AudioHostViewHolder extends ItemViewHolder {

        private TextView tvName, tvCoin;
        private ImageView imgGender;
        private ImageView imgLevelNoble;
        private ImageView imgNoble;
        private ImageView imgLevel;
        private ImageView imgItemRankIcon;
        private ImageView ivItemFansIcon;
        private CheckBox checkbox;
        private ImageView checkboxImage;
        private LinearLayout llPowerlabels;
        private ImageView statusChat;
        private ImageView statusGift;
        private SimpleDraweeView icon;
        private View imgGift;
        /**
         * Created on the first badge composition and reused for later badges of this row, so the
         * text size and colour are set only once.
         */
        private Paint badgePaint;

        private Function2<UserModel, Boolean, Boolean> selectionFilter;
        private Action1<UserModel> chatListener, avatarListener, giftListener;
        /**
         * The item passed to the latest bindData call; asynchronous bitmap callbacks compare their
         * cookie to it so that a result for an item this row no longer shows is ignored.
         */
        private Object boundItem;


        AudioHostViewHolder(View itemView,
                            Function2<UserModel, Boolean, Boolean> selectionFilter,
                            Action1<UserModel> chatLisener,
                            Action1<UserModel> avataListener,
                            Action1<UserModel> giftLisener) {
            super(itemView);
            this.selectionFilter = selectionFilter;
            this.chatListener = chatLisener;
            this.avatarListener = avataListener;
            this.giftListener = giftLisener;
            initViews();
        }

        /**
         * Uses a touch listener instead of a click listener so the hit area can be limited
         * horizontally; nothing is installed when the listener is null or the base holder reports
         * clicks as disabled.
         */
        @Override
        public ItemViewHolder setItemClickListener(OnItemClickListener listener) {
            if ((listener != null) && isClickEnabled()) {
                this.itemView.setOnTouchListener((view, motionEvent) -> onTouchItem(listener, view, motionEvent));
            }
            return this;
        }


        // Only touches between the checkbox and the gift button count as an item click
        private boolean onTouchItem(OnItemClickListener listener, View view, MotionEvent motionEvent) {

            // Returning true on ACTION_DOWN inside the band claims the gesture so that the
            // matching ACTION_UP reaches this listener. For example, with the checkbox's right
            // edge at 120 px and the gift button's left edge at 600 px, only an x strictly between
            // 145 and 575 counts.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int minX = checkbox.getRight() + 25;
                int maxX = imgGift.getLeft() - 25;
                float touchX = motionEvent.getX();
                return touchX > minX && touchX < maxX;

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                int minX = checkbox.getRight() + 25;
                int maxX = imgGift.getLeft() - 25;
                float touchX = motionEvent.getX();
                if (touchX > minX && touchX < maxX) {
                    // The click fires on ACTION_UP, again only inside the band, and uses the
                    // holder's current layout position; any other action, such as a move or a
                    // cancel, returns false.
                    listener.onItemClick(itemView, this, getLayoutPosition());
                    return true;
                }
            }

            return false;
        }


        /**
         * Looks up the views once per holder; the chat and gift buttons are looked up again in
         * bindData when their listeners are set.
         */
        private void initViews() {
            tvName = (TextView) findView(R.id.tv_name);
            tvCoin = (TextView) findView(R.id.tv_coin);
            imgGender = (ImageView) findView(R.id.img_gender);
            imgLevelNoble = (ImageView) findView(R.id.img_level_noble);
            imgNoble = (ImageView) findView(R.id.img_noble);
            imgLevel = (ImageView) findView(R.id.img_level);
            checkboxImage = (ImageView) findView(R.id.checkbox_image);
            imgItemRankIcon = (ImageView) findView(R.id.img_item_rank_icon);
            ivItemFansIcon = (ImageView) findView(R.id.iv_item_fans_or_guard_icon);
            icon = (SimpleDraweeView) findView(R.id.icon);
            checkbox = (CheckBox) findView(R.id.checkbox);
            statusChat = (ImageView) findView(R.id.chat_status);
            statusGift = (ImageView) findView(R.id.gift_status);
            llPowerlabels = (LinearLayout) findView(R.id.ll_powerlabels);
            imgGift = findView(R.id.img_gift);
        }


        @Override
        public void bindData(Object o, int position) {
            // Stored before any load starts so that the cookie checks in the callbacks below
            // compare against the new item.
            this.boundItem = o;
            AudioHostFinishRankItem item = (AudioHostFinishRankItem) o;

            if (item != null) {
                tvName.setText(item.user.nick);
                // A zero score hides the coin text. Otherwise formatScore is used with one
                // decimal, so for example 25600 is shown as "2.6W 映币".
                if (item.score == 0) {
                    tvCoin.setVisibility(View.GONE);

                } else {
                    tvCoin.setVisibility(View.VISIBLE);
                    String score = AudioHostViewHolder.formatScore(item.score, 1);
                    tvCoin.setText(String.format(Locale.US, "%s 映币", score));
                }

                findView(R.id.img_private_chat).setOnClickListener(view -> onChatButtonClick(item, view));
                findView(R.id.img_gift).setOnClickListener(view -> onGiftButtonClick(item, view));
                // The avatar tap only passes the user to avatarListener; unlike the chat and gift
                // actions, it has no check for the logged-in user's own entry.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (avatarListener != null) {
                            avatarListener.call(item.user);
                        }
                    }
                });

                // The portrait address is resolved for a 100 by 100 size before loading, and the
                // small-image cache is chosen for it.
                String s = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(item.user.portrait, 100, 100);
                ImageLoader2.loadImage(icon, s, ImageRequest.CacheChoice.SMALL);

                UserListUtils.setGenderIcon(imgGender, item.user.gender);

                PrivilegeModel privilegeModel = item.user.privilege_info;
                if (privilegeModel != null) {
                    // loadFansClub builds the fan-club badge from up to three bitmaps. A non-null
                    // result is shown 13 dp tall with its width kept in proportion, and a null
                    // result hides the icon.
                    loadFansClub(privilegeModel, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                            if (cookie != o) return;

                            if (data != null) {
                                ivItemFansIcon.setImageBitmap(data);
                                resizeImage(ivItemFansIcon, data.getWidth(), data.getHeight(), (int) AndroidUnit.DP.toPx(13));
                                ivItemFansIcon.setVisibility(View.VISIBLE);
                            } else {
                                ivItemFansIcon.setVisibility(View.GONE);
                            }
                        }
                    }, o);

                    // A rank icon id of 0 hides the view. Otherwise the view is shown at once, and
                    // its bitmap is set when a valid one arrives for the item that is still bound.
                    final int resid = privilegeModel.rank_icon;
                    if (resid != 0) {
                        imgItemRankIcon.setVisibility(View.VISIBLE);
                        ResourceManagerService manager = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                        manager.getBitmapWithResId(resid, new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                                if (cookie != boundItem) return;

                                if (imgItemRankIcon != null && BitmapUtils.isBitmapValid(data)) {
                                    imgItemRankIcon.setImageBitmap(data);
                                }
                            }
                        }, boundItem);
                    } else {
                        imgItemRankIcon.setVisibility(View.GONE);
                    }
                }

                // loadNobleIcons decides where the level icon goes. When a noble icon is shown, it
                // puts the level icon into imgLevelNoble beside it and reports true, so imgLevel
                // is hidden here. Otherwise it reports false, and the level bitmap is loaded into
                // the standalone imgLevel. That bitmap's resource id is the user's level plus the
                // same constant loadNobleIcons uses.
                loadNobleIcons(imgNoble, imgLevelNoble, item.user, new ResultListener2() {
                    @Override
                    public void onResult(boolean hasNoble) {
                        if (!hasNoble) {
                            ResourceManagerService manager = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                            manager.getBitmapWithResId(item.user.level + 0x61a80, new BitmapListener() {
                                @Override
                                public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                                    if (cookie != boundItem) return;

                                    if (BitmapUtils.isBitmapValid(data)) {
                                        imgLevel.setVisibility(View.VISIBLE);
                                        imgLevel.setImageBitmap(data);
                                    }
                                }
                            }, boundItem);
                        } else {
                            imgLevel.setVisibility(View.GONE);
                        }

                    }
                }, o);

                // For both the chat mark and the gift mark, success wins over failure when both
                // flags are set; with neither flag set, the image is cleared so a recycled row
                // shows no mark.
                if (item.hasChat) {
                    statusChat.setImageResource(R.drawable.status_success);
                } else if (item.hasChatFailed) {
                    statusChat.setImageResource(R.drawable.status_error);
                } else {
                    statusChat.setImageDrawable(null);
                }

                if (item.hasSendGift) {
                    statusGift.setImageResource(R.drawable.status_success);
                } else if (item.hasSendGiftFailed) {
                    statusGift.setImageResource(R.drawable.status_error);
                } else {
                    statusGift.setImageDrawable(null);
                }


                // The logged-in user's own row gets a plain image instead of a checkbox, and
                // tapping it only shows a toast, so that entry cannot be selected from this row.
                if (isHost(item.user.id)) {
                    checkbox.setVisibility(View.GONE);
                    checkboxImage.setVisibility(View.VISIBLE);
                    checkboxImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtils.show("不能对房主操作哦~");
                        }
                    });
                } else {
                    checkbox.setVisibility(View.VISIBLE);
                    checkboxImage.setVisibility(View.GONE);
                    // The old listener is removed before setChecked so that restoring the checked
                    // state of a recycled row does not run the previous item's listener and change
                    // that item's selection.
                    checkbox.setOnCheckedChangeListener(null);
                    checkbox.setChecked(item.isSelected);
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (AudioHostViewHolder.this.selectionFilter != null) {
                                // When the filter refuses, the box is set back to its previous
                                // state with the listener detached, so the revert does not call
                                // the filter again; the same listener instance is then reattached.
                                if (AudioHostViewHolder.this.selectionFilter.invoke(item.user, isChecked)) {
                                    item.isSelected = isChecked;
                                } else {
                                    //恢复原状
                                    checkbox.setOnCheckedChangeListener(null);
                                    checkbox.setChecked(!isChecked);
                                    checkbox.setOnCheckedChangeListener(this);
                                }
                            }
                        }
                    });
                }

                // The labels are rebuilt into llPowerlabels on every bind.
                LiveFinishUserLabels.showUserLabels(getContext(), item.user, llPowerlabels);

            } else {
                // For a null item only the name and the two noble views are reset.
                tvName.setText("");
                imgLevelNoble.setVisibility(View.GONE);
                imgNoble.setVisibility(View.GONE);
            }
        }


        private void onChatButtonClick(AudioHostFinishRankItem item, View view) {
            onGiftClick(item.user);
        }


        private void onGiftButtonClick(AudioHostFinishRankItem item, View view) {
            onPrivateChatClick(item.user);
        }


        /**
         * Keeps the aspect ratio while setting the height: a 60 by 20 bitmap with newHeight 39 px
         * gets width 60*39/20 = 117 px. The float math keeps the multiplication and division from
         * truncating early.
         */
        private void resizeImage(final ImageView imageView, int width, final int height, final int newHeight) {

            ViewGroup.LayoutParams ul = imageView.getLayoutParams();

            ul.width = (int) (width * newHeight * 1.0f / height);
            ul.height = newHeight;

            imageView.setLayoutParams(ul);
        }


        /**
         * A fans_icon_status of 0 selects the normal fan-club info, 1 selects the gray one, and
         * any other value selects none. With no info or an empty club name, the listener is called
         * at once with a null bitmap and a null cookie.
         */
        private void loadFansClub(PrivilegeModel privilegeModel, BitmapListener listener, Object cookie) {

            PrivilegeModel.FanClubInfo fanClubInfo;
            switch (privilegeModel.fans_icon_status) {
                case 0:
                    fanClubInfo = privilegeModel.fans_club_info;
                    break;

                case 1:
                    fanClubInfo = privilegeModel.fans_club_info_gray;
                    break;

                default:
                    fanClubInfo = null;
                    break;
            }

            if (fanClubInfo == null || TextUtils.isEmpty(fanClubInfo.fans_club_name)) {
                listener.onBitmapLoadCompleted(-1, null, null);
                return;
            }


            ResourceManagerService manager = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            final String fansName = fanClubInfo.fans_club_name;


            // These one-element arrays let the three anonymous callbacks share their results and
            // done flags. Whichever callback finishes last sees all three flags set and composes
            // the badge, so the order of arrival does not matter. Each request passes the caller's
            // cookie through to the final listener.
            final Bitmap[] bg = {null};
            final boolean[] bgFlag = {false};

            final Bitmap[] guard = {null};
            final boolean[] guardFlag = {false};

            final Bitmap[] level = {null};
            final boolean[] levelFlag = {false};


            manager.getBitmapWithResId(fanClubInfo.fans_bg_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                    bg[0] = data;
                    bgFlag[0] = true;

                    // A missing background falls back to a bundled drawable, so the badge then
                    // takes its size from that drawable.
                    if (bg[0] == null) {
                        bg[0] = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.fan_team_chat_bg);
                    }


                    if (allLoaded(bgFlag[0], guardFlag[0], levelFlag[0])) {
                        listener.onBitmapLoadCompleted(-1, composeFansBadge(bg[0].getWidth(), bg[0].getHeight(), bg[0], guard[0], fansName, level[0]), cookie);
                    }
                }
            }, cookie);

            manager.getBitmapWithResId(fanClubInfo.fans_guard_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                    // A missing guard icon is left null here, and composeFansBadge draws a bundled
                    // default in its place.
                    guard[0] = data;
                    guardFlag[0] = true;

                    if (allLoaded(bgFlag[0], guardFlag[0], levelFlag[0])) {
                        listener.onBitmapLoadCompleted(-1, composeFansBadge(bg[0].getWidth(), bg[0].getHeight(), bg[0], guard[0], fansName, level[0]), cookie);
                    }
                }
            }, cookie);

            manager.getBitmapWithResId(fanClubInfo.fans_level_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                    // A missing level icon stays null, and the badge is drawn without it.
                    level[0] = data;
                    levelFlag[0] = true;

                    if (allLoaded(bgFlag[0], guardFlag[0], levelFlag[0])) {
                        listener.onBitmapLoadCompleted(-1, composeFansBadge(bg[0].getWidth(), bg[0].getHeight(), bg[0], guard[0], fansName, level[0]), cookie);
                    }
                }
            }, cookie);
        }


        /**
         * Draws in this order: the background stretched over the whole bgWidth by bgHeight canvas,
         * the guard icon at the left scaled to full height, the club name, and the level icon in
         * the bottom-right corner. With a 96 by 32 px background, the text baseline is at
         * 0.6875*32 = 22 px and the text starts at x = 32 px, plus 5 dp for short names. The level
         * icon is 0.4375*32 = 14 px square, placed at (82, 18).
         */
        private Bitmap composeFansBadge(
                int bgWidth,
                int bgHeight,
                Bitmap bgBitmap,
                Bitmap guardBitmap,
                String fansName,
                Bitmap levelBitmap) {

            final float LEVEL_BITMAP_SIZE_RATIO = 0.4375f;
            final float FANS_NAME_POS_Y_RATIO = 0.6875f;

            // 计算字体情况
            Rect bounds = new Rect();
            if (badgePaint == null) {
                badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                badgePaint.setFakeBoldText(true);
                badgePaint.setColor(Color.WHITE);
                badgePaint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 9));
            }
            badgePaint.getTextBounds(fansName, 0, fansName.length(), bounds);

            // The measured width is converted back to dp so the 18 dp threshold does not depend on
            // screen density.
            int fansTextWidth = DensityUtils.pxToDp(AppContext.getContext(), bounds.width());
            int extraPaddingLeft = 0;
            if (fansTextWidth <= 18) { //两字需要往右边移动
                extraPaddingLeft = DensityUtils.dpToPx(AppContext.getContext(), 5);
            }

            //合成
            Bitmap badgeBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

            Resources res = AppContext.getResources();
            Canvas canvas = new Canvas(badgeBitmap);

            //先画底图
            canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight()), null);
            //画需要拉伸的部分
            if (guardBitmap == null) {
                guardBitmap = BitmapFactory.decodeResource(res, R.drawable.fans_team_left_icon);
            }
            float heightPercent = 1.0f;
            // The guard width keeps its aspect ratio at the badge height, so a 40 by 40 guard on a
            // 32 px badge becomes 32 by 32.
            int guardBitmapWidth = (int) (guardBitmap.getWidth() * heightPercent * badgeBitmap.getHeight() / guardBitmap.getHeight());
            canvas.drawBitmap(guardBitmap, new Rect(0, 0, guardBitmap.getWidth(), guardBitmap.getHeight()), new Rect(0, 0, guardBitmapWidth, badgeBitmap.getHeight()), null);

            canvas.drawText(TextUtils.isEmpty(fansName) ? "真爱团" : fansName,
                    bgHeight + extraPaddingLeft, FANS_NAME_POS_Y_RATIO * bgHeight,
                    badgePaint);

            //再画右下角
            int levelBitmapSize = (int) (bgHeight * LEVEL_BITMAP_SIZE_RATIO);
            int levelPosX = bgWidth - levelBitmapSize;
            int levelPosY = bgHeight - levelBitmapSize;
            if (levelBitmap != null) {
                Bitmap resizeLevel = BitmapUtil2.scaleBitmap(levelBitmap, levelBitmapSize, levelBitmapSize);
                canvas.drawBitmap(resizeLevel, levelPosX, levelPosY, null);
            }

            return badgeBitmap;
        }


        /**
         * Both views are hidden first and shown only when their bitmaps arrive. The listener gets
         * false when a view or the privilege info is missing, when nobility_icon_v2 is not
         * positive, or when the noble bitmap is invalid. It gets true only after a valid noble
         * bitmap is set, which can be before the level bitmap arrives. A stale noble result
         * returns without calling the listener at all.
         */
        private void loadNobleIcons(ImageView imageNoble,
                                    ImageView icon,
                                    UserModel user,
                                    ResultListener2 listener,
                                    Object cookie) {

            if (imageNoble == null || icon == null) {
                listener.onResult(false);
                return;
            }

            imageNoble.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);

            if (user == null || user.privilege_info == null) {
                listener.onResult(false);
                return;
            }

            PrivilegeModel privilegeModel = user.privilege_info;
            if (privilegeModel.nobility_icon_v2 > 0) {
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(privilegeModel.nobility_icon_v2, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                        if (cookie != boundItem) return;

                        if (!BitmapUtils.isBitmapValid(data)) {
                            listener.onResult(false);
                            return;
                        }

                        imageNoble.setVisibility(View.VISIBLE);
                        imageNoble.setImageBitmap(data);

                        ResourceManagerService manager = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                        manager.getBitmapWithResId(user.level + 0x61a80, new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int requestId, Bitmap data, Object cookie) {
                                if (cookie != boundItem) return;

                                if (BitmapUtils.isBitmapValid(data)) {
                                    icon.setVisibility(View.VISIBLE);
                                    icon.setImageBitmap(data);
                                }
                            }
                        }, boundItem);

                        listener.onResult(true);
                    }
                }, boundItem);

            } else {
                listener.onResult(false);
            }
        }


        /**
         * Both action handlers refuse the logged-in user's own entry with a toast, call their
         * optional callback, notify ChatEventManager with the user's own uid, and then open the
         * chat room for the user with the "liveEnd" source. The two differ only in the last flag
         * passed to gotoChatRoomActivity: false here and true in onPrivateChatClick.
         */
        private void onGiftClick(UserModel user) {
            if (isHost(user.id)) {
                ToastUtils.show("不能对房主操作哦~");
                return;
            }

            if (this.giftListener != null) {
                this.giftListener.call(user);
            }

            int myUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ChatEventManager.getInstance().onTabSwitched(myUserId);
            DMGT.gotoChatRoomActivity(getContext(), user, 1, false, "", "liveEnd", "", false);
        }


        private void onPrivateChatClick(UserModel user) {
            if (isHost(user.id)) {
                ToastUtils.show("不能对房主操作哦~");
                return;
            }

            if (this.chatListener != null) {
                this.chatListener.call(user);
            }

            int myUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ChatEventManager.getInstance().onTabSwitched(myUserId);
            DMGT.gotoChatRoomActivity(getContext(), user, 1, false, "", "liveEnd", "", true);
        }


        /**
         * A negative pointNum gives an empty string, and scores below 10000, including negative
         * ones, are printed unchanged. Larger scores are divided by 10000 and printed with
         * pointNum decimals and a W suffix, so 123456 with one decimal gives "12.3W". Locale.US
         * keeps the decimal separator a dot.
         */
        public static String formatScore(int score, int pointNum) {
            if (pointNum < 0) return "";

            if (score < 10000) return String.valueOf(score);

            return String.format(Locale.US, "%." + pointNum + "fW", (score / 10000.0f));
        }


        /**
         * True when userId equals the logged-in uid; the rows use this to keep the current user's
         * own entry out of selection and out of the chat and gift actions.
         */
        private boolean isHost(int userId) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            return loginService.getUid() == userId;
        }


        private boolean allLoaded(boolean bgFlag, boolean guardFlag, boolean levelFlag) {
            return (bgFlag && guardFlag && levelFlag);
        }

    }
}
