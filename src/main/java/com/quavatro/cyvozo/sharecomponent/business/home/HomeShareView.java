/*
 * Draws the home share menu: a grid of six items (Weibo, WeChat, Moments, QQ, QQ zone, copy link)
 * and an optional activity banner. showShareMenu fills the grid, slides the whole view in and then
 * staggers each cell in. hideShareMenu staggers the cells out in reverse order, slides the view
 * out and finally calls onHidden on the listener. Tapping an item asks the listener to close, logs
 * the click with the entry source, then hands the static share data and user to ShareHelper. The
 * banner's image and link come from TemplateManager.
 */
package com.quavatro.cyvozo.sharecomponent.business.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;
import com.quavatro.cyvozo.sharecomponent.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqZoneShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatMomentsShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WeiboShareItem;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;

public class HomeShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {

    private UserModel user;
    private GridView shareGrid;
    private ShareItemAdapter adapter;
    private ArrayList<ShareItem> shareItems;

    private HomeShareCloseListener closeListener;

    /**
     * Static, so it is shared by every instance; each three-argument construction replaces it, and
     * the two-argument constructor keeps whatever was stored last.
     */
    private static HomeShareDataModel shareData;

    private String enterSource;
    private SimpleDraweeView activityEntry;
    private ShareTitleBlockModel activityBlock;

    public HomeShareView(Context context, UserModel user, HomeShareDataModel homeShareDataModel) {
        super(context);
        this.user = user;
        shareData = homeShareDataModel;
    }

    public HomeShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_share;
    }

    @Override
    protected void initViews() {
        shareGrid = (GridView) findViewById(R.id.share_grid_view);
        // The context is cast to Activity, so the view must be created from an Activity.
        adapter = new ShareItemAdapter((Activity) getContext());
        shareGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        activityEntry = (SimpleDraweeView) findViewById(R.id.im_share_activity_entry);
        activityEntry.setOnClickListener(this);
    }

    public void showShareMenu() {
        // loadActivityEntry only ever makes the banner visible; it does not hide it when the block
        // is missing.
        loadActivityEntry();

        shareItems = buildShareItems();
        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();

        // The grid cells are animated only after this slide-in ends, through
        // ShowAnimationListener.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        anim.setAnimationListener(new ShowAnimationListener());
        startAnimation(anim);
    }

    public void setEnter(String enterSource) {
        this.enterSource = enterSource;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.im_share_activity_entry) {
            // Without a loaded block there is no URL to open, so the tap is ignored.
            if (activityBlock == null) {
                return;
            }
            RequestParams params = new RequestParams(activityBlock.url);
            WebKitParam param = new WebKitParam("", params);
            // The block URL is wrapped in RequestParams and WebKitParam and routed to the
            // "web_view_activity" screen.
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity")
                    .withParam("WebKitParam", param)
                    .navigate();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid is made visible first, so the per-cell animations that follow can be seen.
            shareGrid.setVisibility(VISIBLE);
            animateItemsIn();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            shareGrid.setVisibility(INVISIBLE);
            if (closeListener != null) {
                // This is the last step of hiding and lets the dialog finish its real dismissal.
                closeListener.onHidden();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Child i starts after 10 + 50*i ms, so with six cells the offsets are 10, 60, 110, 160, 210
     * and 260 ms. Only cells that are current grid children are animated.
     */
    private void animateItemsIn() {
        if (shareGrid == null) {
            return;
        }

        // 动画效果依次展现 分享的渠道列表

        long duration = 10;
        for (int i = 0; i < shareGrid.getChildCount(); i++) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            anim.setStartOffset(duration);
            shareGrid.getChildAt(i).startAnimation(anim);
            duration += 50;
        }
    }

    private void animateItemsOut() {
        if (shareGrid == null) {
            return;
        }

        // 动画效果依次隐藏 分享的渠道列表

        long duration = 10;
        // With no cells to animate, the view slides out at once so onHidden is still reached.
        if (shareGrid.getChildCount() == 0) {
            hideWithAnimation();
            return;
        }
        // Cells go out from last to first: the last starts at 10 ms and, with six cells, the first
        // at 260 ms. setFillAfter keeps each cell in its end state.
        for (int i = shareGrid.getChildCount() - 1; i >= 0; i--) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (anim == null) {
                return;
            }

            anim.setStartOffset(duration);
            anim.setFillAfter(true);

            if (i == 0) {
                // The slide-out of the whole view is posted 250 ms after the loop starts, a fixed
                // delay that does not depend on how many cells there are.
                postDelayed(() -> hideWithAnimation(), 250);
            }

            shareGrid.getChildAt(i).startAnimation(anim);
            duration += 50;
        }
    }

    private void hideWithAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        anim.setFillAfter(true);
        anim.setAnimationListener(new HideAnimationListener());
        startAnimation(anim);
    }

    public void setOnDialogCloseListener(HomeShareCloseListener listener) {
        closeListener = listener;
    }

    public void hideShareMenu() {
        animateItemsOut();
    }

    private ArrayList<ShareItem> buildShareItems() {
        ArrayList<ShareItem> items = new ArrayList<>();

        ShareItem weiboItem = new WeiboShareItem() {
            @Override
            public void onShare() {
                // Items ask to close before logging and sharing, so the menu hides while the share
                // goes ahead.
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                // Platform clicks are logged with message type "0"; the copy-link item uses "2"
                // with an empty channel.
                logShareClick("weibo", "0");
                shareToWeibo();
            }
        };
        items.add(weiboItem);

        ShareItem weixinFirendItem = new WechatShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                logShareClick("weixin", "0");
                shareToWeixin();
            }
        };
        items.add(weixinFirendItem);

        ShareItem weixinZoneItem = new WechatMomentsShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                logShareClick("weixin_zone", "0");
                shareToWeixinZone();
            }
        };
        items.add(weixinZoneItem);

        ShareItem qqItem = new QqShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                logShareClick("qq", "0");
                shareToQq();
            }
        };
        items.add(qqItem);

        ShareItem qqZoneItem = new QqZoneShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                logShareClick("qq_zone", "0");
                shareToQqZone();
            }
        };
        items.add(qqZoneItem);

        ShareItem copyLinkItem = new ShareItem(AppContext.getString(R.string.share_copy_link), R.drawable.copy_icon) {
            @Override
            public void onShare() {
                // Unlike the platform items, this fast-click check runs before logging and
                // closing, so a repeat tap does nothing at all.
                if (ClickUtils.isFastClick(HomeShareView.this)) {
                    return;
                }

                logShareClick("", "2");

                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                ClipboardManager copy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // For an address A and a user id 42, the copied text is A?uid=42.
                if (shareData != null && !TextUtils.isEmpty(shareData.share_addr) && copy != null && user != null) {
                    // The link has the sharing user's id appended. user is checked above,
                    // while logShareClick tolerates null.
                    ClipData clip = ClipData.newPlainText("text", shareData.share_addr + "?uid=" + user.id);
                    copy.setPrimaryClip(clip);
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
                } else {
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                }
            }
        };
        items.add(copyLinkItem);

        return items;
    }

    public void shareToQq() {
        // Each share method returns when no share data is set or the tap is a repeat, then passes
        // share_addr, title, content and user to ShareHelper.
        if (shareData == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        // The context is cast to CyvoZoBaseActivity here, not just Activity.
        ShareHelper.shareToQzone((CyvoZoBaseActivity) this.getContext(), shareData.share_addr, shareData.title, shareData.content, user);
    }

    public void shareToQqZone() {
        if (shareData == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        ShareHelper.shareToQq((CyvoZoBaseActivity) this.getContext(), shareData.share_addr, shareData.title, shareData.content, user);
    }

    public void shareToWeibo() {
        if (shareData == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        // The Weibo call takes no title, only the address, content and user.
        ShareHelper.shareToWeibo((Activity) getContext(), shareData.share_addr, shareData.content, user);
    }

    public void shareToWeixinZone() {
        if (shareData == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        ShareHelper.shareToMoments((Activity) getContext(), shareData.share_addr, shareData.title, shareData.content, user);
    }

    public void shareToWeixin() {
        if (shareData == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        ShareHelper.shareToWechat((Activity) getContext(), shareData.share_addr, shareData.title, shareData.content, user);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener keeps animations that end after detachment from calling back into
        // the dialog.
        closeListener = null;
    }

    public interface HomeShareCloseListener {
        void onHidden();

        void onCloseRequested(); //点击item时关闭
    }

    private void logShareClick(String channel, String msgType) {
        // Without a user nothing is reported, because the report carries the user's id.
        if (user == null) {
            return;
        }

        // The live id and URL are sent empty; enterSource is whatever setEnter last stored, or
        // null if it was never called.
        ShareTrackReporter.reportShareAction("", user.id, "", channel, msgType, enterSource, "");
    }

    private void loadActivityEntry() {
        activityBlock = TemplateManager.getInstance().getShareTitleBlock();

        // The banner is shown only when the block has both an image and a URL, and onClick later
        // opens that URL.
        if (activityBlock != null && !TextUtils.isEmpty(activityBlock.img) && !TextUtils.isEmpty(activityBlock.url)) {
            ImageLoader2.loadImage(activityBlock.img, activityEntry);
            activityEntry.setVisibility(VISIBLE);
        }
    }


}
