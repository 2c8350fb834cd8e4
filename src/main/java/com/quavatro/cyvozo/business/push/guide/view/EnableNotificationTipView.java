package com.quavatro.cyvozo.business.push.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The "turn on notifications" bar at the top of a list page: an icon, a title, a button that opens
 * the system notification settings and a close mark that tells the close listener.
 */
public class EnableNotificationTipView extends LinearLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private final SimpleDraweeView icon;
    private final TextView title;
    private final SimpleDraweeView button;
    private OnCloseListener closeListener;

    public EnableNotificationTipView(Context context) {
        this(context, null);
    }

    public EnableNotificationTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFF8E1"));
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        setPadding(pad, pad / 2, pad, pad / 2);

        icon = new SimpleDraweeView(context);
        int iconSize = (int) (24 * density);
        addView(icon, new LayoutParams(iconSize, iconSize));

        title = new TextView(context);
        title.setTextColor(Color.parseColor("#FF333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setPadding(pad, 0, pad, 0);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        button = new SimpleDraweeView(context);
        button.setOnClickListener(v -> PushGuideNavigator.openNotificationSettings(getContext()));
        addView(button, new LayoutParams((int) (64 * density), (int) (26 * density)));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setTextColor(Color.parseColor("#FF999999"));
        close.setPadding(pad, 0, 0, 0);
        close.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIconUrl(String url) {
        ImageLoader2.loadImage(url, icon);
    }

    public void setButtonUrl(String url) {
        ImageLoader2.loadImage(url, button);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }
}
