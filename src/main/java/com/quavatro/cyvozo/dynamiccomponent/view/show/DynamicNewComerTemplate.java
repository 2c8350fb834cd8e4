/*
 * Shows a newcomer card built from the template inside a content entity: the constructor inflates
 * a fixed layout and binds its views, and setData fills them. It loads the getBg image as the
 * background and the getP image into both the portrait and the head background. It then sets three
 * texts and rebuilds one small label for each entry of getL.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicTemplateEntity;

public class DynamicNewComerTemplate extends FrameLayout {
    private SimpleDraweeView bgImage;
    private SimpleDraweeView portraitView;
    private TextView featureText;
    private TextView content1Text;
    private TextView content2Text;
    private LinearLayout labelLayout;
    private SimpleDraweeView headBgImage;

    public DynamicNewComerTemplate(Context context) {
        super(context);
        initView();
    }

    public DynamicNewComerTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicNewComerTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attach set to true makes this frame the parent, so bindViews can find the
        // children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.component_dynamic_newcomer_template_layout, this, true);
        bindViews();
    }

    private void bindViews() {
        portraitView = findViewById(R.id.sd_portrait);
        featureText = findViewById(R.id.tv_feature);
        content1Text = findViewById(R.id.content1);
        content2Text = findViewById(R.id.content2);
        labelLayout = findViewById(R.id.label_layout);
        bgImage = findViewById(R.id.bg_img);
        headBgImage = findViewById(R.id.bg_head);
    }

    public void setData(DynamicContentEntity dynamicContentEntity) {
        // The entity itself must not be null; with a null template nothing changes and the
        // previous content stays on screen.
        DynamicTemplateEntity templateEntity = dynamicContentEntity.template;
        if (templateEntity != null) {
            ImageLoader2.loadImage(bgImage, templateEntity.getBg(), ImageRequest.CacheChoice.DEFAULT);

            ImageLoader2.loadImage(portraitView, templateEntity.getP(), ImageRequest.CacheChoice.DEFAULT);

            // The same getP image as the portrait is loaded again, here into the head background.
            ImageLoader2.loadImage(headBgImage, templateEntity.getP(), ImageRequest.CacheChoice.DEFAULT);

            featureText.setText(templateEntity.getF());
            content1Text.setText(templateEntity.getC1());
            content2Text.setText(templateEntity.getC2());

            // Old labels are removed first, so binding the card again does not pile up labels from
            // earlier data.
            labelLayout.removeAllViews();

            // A null list leaves the label row empty; every entry, duplicates included, gets its
            // own label.
            if (templateEntity.getL() != null) {
                for (String label : templateEntity.getL()) {
                    TextView textView = new TextView(getContext());
                    textView.setText(label);
                    textView.setBackgroundResource(R.drawable.newcomer_label_bg);
                    textView.setTextColor(0xffffffff);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                    // The side padding is 10 raw pixels, while the height and margins go through
                    // dpToPx; the 2.5 dp margins on each side put 5 dp between neighbouring
                    // labels.
                    textView.setPadding(10, 0, 10, 0);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 17));
                    layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 2.5f);
                    layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 2.5f);
                    labelLayout.addView(textView, layoutParams);
                }
            }
        }

    }
}
