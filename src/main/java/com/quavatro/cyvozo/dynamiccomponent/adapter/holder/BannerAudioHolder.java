/*
 * Binds a feed card whose gallery music view is sized from the screen width on every bind.
 * bindData runs the base binding and stamps tracking data. It then sets 16dp side margins, derives
 * a width and a height, writes them into the view's layout params, and passes the same sizes to
 * the view's setData so its content matches the frame.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicGalleryMusicView;

public class BannerAudioHolder extends DynamicMessageHolder {
    private DynamicGalleryMusicView galleryMusicView;
    /**
     * Read once when the holder is built, so a later change in screen width is not picked up by
     * this holder.
     */
    private int itemWidth = DensityUtils.getScreenWidth(getContext());

    public static BannerAudioHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamicholder_banneraudio, parent, false);
        return new BannerAudioHolder(view, from, source);
    }

    public BannerAudioHolder(View itemView, String from, String source) {
        super(itemView, from, source);
        galleryMusicView = itemView.findViewById(R.id.dynamic_gallery_music_view);
    }

    @Override
    public void bindData(final DynamicMessageEntity entity, int position) {
        super.bindData(entity, position);
        markTrack(entity, position);
        // The cast assumes the view sits in a LinearLayout; any other parent makes this line throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) galleryMusicView.getLayoutParams();
        params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.dimens_dip_16);
        params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.dimens_dip_16);

        // 宽度按屏宽比例计算，高度按固定宽高比换算
        double mWidth = itemWidth * 0.5333333333333333;
        double mHeight = mWidth / 0.5633802816901409;
        params.width = (int) mWidth;
        params.height = (int) mHeight;

        galleryMusicView.setLayoutParams(params);
        galleryMusicView.setData(entity, trackFrom, position, mWidth, mHeight);
    }

    public DynamicGalleryMusicView getGalleryMusicView() {
        return galleryMusicView;
    }
}
