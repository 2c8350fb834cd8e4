/*
 * Bottom-sheet dialog with three share buttons for a saved screenshot and a LiveModel. A click
 * builds a share card off screen by inflating screenshot_result_view. The card holds the cropped
 * screenshot, a QR code for the model's share link, and the creator's name and id. The card is
 * rendered to a bitmap, handed to the matching ScreenshotShareHelper method, and then the dialog
 * closes. The fields set by the constructor are read only when a card is built.
 */
package com.quavatro.cyvozo.sharecomponent.business.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;

public class ScreenshotShareDialog extends CommonDialog implements View.OnClickListener {
    private Activity activity;
    private String screenshotPath;
    private LiveModel liveModel;
    private String nickname;

    /**
     * The three buttons route to this dialog's onClick; the stored path, model and nickname are
     * only read once one of them is clicked.
     */
    public ScreenshotShareDialog(Activity activity, String screenshotPath, LiveModel liveModel, String nickname) {
        super(activity, R.style.RoomShareDialog);
        this.activity = activity;
        this.setOwnerActivity(activity);
        this.setContentView(R.layout.screenshot_share_dialog);
        ((TextView) this.findViewById(R.id.share_wechat)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.share_wechat_moment)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.share_weibo)).setOnClickListener(this);
        this.screenshotPath = screenshotPath;
        this.liveModel = liveModel;
        this.nickname = nickname;
    }

    /**
     * Full-width sheet 157dp tall anchored to the bottom; tapping outside cancels it.
     */
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = DensityUtils.dpToPx(context, 157.0F);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

    }

    public void show() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * CommonDialog's handler runs first, then only the three share ids are acted on. Sharing runs
     * before dismiss, so the card is built while the dialog is still showing.
     */
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.share_wechat) {
            this.shareWechat();
            this.dismiss();
        } else if (id == R.id.share_wechat_moment) {
            this.shareWechatMoment();
            this.dismiss();
        } else if (id == R.id.share_weibo) {
            this.shareWeibo();
            this.dismiss();
        }

    }

    private void shareWechat() {
        // Both wechat targets pass "wechat" as share_from, so the QR link is the same for chat and
        // moments; only the helper call differs.
        Bitmap shareBitmap = this.createShareImage("wechat");
        ScreenshotShareHelper.sendToWechat(this.activity, this.liveModel, "screenshot", shareBitmap);
    }

    private void shareWechatMoment() {
        Bitmap shareBitmap = this.createShareImage("wechat");
        ScreenshotShareHelper.sendToWechatMoment(this.activity, this.liveModel, "screenshot", shareBitmap);
    }

    private void shareWeibo() {
        Bitmap shareBitmap = this.createShareImage("weibo");
        ScreenshotShareHelper.sendToWeibo(this.activity, this.liveModel, "screenshot", shareBitmap);
    }

    /**
     * Returns null if decoding, cropping or QR encoding throws, before any text is set on the
     * card; otherwise returns the filled card rendered as a bitmap.
     */
    private Bitmap createShareImage(String shareFrom) {
        View shareView = activity.getLayoutInflater().inflate(R.layout.screenshot_result_view, null);
        ImageView screenshotView = (ImageView) shareView.findViewById(R.id.screenshot);
        ImageView qrCode = (ImageView) shareView.findViewById(R.id.qr_code);
        TextView nicknameView = ((TextView) shareView.findViewById(R.id.nickname));
        TextView inkeIdView = (TextView) shareView.findViewById(R.id.inke_id);
        Bitmap bitmap = null;

        // QR side length in pixels: 120dp, e.g. 360px at density 3.
        int length = DensityUtils.dpToPx(activity, 120f);
        int screenWidth = WindowUtils.getScreenWidth(activity);
        int screenHeight = WindowUtils.getScreenHeight(activity);
        try {
            Bitmap screenshotBitmap = BitmapFactory.decodeFile(this.screenshotPath);
            // Cuts away everything above the visible frame. For a 1080x1920 screen with a frame
            // top of 72, the copy starts at y=72 and is 1080 by 1848. The decoded file must be at
            // least that large, or createBitmap throws and the method returns null.
            bitmap = Bitmap.createBitmap(screenshotBitmap, 0, WindowUtils.getVisibleFrameTop(activity), screenWidth, screenHeight - WindowUtils.getVisibleFrameTop(activity));
            screenshotView.setImageBitmap(bitmap);
            // Each extra parameter is joined to share_addr with "&" and no "?" is added: the
            // viewer's uid, the share_from tag, the common parameters and a fixed share_origin.
            String content = liveModel.share_addr + "&share_uid=" + ServiceLocator.getInstance().getService(LoginService.class).getUid() + "&share_from=" + shareFrom + "&" + ShareUrlParams.getCommonParams() + "&share_origin=share_qrcode";
            QRCodeEncoder.Builder params = new QRCodeEncoder.Builder().errorCorrectionLevel(ErrorCorrectionLevel.M).width(length).height(length).paddingPx(0).marginPt(0);
            // bitmap is reused: from here it holds the QR code, while the ImageView keeps the
            // cropped screenshot.
            bitmap = params.build().encode(content);
        } catch (Exception e) {
            return null;
        }
        qrCode.setImageBitmap(bitmap);
        // The creator's name and formatted id are filled first. A non-empty nickname argument then
        // replaces the name; with no creator, the id text keeps its layout default.
        if (liveModel.creator != null) {
            nicknameView.setText(liveModel.creator.nick);
            inkeIdView.setText(AppContext.getString(R.string.screenshot_share_inke_id, String.valueOf(liveModel.creator.id)));
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setText(nickname);
        }
        return BitmapUtil2.captureView(shareView);
    }
}
