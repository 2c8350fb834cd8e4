/*
 * A full-width popup pinned near the top of the screen that shows one push: an avatar, a title, a
 * subtitle or a two-colour prefix, and an optional arrow, text or button. bind fills the views and
 * stores the click callback and the display time, and must run before show. show schedules an
 * automatic dismiss after that time, and dismiss cancels it. An upward swipe longer than the touch
 * slop also dismisses, and the same dialog can be bound and shown again.
 */
package com.quavatro.cyvozo.business.push.business.globaltip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;

/**
 * Dialog用作监听用户与推送的交互:
 * 1. 上滑隐藏
 * 2. 显示一段时间后自动关闭
 * 3. 支持点击连接操作
 */
public class InKeMsgPushDialog extends Dialog {
    /**
     * Milliseconds before show auto-dismisses; replaced on each bind.
     */
    private long duration = 3000;
    private SimpleDraweeView portrait;
    private TextView title;
    private TextView subtitle;
    private View container;
    private FXAASimpleDraweeView arrow;
    private TextView text;
    private TextView button;

    public InKeMsgPushDialog(Context context) {
        super(context, R.style.inKe_msg_push_dialog);
        initViews();
        applyWindowParams();
    }

    private int touchSlop;

    private void applyWindowParams() {
        // The device-scaled touch slop that handleTouch compares the swipe distance against.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = DensityUtils.getScreenWidth(getContext());
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // An offset of 20 dp down from the top edge, given the TOP gravity.
            attrs.y = DensityUtils.dpToPx(getContext(), 20.0F);
            attrs.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Not touch-modal, so touches outside the popup reach the window behind it and the
            // screen below stays usable.
            attrs.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            window.setAttributes(attrs);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setContentView(R.layout.ui_notification);
        container = findViewById(R.id.container_root);
        portrait = findViewById(R.id.portrait);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        arrow = findViewById(R.id.arrow);
        text = findViewById(R.id.text);
        button = findViewById(R.id.button);
        container.setOnTouchListener(this::handleTouch);
    }

    private float downY;

    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float y = event.getY();
                // The upward swipe is measured from the down point: down at y 300 and up at y 250
                // gives 50, which dismisses with a slop of, say, 24 px; a downward or short move
                // does not.
                if (downY - y > touchSlop) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the container's click listener still
        // receives taps.
        return false;
    }

    public void bind(PushDialogData data, View.OnClickListener callback) {
        // The default binding: not forced, and shown for 3000 ms.
        bind(false, 3000, data, callback);
    }

    public void bind(boolean force, int duration, PushDialogData data, View.OnClickListener callback) {
        ImageLoader2.loadImage(data.imageUrl, portrait, R.drawable.default_head, 36, 36);
        title.setText(data.title);

        if (data.prefix != null) {
            try {
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                // Color.parseColor throws on a malformed colour, and the catch then shows the
                // plain body instead of the prefix.
                CharSequence text = StyledText.of(data.prefix.text).color(Color.parseColor(data.prefix.textColor)).toSpannable();
                spannable.append(text);
                CharSequence content = StyledText.of(data.prefix.content).color(Color.parseColor(data.prefix.contentColor)).toSpannable();
                spannable.append(content);
                subtitle.setText(spannable);
            } catch (Exception e) {
                e.printStackTrace();
                subtitle.setText(data.body);
            }

        } else {
            subtitle.setText(data.body);
        }

        this.duration = duration;
        container.setOnClickListener((v) -> dispatchClick(callback, force, v));
        // All optional views are hidden first because a dialog is reused across binds; otherwise
        // the previous style would stay visible.
        arrow.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.style)) {
            switch (data.style) {
                // Only arrow, text and button match; the default style or any other value leaves
                // all three hidden.
                case "arrow":
                    arrow.setImageResource(R.drawable.global_arrow_grey);
                    arrow.setVisibility(View.VISIBLE);
                    break;
                case "text":
                    text.setVisibility(View.VISIBLE);
                    try {
                        // An unparsable colour is logged and the text keeps its current colour.
                        text.setTextColor(Color.parseColor(data.buttonColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    text.setText(data.buttonText);
                    break;
                case "button":
                    button.setVisibility(View.VISIBLE);
                    button.setText(data.buttonText);
                    try {
                        button.setTextColor(Color.parseColor(data.buttonColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        if (data.prefix != null) {
            // A prefix image reuses the arrow view and shows it, whatever the style chose.
            String img = data.prefix.img;
            if (!TextUtils.isEmpty(img)) {
                ImageLoader2.loadImage(arrow, img, ImageRequest.CacheChoice.DEFAULT);
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    // Unless forced, the click is ignored while the user is in a room
    private static void dispatchClick(View.OnClickListener callback, boolean force, View view) {
        if (callback == null) {
            return;
        }
        if (force || !RoomManager.ins().isInRoom) {
            callback.onClick(view);
        }
    }

    @Override
    public void show() {
        super.show();
        // A zero or negative time falls back to 3000 ms; for example, bind with 0 still closes
        // after three seconds.
        if (duration <= 0) {
            this.duration = 3000;
        }
        container.postDelayed(dismissRunnable, duration);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the pending auto-dismiss so it cannot cut short a later showing of the same
        // dialog.
        container.removeCallbacks(dismissRunnable);
    }

    private Runnable dismissRunnable = this::dismiss;

    /**
     * A plain holder filled by GlobalTipManager.handlePush and read once per bind; style starts as
     * default, which shows no extra view.
     */
    public static class PushDialogData {
        public String style = "default";
        public String imageUrl;
        public String title;
        public String body;
        public String buttonText;
        public String buttonColor;
        public PushModel.PrefixBean prefix;
    }

    public void setForceOnClik(View.OnClickListener callback) {
        // Replaces the listener set by bind, so clicks skip both the callback and the in-room
        // check in dispatchClick; it must be called after bind.
        container.setOnClickListener(callback);
    }
}
