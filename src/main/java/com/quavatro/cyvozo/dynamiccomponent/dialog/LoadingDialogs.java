/*
 * Creates and tracks loading dialogs for short video editing. createLoadingDialog returns an
 * unshown spinner dialog. showLoadingDialog builds a loading dialog with or without a close button
 * and records it in a static map keyed by the context's class name, and dismissLoadingDialog later
 * closes and forgets the dialog under that same key. Because the key is the class name, a context
 * class has at most one tracked dialog, and a new show replaces the old one.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 在短视频编辑模块中, 我们需要显示一些loading，使用此类来管理所有的loading dialog.<br><br>
 */
public class LoadingDialogs {
    /**
     * Values are weak references, so the map alone does not keep a dialog alive; an entry can
     * point at a collected dialog, and each reader checks for that.
     */
    private final static HashMap<String, WeakReference<DialogInterface>> weakDialogs = new HashMap<String, WeakReference<DialogInterface>>();

    /**
     * 此 loading dialog 用于简单显示 loading，无按钮。
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the content view is set below with explicit match-parent
        // params.
        View v = inflater.inflate(R.layout.component_short_video_loading_linear, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // A null or empty message keeps the text the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            tipTextView.setText(msg);
        }
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.short_video_loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * 此 loading dialog 用于显示 loading，isCancel 为 true 时带一个关闭按钮。
     */
    public static void showLoadingDialog(final Context aContext, final CharSequence message, final LoadingDialogListener listener, boolean isCancel) {
        if (aContext == null) {
            throw new IllegalArgumentException("context can't be null.");
        }

        CommonDialog dialog = null;
        // isCancel only picks the layout variant; whether the dialog can be cancelled comes from
        // the listener in the dialog's onCreate.
        if (isCancel) {
            dialog = new SVDialogLoadingWithClose(aContext, message, listener);
        } else {
            dialog = new SVDialogLoadingWithoutClose(aContext, message, listener);
        }


        // Example: two calls from the same Activity class share one key, so the second call
        // dismisses the first dialog, while dialogs from different Activity classes coexist.
        final String tag = aContext.getClass().getName();
        // put returns the previous entry for this key, and that dialog is dismissed if it still
        // exists.
        WeakReference<DialogInterface> ref = weakDialogs.put(tag, new WeakReference<DialogInterface>(dialog));
        if (ref != null && ref.get() != null) {
            ref.get().dismiss(); //把之前的dialog 干掉
        }

        // The dialog is recorded in the map even when it is not shown, so a later
        // dismissLoadingDialog for this context still finds and clears the entry.
        Activity aActivity = null;
        if (aContext instanceof Activity) {
            aActivity = (Activity) aContext;
        }

        if (aActivity != null && !aActivity.isFinishing()) {
            // 仅当 context 是未结束的 Activity 时才显示
            dialog.show();
        }
    }

    public static void dismissLoadingDialog(final Context aContext) {
        if (aContext == null) {
            throw new IllegalArgumentException("context can't be null.");
        }
        synchronized (weakDialogs) {
            final String tag = aContext.getClass().getName();
            if (weakDialogs.containsKey(tag)) {
                final WeakReference<DialogInterface> ref = weakDialogs.get(tag);
                final DialogInterface dialog = ref.get();
                if (dialog != null) {
                    dialog.dismiss();
                }

                // With the entry cleared and removed, a second dismiss for the same class does
                // nothing.
                ref.clear();
                weakDialogs.remove(tag);
            }
        }
    }
}
