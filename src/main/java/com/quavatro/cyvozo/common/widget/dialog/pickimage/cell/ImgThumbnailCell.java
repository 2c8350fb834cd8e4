package com.quavatro.cyvozo.common.widget.dialog.pickimage.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.LocalImageItem;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * One cell of the local image grid: the image's thumbnail, or the camera entry. Every cell has the
 * size the picking dialog sets before the grid is built.
 */
public class ImgThumbnailCell extends CustomBaseViewLinear implements CellBinder {
    public static int itemWidth;
    public static int itemHeight;

    private SimpleDraweeView image;
    private View camera;

    public ImgThumbnailCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_cell_img_thumbnail;
    }

    @Override
    protected void initViews() {
        image = (SimpleDraweeView) findViewById(R.id.thumbnail_image);
        camera = findViewById(R.id.thumbnail_camera);
        if (itemWidth > 0 && itemHeight > 0) {
            View root = getChildAt(0);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            root.setLayoutParams(params);
        }
    }

    @Override
    public void bind(Object item, int position) {
        LocalImageItem imageItem = (LocalImageItem) item;
        if (imageItem == null) {
            return;
        }
        camera.setVisibility(imageItem.isCamera ? View.VISIBLE : View.GONE);
        image.setVisibility(imageItem.isCamera ? View.GONE : View.VISIBLE);
        if (!imageItem.isCamera && imageItem.path != null) {
            int w = itemWidth > 0 ? itemWidth : 120;
            int h = itemHeight > 0 ? itemHeight : 120;
            ImageLoader2.loadImage("file://" + imageItem.path, image, 0, w, h);
        }
    }
}
