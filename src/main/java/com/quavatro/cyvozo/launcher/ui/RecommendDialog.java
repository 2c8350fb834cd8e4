/*
 * A modal dialog that shows the app's service agreement and privacy notice before use. The
 * constructor inflates the layout, wires both buttons to this class as click listener and fills
 * the content text through showAgreement. The text holds two tappable links that route to an
 * in-app web page, plus a numbered list of how permissions and personal data are used. Back
 * presses, outside touches and cancel requests cannot close it, so the only ways out are confirm,
 * which runs the optional ConfirmListener and then dismisses, and cancel, which dismisses and ends
 * the process.
 */
package com.quavatro.cyvozo.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.SpannableTextUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.launcher.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class RecommendDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when null, confirm only dismisses.
     */
    protected ConfirmListener confirmListener;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView confirmButton;
    protected TextView cancelButton;

    public RecommendDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_recommend_tip);

        // Ties the dialog to its Activity only when given one; an application or other
        // non-Activity context leaves no owner set.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        // Without LinkMovementMethod the ClickableSpans in the content text would show but not
        // respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // Must run after contentView is found, since it writes straight into it.
        showAgreement();
    }

    private void showAgreement() {
        CharSequence charSequence;
        // Segments are joined in the order listed; only the two bracketed titles carry a
        // ClickableSpan, and every other text segment has none. A relativeSize(0.5f) segment
        // follows each newline-ended line.
        charSequence = SpannableTextUtils.buildSpannable(
                SpannableTextUtils.Segment.create("感谢您使用星悦，欢迎您点击查看", null),
                SpannableTextUtils.Segment.create("《星悦服务协议》", new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link text without the default underline while leaving the
                        // other link styling from the superclass.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        //服务协议
                        WebKitParam param =
                                new WebKitParam(AppContext.getString(R.string.url_inke_agreement), false,
                                        AppContext.getString(R.string.login_terms_suffix1));
                        // Opens the route named "web_view_activity" with the agreement URL and its
                        // title suffix, passed under the "WebKitParam" key.
                        ServiceLocator.getInstance()
                                      .buildRoute(getContext(), "web_view_activity")
                                      .withParam("WebKitParam", param)
                                      .navigate();
                    }
                }),
                SpannableTextUtils.Segment.create("和", null),
                SpannableTextUtils.Segment.create("《星悦隐私政策》", new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);

                    }

                    @Override
                    public void onClick(View widget) {
                        //隐私政策
                        WebKitParam param =
                                new WebKitParam(AppContext.getString(R.string.url_inke_privacy), false,
                                        AppContext.getString(R.string.login_terms_suffix2));
                        // Same route as the agreement link, but with the privacy URL and the
                        // second title suffix.
                        ServiceLocator.getInstance()
                                      .buildRoute(getContext(), "web_view_activity")
                                      .withParam("WebKitParam", param)
                                      .navigate();
                    }
                }),
                SpannableTextUtils.Segment.create("，如您同意，请点击\u201C同意\u201D并接受我们的服务，感谢您的信任！\n", null),
                SpannableTextUtils.Segment.relativeSize(0.5f),
                SpannableTextUtils.Segment.create(
                        "我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n", null),
                SpannableTextUtils.Segment.relativeSize(0.5f),
                SpannableTextUtils.Segment.create(
                        "1.我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n", null),
                SpannableTextUtils.Segment.relativeSize(0.5f),
                SpannableTextUtils.Segment.create("2.我们可能会申请位置权限，用于帮助你在发布的信息中展示位置或丰富信息推荐维度。\n", null),
                SpannableTextUtils.Segment.relativeSize(0.5f),
                SpannableTextUtils.Segment.create(
                        "3.上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。\n", null),
                SpannableTextUtils.Segment.relativeSize(0.5f),
                SpannableTextUtils.Segment.create("4.未经您同意，我们不会出售或出租您的任何信息。\n", null),
                SpannableTextUtils.Segment.relativeSize(0.5f),
                SpannableTextUtils.Segment.create("5.您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。\n", null));

        contentView.setText(charSequence);

        // Together with the key and back overrides below, this leaves the two buttons as the only
        // way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Confirm calls the listener before dismissing, so the listener still sees a showing dialog.
     * Cancel dismisses and then calls System.exit(0), which ends the whole process.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
                dismiss();
            } else {
                dismiss();
            }
        } else if (viewId == R.id.btn_cancel) {
            dismiss();
            System.exit(0);
        }
    }

    /**
     * Consuming KEYCODE_BACK on both key down and key up keeps the default back handling from ever
     * running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Left empty so that a back press routed here also does not dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
        // 什么也不做
    }

    /**
     * Receives this dialog and runs just before it is dismissed.
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
