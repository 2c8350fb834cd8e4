/*
 * Shows up to three medal icons and a count label inside a given layout, filling them from a medal
 * info model each time bind is called.
 */
package com.quavatro.cyvozo.homerec.badge;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;
import com.quavatro.cyvozo.common.util.DrawableUtil;

public class MedalBadgeView {
    private final LinearLayout root;
    private TextView countView;
    /**
     * Fixed at three slots: bind fills the first min(3, medal count) and hides the rest.
     */
    private SimpleDraweeView[] medalIcons = new SimpleDraweeView[3];

    public MedalBadgeView(LinearLayout root) {
        LayoutInflater.from(root.getContext()).inflate(R.layout.layout_medal, root, true);
        this.countView = root.findViewById(R.id.tv_medal_count);
        this.countView.setBackground(DrawableUtil.createSolidDrawable(Color.parseColor("#FFE2B3")));
        root.findViewById(R.id.iv_medal1);
        medalIcons[0] = root.findViewById(R.id.iv_medal1);
        medalIcons[1] = root.findViewById(R.id.iv_medal2);
        medalIcons[2] = root.findViewById(R.id.iv_medal3);
        this.root = root;
    }

    public void bind(MedalInfoModel medalInfoModel) {
        if (medalInfoModel != null && medalInfoModel.medals != null && medalInfoModel.medals.size() != 0) {
            root.setVisibility(View.VISIBLE);
            // show first turns every slot and the count label on, and the loops and count check
            // below then hide whatever this model does not use, so with two medals the third slot
            // ends GONE.
            show();

            int iconCount = Math.min(medalIcons.length, medalInfoModel.medals.size());
            for (int i = 0; i < iconCount; i++) {
                ImageLoader2.loadImage(medalIcons[i], medalInfoModel.medals.get(i).medal.light_icon, ImageRequest.CacheChoice.DEFAULT);
                medalIcons[i].setVisibility(View.VISIBLE);
            }

            for (int i = iconCount; i < medalIcons.length; i++) {
                medalIcons[i].setVisibility(View.GONE);
                // Clears the hidden slot's image so an icon from an earlier bind is not left in
                // it.
                medalIcons[i].setImageResource(0);
            }

            // The count label shows only for a count of two or more, so a count of 1 hides it even
            // though one icon is shown.
            if (medalInfoModel.count >= 2) {
                countView.setText(medalInfoModel.count + "");
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
        } else {
            root.setVisibility(View.GONE);
            hide();
        }
    }

    /**
     * Hides only the icons and the count label; the root's own visibility is left as it was.
     */
    public void hide() {
        medalIcons[0].setVisibility(View.GONE);
        medalIcons[1].setVisibility(View.GONE);
        medalIcons[2].setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
    }

    private void show() {
        medalIcons[0].setVisibility(View.VISIBLE);
        medalIcons[1].setVisibility(View.VISIBLE);
        medalIcons[2].setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);
    }
}
