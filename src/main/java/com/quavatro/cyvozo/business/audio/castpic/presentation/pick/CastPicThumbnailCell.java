/*
 * Renders one square grid thumbnail for a LocalImageItem and reports taps on its check area. The
 * size comes from the static thumbWidth and thumbHeight, which the picker activity sets before the
 * adapter creates any cell. bind loads the image by media-store content URI on scoped storage, or
 * by file path otherwise. Tapping the check view or its container posts a PickEvent with the item
 * and this cell, and the activity calls resetCheckState or clearCheckState back on cells as the
 * selection moves.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.pick;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.LocalImageItem;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CastPicThumbnailCell extends CustomBaseViewRelative implements View.OnClickListener, CellBinder {
    private ImageView thumbnailView;
    private RelativeLayout container;
    /**
     * Static and shared by all cells; these stay 0 until the picker activity sets them.
     */
    static int thumbWidth;
    static int thumbHeight;
    private RelativeLayout checkContainer;
    private ImageView checkView;
    private LocalImageItem item;

    public CastPicThumbnailCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cast_pic_thumbnail_cell;
    }

    @Override
    protected void initViews() {
        this.container = this.findViewById(R.id.cell_container);
        this.thumbnailView = this.findViewById(R.id.img_photo_thumbnail);
        this.checkContainer = this.findViewById(R.id.check_container);
        this.checkContainer.setOnClickListener(this);
        this.checkView = this.findViewById(R.id.thumbnail_check);
        this.checkView.setOnClickListener(this);

        // The shared size is applied to the container, so every cell in the grid gets the same
        // dimensions.
        ViewGroup.LayoutParams params = this.container.getLayoutParams();
        params.width = thumbWidth;
        params.height = thumbHeight;
    }

    @Override
    public void bind(Object item, int position) {
        // Stored so that onClick can later post this item.
        this.item = (LocalImageItem) item;
        this.thumbnailView.setImageResource(R.drawable.default_pic_s);//图片尚未下载完成时显示的默认图片

        if (StorageVersionCheck.isScopedStorage()) {
            // Same content URI form the picker uses when copying the image to the cache.
            Uri imageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + this.item.imageId);
            LocalImageLoader.display(imageUri, thumbWidth, thumbHeight, thumbnailView);
        } else {
            LocalImageLoader.getInstance().display(this.item.path, thumbWidth, thumbHeight, this.thumbnailView);
        }

        if (this.item.selected) {
            this.checkView.setImageResource(R.drawable.zz);//点击图片上的勾
        } else {
            this.checkView.setImageResource(R.drawable.zz);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.thumbnail_check || id == R.id.check_container) {
            // Both the check view and its container route here, so either tap selects the image.
            EventBus.getDefault().post(new PickEvent(this.item, this));//事件的发布者（传参：发布的事件）
        }
    }

    public void resetCheckState() {
        this.checkView.setImageResource(R.drawable.zz);
    }

    public void clearCheckState() {
        this.checkView.setImageResource(R.drawable.zz);
    }
}
