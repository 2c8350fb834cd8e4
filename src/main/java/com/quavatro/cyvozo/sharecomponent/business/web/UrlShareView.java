/*
 * Share panel for a web page: a grid of platform buttons built from a ShareEntity. Each button
 * closes the panel, sends the entity's title, image, link and text through ShareManager, and logs
 * the click. Buttons appear only after setShareItem, which also starts the show sequence: the
 * whole view slides in, then the grid cells slide in one after another. dismissAnimated runs the
 * reverse and tells the DialogCloseListener when the last animation ends. shareType keeps the last
 * channel chosen so the host dialog can report it.
 */
package com.quavatro.cyvozo.sharecomponent.business.web;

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
import android.widget.TextView;

import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.wellara.share.sdk.core.ShareManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareDataModel;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.share.view.RoomShareAdapter;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UrlShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {
    /**
     * 需要SHARE时候，去刷新 share  grid
     */
    private GridView shareGrid;
    private RoomShareAdapter adapter;
    private ArrayList<ShareItem> shareItems;
    private DialogCloseListener closeListener;
    private Context context;
    /**
     * Channel code of the last button pressed, or -1 before any. For the platform buttons it
     * matches the code their share method passes to ShareManager; copy-link uses 6.
     */
    private int shareType = -1;
    /**
     * Stored by setShareItem; the share methods read it without a null check.
     */
    private ShareEntity shareEntity;
    private TextView subtitleView;

    public UrlShareView(Context context) {
        super(context);
        this.context = context;
    }

    public UrlShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_share;

    }

    @Override
    protected void initViews() {
        shareGrid = (GridView) findViewById(R.id.share_grid_view);
        subtitleView = (TextView) findViewById(R.id.tv_share_room_subtitle);
        shareItems = buildShareItems(null);
        adapter = new RoomShareAdapter(getContext());
        shareGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    public int getShareType() {
        return shareType;
    }

    /**
     * A null entity is stored and nothing else happens. Otherwise the items are rebuilt from
     * platform, and one to four platforms give that many columns, e.g. ["wechat","qq"] gives two.
     * Null, or five or more platforms, give four. An empty non-null list first gets the five
     * defaults added by buildShareItems, so it also lands on four. A non-empty subtitle is shown;
     * an empty one leaves the view as it was.
     */
    public void setShareItem(ShareEntity shareItem) {
        shareEntity = shareItem;
        if (shareEntity == null) {
            return;
        }
        shareItems = buildShareItems(shareItem.platform);
        if (!CollectionUtils.isEmpty(shareItem.platform) && shareItem.platform.size() < 5) {
            shareGrid.setNumColumns(shareItem.platform.size());
        } else {
            shareGrid.setNumColumns(4);
        }
        if (!TextUtils.isEmpty(shareEntity.subtitle)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(shareEntity.subtitle);
        }
        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();
        // The whole view slides in first; when that ends, ShowAnimationListener reveals the grid
        // and starts the per-cell animations.
        Animation pushAnim = AnimationUtils.loadAnimation(getContext(), com.quavatro.cyvozo.sharecomponent.R.anim.push_bottom_in);
        pushAnim.setAnimationListener(new ShowAnimationListener());
        startAnimation(pushAnim);
    }

    /**
     * Each current child cell's slide-in is staggered by 50ms from a 10ms start, so the third cell
     * starts at 110ms.
     */
    private void startShowAnimation() {
        if (shareGrid == null) {
            return;
        }
        long offset = 10;
        for (int i = 0; i < shareGrid.getChildCount(); i++) {
            Animation itemAnim = AnimationUtils.loadAnimation(getContext(), com.quavatro.cyvozo.sharecomponent.R.anim.push_bottom_in);
            itemAnim.setStartOffset(offset);
            View target = shareGrid.getChildAt(i);
            target.startAnimation(itemAnim);
            offset += 50;
        }
    }

    /**
     * Cells hide in reverse order, last cell first, with the same 10ms-plus-50ms stagger, and
     * fill-after keeps each one at its end position. The whole-view slide-out is posted 250ms
     * after the loop reaches cell 0. With no cells, the view slides out at once.
     */
    private void startHideAnimation() {

        if (shareGrid == null) {
            return;
        }
        long offset = 10;
        if (shareGrid.getChildCount() == 0) {
            animateViewOut();
            return;
        }
        for (int i = shareGrid.getChildCount() - 1; i >= 0; i--) {
            Animation itemAnim = AnimationUtils.loadAnimation(getContext(), com.quavatro.cyvozo.sharecomponent.R.anim.push_bottom_out);
            if (itemAnim == null) {
                return;
            }
            itemAnim.setStartOffset(offset);
            itemAnim.setFillAfter(true);
            View target = shareGrid.getChildAt(i);
            if (i == 0) {
                postDelayed(() -> UrlShareView.this.animateViewOut(), 250);
            }
            target.startAnimation(itemAnim);
            offset += 50;
        }

    }

    /**
     * Final slide-out. Its listener hides the grid and calls onHideFinished, which is what lets
     * the host dialog really close.
     */
    private void animateViewOut() {
        Animation pushAnim = AnimationUtils.loadAnimation(getContext(), com.quavatro.cyvozo.sharecomponent.R.anim.push_bottom_out);
        pushAnim.setFillAfter(true);
        pushAnim.setAnimationListener(new HideAnimationListener());
        startAnimation(pushAnim);
    }

    public void setOnDialogCloseListener(DialogCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Closing entry point that the host dialog calls instead of dismissing directly.
     */
    public void dismissAnimated() {
        startHideAnimation();
    }


    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Maps platform keys to grid items in a fixed order (wechat, moments, weibo, qq, qzone, url)
     * whatever the input order; unknown keys are ignored and duplicates add nothing. Null or empty
     * input falls back to wechat, moments, weibo, qq and url, so qzone appears only when asked
     * for. An empty non-null list is filled in place, which changes the caller's list.
     */
    private ArrayList<ShareItem> buildShareItems(ArrayList<String> shareItems) {
        ArrayList<ShareItem> items = new ArrayList<>();
        if (CollectionUtils.isEmpty(shareItems)) {
            if (shareItems == null) {
                shareItems = new ArrayList<>();
            }
            shareItems.add("wechat");
            shareItems.add("moments");
            shareItems.add("weibo");
            shareItems.add("qq");
            shareItems.add("url");
        }

        if (shareItems.contains("wechat")) {
            // Each handler asks the listener to close first and then sets shareType and shares.
            // Closing only starts the hide animation, so the share call runs while the panel is
            // still animating out.
            items.add(new ShareItem("微信", R.drawable.wechat_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    shareType = 3;
                    // The entry in shareEntity.infos for this platform takes precedence. The
                    // logged URL is that entry's url when present, otherwise the entity's.
                    InkeJsShareDataModel weixin = findShareInfo(InkeJsShareDataModel.SHARE_TYPE_WECHAT);
                    shareWechat(weixin);
                    setTickerShareItemLog("weixin", (weixin == null || TextUtils.isEmpty(weixin.url)) ? shareEntity.url : weixin.url);
                }
            });
        }
        if (shareItems.contains("moments")) {
            items.add(new ShareItem("朋友圈", R.drawable.wechat_quan_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    shareType = 4;

                    InkeJsShareDataModel moments = findShareInfo(InkeJsShareDataModel.SHARE_TYPE_MOMENTS);
                    shareMoments(moments);
                    setTickerShareItemLog("weixin_zone", (moments == null || TextUtils.isEmpty(moments.url)) ? shareEntity.url : moments.url);

                }
            });
        }
        if (shareItems.contains("weibo")) {
            items.add(new ShareItem("微博", R.drawable.weibo_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    // Only this handler catches exceptions from sharing and logging, so a failure
                    // here is printed rather than thrown.
                    try {
                        shareType = 5;
                        shareWeibo();
                        setTickerShareItemLog("weibo", shareEntity.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (shareItems.contains("qq")) {
            items.add(new ShareItem("QQ", R.drawable.qq_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    shareType = 1;
                    shareQq();
                    setTickerShareItemLog("qq", shareEntity.url);

                }
            });
        }
        if (shareItems.contains("qzone")) {
            items.add(new ShareItem("QQ空间", R.drawable.qq_zone_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    shareType = 2;
                    shareQzone();
                    setTickerShareItemLog("qq_zone", shareEntity.url);

                }
            });
        }
        if (shareItems.contains("url")) {
            items.add(new ShareItem("复制链接", R.drawable.copy_icon) {
                @Override
                public void onShare() {
                    // Fast repeated taps are dropped before the panel closes or anything is
                    // copied.
                    if (ClickUtils.isFastClick(UrlShareView.this)) {
                        return;
                    }
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    shareType = 6;
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the entity's url as plain text. With no entity, an empty url or no
                    // clipboard service, the failure toast is shown instead. No share event is
                    // logged for copying.
                    if (shareEntity != null && !TextUtils.isEmpty(shareEntity.url) && cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText("text", shareEntity.url));
                        ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
                    } else {
                        ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                    }
                }
            });
        }

        return items;
    }


    /**
     * 分享QQ空间
     */
    public void shareQzone() {
        String title = shareEntity.title;
        String image = shareEntity.imgUrl;
        String url = shareEntity.url;
        // Nothing is sent unless title, image URL and link are all non-empty; content may be
        // empty. shareQq and shareWeibo apply the same rule with channel codes 1 and 5.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(image) && !TextUtils.isEmpty(url)) {
            ShareImage shareImage = ShareImage.fromUrl(image);
            ShareMessage shareMessage = new ShareMessage(shareImage, title, shareEntity.content, url);
            ShareManager.getInstance().share((Activity) context, 2, shareMessage);
        }
    }

    /**
     * 分享QQ
     */
    public void shareQq() {
        String title = shareEntity.title;
        String image = shareEntity.imgUrl;
        String url = shareEntity.url;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(image) && !TextUtils.isEmpty(url)) {
            ShareImage shareImage = ShareImage.fromUrl(image);
            ShareMessage shareMessage = new ShareMessage(shareImage, title, shareEntity.content, url);
            ShareManager.getInstance().share((Activity) context, 1, shareMessage);
        }
    }

    /**
     * 分享新浪微博
     */
    public void shareWeibo() {
        String title = shareEntity.title;
        String image = shareEntity.imgUrl;
        String url = shareEntity.url;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(image) && !TextUtils.isEmpty(url)) {
            ShareImage shareImage = ShareImage.fromUrl(image);
            ShareMessage shareMessage = new ShareMessage(shareImage, title, shareEntity.content, url);
            ShareManager.getInstance().share((Activity) context, 5, shareMessage);
        }
    }

    /**
     * 分享朋友圈
     */
    public void shareMoments(InkeJsShareDataModel dataModel) {
        // Unlike shareQq, the entity is first merged with the moments entry, so that entry's
        // fields win where present; the non-empty check applies to the merged result.
        ShareEntity momentsShare = buildShareEntity(dataModel);
        if (!TextUtils.isEmpty(momentsShare.title) && !TextUtils.isEmpty(momentsShare.imgUrl) && !TextUtils.isEmpty(momentsShare.url)) {
            ShareImage shareImage = ShareImage.fromUrl(momentsShare.imgUrl);
            ShareMessage shareMessage = new ShareMessage(shareImage, momentsShare.title, momentsShare.content, momentsShare.url);
            ShareManager.getInstance().share((Activity) context, 4, shareMessage);
        }
    }

    /**
     * 分享微信
     */
    public void shareWechat(InkeJsShareDataModel dataModel) {
        ShareEntity wechatShare = buildShareEntity(dataModel);
        if (!TextUtils.isEmpty(wechatShare.title) && !TextUtils.isEmpty(wechatShare.imgUrl) && !TextUtils.isEmpty(wechatShare.url)) {
            ShareImage shareImage = ShareImage.fromUrl(wechatShare.imgUrl);
            ShareMessage shareMessage = new ShareMessage(shareImage, wechatShare.title, wechatShare.content, wechatShare.url);
            ShareManager.getInstance().share((Activity) context, 3, shareMessage);
        }
    }

    /**
     * Field by field, a non-empty value from dataModel wins over shareEntity's, and a null
     * dataModel takes every field from shareEntity. Empty content then falls back to the title.
     * For a dataModel with title "A" and no msg, and an entity with no content, the result has
     * content "A".
     */
    public ShareEntity buildShareEntity(InkeJsShareDataModel dataModel) {
        ShareEntity wechatShare = new ShareEntity();
        wechatShare.title = (dataModel == null || TextUtils.isEmpty(dataModel.title)) ? shareEntity.title : dataModel.title;
        wechatShare.imgUrl = (dataModel == null || TextUtils.isEmpty(dataModel.image)) ? shareEntity.imgUrl : dataModel.image;
        wechatShare.url = (dataModel == null || TextUtils.isEmpty(dataModel.url)) ? shareEntity.url : dataModel.url;
        wechatShare.content = (dataModel == null || TextUtils.isEmpty(dataModel.msg)) ? shareEntity.content : dataModel.msg;
        if (TextUtils.isEmpty(wechatShare.content)) {
            wechatShare.content = wechatShare.title;
        }
        return wechatShare;
    }

    /**
     * The listener is dropped on detach, and every caller checks it for null, so animations or
     * handlers that end later do not call into the dialog.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeListener = null;
    }


    /**
     * Implemented by the host dialog. onCloseRequested asks it to start closing, and
     * onHideFinished tells it the hide animation is over.
     */
    public interface DialogCloseListener {
        void onHideFinished();

        void onCloseRequested();
    }

    private class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The grid becomes visible only after the view's slide-in, then its cells animate in
            // one by one.
            shareGrid.setVisibility(View.VISIBLE);
            startShowAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 隐藏动画的监听
     */
    private class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid is hidden before the host is told that closing can finish.
            shareGrid.setVisibility(View.INVISIBLE);
            if (closeListener != null) {
                closeListener.onHideFinished();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 收集分享日志
     *
     * @param shareType 微信,qq,微博等类型
     * @param shareUrl  分享的url
     */
    public void setTickerShareItemLog(String shareType, String shareUrl) {
        // Reports a share click with the URL-encoded link. If encoding throws, for example on a
        // null URL, or yields an empty string, the raw URL is sent. The page tag comes from
        // shareEntity.from and is empty when unset.
        String fromPage = "";
        if (shareEntity != null && !TextUtils.isEmpty(shareEntity.from)) {
            fromPage = shareEntity.from;
        }
        String linkUrl = shareUrl;
        try {
            linkUrl = URLEncoder.encode(shareUrl, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = shareUrl;
        }
        if (!TextUtils.isEmpty(fromPage)) {
            ShareTrackReporter.reportShareAction(linkUrl, 0, "", shareType, "0", "web", fromPage);
        } else {
            ShareTrackReporter.reportShareAction(linkUrl, 0, "", shareType, "0", "web", "");
        }
    }


    /**
     * 上报分享结果
     *
     * @param url 分享的url
     */
    public static void setEndShare(String url, String payType, String statusCode, String message) {
        // Reports a share outcome with the URL-encoded link; if encoding fails, the unencoded url
        // is reported instead.
        String linkUrl = "";
        try {
            linkUrl = URLEncoder.encode(url, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            url = linkUrl;
        }
        ShareTrackReporter.reportShareResult(url, 0, payType, statusCode, message);
    }

    /**
     * Returns the first non-null info whose type equals the requested one. Returns null when there
     * are no infos, the type is empty or nothing matches.
     */
    private InkeJsShareDataModel findShareInfo(String type) {
        if (shareEntity != null && shareEntity.infos != null && shareEntity.infos.size() > 0) {
            if (!TextUtils.isEmpty(type)) {
                for (int i = 0; i < shareEntity.infos.size(); i++) {
                    InkeJsShareDataModel data = shareEntity.infos.get(i);
                    if (data != null && TextUtils.equals(type, data.type)) {
                        return data;
                    }
                }
            }
        }
        return null;
    }
}
