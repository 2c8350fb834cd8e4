package com.cyvozo.gift.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.wellara.core.framework.ServiceLocator;

import java.lang.ref.WeakReference;

/**
 * Text and badge helpers of the barrage, enter-room and continue-gift views.
 */
public final class BarrageImageUtils {

    /** The level badges are resources 400000 + level of the resource manager. */
    public static final int LEVEL_RESOURCE_BASE = 400000;

    private BarrageImageUtils() {
    }

    /** True for a colour that Color.parseColor reads, such as "#FF8800". */
    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Shows the level badge of the user in the view once the resource manager hands its bitmap;
     * the view stays hidden while there is none.
     */
    public static void setLevelImage(ImageView view, int level, int gender) {
        if (view == null) {
            return;
        }
        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        if (service == null || level <= 0) {
            view.setVisibility(android.view.View.GONE);
            return;
        }
        final WeakReference<ImageView> ref = new WeakReference<>(view);
        service.getBitmapWithResId(LEVEL_RESOURCE_BASE + level, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int resId, Bitmap bmp, Object arg) {
                ImageView target = ref.get();
                if (target == null) {
                    return;
                }
                if (BitmapUtils.isBitmapValid(bmp)) {
                    target.setImageBitmap(bmp);
                    target.setVisibility(android.view.View.VISIBLE);
                } else {
                    target.setVisibility(android.view.View.GONE);
                }
            }
        }, gender);
    }

    /**
     * Sets text on the view with the part [start, end) in color, bold when asked, and sizeSp
     * large (0 keeps the view's size).
     */
    public static void setColorText(Context context, TextView view, String text, int start, int end,
                                    int color, boolean bold, int sizeSp) {
        if (view == null || text == null) {
            return;
        }
        start = Math.max(0, start);
        end = Math.min(text.length(), end);
        SpannableString span = new SpannableString(text);
        if (start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sizeSp > 0) {
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                        context.getResources().getDisplayMetrics());
                span.setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(span);
    }

    /** The string resource with the arguments filled in. */
    public static String formatString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
