/*
 * Bottom sheet that lists photo albums and reports the tapped one. It keeps the caller's album
 * list by reference and shows it through a BindingListAdapter. A tap marks only that album as
 * selected on those shared objects, refreshes the list and dismisses the sheet. It then passes the
 * album to the listener, if one was set.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.cell.ChoosePhotoAlbumCell;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;

import java.util.ArrayList;

public class ChoosePhotoAlbumChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private PhotoAlbumChosenListener listener;
    private ArrayList<PhotoAlbum> albums;
    private BindingListAdapter<PhotoAlbum> adapter;

    public interface PhotoAlbumChosenListener {
        void onAlbumChosen(PhotoAlbum photoAlbum);
    }

    @SuppressLint({"InlinedApi"})
    public ChoosePhotoAlbumChooseDialog(Activity activity, ArrayList<PhotoAlbum> photoAlbums) {
        super(activity, R.style.BottomShowDialog);
        context = activity;
        setContentView(R.layout.dialog_choose_photoalbum);
        Window window = getWindow();
        WindowManager.LayoutParams l = window.getAttributes();
        // A default ColorDrawable is transparent, so only the layout's own background shows around
        // the sheet.
        window.setBackgroundDrawable(new ColorDrawable());
        // The sheet is only as tall as its list.
        l.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        albums = photoAlbums;
        adapter = new BindingListAdapter(ChoosePhotoAlbumCell.class);
        listView.setAdapter(adapter);
        adapter.replaceItems(albums);
    }

    public void setOnPhotoAlbumChosenListener(PhotoAlbumChosenListener photoAlbumChosenListener) {
        listener = photoAlbumChosenListener;
    }

    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
        }
    }

    /**
     * Example: tapping row 2 of four albums leaves rows 0, 1 and 3 unselected and row 2 selected.
     * The album is read before the flags change, and the listener runs only after the sheet is
     * dismissed.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
        PhotoAlbum album = adapter.getItem(idx);
        selectOnly(albums, idx);
        adapter.notifyDataSetChanged();
        dismiss();
        if (listener != null) {
            listener.onAlbumChosen(album);
        }
    }

    /**
     * Clears the flag on every album except the one at idx; an idx outside the list clears all of
     * them.
     */
    private void selectOnly(ArrayList<PhotoAlbum> list, int idx) {
        for (int i = 0; i < list.size(); i++) {
            boolean selected = false;
            PhotoAlbum photoAlbum = list.get(i);
            if (i == idx) {
                selected = true;
            }
            photoAlbum.selected = selected;
        }
    }

    /**
     * Shows only for a live, non-finishing Activity and only when not already showing; on API 17
     * and up a destroyed activity is also refused. A BadTokenException from a window token that is
     * gone is caught and printed instead of crashing.
     */
    public void show() {
        try {
            if (context == null) {
                return;
            }
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isDestroyed() && !isShowing()) {
                    super.show();
                }
            } else if (!isShowing()) {
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
