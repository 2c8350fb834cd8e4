package com.quavatro.cyvozo.business.user.edit.avatar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.usercenter.R;

/**
 * The portrait picker for one slot of the user's portrait album: the portrait dialog (album or
 * camera) that also keeps which slot the new picture goes to and whether a high-quality picture is
 * asked for.
 */
public class AvatarGetDialog extends UserPortraitGetDialog {

    /** The request code the edit page hands a taken or picked picture back under. */
    private static final int REQUEST_PICTURE = 2035;

    private final Activity activity;
    private int current;
    private boolean highQuality;
    private UserModel.UserAuthExtra albums;
    private String lastAlbumUrl;
    private int requestCode = REQUEST_PICTURE;
    private OnCloseListener closeListener;

    /** Told when the user closes the picker: its back button or a tap on the portrait. */
    public interface OnCloseListener {
        void onClose(AvatarGetDialog dialog);
    }

    public AvatarGetDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * The portrait album the picker belongs to (null when the album is not set up yet) and the
     * last album picture the user put in.
     */
    public void setAlbums(UserModel.UserAuthExtra albums, String lastAlbumUrl) {
        this.albums = albums;
        this.lastAlbumUrl = lastAlbumUrl;
    }

    /** The request code a photo taken through {@link #takePhoto} comes back under. */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /** Shows a picture of this device in the portrait's place, e.g. the one being uploaded. */
    public void setLocalImage(Uri uri) {
        SimpleDraweeView portrait = (SimpleDraweeView) findViewById(R.id.img_portrait);
        if (portrait != null) {
            portrait.setImageURI(uri);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (closeListener != null && (id == R.id.btn_back || id == R.id.img_portrait)) {
            closeListener.onClose(this);
        }
        super.onClick(view);
    }

    /** Opens the camera, e.g. again once the camera permission was granted. */
    public void takePhoto() {
        if (activity instanceof CyvoZoBaseActivity) {
            PageNavigator.openCamera((CyvoZoBaseActivity) activity, requestCode);
        }
        dismiss();
    }
}
