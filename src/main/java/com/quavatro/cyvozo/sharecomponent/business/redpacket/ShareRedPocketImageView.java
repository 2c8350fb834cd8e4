/*
 * Share panel for a red-packet image, offering WeChat and Moments targets in a grid. setShareItem
 * stores the data, fills the grid, slides the panel in, and then animates the items one by one.
 * Tapping a target asks the owning dialog to close. It then builds an image: it loads the user's
 * avatar, encodes the data's qr_code_url plus share parameters as a QR code with a logo, inflates
 * a layout, and captures it as a bitmap for ShareManager. Hiding runs in reverse: items slide out
 * last-first, then the panel slides out, and the listener's onDismissed fires at the end.
 */
package com.quavatro.cyvozo.sharecomponent.business.redpacket;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel.ShareRedPocketImageData;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;
import com.quavatro.cyvozo.sharecomponent.share.view.RoomShareAdapter;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Observable;

public class ShareRedPocketImageView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {
    private RoomShareAdapter adapter;
    private ArrayList<ShareItem> shareItems;
    private GridView shareGrid;

    private OnDialogCloseListener closeListener;
    /**
     * Set by setShareItem and read later by the item callbacks, getUrl and setTickerShareItemLog
     * when a target is tapped.
     */
    private ShareRedPocketImageData shareData;
    private Context context;
    /**
     * At most one loading dialog is kept; share() dismisses any earlier one before showing a new
     * one.
     */
    private LoadingDialog loadingDialog;

    private TextView subtitleView;

    public interface OnDialogCloseListener {
        /**
         * 隐藏完成
         */
        void onDismissed();

        /**
         * 关闭请求
         */
        void onCloseRequested();
    }

    /**
     * The stored context is later cast to Activity in buildShareLayout and shareImage, so it must
     * be an Activity.
     */
    public ShareRedPocketImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ShareRedPocketImageView(Context context, AttributeSet attrs) {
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
        // The items built here are not given to the adapter, so the grid stays empty until
        // setShareItem supplies data.
        shareItems = createShareItems(null);
        adapter = new RoomShareAdapter(getContext());
        shareGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setShareItem(ShareRedPocketImageData d) {
        this.shareData = d;
        // Null data clears the stored data and returns without filling the grid or playing the
        // show animation.
        if (this.shareData == null) {
            return;
        }
        shareItems = createShareItems(null);

        // Two columns match the two default items.
        shareGrid.setNumColumns(2);
        // The subtitle is made visible only when non-empty; otherwise its visibility stays as the
        // layout sets it.
        if (!TextUtils.isEmpty(shareData.subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(shareData.subtitle);
        }

        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();
        // The panel slides in first. ShowAnimationListener then reveals the grid and starts the
        // per-item animations.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        anim.setAnimationListener(new ShowAnimationListener());
        startAnimation(anim);
    }

    /**
     * 显示动画监听
     */
    private class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // grid view 一个一个显示
            shareGrid.setVisibility(View.VISIBLE);
            showItems();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 更新grid view每个子view的动画
     */
    private void showItems() {
        // Each child's start is delayed 50 ms more than the previous one, e.g. three children
        // start at 10, 60 and 110 ms. Only currently laid-out children are counted.
        if (shareGrid == null) return;

        int count = shareGrid.getChildCount();
        long offset = 10;
        for (int i = 0; i < count; i++) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            a.setStartOffset(offset);

            View subView = shareGrid.getChildAt(i);
            subView.startAnimation(a);

            offset += 50;
        }
    }

    /**
     * Animates children from last to first, e.g. with two children, child 1 starts at 10 ms and
     * child 0 at 60 ms. fillAfter keeps each item in its hidden end state. With no children, the
     * panel slides out at once.
     */
    private void hideItems() {
        if (shareGrid == null) return;

        int count = shareGrid.getChildCount();
        if (count == 0) {
            hideView();
            return;
        }
        long offset = 10;
        for (int i = count - 1; i >= 0; i--) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (a == null) {
                return;
            }
            a.setStartOffset(offset);
            a.setFillAfter(true);
            // The panel hide is posted a fixed 250 ms after the hide starts, not after the last
            // item finishes. With no children, hideView runs at once instead.
            if (i == 0) {
                postDelayed(() -> {
                    hideView();
                }, 250);
            }

            View subView = shareGrid.getChildAt(i);
            subView.startAnimation(a);

            offset += 50;
        }
    }

    /**
     * Slides the whole panel out. HideAnimationListener then hides the grid and tells the listener
     * the hide has finished.
     */
    private void hideView() {
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        a.setFillAfter(true);
        a.setAnimationListener(new HideAnimationListener());
        startAnimation(a);
    }

    public void setOnDialogCloseListener(OnDialogCloseListener l) {
        closeListener = l;
    }

    /**
     * Called by the dialog's dismiss. It starts the item animations, which in turn lead to
     * hideView and onDismissed.
     */
    public void hide() {
        // 先隐藏内容
        hideItems();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 隐藏动画监听
     */
    private class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 隐藏内容
            shareGrid.setVisibility(View.INVISIBLE);
            // 通知立即关闭对应的dialog
            if (closeListener != null) closeListener.onDismissed();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * A null or empty list defaults to both "wechat" and "moments". Every call here passes null,
     * so both items are always created. Each onShare first asks the dialog to close, which starts
     * the hide animation, and then starts the asynchronous image share.
     */
    private ArrayList<ShareItem> createShareItems(ArrayList<String> shares) {
        ArrayList<ShareItem> items = new ArrayList<ShareItem>();
        if (CollectionUtils.isEmpty(shares)) {
            shares = shares == null ? new ArrayList<String>() : shares;
            shares.add("wechat");
            shares.add("moments");
        }

        if (shares.contains("wechat")) {
            items.add(new ShareItem("微信", R.drawable.wechat_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    // Platform code 3 is forwarded as the type to ShareManager. Only code 4, used
                    // for moments, shows the bottom tip in the composed layout.
                    share(shareData, 3);
                    setTickerShareItemLog("weixin", getUrl());
                    // The event value is true for the WeChat item and false for the moments item.
                    ServiceLocator.getInstance().postEvent("WEB_VIEW_WX_SHARE_PLATFORM", Boolean.valueOf(true));
                }
            });
        }
        if (shares.contains("moments")) {
            items.add(new ShareItem("朋友圈", R.drawable.wechat_quan_share_selector) {
                @Override
                public void onShare() {
                    if (closeListener != null) {
                        closeListener.onCloseRequested();
                    }
                    share(shareData, 4);
                    setTickerShareItemLog("weixin_zone", getUrl());
                    ServiceLocator.getInstance().postEvent("WEB_VIEW_WX_SHARE_PLATFORM", Boolean.valueOf(false));
                }
            });
        }
        return items;
    }

    /**
     * Returns "" when there is no data or no QR URL, so the tracking log receives an empty URL in
     * that case.
     */
    private String getUrl() {
        if (shareData != null && !TextUtils.isEmpty(shareData.qr_code_url)) {
            return shareData.qr_code_url;
        } else {
            return "";
        }
    }

    /**
     * 分享处理
     */
    private void share(final ShareRedPocketImageData data, final int platform) {
        // Missing data, a blank qr_code_url, or no current user shows an error toast and stops
        // before any loading dialog appears.
        final UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (data == null || StringUtils.isBlank(data.qr_code_url) || user == null) {
            ToastUtils.show(Toast.makeText(context, "分享参数错误", Toast.LENGTH_SHORT));
            return;
        }
        final String portraitUrl = user.portrait;

        if (user == null) {
            ToastUtils.show(Toast.makeText(context, "分享参数错误", Toast.LENGTH_SHORT));
            return;
        } else {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();

            if (!StringUtils.isBlank(portraitUrl)) {
                // The avatar is requested at 36 dp square; without a portrait URL the share image
                // is built with no avatar bitmap.
                int size = DensityUtils.dpToPx(context, 36.0F);

                // The URL's hash is passed as the request id so onAvatarLoaded can check that the
                // returned bitmap belongs to this request.
                final int hashcode = portraitUrl.hashCode();
                ImageLoader2.loadBitmap(hashcode, portraitUrl, size, size, (id, bitmap) -> {
                    onAvatarLoaded(hashcode, user, data, platform, id, bitmap);
                });
            } else {
                loadAndShare(user, data, platform, null);
            }
        }
    }

    private void onAvatarLoaded(final int hashcode, final UserModel user, final ShareRedPocketImageData data,
                                final int platform, int id, Bitmap bitmap) {
        // A mismatched id or a null bitmap still completes the share, just without the avatar.
        if (hashcode == id && bitmap != null) {
            loadAndShare(user, data, platform, bitmap);
        } else {
            loadAndShare(user, data, platform, null);
        }
    }

    private void loadAndShare(final UserModel user, final ShareRedPocketImageData data, final int platform, Bitmap bitmap) {
        // QR encoding runs on a computation thread and the layout is inflated on the main thread.
        // The view is captured to a bitmap on a computation thread, and onShareImageReady runs on
        // that same thread. An error in any step reaches onError, which only dismisses the loading
        // dialog.
        Observable.just(data.qr_code_url).observeOn(rx.schedulers.Schedulers.computation()).map((url) -> {
            // 生成二维码bitmap，再回到主线程组装布局
            return createShareQr(data, url);
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map((qrBitmap) -> {
            return composeShareView(platform, user, data, bitmap, qrBitmap);
        }).observeOn(rx.schedulers.Schedulers.computation()).map((contentView) -> {
            return BitmapUtil2.captureView(contentView);
        }).doOnNext((shareBitmap) -> {
            onShareImageReady(platform, shareBitmap);
        }).subscribe(new DefaultSubscriber<Bitmap>("") {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * 生成对应的二维码图片
     */
    private Bitmap createShareQr(final ShareRedPocketImageData data, final String url) {
        return generateQrCode(data.from, url);
    }

    /**
     * 布局合成View
     */
    private View composeShareView(final int platform, final UserModel user, final ShareRedPocketImageData data
                                  , Bitmap bitmap, Bitmap qrBitmap) {
        // platform 4 selects the layout variant with the bottom tip visible; the user's nick and
        // the data's custom_title fill the text views.
        return buildShareLayout(platform == 4, user.nick, data.custom_title, bitmap, qrBitmap);
    }

    private void onShareImageReady(int platform, Bitmap bitmap) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        shareImage(bitmap, platform);
    }

    private void shareImage(final Bitmap image, final int type) {

        // A null capture ends here with no share; the loading dialog has already been dismissed by
        // the caller.
        if (image == null) return;

        ShareManager.getInstance().share((Activity) getContext(), type, new ShareImage(image));
    }

    private View buildShareLayout(boolean isShareToWXFriendCircle, String anchorNick, String title, Bitmap portrait, Bitmap qrcode) {

        // Inflated with no parent so it can be captured as a standalone bitmap. A null portrait,
        // blank title or null nick leaves the layout's own defaults in place.
        View result = ((Activity) context).getLayoutInflater().inflate(R.layout.share_red_pocket_layout, null);
        ImageView qrImg = (ImageView) result.findViewById(R.id.qr_code);
        TextView anchorNickTxt = (TextView) result.findViewById(R.id.user_nickname);
        TextView customTxt = (TextView) result.findViewById(R.id.custom_txt);
        TextView bottomTip = (TextView) result.findViewById(R.id.red_pocket_bottom_tip);
        if (isShareToWXFriendCircle) {
            bottomTip.setVisibility(View.VISIBLE);
        } else {
            bottomTip.setVisibility(View.GONE);
        }


        ImageView avatorImg = (ImageView) result.findViewById(R.id.user_avatar_img);

        if (portrait != null) {
            avatorImg.setImageBitmap(portrait);
        }

        if (!StringUtils.isBlank(title)) {
            customTxt.setText(title);
        }

        if (anchorNick != null) {
            anchorNickTxt.setText(anchorNick);
        }


        // qrcode may be null when encoding failed; the layout is still returned and captured.
        qrImg.setImageBitmap(qrcode);
        return result;
    }

    /**
     * 根据内容生成带logo的二维码
     *
     * @param from       统计数据使用
     * @param centerText 二维码内容
     * @return 二维码图片，失败时返回null
     */
    private Bitmap generateQrCode(String from, String centerText) {
        try {
            int qrSize = DensityUtils.dpToPx(context, 70.0F);
            // Adds "?" only when the URL has none, then appends the share uid, source and common
            // params. For example, "page/a" with uid 42 and from "f" becomes
            // "page/a?&share_uid=42&share_from=f&" followed by the common params. A null from is
            // appended as "null".
            centerText = new StringBuilder(centerText).append(centerText.contains("?") ? "" : "?")
                    .append("&share_uid=")
                    .append(ServiceLocator.getInstance().getService(LoginService.class).getUid())
                    .append("&share_from=")
                    .append(from)
                    .append("&")
                    .append(ShareUrlParams.getCommonParams())
                    .toString();
            // Any exception from building the URL, decoding the logo or encoding is swallowed, and
            // the method returns null.
            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.inke_logo_for_screenshot_share);

            Bitmap bitmap = new QRCodeEncoder.Builder()
                    .width(qrSize).height(qrSize)
                    .paddingPx(0).marginPt(0)
                    .centerImage(logo)
                    .build().encode(centerText);
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener means a hide animation that ends after detachment no longer calls
        // back into the dialog.
        closeListener = null;
    }

    public void setTickerShareItemLog(String shareto, String shareUrl) {
        // A missing or blank source is reported as "".
        String from = "";
        if (shareData != null && !StringUtils.isBlank(shareData.from)) {
            from = shareData.from;
        }
        String url = "";

        try {
            url = URLEncoder.encode(shareUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When encoding fails or yields empty text, e.g. for the "" that getUrl returns without
        // data, the unencoded URL is logged instead.
        if (TextUtils.isEmpty(url)) {
            url = shareUrl;
        }

        if (!TextUtils.isEmpty(from)) {
            ShareTrackReporter.reportShareAction(url, 0, "", shareto, "0", "web", from);
        } else {
            ShareTrackReporter.reportShareAction(url, 0, "", shareto, "0", "web", "");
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
}
