/*
 * A card view for waiting on a link. It shows a background, an image, an SVGA wait animation, a
 * title and a cost line. The other methods rely on the child views that initViews finds.
 * setLayoutParams sizes the card and places the clickable link layout two thirds of the way down.
 * setLinkView switches between the connecting look and the link prompt. setData builds a cost
 * string holding a placeholder token, and setContent draws a diamond icon over that token.
 * loadWaitAnim decodes and plays an asset animation, and detaching from the window stops it and
 * drops the reference.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.CenteredImageSpan;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class SocialLinkWaitView extends CustomBaseViewRelative {

    private ImageView linkImage;
    private SVGAImageView waitAnim;
    private TextView titleText;
    private TextView costText;
    private LinearLayout linkLayout;

    /**
     * Placeholder appended after the cost. setContent covers its first occurrence with the diamond
     * image span, so the token's characters are never shown as text.
     */
    private String diamondSuffix = "@diamond";

    public SocialLinkWaitView(Context context) {
        super(context);
    }

    public SocialLinkWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        setBackgroundResource(R.drawable.img_wait_link_bg);

        linkImage = (ImageView) findViewById(R.id.social_link_img);
        waitAnim = (SVGAImageView) findViewById(R.id.social_link_wait_anim);
        titleText = (TextView) findViewById(R.id.social_link_text);
        costText = (TextView) findViewById(R.id.social_link_text_cost);
        linkLayout = (LinearLayout) findViewById(R.id.social_link_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_link_wait;
    }

    /**
     * Overload taking plain sizes. It reuses the current params, or creates generic ones when none
     * exist yet, then moves the link layout to match the new height.
     */
    public void setLayoutParams(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        setLinkLayoutMargin(height);
    }

    public void setViewOnClickListener(OnClickListener listener) {
        linkLayout.setOnClickListener(listener);
    }

    private void setLinkLayoutMargin(int height) {
        // The cast needs linkLayout's params to be RelativeLayout params. The multiply comes
        // before the integer divide: a height of 300 gives a margin of 200, and a height of 100
        // gives 66.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linkLayout.getLayoutParams();
        layoutParams.topMargin = height * 2 / 3;
        linkLayout.setLayoutParams(layoutParams);
    }

    /**
     * Only status 1 shows the connecting state, which hides the image and dims the title. Every
     * other value shows the link prompt with white text.
     */
    public void setLinkView(int linkStatus) {
        if(linkStatus == 1) {
            linkImage.setVisibility(GONE);
            titleText.setText(R.string.social_link_connecting);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99FFFFFF));
            linkLayout.setBackgroundResource(R.drawable.social_room_connect_bg);
        } else  {
            linkImage.setVisibility(VISIBLE);
            titleText.setText(R.string.host_link_text);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.inke_color_white));
            linkLayout.setBackgroundResource(R.drawable.social_room_link_bg);
        }
    }

    /**
     * Returns without touching the cost text when the model or its nested setting is missing, so
     * the previous text stays. With cost 20 and duration "min" the string is "20@diamond/min", and
     * with an empty duration it is "20@diamond".
     */
    public void setData(HomieLiveInfoModel model) {
        if (model == null || model.info == null || model.info.live_setting == null) {
            return;
        }

        StringBuilder diamond = new StringBuilder();
        diamond.append(model.info.live_setting.cost);
        diamond.append(diamondSuffix);
        if (!TextUtils.isEmpty(model.info.live_setting.duration)) {
            diamond.append("/");
            diamond.append(model.info.live_setting.duration);
        }

        setContent(diamond.toString());
    }

    private void setContent(String contentText) {
        SpannableStringBuilder span = new SpannableStringBuilder(contentText);
        // The icon gets explicit 12dp square bounds, because an image span draws a drawable at its
        // bounds.
        Drawable d = getContext().getResources().getDrawable(R.drawable.pay_diamond);
        int diamondSize = DensityUtils.dpToPx(AppContext.getContext(), 12.0F);
        d.setBounds(0, 0, diamondSize, diamondSize);
        CenteredImageSpan imageSpan = new CenteredImageSpan(d);

        // setData always appends the token, so start is found. The span then replaces exactly the
        // token's length with the icon.
        int start = contentText.indexOf(diamondSuffix);
        span.setSpan(imageSpan, start, start + diamondSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        costText.setText(span);
    }

    public void loadWaitAnim() {
        SVGAParser parser = new SVGAParser(getContext());
        try {
            // Decoding completes through a callback. The null check skips playback when the view
            // has already been detached, because detaching clears waitAnim. Decode errors are
            // ignored.
            parser.decodeFromAssets("svg_social_link_wait.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (waitAnim != null) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        waitAnim.setImageDrawable(drawable);
                        waitAnim.startAnimation();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the field is nulled, a later decode completion does nothing, and the animation is
        // not restarted if the view is attached again.
        if (waitAnim != null) {
            waitAnim.stopAnimation();
            waitAnim.clearAnimation();
            waitAnim = null;
        }
    }
}
