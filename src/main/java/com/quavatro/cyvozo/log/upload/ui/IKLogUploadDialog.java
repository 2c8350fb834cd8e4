/*
 * Shows a centered, wrap-content dialog with a frame-animated icon and two text lines, one for
 * progress and one for content. Both constructors inflate the same layout and start the animation,
 * the first with a resource the caller passes and the second with a default one. A back press and
 * a touch outside the window are reported to an UploadDismissListener, with source codes 1 and 0.
 */
package com.quavatro.cyvozo.log.upload.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.log.upload.R;

public class IKLogUploadDialog extends Dialog implements View.OnClickListener {

    public interface UploadDismissListener {
        void onDismiss(int from);
    }

    private final ImageView imageView;
    private final TextView progressView;
    private final TextView contentView;

    private UploadDismissListener cancelListener;

    public IKLogUploadDialog(Context context, int animRes) {
        super(context, R.style.UploadDialog);
        initWindow(context);
        setContentView(R.layout.ik_log_upload_dialog);
        imageView = (ImageView) findViewById(R.id.dialog_log_upload_iv);
        progressView = (TextView) findViewById(R.id.dialog_log_upload_progress);
        contentView = (TextView) findViewById(R.id.dialog_log_upload_content);
        startAnimation(animRes);
    }

    public IKLogUploadDialog(Context context) {
        super(context, R.style.UploadDialog);
        initWindow(context);
        setContentView(R.layout.ik_log_upload_dialog);
        imageView = (ImageView) findViewById(R.id.dialog_log_upload_iv);
        progressView = (TextView) findViewById(R.id.dialog_log_upload_progress);
        contentView = (TextView) findViewById(R.id.dialog_log_upload_content);
        startAnimation(R.drawable.ik_upload_log_pull_refresh);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setProgress(String progress) {
        progressView.setText(progress);
    }

    public void hideIcon() {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {}

    private void startAnimation(int drawableRes) {
        imageView.setImageResource(drawableRes);
        // The cast requires the resource to be an AnimationDrawable; any other drawable type
        // throws ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
    }

    protected void initWindow(Context context) {
        // With this on, the super.onTouchEvent call in onTouchEvent cancels the dialog after the
        // listener has been told about an outside touch.
        setCanceledOnTouchOutside(true);

        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        // The attributes object is edited in place, then handed back to setAttributes so the
        // window applies the changes.
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 limits this to the first event of a held key. Returning
                // false lets the default back handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (cancelListener != null) {
                        cancelListener.onDismiss(1);
                    }
                    if (isShowing()) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(this.getContext(), event)) {
            if (cancelListener != null) {
                cancelListener.onDismiss(0);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the decor view, so a point beyond its bounds by more than
     * the touch slop counts as outside; with a slop of 16 and a width of 300, x = 316 is inside
     * and x = 317 is outside.
     */
    public boolean isTouchOutside(Context context, MotionEvent event) {
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decor = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }
}
