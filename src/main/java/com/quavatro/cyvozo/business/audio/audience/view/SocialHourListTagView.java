/*
 * Shows an hour-list badge with a rank value, a loaded icon and a rounded gradient background, and
 * opens a web dialog when tapped. bindTag does the icon, link and background setup only while
 * clickLink is empty and refreshes only the rank text on later calls; onClick opens clickLink.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialHourListTag;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialHourListTagModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

/**
 * 小时榜标签
 */
public class SocialHourListTagView extends CustomBaseViewLinear implements View.OnClickListener {

    /**
     * Kept from whichever constructor ran, for use in onClick.
     */
    private Context context;

    private TextView rankText;
    private SimpleDraweeView tagIcon;

    /**
     * Empty until a bindTag supplies a link; also serves as the flag that the one-time setup has
     * run.
     */
    private String clickLink;

    public SocialHourListTagView(Context context) {
        super(context);
        this.context = context;
    }

    public SocialHourListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SocialHourListTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_social_hourlist_tag_view;
    }

    @Override
    protected void initViews() {
        rankText = (TextView) this.findViewById(R.id.hour_list_rank);
        tagIcon = (SimpleDraweeView) this.findViewById(R.id.hour_list_tag_icon);

        // The whole badge is the click target.
        setOnClickListener(this);
    }

    public void bindTag(SocialHourListTagModel model) {
        if (model == null || model.data == null) {
            return;
        }

        SocialHourListTag tag = model.data;
        // If tag.click_link is empty, clickLink stays empty and the next bind repeats the icon
        // load and background setup.
        if (TextUtils.isEmpty(clickLink)) {
            ImageLoader2.loadBitmap(tagIcon.getId(), tag.icon, 0, 0, new ImageLoader2.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int id, Bitmap bitmap) {
                    // The bitmap is applied only when the callback's id matches the icon's view id
                    // used for the request.
                    if (id == tagIcon.getId()) {
                        tagIcon.setImageBitmap(bitmap);
                    }
                }
            });
            clickLink = tag.click_link;

            // 11 dp converted to pixels, passed as all four size arguments of
            // createGradientDrawable along with the start and end colors.
            int degree = DensityUtils.dpToPx(getContext(), 11.0F);
            setBackground(BitmapUtil2.createGradientDrawable(tag.bg_start_color, tag.bg_end_color, degree, degree, degree, degree));
        }

        // The rank text is refreshed on every bind, including after the one-time setup.
        if (rankText != null) {
            rankText.setText(tag.value);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Taps before a link is bound do nothing.
        if (context == null || TextUtils.isEmpty(clickLink)) {
            return;
        }

        WebKitDialogParam param = new WebKitDialogParam(clickLink);
        DMGT.showWebDialog(context, param);
    }
}
