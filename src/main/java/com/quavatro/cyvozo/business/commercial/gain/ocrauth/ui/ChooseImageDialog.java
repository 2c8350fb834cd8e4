/*
 * Bottom-anchored dialog with take-photo, album and center buttons. The center button and a tap on
 * the root layout dismiss it. The take-photo and album buttons do nothing until the caller
 * installs listeners through the two setters, which replace the dialog's own listener. bindModel
 * hides the album button unless the model allows album upload.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity.CertificationDataDetailModel;
import com.quavatro.cyvozo.businessspecific.R;

public class ChooseImageDialog extends Dialog implements OnClickListener {
    private View takePhotoButton;
    private View albumButton;
    private View centerButton;
    private Activity activity;

    public void bindModel(CertificationDataDetailModel model) {
        updateAlbumButton(model);
    }


    public ChooseImageDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        // context must be an Activity; the cast throws ClassCastException otherwise.
        activity = (Activity) context;

        setContentView(R.layout.dialog_choose_image_action_layout);

        Window dialogWindow = this.getWindow();
        LayoutParams layoutParams = dialogWindow.getAttributes();
        // A ColorDrawable built with no color is transparent, so only the layout's own background
        // shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        layoutParams.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // The root layout is made clickable and routed to onClick, so a tap on it, away from the
        // buttons, dismisses the dialog.
        LinearLayout imageActionLayout = (LinearLayout) this.findViewById(R.id.image_action_dialog_layout);
        imageActionLayout.setClickable(true);
        imageActionLayout.setOnClickListener(this);

        albumButton = this.findViewById(R.id.btn_photo_album);
        albumButton.setOnClickListener(this);
        takePhotoButton = this.findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        centerButton = this.findViewById(R.id.btn_center);
        centerButton.setOnClickListener(this);
    }

    /**
     * The button is visible only when model is non-null and getAllow_album_upload is true; a null
     * model hides it.
     */
    private void updateAlbumButton(CertificationDataDetailModel model) {
        if (model != null) {
            if (model.getAllow_album_upload()) {
                albumButton.setVisibility(View.VISIBLE);
            } else {
                albumButton.setVisibility(View.GONE);
            }
        } else {
            albumButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_center) {
            dismiss();

        } else if (id == R.id.image_action_dialog_layout) {
            dismiss();

        }
    }

    /**
     * Replaces the listener set in the constructor, because a View holds a single OnClickListener.
     * The dialog is not dismissed on the caller's behalf.
     */
    public void setOnTakePhotoClickListener(View.OnClickListener l) {
        takePhotoButton.setOnClickListener(l);
    }

    public void setOnPhotoAlbumClickListener(View.OnClickListener l) {
        albumButton.setOnClickListener(l);
    }

}
