/*
 * Creates a styled TextView for one TagModel. The view gets fixed padding, text size and margin
 * layout params on the bg_user_impression background. The tag's color string is applied over that
 * background, and the tag's content is shown on a single line. The one-argument overload uses the
 * base_ft_color_18 resource as the text color.
 */
package com.quavatro.cyvozo.business.me.view2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.commonui.R;
import com.quavatro.cyvozo.component.api.entity.TagModel;

import java.util.Objects;

public class TagViewFactory {

    public static TextView createTagView(TagModel tag) {
        return createTagView(tag, AppContext.getContext().getResources().getColor(R.color.base_ft_color_18));
    }

    public static TextView createTagView(TagModel tag, int textColor) {
        TextView tagView = new TextView(AppContext.getContext());
        tagView.setBackgroundResource(com.quavatro.cyvozo.usercenter.R.drawable.bg_user_impression);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(DensityUtils.dpToPx(AppContext.getContext(), 10f), 0, DensityUtils.dpToPx(AppContext.getContext(), 10f), 0);
        tagView.setTextColor(textColor);
        tagView.setTextSize(14f);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AndroidUnit.DP.toPx(30));
        layoutParams.rightMargin = (int) AndroidUnit.DP.toPx(12);
        layoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(12);
        tagView.setLayoutParams(layoutParams);

        if (tag != null) {
            // The cast expects the background resource to be a GradientDrawable; a null background
            // is replaced by a fresh one so setColor can still be called.
            GradientDrawable bg = (GradientDrawable) tagView.getBackground();
            if (bg == null) {
                bg = new GradientDrawable();
                tagView.setBackground(bg);
            }
            if (!TextUtils.isEmpty(tag.getColorRes())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as "#12".
                bg.setColor(Color.parseColor(tag.getColorRes()));
            }
        }

        // This step needs a non-null tag, unlike the styling block above: a null tag throws
        // NullPointerException here.
        tagView.setText(sanitizeText(Objects.requireNonNull(tag).getContent()));
        return tagView;
    }

    // Strips line breaks so the tag stays on one line
    private static String sanitizeText(String text) {
        // Null or empty text is returned unchanged, so null content sets null text.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            // Example: "a\r\nb" becomes "ab".
            return text.replaceAll("[\r\n]", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
