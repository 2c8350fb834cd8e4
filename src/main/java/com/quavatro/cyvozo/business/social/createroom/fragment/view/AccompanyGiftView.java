/*
 * Shows one received gift as a picture, a name and a time label inside a root layout that setDate
 * makes visible. initViews binds the four child views from view_accompany_gift, and setDate fills
 * them from an AccompanyGetModel. SocialAccompanyValueDialog.Builder.addGifts creates one of these
 * views per gift.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.AccompanyGetModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 显示收到的陪伴值 范儿进行显示的View
 */
public class AccompanyGiftView extends CustomBaseViewRelative {

    private TextView nameView;
    private TextView timeView;
    private SimpleDraweeView pictureView;
    private RelativeLayout rootView;

    public AccompanyGiftView(Context context) {
        super(context);
    }

    public AccompanyGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_accompany_gift;
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_get_accompany_gift);
        timeView = (TextView) findViewById(R.id.tv_get_accompany_gift_time);
        pictureView = (SimpleDraweeView) findViewById(R.id.sdv_get_accompany);
        rootView = (RelativeLayout) findViewById(R.id.rl_accompany_gift_rootview);

    }

    /**
     * Relies on the child views bound in initViews. A null model leaves the view untouched, root
     * visibility included.
     */
    public void setDate(AccompanyGetModel data) {
        if (data == null) {
            return;
        }

        rootView.setVisibility(View.VISIBLE);

        // Each field is applied only when non-empty, so an empty url, time_diff or name keeps
        // whatever the view already showed.
        if(!TextUtils.isEmpty(data.url)) {
            ImageLoader2.loadImage(data.url, pictureView, 0, 68, 68);
        }

        if(!TextUtils.isEmpty(data.time_diff)) {
            timeView.setText(data.time_diff);
        }

        if(!TextUtils.isEmpty(data.name)) {
            nameView.setText(data.name);
        }

    }
}
