/*
 * Shows a user's id line that switches between a plain look and a decorated pretty-number look
 * with an icon, a colored badge and tuned text. The views are inflated into this layout at
 * construction. setPrettyNumberData applies the decorated look and hidePrettyNumber restores the
 * plain one, with the prettyNumber field recording which look is active. Colors apply only when
 * isValidPrettyNumber accepts the string, and loadImage fetches the icon through Fresco without
 * reloading the same URL. dispatchTouchEvent sends a press inside the copy view's bounds straight
 * to its click listener.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.base.ui.R;

/**
 * 用户号UI
 */
public class InKeNumberTextView extends RelativeLayout {

    private TextView prettyIdView;
    private SimpleDraweeView prettyIcon;
    private TextView inkeNumberView;
    private TextView copyView;

    /**
     * Pretty number now shown; 0 means the plain look is in place, which makes hidePrettyNumber
     * return at once.
     */
    private int prettyNumber = 0;

    public InKeNumberTextView(Context context) {
        super(context);
        initViews();
    }

    public InKeNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InKeNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this layout; the copy
        // view then starts hidden.
        LayoutInflater.from(getContext()).inflate(R.layout.view_inke_number, this, true);
        prettyIcon = (SimpleDraweeView) findViewById(R.id.pretty_icon);
        prettyIdView = (TextView) findViewById(R.id.pretty_id);
        inkeNumberView = (TextView) findViewById(R.id.inke_number);
        copyView = (TextView) findViewById(R.id.tv_copy);
        copyView.setVisibility(GONE);
    }

    public void setUid(String uid, int color) {
        prettyIdView.setText(uid);
        // A color of 0 keeps the current text colors of both text views.
        if (color != 0) {
            prettyIdView.setTextColor(color);
            inkeNumberView.setTextColor(color);
        }
    }

    /**
     * A uid of 0 means no pretty number. The view returns to its plain look, and hidePrettyNumber later
     * also does nothing.
     */
    public void setPrettyNumberData(int uid, String bgColor, String numColor, String iconUrl) {
        // hidePrettyNumber must run before prettyNumber is overwritten, because it tests the old
        // value; storing 0 first would make it return early and keep the decorated look.
        if (0 == uid) {
            hidePrettyNumber();
        }
        prettyNumber = uid;
        if (0 == prettyNumber) {
            return;
        }
        // Decorated look: badge background, 12/1/4 dp padding, 53 dp left margin, 14 dp height, 11
        // dp bold text; hidePrettyNumber sets these back.
        prettyIcon.setVisibility(View.VISIBLE);
        prettyIdView.setBackgroundResource(R.drawable.inke_number_round_bg);
        prettyIdView.setPadding(dpToPx(getContext(), 12), dpToPx(getContext(), 1), dpToPx(getContext(), 4), 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prettyIdView.getLayoutParams();
        lp.setMargins(dpToPx(getContext(), 53), 0, 0, 0);
        lp.height = dpToPx(getContext(), 14);
        prettyIdView.setLayoutParams(lp);
        prettyIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.inke_color_12));
        prettyIdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        prettyIdView.setIncludeFontPadding(false);
        prettyIdView.getPaint().setFakeBoldText(true);

        //设置背景颜色
        if (isValidPrettyNumber(bgColor)) {
            int color = Color.parseColor(bgColor);
            // mutate() gives this view its own drawable state, so recoloring does not change other
            // views that use the same background resource.
            GradientDrawable background = (GradientDrawable) prettyIdView.getBackground().mutate();
            background.setColor(color);
        }

        //设置字体颜色
        if (isValidPrettyNumber(numColor)) {
            int textColor = Color.parseColor(numColor);
            prettyIdView.setTextColor(textColor);
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            InKeNumberTextView.loadImage(prettyIcon, iconUrl, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The tag holds the last URL requested; an equal URL returns without a new request, so
        // repeated binds do not restart loading. With no tag the comparison is against the empty
        // string, so any non-empty URL loads.
        Object tag = view.getTag();
        String oldUrl = tag != null ? (String) tag : "";
        if (url.compareTo(oldUrl) != 0) {
            view.setTag(url);

            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setCacheChoice(cacheChoice)
                    .build();
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(view.getController())
                            .build();
            view.setController(controller);
        }
    }

    public void hidePrettyNumber() {
        if (0 == prettyNumber) {
            return;
        }
        // Plain look: icon gone, plain color background, no padding, 42 dp left and 6 dp top
        // margin, 18 dp height, 13 dp regular text.
        prettyIcon.setVisibility(View.GONE);
        prettyIdView.setBackgroundResource(R.color.inke_color_12);
        prettyIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.inke_color_127));
        prettyIdView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prettyIdView.getLayoutParams();
        lp.setMargins(dpToPx(getContext(), 42), dpToPx(getContext(), 6), 0, 0);
        lp.height = dpToPx(getContext(), 18);
        prettyIdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        prettyIdView.getPaint().setFakeBoldText(false);
        prettyIdView.setLayoutParams(lp);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: at
        // density 1.5, 1 dp gives 1.5 + 0.5 = 2.0, so 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down inside the copy view's bounds fires its click listener at once and consumes the
        // event, so no child sees that down.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchInside(event, copyView)) {
            copyView.callOnClick();
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    protected boolean isTouchInside(MotionEvent event, View view) {
        int[] viewLocation = new int[2];
        // Builds the view's rectangle from its window position and current size, then tests the
        // event's raw coordinates against it.
        view.getLocationInWindow(viewLocation);
        int left = viewLocation[0];
        int top = viewLocation[1];
        RectF rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        return rect.contains(event.getRawX(), event.getRawY());
    }

    /**
     * Lengths 7 and 9 fit the #RRGGBB and #AARRGGBB forms that Color.parseColor reads; only the
     * length is examined here.
     */
    public static boolean isValidPrettyNumber(String prettyNumber) {
        if (TextUtils.isEmpty(prettyNumber)) {
            return false;
        }
        // 只接受长度为 9 或 7 的字符串
        if (prettyNumber.length() == 9 || prettyNumber.length() == 7) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long presses go to the two text views instead of this layout, so a press elsewhere in
        // the layout does not reach the listener.
        prettyIdView.setOnLongClickListener(l);
        inkeNumberView.setOnLongClickListener(l);
    }

    public void setOnCopyClickListener(OnClickListener l) {
        copyView.setOnClickListener(l);
    }

}
