/*
 * Small label that shows a background image, a head image and a line of text, inflated from its
 * own layout in every constructor. loadLabels fetches both images through the resource manager
 * service and applies each one only when it is valid. setScaleRadio grows or shrinks the children
 * in place. setDefaultBg restores a background image at a given width.
 */
package com.quavatro.cyvozo.business.me.view;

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
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.usercenter.R;

public class FansTeamLabelView extends FrameLayout {
    private ImageView labelBgView;
    private ImageView labelHeadView;
    private TextView labelTextView;

    public FansTeamLabelView(Context context) {
        this(context, null);
    }

    public FansTeamLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the children are looked up before any public method can use
     * them.
     */
    public FansTeamLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.uc_view_fans_team_label, this);
        this.labelBgView = (ImageView) this.findViewById(R.id.label_bg);
        this.labelHeadView = (ImageView) this.findViewById(R.id.label_head);
        this.labelTextView = (TextView) this.findViewById(R.id.label_txt);
    }

    //设置label的背景和头像
    public void loadLabels(int bgResId, int avatarResId, String labelText) {
        // The two bitmaps are requested separately, and each callback updates only its own image
        // view.
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(bgResId, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int action, Bitmap bitmap, Object object) {
                // An invalid bitmap is ignored, so the view keeps whatever image it showed before.
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    labelBgView.setImageBitmap(bitmap);
                }
            }
        }, null);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(avatarResId, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int action, Bitmap bitmap, Object object) {
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    labelHeadView.setImageBitmap(bitmap);
                }
            }
        }, null);
        // Empty or null text leaves the previous label text in place.
        if (!TextUtils.isEmpty(labelText)) {
            this.labelTextView.setText(labelText);
        }
    }

    /**
     * Description: 根据宽度比例调整布局展示
     *
     * @param radio:宽度比例
     */
    public void setScaleRadio(float radio) {
        // The casts expect each child to sit inside a RelativeLayout in the inflated layout. Sizes
        // are multiplied from their current values, so repeated calls compound: a radio of 0.5
        // applied twice gives a quarter.
        RelativeLayout.LayoutParams headLp = (RelativeLayout.LayoutParams) labelHeadView.getLayoutParams();
        // The int cast truncates, e.g. a width of 45 at radio 0.5 becomes 22.
        headLp.width = (int) (headLp.width * radio);
        headLp.height = (int) (headLp.height * radio);

        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) labelBgView.getLayoutParams();
        bgLp.leftMargin = (int) (bgLp.leftMargin * radio);
        bgLp.width = (int) (bgLp.width * radio);
        bgLp.height = (int) (bgLp.height * radio);

        RelativeLayout.LayoutParams labelTxtLP = (RelativeLayout.LayoutParams) labelTextView.getLayoutParams();
        labelTxtLP.leftMargin = (int) (labelTxtLP.leftMargin * radio);
        labelTxtLP.width = (int) (labelTxtLP.width * radio);
        labelTxtLP.height = (int) (labelTxtLP.height * radio);

        // getTextSize returns pixels, so the size is written back in px units, e.g. 24px at radio
        // 1.5 gives 36px.
        float labelTextSize = labelTextView.getTextSize();

        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize * radio);

        // The layout params were changed in place, and requestLayout makes the new sizes take
        // effect.
        requestLayout();
    }

    /**
     * Description: 还原头像默认背景
     *
     * @param defaultBgResid:头像背景资源
     * @param defaultBgWidth:背景宽度
     */
    public void setDefaultBg(int defaultBgResid, int defaultBgWidth) {
        // Only the width is reset; the height and left margin keep any values set by
        // setScaleRadio.
        if (labelBgView != null) {
            labelBgView.setImageResource(defaultBgResid);

            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) labelBgView.getLayoutParams();
            bgLp.width = defaultBgWidth;
        }
    }
}
