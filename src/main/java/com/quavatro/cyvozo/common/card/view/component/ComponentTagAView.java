/*
 * Shows the A-position tag of a card as a text label. Its background is one of three things: a
 * nine-patch built from a bitmap loaded by URL, an image loaded into a separate view, or a
 * gradient made from the tag's start and end colors. setData hides the whole view for a null tag
 * and otherwise runs setAPart, which picks one of these cases from the text, icon and is_dynamic
 * fields. The last icon URL applied is kept as the label's view tag, and the one still loading is
 * kept in pendingIcon. This lets a rebind with the same icon skip the load and lets late callbacks
 * for older icons be dropped. When hot is set, a numeric text above 3 gets bold type and wider
 * padding.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;
import ua.anatolii.graphics.ninepatch.ImageLoadingResult;

/**
 * 标签视图A（简约热门)
 */

public class ComponentTagAView extends CustomBaseViewFrameLayout {
    /**
     * Untyped entry point. An argument that is not a PosATag throws ClassCastException, while null
     * reaches the typed setData and hides the view.
     */
    public void setData(Object data) {
        setData((CoverTag.PosATag) data);
    }

    public ComponentTagAView(Context context) {
        super(context);
    }

    public ComponentTagAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected SimpleDraweeView labelBg;
    protected TextView titleLabel;
    protected ImageView labelCommon;
    protected boolean hot;
    /**
     * Label text size in pixels, read from the view attributes with a 12 dp default and applied in
     * initViews.
     */
    private int textSize;
    /**
     * URL of the icon this view is still waiting for, or null when no static icon load is pending.
     */
    private String pendingIcon;
    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComponentTagAView);
        // When the attribute is absent, 12 dp is converted with the application's density, for
        // example 36 px at density 3.
        textSize = ta.getDimensionPixelSize(R.styleable.ComponentTagAView_textSize_title, DensityUtils.dpToPx(AppContext.getApplication(), 12.0f));
        ta.recycle();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.component_tag_a;
    }

    @Override
    protected void initViews() {
        labelBg = (SimpleDraweeView) findViewById(R.id.label_bg);
        labelCommon = (ImageView) findViewById(R.id.label_common);
        titleLabel = (TextView) findViewById(R.id.label_title);
        // Uses the pixel unit because textSize already holds pixels, and the default unit would
        // scale it a second time.
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setData(CoverTag.PosATag tag) {
        if (tag == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        setAPart(tag);
    }

    protected void setAPart(final CoverTag.PosATag livePrivateInfo) {
        // Gradient corner radius and label horizontal padding in pixels, for example 9 and 15 px
        // at density 3.
        final int radius = DensityUtils.dpToPx(getContext(), 3.0f);

        final int paddingHor = DensityUtils.dpToPx(getContext(), 5.0f);
        // Cleared before any branch, so a callback from an earlier binding no longer matches even
        // when this binding loads no icon.
        pendingIcon = null;
        // Empty text hides both the label and the image background. The stored view tag is cleared
        // so the next binding with an icon loads it again.
        if (TextUtils.isEmpty(livePrivateInfo.text)) {
            titleLabel.setVisibility(View.GONE);
            titleLabel.setTag(null);
            labelBg.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(livePrivateInfo.content)) {
                titleLabel.setText(livePrivateInfo.text);
            } else {
                // Joins text and content with two spaces, so text "12" and content "hot" give "12
                // hot". The first span bolds only the characters of text, and the second keeps the
                // two spaces at normal weight.
                StringBuilder sb = new StringBuilder();
                sb.append(livePrivateInfo.text).append("  ").append(livePrivateInfo.content);
                SpannableString sp = new SpannableString(sb.toString());
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                sp.setSpan(boldSpan, 0, livePrivateInfo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan blodSpan2 = new StyleSpan(Typeface.NORMAL);
                sp.setSpan(blodSpan2, livePrivateInfo.text.length(), livePrivateInfo.text.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan blodSpan3 = new StyleSpan(Typeface.NORMAL);
                sp.setSpan(blodSpan3, sb.length() - (livePrivateInfo.text.length() + 2), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleLabel.setText(sp);
            }

            // Resets any bold type left by an earlier hot binding; applyRankStyle may set it again
            // at the end.
            titleLabel.setTypeface(null);


            titleLabel.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(livePrivateInfo.icon)) {
                // With is_dynamic equal to 0, the bitmap becomes the label's own background. Any
                // other value shows the image in labelBg at a fixed width.
                if (livePrivateInfo.is_dynamic == 0) {
                    labelBg.setVisibility(GONE);
                    // skip reloading when the same icon is already applied
                    boolean shouldLoad = true;
                    if (titleLabel.getTag() != null) {
                        String url = (String) titleLabel.getTag();
                        // compareTo returns 0 only for an equal URL; in that case no request is
                        // made and the background already applied stays.
                        shouldLoad = livePrivateInfo.icon.compareTo(url) != 0;
                    }
                    if (shouldLoad) {
                        // The URL hash is the request id; pendingIcon marks the icon this view still
                        // waits for, so a callback for an older icon can be spotted and ignored.
                        final int hash = livePrivateInfo.icon.hashCode();
                        pendingIcon = livePrivateInfo.icon;
                        ImageLoader2.loadBitmap(hash, livePrivateInfo.icon, 0, 0,
                                new ImageLoader2.BitmapLoadListener() {

                                    @Override
                                    public void onBitmapLoaded(int requestId, Bitmap bitmap) {
                                        // Drops stale or failed loads; an icon that is no longer
                                        // pending means the callback belongs to an earlier binding.
                                        if (hash != requestId || bitmap == null || !livePrivateInfo.icon.equals(pendingIcon)) return;
                                        // Builds a nine-patch chunk from the raw bitmap. The
                                        // bitmap is used as a stretchable background only if the
                                        // resulting bytes pass isNinePatchChunk, and the URL is
                                        // then stored so a rebind with it skips loading.
                                        ImageLoadingResult chunk = NinePatchChunk.createChunkFromRawBitmap(getContext(), bitmap);
                                        byte[] chunkData = chunk.chunk.toBytes();
                                        Rect padding = new Rect();
                                        if (NinePatch.isNinePatchChunk(chunkData)) {
                                            NinePatchDrawable drawable = new NinePatchDrawable(chunk.bitmap, chunkData, padding, null);
                                            titleLabel.setBackgroundDrawable(drawable);
                                            titleLabel.setTag(livePrivateInfo.icon);
                                            titleLabel.setPadding(paddingHor, 3, paddingHor, 3);
                                            titleLabel.setVisibility(VISIBLE);
                                        } else {
                                            // A bitmap without a valid chunk is replaced by the
                                            // color gradient. The view tag is cleared so the next
                                            // binding tries the icon again.
                                            titleLabel.setPadding(paddingHor, 3, paddingHor, 3);
                                            titleLabel.setTag(null);
                                            titleLabel.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(livePrivateInfo.start_color, livePrivateInfo.end_color, radius));
                                        }
                                    }
                                });
                    }
                } else {
                    // The label loses its own background and stored URL. labelBg copies its
                    // current layout params with the width changed to 72 dp before the image is
                    // loaded into it.
                    titleLabel.setPadding(paddingHor, 3, paddingHor, 3);
                    titleLabel.setBackgroundDrawable(null);
                    titleLabel.setTag(null);
                    FrameLayout.LayoutParams params = new LayoutParams(labelBg.getLayoutParams());

                    params.width = DensityUtils.dpToPx(getContext(), 72);
                    labelBg.setLayoutParams(params);
                    labelBg.setVisibility(VISIBLE);
                    ImageLoader2.loadImage(labelBg, livePrivateInfo.icon, ImageRequest.CacheChoice.DEFAULT);
                }
            } else {
                // With no icon, a gradient from start_color to end_color with the 3 dp radius
                // becomes the label background.
                labelBg.setVisibility(View.GONE);
                titleLabel.setPadding(paddingHor, 3, paddingHor, 3);
                titleLabel.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(livePrivateInfo.start_color, livePrivateInfo.end_color, radius));
                titleLabel.setTag(null);
            }
        }

        // Runs last, so the rank styling overrides the typeface reset made earlier in this method.
        if (hot) {
            loadTag(livePrivateInfo);
        }
    }

    /**
     * Only read at the end of setAPart, so it must be set before setData to affect that binding.
     */
    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Pulls the tag's text and hands it to applyRankStyle.
     */
    public void loadTag(CoverTag.PosATag
                    posATag) {
        Optional.ofNullable(posATag)
                .map(tagText -> getTagText(tagText))
                .ifPresent(s -> applyRankStyle(s));
    }

    private static String getTagText(CoverTag.PosATag posATag) {
        return posATag.text;
    }

    /**
     * Parses the text as a rank. Non-numeric or null text keeps -1 and prints the stack trace. A
     * rank above 3, such as "4", gets bold type and 6 dp horizontal padding, while 1 to 3, zero,
     * negatives and non-numbers keep the default typeface.
     */
    private void applyRankStyle(String s) {
        int ranking = -1;
        try {
            ranking = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (ranking > 3) {
            titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
            titleLabel.setPadding((int) AndroidUnit.DP.toPx(6f), 3, (int) AndroidUnit.DP.toPx(6f), 3);
        } else {
            titleLabel.setTypeface(null);
        }
    }
}
