/*
 * Adapter that makes a ticker list look endless to the Gallery. With two or more tickers it
 * reports Integer.MAX_VALUE positions and maps each one back by modulo; it reports one position
 * for one ticker and none for an empty list. Each cell shows a full-screen-width image of the
 * given height. bindData asks HostResolver for an image URL for that size and then loads it.
 */
package com.quavatro.cyvozo.business.banner.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

public class TickerAdapter extends ArrayListAdapter<TickerModel> {
    /**
     * Cell height in pixels; BannerView passes one third of the screen width.
     */
    private int cellHeight;

    public TickerAdapter(Activity context, int cellHeight) {
        super(context);
        this.cellHeight = cellHeight;
    }

    @Override
    public int getCount() {
        int dataCount = getData() == null ? 0 : getData().size();
        if (dataCount == 0) return 0;
        // For example, 3 tickers report Integer.MAX_VALUE, so the gallery can keep scrolling
        // forward, while a single ticker stays at one position.
        return dataCount == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
        return getTickerAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    public TickerModel getTickerAt(int index) {
        if (getData() == null || getData().size() == 0) return null;
        // Modulo maps virtual positions onto the real list: index 7 with 3 tickers returns the
        // ticker at 1.
        return getData().get(index%getData().size());
    }

    @Override
    protected ItemHolder<TickerModel> createViewHolder(int position, LayoutInflater inflater) {

        return new TickerCellHolder(inflater);
    }

    class TickerCellHolder extends BaseItemHolder<TickerModel> {

        private SimpleDraweeView photoShow;

        TickerCellHolder(LayoutInflater inflater) {
            super(inflater);

            // If inflation produced no rootView there is nothing to size, and photoShow stays null.
            if (rootView == null) return;
            photoShow = (SimpleDraweeView) findView(R.id.photo_show);
            // Cells are as wide as the screen and cellHeight tall, for example 1080 by 360 on a
            // 1080-pixel screen.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            if (rootView != null)
                rootView.setLayoutParams(new Gallery.LayoutParams(width,
                        cellHeight));
            // The photo_show view's layout params must be RelativeLayout params for
            // applyCellSize's cast.
            applyCellSize(width, cellHeight);
        }

        @Override
        public void bindData(TickerModel model, int position) {

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("setModel:" + model);
            }
            // A null model leaves the cell showing whatever it had bound before.
            if (model == null) {
                return;
            }

            String imageUrl = model.image;

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(imageUrl);
            }

            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // Passes the cell's pixel width and height, as set by applyCellSize, to HostResolver
            // along with the original image URL.
            imageUrl = hostResolver.resolveInRange(imageUrl, photoShow.getLayoutParams().width, photoShow.getLayoutParams().height);
            ImageLoader2.loadImage(photoShow, imageUrl, ImageRequest.CacheChoice.DEFAULT);
        }

        @Override
        public int getLayoutId() {
            return R.layout.main_hall_ticker_cell;
        }

        private void applyCellSize(int width, int height) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoShow.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            photoShow.setLayoutParams(layoutParams);
        }
    }
}
