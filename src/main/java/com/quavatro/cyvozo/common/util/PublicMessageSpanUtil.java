/*
 * Builds the styled text of chat messages: a colored name range, badge and icon images placed over
 * reserved characters, and clickable links or icons. The result is shown either in a
 * StaticLayoutView through a precomputed StaticLayout or in a plain TextView capped to
 * ChatterLayoutUtil.getScaledMinSide(). Setters that show badges prepend or append pairs of spaces
 * as badge slots and shift start and end to match. They then set color and size spans, add image
 * spans through applyBadgeSpans and the action-icon helpers, and hand the result to
 * setStaticLayoutText or setCappedText. Text sizes and the city badge's size and padding are read
 * from RoomManager state and CreateRoomFragment.isLargeFontMode on every call, so they follow the
 * current room.
 */
package com.quavatro.cyvozo.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.StaticLayoutView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.room.entity.ImageSpanModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.CallbackImageSpan;
import com.quavatro.cyvozo.common.widget.CenteredImageSpan;
import com.quavatro.cyvozo.common.widget.delegate.PartClickMovementMethod;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.ChatterLayoutUtil;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicMessageSpanUtil {
    private static Bitmap cachedBitmap;


    // 确保 URL 以 ? 或 & 结尾，便于拼接参数
    public static String appendQuerySeparator(String url) {
        // Adds ? when it is absent, then & unless the URL already ends in a separator: "a" becomes
        // "a?", "a?x=1" becomes "a?x=1&", and "a?" or "a?x=1&" come back unchanged.
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        return url;
    }

    public static void setStaticLayoutText(StaticLayoutView staticLayoutView, CharSequence content) {
        // StaticLayoutView draws with this paint, not the view's own paint, so the size, fake
        // bold, spacing and shadow set here are what appear. Its color stays the paint default,
        // which is why callers add applyTextColor spans first.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.density = AppContext.getContext().getResources().getDisplayMetrics().density;
        textPaint.setTextSize(getMessageTextSize());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(0.06f);
        }
        textPaint.setShadowLayer(3.0f, 0.0f, 3.0f, AppContext.getContext().getResources().getColor(R.color.base_ft_color_5));
        int mMaxWidth = ChatterLayoutUtil.getScaledMinSide();
        // The layout width is the text's natural width rounded up and capped at
        // getScaledMinSide(): 180.3 px of text under a 300 px cap gives a 181 px layout, so short
        // messages get a tight box and longer text wraps at the cap.
        int width = (int) Math.ceil((double) StaticLayout.getDesiredWidth(content, textPaint));
        if (width < mMaxWidth) {
            mMaxWidth = width;
        }
        // Line spacing is 1.2 times the font height, with top and bottom font padding included.
        StaticLayout staticLayout = new StaticLayout(content, textPaint, mMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true);
        staticLayoutView.setLayout(staticLayout, StaticLayoutView.TextMode.TEXT_MODE_STATICLAYOUT);
    }

    /**
     * Colors the prefix [0, start) before the highlighted range with the view's current text
     * color; callers use it only for StaticLayoutView, whose layout paint does not carry the
     * view's color.
     */
    private static void applyTextColor(SpannableString text, int start, TextView textView) {
        text.setSpan(new ForegroundColorSpan(textView.getCurrentTextColor()), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same as the SpannableString overload, for builders.
     */
    private static void applyTextColor(SpannableStringBuilder sbb, int start, TextView textView) {
        sbb.setSpan(new ForegroundColorSpan(textView.getCurrentTextColor()), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colors [start, end) and, when needSetTextSize is set, sizes it to textSizeSP converted to
     * px. The color span is end-inclusive, so text inserted at end later would take the color too.
     */
    public static void setStyledText(TextView textView, String text, int start, int end, int color, boolean needSetTextSize, int textSizeSP) {
        SpannableString colorFulText = new SpannableString(text);
        if (needSetTextSize) {
            colorFulText.setSpan(new AbsoluteSizeSpan((int) AndroidUnit.SP.toPx(textSizeSP)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        colorFulText.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // StaticLayoutView needs the prefix colored explicitly and a precomputed layout; other
        // views get the spanned text with a width cap.
        if (textView instanceof StaticLayoutView) {
            applyTextColor(colorFulText, start, textView);
            setStaticLayoutText((StaticLayoutView) textView, colorFulText);
            return;
        }
        setCappedText(textView, colorFulText);
    }


    public static int getMessageTextSize() {
        // KTV rooms, non-creators and creators without a room activity get dimens_dip_13; a
        // creator gets dimens_dip_30 in large-font mode and dimens_dip_17 otherwise.
        if (RoomManager.isKtvRoom()) {
            return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_13);
        } else if (!RoomManager.isCreator() || RoomManager.ins().roomActivity == null) {
            return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_13);
        } else {
            if (CreateRoomFragment.isLargeFontMode) {
                return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_30);
            }
            return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_17);
        }
    }

    public static void setTextWithBadges(TextView textView, Bitmap bitmap, Bitmap bitmap2, String text, int start, int end, int color, Bitmap bitmap3) {
        // Only bitmap3 reserves room: two spaces are prepended and the range shifts by two, so
        // text "ab" with range 0..2 becomes "  ab" with range 2..4.
        try {
            if (BitmapUtil2.isBitmapValid(bitmap3)) {
                text = "  " + text;
                start += 2;
                end += 2;
            }
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (textView instanceof StaticLayoutView) {
                applyTextColor(span, start, textView);
            }
            Resources resources = AppContext.getResources();
            // Each ImageSpan hides the one character it covers: bitmap at index 0, bitmap3 at
            // index 2 and bitmap2 at the last index. The incoming text therefore needs throwaway
            // characters at those spots.
            if (BitmapUtil2.isBitmapValid(bitmap)) {
                span.setSpan(new CenteredImageSpan(new BitmapDrawable(resources, bitmap), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (BitmapUtil2.isBitmapValid(bitmap3)) {
                span.setSpan(new CenteredImageSpan(new BitmapDrawable(resources, bitmap3), ImageSpan.ALIGN_BASELINE), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (BitmapUtil2.isBitmapValid(bitmap2)) {
                span.setSpan(new CenteredImageSpan(new BitmapDrawable(resources, bitmap2), ImageSpan.ALIGN_BASELINE), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayoutText((StaticLayoutView) textView, span);
            } else {
                setCappedText(textView, span);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextWithLinks(final PublicMessage publicMessage, Context context, TextView textView, String text, int start, int end, final int color, boolean needTextSize, int textSize) {
        // Setting the text first lets the TextView's own link detection, if it is configured,
        // attach URLSpans, which are then read back from getText().
        textView.setText(text);
        CharSequence parsedLink = textView.getText();
        SpannableStringBuilder sbb = new SpannableStringBuilder(parsedLink);
        // When the text is spannable, the copy is stripped of every span and each URLSpan is
        // replaced at the same range by UrlRouteSpan, so taps go through the app router. Any other
        // spans the view added are dropped.
        if (parsedLink instanceof Spannable) {
            int length = parsedLink.length();
            Spannable spans = (Spannable) textView.getText();
            URLSpan[] urls = spans.getSpans(0, length, URLSpan.class);
            sbb.clearSpans();
            for (URLSpan span : urls) {
                sbb.setSpan(new UrlRouteSpan(span.getURL()), spans.getSpanStart(span), spans.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (needTextSize) {
            sbb.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, textSize)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sbb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (textView instanceof StaticLayoutView) {
            applyTextColor(sbb, start, textView);
            setStaticLayoutText((StaticLayoutView) textView, sbb);
            return;
        }
        setCappedText(textView, sbb);
    }

    public static void setLevelTextWithImages(final PublicMessage publicMessage, TextView textView, Bitmap level2, Bitmap cityBitmap, Bitmap userRichLevelBitmap, Bitmap userBgLevelBitmap, Bitmap vipBitmap,Bitmap guardBitmap, SparseArray<ImageSpanModel> actionIcons, String text, int start, int end, final int color) {
        try {
            // Up to four leading spaces reserve badge slots: two when the city or vip badge is
            // valid, and two more for level2. start and end shift with them, so with both present
            // range 0..3 becomes 4..7.
            if (BitmapUtil2.isBitmapValid(cityBitmap) || BitmapUtil2.isBitmapValid(vipBitmap)) {
                text = "  " + text;
                start += 2;
                end += 2;
            }
            if (BitmapUtil2.isBitmapValid(level2)) {
                text = "  " + text;
                start += 2;
                end += 2;
            }
            SpannableStringBuilder fullSpan = new SpannableStringBuilder();
            SpannableString mainSpan = new SpannableString(text);
            mainSpan.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (textView instanceof StaticLayoutView) {
                applyTextColor(mainSpan, start, textView);
            }
            // Badge image spans land on the reserved leading positions; see applyBadgeSpans for
            // the index rules.
            applyBadgeSpans(level2, cityBitmap, userRichLevelBitmap, userBgLevelBitmap, guardBitmap, vipBitmap, publicMessage, mainSpan);
            // Action icons are looked up by key: 4 makes the name range clickable, 1 adds an icon
            // just before the name and 2 adds an icon on the last character.
            ImageSpanModel action = null;
            if (actionIcons != null) {
                action = actionIcons.get(4, null);
            }
            if (action != null) {
                final ImageSpanModel mModel = action;
                // The clickable name keeps the message color and drops the underline ClickableSpan
                // would otherwise draw; a tap calls the model's action with 4.
                mainSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mModel.action.call(4);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Key 1 writes at start - 1, so it needs start of at least 1; at 0 setSpan throws and
            // the catch below logs it.
            applyActionIconOne(actionIcons, mainSpan, start);
            applyActionIconTwo(actionIcons, mainSpan);
            // fullSpan only wraps mainSpan in a builder before display.
            fullSpan.append(mainSpan);
            if (textView instanceof StaticLayoutView) {
                setStaticLayoutText((StaticLayoutView) textView, fullSpan);
            } else {
                setCappedText(textView, fullSpan);
            }
            // Spans receive taps only when the view has a movement method, so it is set on every
            // call that gets this far.
            textView.setMovementMethod(PartClickMovementMethod.getInstance());
        } catch (Exception e) {
            // Failures are logged under the FindChatBug tag as well as printed, and the view keeps
            // whatever text it had.
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData--setTextColorAndSizeWithLevel exception--case 8---");
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData--setTextColorAndSizeWithLevel0--Exception =" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Draws the key-1 icon at 65 x 16 dp, baseline aligned, on the character just before start.
     * Its callback receives 1 on tap, and a missing model or invalid bitmap adds nothing.
     */
    private static void applyActionIconOne(SparseArray<ImageSpanModel> actionIcons, SpannableString mainSpan, int start) {
        ImageSpanModel model = null;
        if (actionIcons != null) {
            model = actionIcons.get(1, null);
        }
        if (model != null) {
            Bitmap b = model.bitmap;
            if (BitmapUtil2.isBitmapValid(b)) {
                BitmapDrawable drawable = new BitmapDrawable(AppContext.getResources(), b);
                drawable.setBounds(0, 0, (int) AndroidUnit.DP.toPx(65.0f), (int) AndroidUnit.DP.toPx(16.0f));
                CallbackImageSpan span = new CallbackImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                span.setCallback(model.action);
                span.setValue(1);
                mainSpan.setSpan(span, start - 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Draws the key-2 icon at 32 x 16 dp, bottom aligned, on the last character of mainSpan,
     * reporting 2 to its callback.
     */
    private static void applyActionIconTwo(SparseArray<ImageSpanModel> actionIcons, SpannableString mainSpan) {
        ImageSpanModel model = null;
        if (actionIcons != null) {
            model = actionIcons.get(2, null);
        }
        if (model != null) {
            Bitmap b = model.bitmap;
            if (BitmapUtil2.isBitmapValid(b)) {
                BitmapDrawable drawable = new BitmapDrawable(AppContext.getResources(), b);
                drawable.setBounds(0, 0, (int) AndroidUnit.DP.toPx(32.0f), (int) AndroidUnit.DP.toPx(16.0f));
                CallbackImageSpan span = new CallbackImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                span.setCallback(model.action);
                span.setValue(2);
                int length = mainSpan.length();
                mainSpan.setSpan(span, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Scales lv to toHeight when toHeight is non-zero. When bmHead is null, which is how every
     * caller here uses it, only the scaled lv is returned. With toHeight 0 and bmHead null, lv is
     * returned at its own height.
     */
    private static Bitmap concatBitmapsWithGap(int toHeight, Bitmap lv, Bitmap bmHead) {
        float scale;
        if (toHeight != 0) {
            // The scale comes from the height ratio and is applied to both axes: a 90 x 30 badge
            // with toHeight 20 becomes 60 x 20.
            scale = ((float) toHeight) / ((float) lv.getHeight());
            Matrix mtx = new Matrix();
            mtx.postScale(scale, scale);
            lv = Bitmap.createBitmap(lv, 0, 0, lv.getWidth(), lv.getHeight(), mtx, true);
        } else if (bmHead == null || lv.getHeight() < bmHead.getHeight()) {
            toHeight = lv.getHeight();
        } else {
            toHeight = bmHead.getHeight();
        }
        // With a head bitmap, the head is squared to toHeight and set at the left, and lv follows
        // after 5 px. The head is moved down by half the height difference.
        if (bmHead != null) {
            bmHead.setDensity(lv.getDensity());
            int padding = 5;
            bmHead = BitmapUtil2.scaleBitmap(bmHead, toHeight, toHeight);
            Bitmap newBitmap = Bitmap.createBitmap(lv.getWidth() + bmHead.getWidth() + padding, toHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(lv, (float) (bmHead.getWidth() + padding), 0.0f, null);
            int heightGap = Math.abs(lv.getHeight() - bmHead.getHeight());
            if (heightGap != 0) {
                heightGap /= 2;
            }
            canvas.drawBitmap(bmHead, 0.0f, (float) heightGap, null);
            canvas.save();
            canvas.restore();
            return newBitmap;
        }
        return lv;
    }

    /**
     * Puts bmHead on the left and lv on its right, padding px apart, in one ARGB_8888 bitmap. lv
     * is scaled to toHeight when toHeight is non-zero; otherwise the taller of the two sets the
     * canvas height. With toHeight 0, bmHead's height is read before its null check, so bmHead
     * must be non-null then.
     */
    private static Bitmap combineBitmapsSideBySide(int toHeight, Bitmap lv, Bitmap bmHead, int padding) {
        float scale;
        int targetHeight;
        if (toHeight != 0) {
            scale = ((float) toHeight) / ((float) lv.getHeight());
            Matrix mtx = new Matrix();
            mtx.postScale(scale, scale);
            lv = Bitmap.createBitmap(lv, 0, 0, lv.getWidth(), lv.getHeight(), mtx, true);
            targetHeight = toHeight;
        } else if (lv.getHeight() > bmHead.getHeight()) {
            targetHeight = lv.getHeight();
        } else {
            targetHeight = bmHead.getHeight();
        }
        if (bmHead != null) {
            // 与传入高度比较，传入 0 时总会按目标高度缩放
            if (bmHead.getHeight() > toHeight) {
                // The head keeps its aspect ratio: 60 x 30 scaled to a target height of 20 becomes
                // 40 x 20.
                bmHead = BitmapUtil2.scaleBitmap(bmHead, (bmHead.getWidth() * targetHeight) / bmHead.getHeight(), targetHeight);
            }
            Bitmap newBitmap = Bitmap.createBitmap(lv.getWidth() + bmHead.getWidth() + padding, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // The head is moved down by half the difference between the two heights, which centers
            // it on lv when it is shorter.
            int heightGap = Math.abs(lv.getHeight() - bmHead.getHeight());
            if (heightGap != 0) {
                heightGap /= 2;
            }
            canvas.drawBitmap(bmHead, 0.0f, (float) heightGap, null);
            canvas.drawBitmap(lv, (float) (bmHead.getWidth() + padding), 0.0f, null);
            canvas.save();
            canvas.restore();
            return newBitmap;
        }
        return lv;
    }

    /**
     * Badge slots sit at even indexes so that a space separates them: the guard or combined badge
     * at 0, vip at 2, the level badge at start + 2 and the background-level or city badge at start
     * + 4. start is 2 with a vip badge and 0 without, so the level badge lands at 4 or 2 and the
     * next badge at 6 or 4.
     */
    public static void applyBadgeSpans(Bitmap level2, Bitmap userBgLevelBitmap, Bitmap userRichLevelBitmap,Bitmap guardBitmap, Bitmap vipBitmap, Bitmap cityBitmap, PublicMessage publicMessage, SpannableString mainSpan) {
        try {
            Context context = AppContext.getContext();
            boolean isVip = BitmapUtil2.isBitmapValid(vipBitmap);
            int start = 2;
            int toHeight = 0;
            if (isVip) {
                // The guard badge is drawn only when valid. Without it, the vip badge keeps its
                // own height.
                int height = vipBitmap.getHeight();
                if (BitmapUtil2.isBitmapValid(guardBitmap)) {
                    mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), guardBitmap), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    height = guardBitmap.getHeight();
                }
                // The vip badge keeps its aspect ratio at the chosen height: 80 x 40 at a guard
                // height of 20 becomes 40 x 20.
                Bitmap scaledVipBitmap = BitmapUtil2.scaleBitmap(vipBitmap, (int) (vipBitmap.getWidth() * height * 1.0f / vipBitmap.getHeight()), height);
                mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), scaledVipBitmap), ImageSpan.ALIGN_BASELINE), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without vip, rich level and guard together become one layered drawable sized 52
                // x 22 dp, and the LayerDrawable fits each layer into those bounds minus its
                // inset.
                if (BitmapUtil2.isBitmapValid(userRichLevelBitmap) && BitmapUtil2.isBitmapValid(guardBitmap)) {
                    BitmapDrawable[] badges = new BitmapDrawable[]{new BitmapDrawable(context.getResources(), userRichLevelBitmap), new BitmapDrawable(context.getResources(), guardBitmap)};
                    Drawable badgeDrawable = layerBadgeDrawables(badges[0], badges[1]);
                    badgeDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 52.0f), DensityUtils.dpToPx(context, 22.0f));
                    mainSpan.setSpan(new CenteredImageSpan(badgeDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (BitmapUtil2.isBitmapValid(guardBitmap)) {
                    mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), guardBitmap), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Only index 0 is used on this path, so later slots begin at 2.
                start = 0;
            }
            if (guardBitmap != null) {
                // The guard height becomes the common height that level and city badges are scaled
                // to. With a toHeight of 0, the helpers keep each badge at its own height.
                toHeight = guardBitmap.getHeight();
            }
            // When a level badge fills the first slot, the background-level or city badge moves to
            // the next one. When both of those are valid, they are merged side by side with a 5 dp
            // gap, the background-level image on the left.
            if (BitmapUtil2.isBitmapValid(level2)) {
                mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), concatBitmapsWithGap(toHeight, level2, null)), ImageSpan.ALIGN_BASELINE), start + 2, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (BitmapUtil2.isBitmapValid(userBgLevelBitmap)) {
                    if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                        mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), combineBitmapsSideBySide(toHeight, cityBitmap, userBgLevelBitmap,DensityUtils.dpToPx(AppContext.getContext(), 5.0f))), ImageSpan.ALIGN_BASELINE), start + 3 + 1, start + 4 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), concatBitmapsWithGap(toHeight, userBgLevelBitmap, null)), ImageSpan.ALIGN_BASELINE), start + 3 + 1, start + 4 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                    mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), concatBitmapsWithGap(toHeight, cityBitmap, null)), ImageSpan.ALIGN_BASELINE), start + 3 + 1, start + 4 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (BitmapUtil2.isBitmapValid(userBgLevelBitmap)) {
                if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                    mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), combineBitmapsSideBySide(toHeight, cityBitmap, userBgLevelBitmap,DensityUtils.dpToPx(AppContext.getContext(), 5.0f))), ImageSpan.ALIGN_BASELINE), start + 2, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), concatBitmapsWithGap(toHeight, userBgLevelBitmap, null)), ImageSpan.ALIGN_BASELINE), start + 2, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                mainSpan.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), concatBitmapsWithGap(toHeight, cityBitmap, null)), ImageSpan.ALIGN_BASELINE), start + 2, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks overlay on background, and the insets decide where each layer sits once bounds are
     * set on the result. In the 52 x 22 dp bounds used by applyBadgeSpans, the background fills
     * the area and the overlay gets 52 - 20 - 1 = 31 dp of width and 22 - 4 - 4 = 14 dp of height
     * toward the right.
     */
    private static Drawable layerBadgeDrawables(BitmapDrawable background, BitmapDrawable overlay) {
        BitmapDrawable[] layers = new BitmapDrawable[]{background, overlay};
        Context context = AppContext.getContext();
        // These per-layer bounds hold only until bounds are set on the LayerDrawable, which
        // recomputes them from the insets.
        background.setBounds(0, 0, DensityUtils.dpToPx(context, 52.0f), DensityUtils.dpToPx(context, 24.0f));
        overlay.setBounds(0, 0, DensityUtils.dpToPx(context, 30.0f), DensityUtils.dpToPx(context, 15.0f));
        LayerDrawable images = new LayerDrawable(layers);
        images.setLayerInset(0, 0, 0, 0, 0);
        images.setLayerInset(1, DensityUtils.dpToPx(context, 20.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 4.0f));
        return images;
    }

    public static void setTextWithIcons(Context context, Bitmap image1, TextView textView, String text, int start, int end, int textColor, boolean needTextSize, int textSize, Bitmap badgeBitmap, Bitmap cityBitmap) {
        try {
            // Two spaces are reserved when badgeBitmap is non-null, checked without the validity
            // test used elsewhere, or when the city bitmap is valid; the range shifts by two.
            if (badgeBitmap != null || BitmapUtil2.isBitmapValid(cityBitmap)) {
                text = "  " + text;
                start += 2;
                end += 2;
            }
            SpannableString icons = new SpannableString(text);
            if (needTextSize) {
                icons.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, textSize)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            icons.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (textView instanceof StaticLayoutView) {
                applyTextColor(icons, start, textView);
            }
            // image1 goes at index 0. Slot 2 shows the badge when it is valid, else the city
            // bitmap, never both.
            if (BitmapUtil2.isBitmapValid(image1)) {
                icons.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), image1), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (BitmapUtil2.isBitmapValid(badgeBitmap)) {
                icons.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), badgeBitmap), ImageSpan.ALIGN_BASELINE), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                icons.setSpan(new CenteredImageSpan(new BitmapDrawable(context.getResources(), cityBitmap), ImageSpan.ALIGN_BASELINE), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayoutText((StaticLayoutView) textView, icons);
                return;
            }
            setCappedText(textView, icons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPublicMessageText(PublicMessage publicMessage, Context context, Bitmap bitmap, Bitmap level2, Bitmap userRichLevelBitmap, Bitmap userBgLevelBitmap, Bitmap vipBitmap, Bitmap guardBitmap, TextView textView, String text, int start, int end, int color,Bitmap cityBitmap) {
        try {
            // Reserves two leading spaces for vip or level2, two more for bitmap, and two trailing
            // spaces for the city badge. Text "x" with range 0..1 and all badges present becomes "
            // x  " with range 4..5.
            if (BitmapUtil2.isBitmapValid(vipBitmap) || BitmapUtil2.isBitmapValid(level2)) {
                text = "  " + text;
                start += 2;
                end += 2;
            }
            if (BitmapUtil2.isBitmapValid(bitmap)) {
                text = "  " + text;
                start += 2;
                end += 2;
            }
            if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                text = text + "  ";
            }
            SpannableString txt = new SpannableString(text);
            txt.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (textView instanceof StaticLayoutView) {
                applyTextColor(txt, start, textView);
            }
            // Badge spans fill the leading slots.
            applyBadgeSpans(bitmap, level2, userRichLevelBitmap, userBgLevelBitmap, guardBitmap, vipBitmap, publicMessage, txt);
            // The city badge covers both trailing spaces, sized to one line of the view and bottom
            // aligned; a length of 7 puts it on 5..7.
            int length = txt.length();
            if (BitmapUtil2.isBitmapValid(cityBitmap)) {
                txt.setSpan(new CenteredImageSpan(lineHeightDrawable(context.getResources(), cityBitmap, textView.getLineHeight()), ImageSpan.ALIGN_BOTTOM), length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayoutText((StaticLayoutView) textView, txt);
            } else {
                setCappedText(textView, txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same getScaledMinSide() limit that setStaticLayoutText uses, before setting the
     * text.
     */
    public static void setCappedText(TextView textView, CharSequence text) {
        textView.setMaxWidth(ChatterLayoutUtil.getScaledMinSide());
        textView.setText(text);
    }

    /**
     * Colors [start, end), then puts the bitmap, bottom aligned, over the last character. With an
     * empty text that range is -1..0, setSpan throws and the catch prints it.
     */
    public static void setTextWithBitmap(TextView textView, Bitmap bitmap, String text, int start, int end, int color) {
        try {
            SpannableString acts = new SpannableString(text);
            acts.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (textView instanceof StaticLayoutView) {
                applyTextColor(acts, start, textView);
            }
            if (BitmapUtil2.isBitmapValid(bitmap)) {
                acts.setSpan(new CenteredImageSpan(new BitmapDrawable(AppContext.getResources(), bitmap), ImageSpan.ALIGN_BOTTOM), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayoutText((StaticLayoutView) textView, acts);
            } else {
                setCappedText(textView, acts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the string resource with value, then colors every place the value's digits occur,
     * not only the formatted argument: with value 5, "5 of 15" colors both 5s.
     */
    public static void highlightMatches(TextView textView, int resourceId, int value, int color) {
        String payload = AppContext.getString(resourceId, Integer.valueOf(value));
        Spannable spannable = new SpannableStringBuilder(payload);
        Matcher matcher = Pattern.compile(String.valueOf(value)).matcher(payload);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textView instanceof StaticLayoutView) {
            setStaticLayoutText((StaticLayoutView) textView, spannable);
        } else {
            setCappedText(textView, spannable);
        }
    }

    /**
     * The bitmap as a drawable one text line high, its width kept in proportion.
     */
    private static BitmapDrawable lineHeightDrawable(android.content.res.Resources res, Bitmap bitmap, int lineHeight) {
        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        // A non-positive line height falls back to the bitmap's own height. Width follows the
        // aspect ratio, so 60 x 30 at line height 40 becomes 80 x 40, and a zero-height bitmap
        // keeps its width.
        int height = lineHeight > 0 ? lineHeight : bitmap.getHeight();
        int width = bitmap.getHeight() > 0 ? bitmap.getWidth() * height / bitmap.getHeight() : bitmap.getWidth();
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Unlike getMessageTextSize there is no KTV check: non-creators or a missing room activity get
     * dimens_dip_13, and a creator gets dimens_dip_20 in large-font mode and dimens_dip_17
     * otherwise.
     */
    public static int getBadgeTextSize() {
        if (!RoomManager.isCreator() || RoomManager.ins().roomActivity == null) {
            return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_13);
        }
        if (CreateRoomFragment.isLargeFontMode) {
            return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_20);
        }
        return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_17);
    }

    /**
     * Routes link taps through the RouterApi service with the source tag "pub_msg"; if no service
     * is registered, the tap does nothing.
     */
    private static class UrlRouteSpan extends ClickableSpan {
        /**
         * The URL taken from the URLSpan this span replaced.
         */
        private String url;

        UrlRouteSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            RouterApi manager = ServiceLocator.getInstance().getService(RouterApi.class);
            if (manager != null) {
                manager.open(view.getContext(), this.url, "pub_msg");
            }
        }
    }

    /**
     * Draws a city name label onto a stretched background image, sized from the same room state as
     * the message text.
     */
    public static class CityBadgeRenderer {
        public static Bitmap renderCityBadge(String cityName) {
            // Cuts the name at the first 市, keeping only what comes before it; a name without that
            // character is drawn whole.
            if (cityName.contains("市")) {
                cityName = cityName.substring(0, cityName.indexOf("市"));
            }
            Bitmap source = ((BitmapDrawable) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_public_msg_city_bg)).getBitmap();
            // Width grows by one padding per character plus half a padding, and height is the
            // message text size. With a padding of 30 px, a two-character name gives 2 * 30 + 15 =
            // 75 px.
            Bitmap image = Bitmap.createBitmap(cityName.length() * getCityPadding() + (getCityPadding() / 2), getMessageTextSize(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // The background is stretched over the whole new bitmap, with filtering to smooth the
            // scaling.
            canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setTextSize(getCityTextSize());
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(ContextCompat.getColor(AppContext.getContext(),R.color.white));
            // Text starts at the dimens_dip_2_5 offset, with its baseline dimens_dip_3_5 below
            // half the bitmap height.
            canvas.drawText(cityName, (float) AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_2_5), (float) (AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_3_5) + (getMessageTextSize() / 2)), textPaint);
            canvas.save();
            canvas.restore();
            return image;
        }

        /**
         * Creators with a room activity get 13 dp labels; everyone else gets 10 dp.
         */
        private static int getCityTextSize() {
            if (!RoomManager.isCreator() || RoomManager.ins().roomActivity == null) {
                return DensityUtils.dpToPx(AppContext.getContext(), 10.0f);
            }
            return DensityUtils.dpToPx(AppContext.getContext(), 13.0f);
        }

        /**
         * Per-character width: dimens_dip_13 for creators with a room activity, dimens_dip_10
         * otherwise.
         */
        private static int getCityPadding() {
            if (!RoomManager.isCreator() || RoomManager.ins().roomActivity == null) {
                return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_10);
            }
            return AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_dip_13);
        }
    }
}
