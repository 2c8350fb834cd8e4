package com.quavatro.cyvozo.business.user.edit.avatar;

import android.app.Activity;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;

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

    /** Opens the camera, e.g. again once the camera permission was granted. */
    public void takePhoto() {
        if (activity instanceof CyvoZoBaseActivity) {
            PageNavigator.openCamera((CyvoZoBaseActivity) activity, REQUEST_PICTURE);
        }
        dismiss();
    }
}
