/*
 * Centred loading dialog that shows a title and a loading view, with success and fail icons that
 * showLoading hides. The views exist only after onCreate, which runs on first show, so showLoading
 * before that changes nothing. The message given to create becomes the initial title. showIfAble
 * and dismissIfAble guard show and dismiss against a finishing or destroyed Activity.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.commonui.R;

public class SVLoadingDialog extends Dialog {
    private ImageView successIcon;
    private ImageView failIcon;
    private InkeLoadingView loadingView;
    private TextView titleView;

    private String message;
    private boolean outsideCancelable = true;
    /**
     * When false, onBackPressed ignores the back key while the dialog is showing.
     */
    private boolean backCancelable = true;


    private SVLoadingDialog(Context context, String message) {
        super(context, R.style.ShortVideoEditDialog);
        this.setupWindow();
        this.message = message;
    }

    public static SVLoadingDialog create(Context context, String message) {
        return new SVLoadingDialog(context, message);
    }

    private void setupWindow() {
        this.getWindow().setGravity(Gravity.CENTER);
        // The back key cancels the dialog, but outside taps do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示正在创建的loading图
     */
    public void showLoading(String title) {
        // Each view may still be null before onCreate, so each update is guarded.
        if (titleView != null) {
            titleView.setText(title);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (failIcon != null) {
            failIcon.setVisibility(View.GONE);
        }

        if (successIcon != null) {
            successIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_inke_create_edit_loading, null);
        loadingView = (InkeLoadingView) view.findViewById(R.id.loading);
        successIcon = (ImageView) view.findViewById(R.id.iv_save_successful);
        failIcon = (ImageView) view.findViewById(R.id.iv_save_failed);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        // An empty message leaves the title text from the layout.
        if (!StringUtils.isEmpty((CharSequence) message)) {
            titleView.setText(message);
        }

        // Installs the inflated view directly on the window.
        getWindow().setContentView(view);
    }

    /**
     * Shows only when the dialog is not already showing and the base context is an Activity that
     * is not finishing and, on API 17 and up, not destroyed. isDestroyed exists only from API 17,
     * hence the version check. Any other base context means no show. Returns this for chaining.
     */
    public SVLoadingDialog showIfAble() {
        if (this.isShowing() == false) {
            // Casts getContext() to ContextWrapper and unwraps one level to reach the context the
            // dialog was built on.
            Context c = ((ContextWrapper) this.getContext()).getBaseContext();
            if (c instanceof Activity) {
                Activity a = (Activity) c;
                if (a.isFinishing() == false) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (a.isDestroyed() == false) {
                            this.show();
                        }
                    } else {
                        this.show();
                    }
                }
            }
        }
        return this;
    }

    /**
     * Unlike showIfAble, a base context that is not an Activity still dismisses. An Activity that
     * is finishing or destroyed skips the dismissal, and the dialog stays marked as showing.
     */
    public SVLoadingDialog dismissIfAble() {
        if (this.isShowing()) {
            Context c = ((ContextWrapper) this.getContext()).getBaseContext();
            if (c instanceof Activity) {
                Activity a = (Activity) c;
                if (a.isFinishing() == false) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (a.isDestroyed() == false) {
                            this.dismiss();
                        }
                    } else {
                        this.dismiss();
                    }
                }
            } else {
                this.dismiss();
            }
        }
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while the dialog is showing with backCancelable false; otherwise
        // the default handling runs.
        if (!backCancelable) {
            if (isShowing()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
