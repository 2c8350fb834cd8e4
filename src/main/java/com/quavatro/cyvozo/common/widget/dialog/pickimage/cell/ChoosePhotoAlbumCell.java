package com.quavatro.cyvozo.common.widget.dialog.pickimage.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * One row of the album list: the cover, the album's name and picture count, and a mark on the
 * chosen album.
 */
public class ChoosePhotoAlbumCell extends CustomBaseViewLinear implements CellBinder {

    private SimpleDraweeView cover;
    private TextView name;
    private TextView count;
    private View selectedMark;

    public ChoosePhotoAlbumCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_cell_photo_album;
    }

    @Override
    protected void initViews() {
        cover = (SimpleDraweeView) findViewById(R.id.album_cover);
        name = (TextView) findViewById(R.id.album_name);
        count = (TextView) findViewById(R.id.album_count);
        selectedMark = findViewById(R.id.album_selected);
    }

    @Override
    public void bind(Object item, int position) {
        PhotoAlbum album = (PhotoAlbum) item;
        if (album == null) {
            return;
        }
        name.setText(album.name);
        count.setText(String.valueOf(album.count));
        selectedMark.setVisibility(album.selected ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(album.coverPath)) {
            ImageLoader2.loadImage("file://" + album.coverPath, cover, 0, 120, 120);
        }
    }
}
