/*
 * Renders a user's nickname, gender icon, level badge and real-person logo into a LinearLayout.
 * The constructor clears root, inflates the layout into it and colours the name by textMode. bind
 * sets the name and gender, then asks ResourceManagerService for the level bitmap, passing the
 * bound user as data so that a late result for an earlier user is ignored. setData feeds the logo
 * view separately from bind.
 */
package com.quavatro.cyvozo.homerec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.business.user.edit.main.view.RealPersonLogoView;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class BasicInfoView {

    private TextView nameView;
    private ImageView levelView;
    private ImageView genderView;
    private RealPersonLogoView logoView;

    /**
     * 文字类型
     */
    public int textMode;

    private UserModel user;

    public BasicInfoView(LinearLayout root, int textMode) {
        root.removeAllViews();
        this.textMode = textMode;
        View content = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_basics_info, root, true);
        this.nameView = content.findViewById(R.id.tv_username);
        this.genderView = content.findViewById(R.id.img_gender);
        this.levelView = content.findViewById(R.id.img_level);
        this.logoView = content.findViewById(R.id.real_person_logo);

        // A textMode of 0 gives #333333 text, and any other value gives #ffffff.
        nameView.setTextColor(Color.parseColor(this.textMode == 0 ? "#333333" : "#ffffff"));
        root.setGravity(Gravity.CENTER);
    }

    public void bind(UserModel user) {
        if (user == null) {
            return;
        }
        this.user = user;
        // The gender view is made visible on every bind, before setGenderIcon sets its image.
        setVisibilityIfChanged(genderView, View.VISIBLE);

        //基本信息处理
        String username = UserListUtils.getNickOrDefault(user.nick, user.id);
        nameView.setText(username);

        //根据性别 显示icon信息
        UserListUtils.setGenderIcon(genderView, user.gender);
        //用户等级处理
        ServiceLocator
                .getInstance()
                .getService(ResourceManagerService.class)
                .getBitmapWithResId(user.level + 400000, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int resid, Bitmap bmp, Object data) {
                        // A reference comparison with the user bound now, so if bind ran again
                        // with another UserModel before the bitmap arrived, the result is dropped.
                        if (data != BasicInfoView.this.user) {
                            return;
                        }
                        // An invalid bitmap leaves levelView unchanged.
                        if (BitmapUtils.isBitmapValid(bmp)) {
                            setVisibilityIfChanged(levelView, View.VISIBLE);
                            levelView.setImageBitmap(bmp);
                        }
                    }
                }, this.user);
    }

    public void setTextMode(int textMode) {
        // The text is recoloured only when the mode actually changes.
        if (this.textMode != textMode) {
            this.textMode = textMode;
            nameView.setTextColor(Color.parseColor(this.textMode == 0 ? "#333333" : "#ffffff"));
        }
    }

    public void setData(UserModel user, String text) {
        // An empty text is passed as null, so the logo view gets null for both null and "".
        if (!TextUtils.isEmpty(text)) {
            logoView.setData(user, text);
        } else {
            logoView.setData(user, null);
        }
    }

    private void setVisibilityIfChanged(View view, int visibility) {
        // setVisibility is skipped when the view is already in the requested state.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
