/*
 * Fan-team badge built from a background image, a head image and a text label inflated from
 * view_fans_team_label. setLabel fetches both images by resource id through ResourceManagerService
 * and sets the text. setScaleRadio resizes the three children proportionally, and setDefaultBg
 * sets a local background drawable and width.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

/**
 * 功 能: 粉丝团标签Label
 */
public class FansTeamLabelView extends FrameLayout {

    private ImageView backgroundImage;
    private ImageView headImage;
    private TextView labelText;

    public FansTeamLabelView(Context context) {
        this(context, null);
    }

    public FansTeamLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansTeamLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        View.inflate(getContext(), R.layout.view_fans_team_label, this);
        backgroundImage = findViewById(R.id.label_bg);
        headImage = findViewById(R.id.label_head);
        labelText = findViewById(R.id.label_txt);

    }

    /**
     * @param bgResId   背景图
     * @param headResId 头像
     * @param label     顶部文字标签
     */
    public void setLabel(int bgResId, int headResId, String label) {

        // The bitmap arrives in the listener. An invalid bitmap is ignored, so the previous
        // background stays.
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(bgResId, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object extraData) {
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    backgroundImage.setImageBitmap(bitmap);
                }
            }
        }, null);

        // Same handling for the head image: an invalid bitmap keeps the previous one.
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(headResId, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object extraData) {
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    headImage.setImageBitmap(bitmap);
                }
            }
        }, null);

        // An empty or null label keeps the existing text.
        if (!TextUtils.isEmpty(label)) {
            labelText.setText(label);
        }

    }

    /**
     * Scales from the current values, so calls compound: a 40px head scaled by 1.5 becomes 60, and
     * a second 1.5 call makes it 90. Each integer cast truncates its result. The casts require
     * every child to sit in a RelativeLayout.
     */
    public void setScaleRadio(float scale) {
        RelativeLayout.LayoutParams headLayout = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        headLayout.width = (int) (headLayout.width * scale);
        headLayout.height = (int) (headLayout.height * scale);

        RelativeLayout.LayoutParams bgLayout = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        bgLayout.leftMargin = (int) (bgLayout.leftMargin * scale);
        bgLayout.width = (int) (bgLayout.width * scale);
        bgLayout.height = (int) (bgLayout.height * scale);

        RelativeLayout.LayoutParams labelLayout = (RelativeLayout.LayoutParams) labelText.getLayoutParams();
        labelLayout.leftMargin = (int) (labelLayout.leftMargin * scale);
        labelLayout.width = (int) (labelLayout.width * scale);
        labelLayout.height = (int) (labelLayout.height * scale);

        // getTextSize is in pixels, so the new size is set in pixel units to keep the scale exact;
        // 20px at 0.5 becomes 10px.
        float fontSize = labelText.getTextSize();
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale);

        // Changes to layout params take effect on the next layout pass, which this requests.
        requestLayout();
    }

    /**
     * The width is taken in pixels as given, and height and margins are left unchanged. Nothing
     * happens if the background view is absent.
     */
    public void setDefaultBg(int resId, int width) {
        if (backgroundImage != null) {
            backgroundImage.setImageResource(resId);
            RelativeLayout.LayoutParams bgLayout = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            bgLayout.width = width;
        }
    }
}
