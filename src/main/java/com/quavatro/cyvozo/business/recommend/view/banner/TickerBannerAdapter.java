/*
 * Provides the banner's pages: each cell inflates the ticker cell layout and loads the ticker's
 * image into its photo view, with tab_room_moren as the placeholder. The width and height given to
 * the constructor go to BannerAdapter, and createHolder passes the resulting primarySize and
 * secondarySize into every new cell.
 */
package com.quavatro.cyvozo.business.recommend.view.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class TickerBannerAdapter extends BannerAdapter<TickerModel> {
    private LayoutInflater inflater;

    public TickerBannerAdapter(Activity context, int imageWidth, int imageHeight) {
        super(imageWidth, imageHeight);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected BannerHolder<TickerModel> createHolder() {
        return new TickerCellHolder(inflater, primarySize, secondarySize);
    }

    private static class TickerCellHolder extends BannerHolder<TickerModel> {

        public TickerCellHolder(LayoutInflater inflater, int primarySize, int secondarySize) {
            super(inflater, primarySize, secondarySize);
        }


        @Override
        protected int getLayoutId() {
            return R.layout.ticker_home_rec_cell;
        }

        @Override
        protected void initViews(View itemView) {
            // Returns before the lookup when the holder's itemView field is unset, so photo stays
            // null.
            if (this.itemView == null) return;
            photo = (SimpleDraweeView) this.itemView.findViewById(R.id.photo_show);

        }

        private SimpleDraweeView photo;

        @Override
        public void bindData(TickerModel model, int position) {
            // A null model leaves the cell showing its previous image.
            if (model == null) {
                return;
            }
            ImageLoader2.loadImage(model.image, photo, R.drawable.tab_room_moren);

        }
    }
}
