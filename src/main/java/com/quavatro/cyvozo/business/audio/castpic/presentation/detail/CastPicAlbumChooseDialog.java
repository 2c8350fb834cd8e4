/*
 * Shows the photo albums in a list dialog anchored to the bottom of the screen, with one row per
 * album drawn by CastPicChooseAlbumCell through BindingListAdapter. Tapping a row marks it as the
 * only selected album, refreshes the list, dismisses the dialog, and then passes the album to the
 * registered listener. The dialog keeps the caller's own list and album objects, so the selected
 * flags it writes can be seen by whoever passed them in. The cancel button dismisses the dialog
 * and also finishes the activity given to the constructor.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;

import java.util.ArrayList;

/**
 * 选择相册的dialog
 */

public class CastPicAlbumChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    //相册列表
    private ListView listView;

    //相册数据
    private ArrayList<PhotoAlbum> albums;

    //adapter
    private BindingListAdapter<PhotoAlbum> adapter;

    private Activity activity;

    //取消按钮
    private TextView cancelButton;

    //相册选中监听
    private OnPhotoAlbumChosenListener chosenListener;

    @SuppressLint("InlinedApi")
    public CastPicAlbumChooseDialog(Activity activity, ArrayList<PhotoAlbum> albums) {
        super(activity, R.style.LeftShowDialog);
        this.activity = activity;
        setContentView(R.layout.cast_pic_album_choose_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A no-argument ColorDrawable is transparent, so only the inflated layout is drawn and not
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable());
        // Wrapping the content keeps the sheet only as tall as its list and button, and the bottom
        // gravity keeps it at the bottom edge.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        this.albums = albums;
        // The adapter builds its rows from the cell class. It gets its data from the same list
        // that markChosen later changes.
        adapter = new BindingListAdapter<PhotoAlbum>(CastPicChooseAlbumCell.class);
        listView.setAdapter(adapter);
        adapter.setData(this.albums);
    }

    public void setOnPhotoAlbumChosenListener(OnPhotoAlbumChosenListener listener) {
        this.chosenListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel ends the whole picking flow, not just this dialog. The null check covers a dialog
        // built without an activity.
        if (v.getId() == R.id.cancel) {
            dismiss();
            if (activity != null) {
                activity.finish();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The album is read before the flags change. The same position indexes both the adapter
        // data and albums, which line up because the constructor loaded the adapter from albums.
        PhotoAlbum album = adapter.getItem(position);
        markChosen(albums, position);
        adapter.notifyDataSetChanged();
        // The dialog is dismissed before the callback runs, so the listener acts with the dialog
        // already gone.
        dismiss();
        if (chosenListener != null) {
            chosenListener.onPhotoAlbumChosen(album);
        }
    }

    /**
     * 标记选中条目。
     */
    private void markChosen(ArrayList<PhotoAlbum> albums, int index) {
        // Every flag is rewritten, so at most one album is selected. For example, index 2 in a
        // list of 4 leaves only the third album flagged, and an out-of-range index clears them
        // all.
        for (int i = 0; i < albums.size(); i++) {
            albums.get(i).selected = (i==index);
        }
    }



    public interface OnPhotoAlbumChosenListener {
        void onPhotoAlbumChosen(PhotoAlbum album);
    }
}
