/*
 * A bottom-anchored dialog that shows the current user's portrait at screen width and offers to
 * replace it. The constructor sets up the window, reads the current user, sets a bundled
 * placeholder, then loads the portrait URL after HostResolver rewrites it. Tapping the back button
 * or the image closes the dialog. The album and camera buttons start a local image pick or the
 * camera, both with request code 2035, then close the dialog. show adds guards against a missing,
 * finishing or destroyed activity and against a bad window token.
 */
package com.quavatro.cyvozo.business.user.edit.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class UserPortraitGetDialog extends Dialog implements View.OnClickListener {


    private ImageView btnBack;
    private UserModel user = null;

    private Button btnPhotoAlbum;
    private Button btnTakePhoto;
    private SimpleDraweeView imgPortrait;

    private Activity activity;

    public UserPortraitGetDialog(Context context) {
        super(context, R.style.BottomShowDialog);

        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
        this.setContentView(R.layout.user_portrait_get);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Without a current user the dialog is dismissed and the constructor returns before any
        // view is bound, so every view field stays null.
        if (user == null) {
            dismiss();
            return;
        }
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("mPortrait:" + user.portrait);
        this.setContentView(R.layout.user_portrait_get);
        btnBack = (ImageView) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        imgPortrait = (SimpleDraweeView) this.findViewById(R.id.img_portrait);
        int screenWidth = WindowUtils.getScreenWidth(activity);
        imgPortrait.setOnClickListener(this);
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("screenWidth:" + screenWidth);
        // Makes the portrait view a square the width of the screen, e.g. a 1080 px wide screen
        // gives a 1080 x 1080 view. The cast assumes the view's parent is a RelativeLayout.
        RelativeLayout.LayoutParams pms = (RelativeLayout.LayoutParams) imgPortrait.getLayoutParams();
        pms.width = screenWidth;
        pms.height = screenWidth;
        imgPortrait.setLayoutParams(pms);
        btnPhotoAlbum = (Button) this.findViewById(R.id.btn_photoalbum);
        btnPhotoAlbum.setOnClickListener(this);
        btnTakePhoto = (Button) this.findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(this);

        // Sets a bundled drawable first; loadPortrait below then loads the user's portrait into
        // the same view.
        imgPortrait.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.mr_720));

        loadPortrait(user.portrait);
    }

    /**
     * Rewrites the URL through HostResolver.resolveHttps, then hands it to ImageLoader2 with the
     * default cache choice.
     */
    private void loadPortrait(String url) {
        url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttps(url);
        ImageLoader2.loadImage(imgPortrait, url, ImageRequest.CacheChoice.DEFAULT);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every branch dismisses the dialog; in the album and camera branches this happens after
        // the next screen has been started.
        if (id == R.id.btn_back) {
            this.dismiss();
        } else if (id == R.id.img_portrait) {
            this.dismiss();
        } else if (id == R.id.btn_photoalbum) {
            PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
            // 2035 is the same request code that the camera branch passes to openCamera.
            dialog.setPickType(2035);
            dialog.show();
            this.dismiss();
        } else if (id == R.id.btn_take_photo) {
            // The cast throws ClassCastException unless the activity is an CyvoZoBaseActivity.
            PageNavigator.openCamera((CyvoZoBaseActivity) activity, 2035);
            this.dismiss();
        }
    }

    @Override
    public void show() {
        // Returns without showing when the activity is null or finishing, when it is destroyed
        // (checked only on API 17+, where isDestroyed exists), or when the dialog is already
        // showing. A BadTokenException from a window that is gone is caught and printed instead of
        // crashing the app.
        try {
            if (activity == null) {
                return;
            }
            if (activity instanceof Activity && activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
                if (isShowing()) {
                    return;
                }
                super.show();
            } else {
                if (isShowing()) {
                    return;
                }
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
