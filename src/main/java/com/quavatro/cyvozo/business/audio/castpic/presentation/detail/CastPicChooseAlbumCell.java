/*
 * Draws one PhotoAlbum row in the album picker. The layout comes from getLayoutId, and initViews
 * looks up the child views that bind fills for each row. bind shows a placeholder cover, starts
 * loading the real cover from the album's local file path, and sets the album name and a formatted
 * picture count.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.detail;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;

/**
 * 选择相册
 */

public class CastPicChooseAlbumCell extends CustomBaseViewRelative implements CellBinder<PhotoAlbum> {

    //相册封面
    private SimpleDraweeView albumImage;

    //相册名称
    private TextView nameText;

    //图片数量
    private TextView countText;

    //是否被选中
    private ImageView chosenIcon;


    public CastPicChooseAlbumCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_cast_pic_choose_album;
    }

    @Override
    protected void initViews() {
        albumImage = (SimpleDraweeView) findViewById(R.id.img_album);
        nameText = (TextView) findViewById(R.id.txt_album_name);
        countText = (TextView) findViewById(R.id.txt_album_size);
        chosenIcon = (ImageView) findViewById(R.id.img_chosen);
    }

    @Override
    public void bind(PhotoAlbum data, int position) {
        // The image is reset to the placeholder first, so the row shows it until the asynchronous
        // load of this album's cover completes.
        albumImage.setImageResource(R.drawable.default_pic_s);
        ImageLoader2.loadImage(albumImage, "file://" + data.coverPath, ImageRequest.CacheChoice.DEFAULT);
        nameText.setText(data.name);
        // The count is put into a string resource with a format argument, so the wording and
        // number format come from the resource.
        countText.setText(AppContext.getString(R.string.audio_cast_pic_count, data.count));
    }
}
