/*
 * Family home section that shows up to five member avatars in a row, along with a title, a count
 * label and an empty-state message. The caller sets the three texts directly. setUserList rebuilds
 * the row from scratch on each call and inflates one user view per member through addUserView.
 * addUserView sizes each item's left margin from the screen width and sets a role tag from the
 * member's identity.
 */
package com.quavatro.cyvozo.family.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.model.FamilyUserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

/**
 * 家族主页—用户信息视图
 */
public class FamilyProfileUsersInfoView extends FrameLayout {

    private TextView titleText;
    private TextView userCountText;
    private TextView emptyText;
    private LinearLayout userListLayout;

    public FamilyProfileUsersInfoView(Context context) {
        this(context, null);
    }

    public FamilyProfileUsersInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyProfileUsersInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.family_users_info_view, this, true);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.family_profile_users_tv_title);
        userCountText = (TextView) findViewById(R.id.family_profile_users_tv_user_count_text);
        emptyText = (TextView) findViewById(R.id.family_profile_users_tv_empty_text);
        userListLayout = (LinearLayout) findViewById(R.id.family_profile_users_ll_user_list);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setUserCountText(String text) {
        userCountText.setText(text);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    /**
     * 设置用户列表（前五个）
     *
     * @param userList
     */
    public void setUserList(List<FamilyUserModel> userList) {
        // A null list returns before clearing, so the previous row and the previous empty-state
        // visibility stay on screen. An empty list clears the row and shows the empty text.
        if (userList == null) {
            return;
        }
        userListLayout.removeAllViews();
        if (userList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        int maxSize = 5;
        // Only the first five entries are used, so a list of eight gives five views. A null entry
        // still takes one of the five slots because addUserView skips it.
        int userSize = userList.size() > maxSize ? maxSize : userList.size();
        for (int i = 0; i < userSize; i++) {
            addUserView(userList.get(i));
        }
    }

    private void addUserView(FamilyUserModel userModel) {
        if (userModel == null) {
            return;
        }
        View userView = LayoutInflater.from(getContext()).inflate(
                R.layout.family_profile_user_view, userListLayout, false);
        int screenWidth = DensityUtils.getScreenWidth(getContext());

        // The inflated view's params come from userListLayout because it was given as the root.
        // Their width must be a fixed pixel size for the margin calculation below to work.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(userView.getLayoutParams());
        // Spaces five items with six equal gaps. With a 1080 px screen and 180 px items, (1080 -
        // 180 * 5) / 6 = 30 px goes before each item, and the sixth gap falls after the last one.
        // The formula always assumes five items, so a shorter list keeps the same spacing and
        // leaves the rest of the row empty.
        lp.leftMargin = (screenWidth - lp.width * 5) / 6;
        userView.setLayoutParams(lp);

        SimpleDraweeView avatarView =
                (SimpleDraweeView) userView.findViewById(R.id.user_view_sdv_avatar);
        ImageView roleTag = (ImageView) userView.findViewById(R.id.user_view_iv_role_tag);
        if (userModel.user != null && !TextUtils.isEmpty(userModel.user.portrait)) {
            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            ImageLoader2.loadImage(userModel.user.portrait, avatarView, 0,
                    layoutParams.width, layoutParams.height);
        }
        // Identity 1 hides the tag, 2 and 3 both show the same drawable, and any other value
        // leaves the tag as the layout inflated it.
        switch (userModel.identity) {
            case 1:
                roleTag.setVisibility(View.GONE);
                break;
            case 2:
                roleTag.setImageResource(R.drawable.zz);
                roleTag.setVisibility(View.VISIBLE);
                break;
            case 3:
                roleTag.setImageResource(R.drawable.zz);
                roleTag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        userListLayout.addView(userView);
    }
}
