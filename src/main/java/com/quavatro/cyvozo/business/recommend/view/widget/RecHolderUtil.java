/*
 * Static helpers that bind the corner tags of a recommendation card cover. toCoverTag turns
 * LabelTags into a CoverTag, and the bind methods then show, hide, position and style the views of
 * each tag slot from it: slot i as a plain or captioned icon, slot e as an auto-playing animated
 * image, slot a as a label with a background, and slot h as an icon placed next to that label. The
 * label background is a nine-patch built from a downloaded bitmap, a separate icon view or a
 * gradient, and the label view's tag records which nine-patch URL is already applied.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LabelTags;
import com.quavatro.cyvozo.logger.IKLog;

import ua.anatolii.graphics.ninepatch.ImageLoadingResult;
import ua.anatolii.graphics.ninepatch.NinePatchChunk;

public class RecHolderUtil {
    public static CoverTag toCoverTag(LabelTags labelTags) {
        // A new CoverTag is returned even for null input.
        CoverTag coverTag = new CoverTag();
        if (labelTags == null) {
            coverTag.emptyTag();
        } else {
            // Only the a–e, h and i slots are carried over, and the nested tag objects are shared
            // with labelTags, not copied.
            coverTag.posa = labelTags.posa;
            coverTag.posb = labelTags.posb;
            coverTag.posc = labelTags.posc;
            coverTag.posd = labelTags.posd;
            coverTag.pose = labelTags.pose;
            coverTag.posh = labelTags.posh;
            coverTag.posi = labelTags.posi;
        }
        return coverTag;
    }

    public static void bindCardIRect(final SimpleDraweeView textFreeCoverRecmTip, CoverTag coverTag) {
        // The view is hidden both for a null tag and for a slot i without an icon, so an icon from
        // an earlier binding never remains.
        if (coverTag == null) {
            textFreeCoverRecmTip.setVisibility(View.GONE);
        } else if (coverTag.posi == null || TextUtils.isEmpty(coverTag.posi.icon)) {
            textFreeCoverRecmTip.setVisibility(View.GONE);
        } else {
            Log.d("RecHolderUtil", "handlerCardIRect: coverTag.posi.icon:" + coverTag.posi.icon);
            textFreeCoverRecmTip.setVisibility(View.VISIBLE);
            textFreeCoverRecmTip.setImageURI(coverTag.posi.icon);
        }
    }

    public static void bindCardIconTag(CoverTag coverTag, final SimpleDraweeView textFreeCoverRecmTip, final FrameLayout fy1, SimpleDraweeView statusIcon, TextView textTime) {
        if (coverTag == null || coverTag.posi == null || TextUtils.isEmpty(coverTag.posi.icon)) {
            textFreeCoverRecmTip.setVisibility(View.GONE);
            fy1.setVisibility(View.GONE);
            return;
        }
        // icon_size 1 selects the captioned form: fy1 is shown with statusIcon and textTime filled
        // and the plain icon hidden; any other value shows only the plain icon.
        if (coverTag.posi.icon_size == 1) {
            fy1.setVisibility(View.VISIBLE);
            textFreeCoverRecmTip.setVisibility(View.GONE);
            statusIcon.setImageURI(coverTag.posi.icon);
            textTime.setText(coverTag.posi.text);
        } else {
            fy1.setVisibility(View.GONE);
            textFreeCoverRecmTip.setVisibility(View.VISIBLE);
            textFreeCoverRecmTip.setImageURI(coverTag.posi.icon);
        }
    }

    public static void bindCardERect(CoverTag coverTag, final SimpleDraweeView previewImg) {
        IKLog.verbose("RecHolderUtil: handlerCardERect");
        if (coverTag == null || coverTag.pose == null || TextUtils.isEmpty(coverTag.pose.icon)) {
            IKLog.verbose("RecHolderUtil: coverTag = null || coverTag.pose = null || TextUtils.isEmpty(coverTag.pose.icon)");
            previewImg.setVisibility(View.GONE);
            return;
        }
        IKLog.verbose("RecHolderUtil正常展示: coverTag.pose.icon: " + coverTag.pose.icon);
        previewImg.setVisibility(View.VISIBLE);
        // A controller with auto-play is used instead of setImageURI so animated images start
        // playing on their own.
        previewImg.setController(Fresco.newDraweeControllerBuilder().setUri(coverTag.pose.icon).setAutoPlayAnimations(true).build());
    }

    private static CoverTag.PosATag extractPosA(CoverTag coverTag) {
        return coverTag.posa;
    }

    private static String extractText(CoverTag.PosATag posATag) {
        return posATag.text;
    }

    private static void applyRankStyle(TextView tvPosa, String text) {
        // A text that is not a number leaves index at -1 and takes the normal style.
        Integer index = -1;
        try {
            index = Integer.valueOf(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // e.g. "5" gives bold text with 6 dp horizontal and 3 px vertical padding, while "2" or
        // "abc" resets the typeface.
        if (index.intValue() > 3) {
            tvPosa.setTypeface(Typeface.DEFAULT_BOLD);
            tvPosa.setPadding((int) AndroidUnit.DP.toPx(6.0f), 3, (int) AndroidUnit.DP.toPx(6.0f), 3);
        } else {
            tvPosa.setTypeface(null);
        }
    }

    /**
     * Only reorders the arguments for applyCoverTags; a null coverTag leaves every view untouched.
     */
    public static void bindCoverTags(Context context, TextView tvPosa, SimpleDraweeView posaIcon, SimpleDraweeView posh, CoverTag coverTag, int anchorId, String tag, boolean isCardThree) {
        applyCoverTags(context, tvPosa, posaIcon, posh, isCardThree, coverTag, anchorId, tag);
    }

    private static void applyCoverTags(Context context, TextView tvPosa, SimpleDraweeView posaIcon, SimpleDraweeView posh, boolean isCardThree, CoverTag coverTag, int anchorId, String tag) {
        if (coverTag == null) {
            return;
        }
        // corner is the gradient radius and space the horizontal label padding, both converted
        // from dp.
        int corner = DensityUtils.dpToPx(context, 3.0f);
        int space = DensityUtils.dpToPx(context, 5.0f);
        if (coverTag.posa != null && !TextUtils.isEmpty(coverTag.posa.text)) {
            // When content is present the label reads the text, two spaces, then the content, e.g.
            // "No.1  Hot".
            String rankText = coverTag.posa.content;
            if (!TextUtils.isEmpty(rankText)) {
                StringBuilder builder = new StringBuilder();
                builder.append(coverTag.posa.text);
                builder.append("  ");
                builder.append(rankText);
                SpannableString ss = new SpannableString(builder.toString());
                // The text part is bold and the two separating spaces are normal.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, coverTag.posa.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), coverTag.posa.text.length(), coverTag.posa.text.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), builder.length() - (coverTag.posa.text.length() + 2), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPosa.setText(ss);
            } else {
                tvPosa.setText(coverTag.posa.text);
            }
            // The view typeface is reset here; the rank style at the end of the method may change
            // it again for the hot hall tags.
            tvPosa.setTypeface(null);
            tvPosa.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(coverTag.posa.icon)) {
                // is_dynamic 0 applies the icon as the label's own background; any other value
                // shows it in posaIcon while the label has no background.
                if (coverTag.posa.is_dynamic == 0) {
                    boolean needShowIcon = true;
                    posaIcon.setVisibility(View.GONE);
                    // The tag holds the icon url already applied as background
                    Object tagPosa = tvPosa.getTag();
                    if (tagPosa != null) {
                        // Same URL as the background already applied: no reload, and the current
                        // background stays.
                        if (coverTag.posa.icon.compareTo((String) tagPosa) == 0) {
                            needShowIcon = false;
                        }
                    }
                    if (needShowIcon) {
                        // The URL hash is the request key, and the callback acts only when the
                        // reported key matches and a bitmap arrived.
                        int key = coverTag.posa.icon.hashCode();
                        ImageLoader2.loadBitmap(key, coverTag.posa.icon, 0, 0, new ImageLoader2.BitmapLoadListener() {
                            @Override
                            public void onBitmapLoaded(int requestKey, Bitmap bitmap) {
                                if (key == requestKey && bitmap != null) {
                                    // The downloaded bitmap is turned into a nine-patch chunk; a
                                    // valid chunk becomes the background and its URL is stored in
                                    // the tag.
                                    ImageLoadingResult loadingResult = NinePatchChunk.createChunkFromRawBitmap(context, bitmap);
                                    byte[] chunk = loadingResult.chunk.toBytes();
                                    Rect padding = new Rect();
                                    if (NinePatch.isNinePatchChunk(chunk)) {
                                        NinePatchDrawable drawable = new NinePatchDrawable(loadingResult.bitmap, chunk, padding, null);
                                        tvPosa.setBackgroundDrawable(drawable);
                                        tvPosa.setTag(coverTag.posa.icon);
                                        tvPosa.setPadding(space, 3, space, 3);
                                        tvPosa.setVisibility(View.VISIBLE);
                                    } else {
                                        // Without a valid chunk the gradient from the tag's start
                                        // and end colors is used and the tag is cleared, so the
                                        // next binding downloads again.
                                        tvPosa.setPadding(space, 3, space, 3);
                                        tvPosa.setTag(null);
                                        tvPosa.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(coverTag.posa.start_color, coverTag.posa.end_color, corner));
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // The tag is cleared so that a later static icon with the same URL is loaded
                    // again.
                    tvPosa.setPadding(space, 3, space, 3);
                    tvPosa.setBackgroundDrawable(null);
                    tvPosa.setTag(null);
                    // posaIcon keeps its other layout values but is widened to 72 dp.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(posaIcon.getLayoutParams());
                    layoutParams.width = DensityUtils.dpToPx(context, 72.0f);
                    posaIcon.setLayoutParams(layoutParams);
                    posaIcon.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(posaIcon, coverTag.posa.icon, ImageRequest.CacheChoice.DEFAULT);
                }
            } else {
                // Without an icon only the gradient background is used.
                posaIcon.setVisibility(View.GONE);
                tvPosa.setPadding(space, 3, space, 3);
                tvPosa.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(coverTag.posa.start_color, coverTag.posa.end_color, corner));
                tvPosa.setTag(null);
            }
        } else {
            // Without label text the label and icon are hidden and the stored URL is cleared.
            tvPosa.setVisibility(View.GONE);
            tvPosa.setTag(null);
            posaIcon.setVisibility(View.GONE);
        }
        // Hidden first so it stays hidden unless slot h has an icon.
        posh.setVisibility(View.GONE);
        if (coverTag.posh != null && !TextUtils.isEmpty(coverTag.posh.icon)) {
            // Without a label the icon sits 6 dp from the top and left; with a label it is placed
            // to the right of anchorId.
            if (tvPosa.getVisibility() == View.GONE && (coverTag.posa == null || TextUtils.isEmpty(coverTag.posa.text))) {
                RelativeLayout.LayoutParams poshlayout = new RelativeLayout.LayoutParams(posh.getLayoutParams());
                poshlayout.leftMargin = DensityUtils.dpToPx(context, 6.0f);
                poshlayout.topMargin = DensityUtils.dpToPx(context, 6.0f);
                posh.setLayoutParams(poshlayout);
            } else {
                RelativeLayout.LayoutParams poshlayout2 = new RelativeLayout.LayoutParams(posh.getLayoutParams());
                // The negative left margin pulls the icon back over the anchor's edge, by 13 dp on
                // three-column cards instead of 10 dp.
                int leftMarginDp = -10;
                if (isCardThree) {
                    leftMarginDp = -13;
                }
                poshlayout2.leftMargin = DensityUtils.dpToPx(context, leftMarginDp);
                poshlayout2.topMargin = DensityUtils.dpToPx(context, 6.0f);
                poshlayout2.addRule(RelativeLayout.RIGHT_OF, anchorId);
                posh.setLayoutParams(poshlayout2);
            }
            posh.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(posh, coverTag.posh.icon, ImageRequest.CacheChoice.DEFAULT);
        }
        // The hot hall tags get rank styling from the label text after all other styling, which
        // overrides the typeface reset above.
        if ((TextUtils.equals(tag, "hall_global_hot") || TextUtils.equals(tag, "hall_global_hot_INNER")) && coverTag.posa != null) {
            Optional.ofNullable(coverTag)
                    .map(cover -> extractPosA(cover))
                    .map(posA -> extractText(posA))
                    .ifPresent(text -> applyRankStyle(tvPosa, text));
        }
    }
}
