/*
 * Shows the family avatar in the profile editor and swaps an add-avatar placeholder for the image
 * once one is supplied. A remote URL goes through loadAvatar and a local Uri through setAvatarUri.
 * Both end by hiding the placeholder and showing the image, and nothing here switches the view
 * back to the placeholder.
 */
package com.quavatro.cyvozo.family.profile.edit.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 修改家族资料—头像视图
 */
public class AvatarView extends FrameLayout {

    private View addAvatarLayout;
    private SimpleDraweeView avatarImage;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.family_edit_profile_avatar_view, this, true);
        initViews();
    }

    private void initViews() {
        addAvatarLayout = findViewById(R.id.edit_profile_fl_add_avatar);
        avatarImage = (SimpleDraweeView) findViewById(R.id.edit_profile_sdv_avatar);
    }

    /**
     * 加载头像
     *
     * @param url
     */
    public void loadAvatar(String url) {
        // The image view's own layout width and height are passed as the target size, so they come
        // from the inflated layout.
        ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
        ImageLoader2.loadImage(url, avatarImage, 0, layoutParams.width, layoutParams.height);
        addAvatarLayout.setVisibility(View.GONE);
        avatarImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置头像路径
     *
     * @param avatarUri
     */
    public void setAvatarUri(Uri avatarUri) {
        // The Uri is set directly on the drawee, without the sized loader that loadAvatar uses.
        avatarImage.setImageURI(avatarUri);
        addAvatarLayout.setVisibility(View.GONE);
        avatarImage.setVisibility(View.VISIBLE);
    }
}
