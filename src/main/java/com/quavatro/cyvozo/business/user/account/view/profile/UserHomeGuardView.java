/*
 * Renders a profile card with up to three guard portraits, a guard count or an empty-state tip,
 * and a panel holding the signed-in user's avatar. initViews binds the child views, so
 * setOnClickListener, setTitle, setTip and setData work only after it has run. setUser stores the
 * profile owner's id, which setTip compares with the login uid, so setUser should come before
 * setTip. setData fills the three portrait slots in list order, and setTip decides which of the
 * count, the tip and the self-rank panel are visible.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.entity.GuardItemModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.Locale;

public class UserHomeGuardView extends CustomBaseViewLinear {
    private UserModel user;
    private int userId;
    private TextView tipView;
    private TextView numView;
    private TextView rankTitleView;
    private SimpleDraweeView portrait1;
    private SimpleDraweeView portrait2;
    private SimpleDraweeView portrait3;
    private RelativeLayout container1;
    private RelativeLayout container2;
    private RelativeLayout container3;
    private ImageView crown1;
    private ImageView crown2;
    private ImageView crown3;
    private View wholeItem;
    private Uri defaultUri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.user_info_head_default);

    /**
     * Replaced by whatever list setData receives, so it can become null.
     */
    private ArrayList<GuardItemModel> guardItems = new ArrayList();

    public UserHomeGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userhome_gift_contributor_list;
    }

    @Override
    protected void initViews() {
        this.tipView = (TextView) findViewById(R.id.txt_tip);
        this.numView = (TextView) findViewById(R.id.txt_num);
        this.rankTitleView = (TextView) findViewById(R.id.rank_title);
        this.portrait1 = (SimpleDraweeView) findViewById(R.id.sd_portrait_1);
        this.portrait2 = (SimpleDraweeView) findViewById(R.id.sd_portrait_2);
        this.portrait3 = (SimpleDraweeView) findViewById(R.id.sd_portrait_3);
        this.crown1 = (ImageView) findViewById(R.id.iv_crwon_1);
        this.crown2 = (ImageView) findViewById(R.id.iv_crwon_2);
        this.crown3 = (ImageView) findViewById(R.id.iv_crwon_3);
        this.container1 = (RelativeLayout) findViewById(R.id.fl_portrait_container_1);
        this.container2 = (RelativeLayout) findViewById(R.id.fl_portrait_container_2);
        this.container3 = (RelativeLayout) findViewById(R.id.fl_portrait_container_3);
        this.wholeItem = findViewById(R.id.whole_item);
        this.wholeItem.setBackgroundResource(R.drawable.bg_user_guard);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.wholeItem.setOnClickListener(listener);
    }

    public void setUser(UserModel user) {
        this.user = user;
        this.userId = user.id;
    }

    public void setTitle(CharSequence title) {
        this.rankTitleView.setText(title);
    }

    /**
     * The avatar panel is first filled with the current user's portrait at 22dp and hidden, then
     * one branch sets visibility. The owner viewing their own profile sees no count, tip or panel.
     * Any non-zero num shows the count, and zero shows the "no" tip. For example, num = 5 on
     * someone else's profile shows the count and the panel on the contributor background, and
     * shifts portraits 2 and 3. num = 2 shows only the count.
     */
    public void setTip(int num) {
        View containerView = findViewById(R.id.ll_self_rank_container);
        if (containerView != null) {
            containerView.setBackgroundResource(R.drawable.bg_guard_me);
            SimpleDraweeView avatarView = (SimpleDraweeView) containerView.findViewById(R.id.iv_rank_head);
            int size = (int) AndroidUnit.DP.toPx((float) 22.0);
            UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            // An empty URL is used when there is no current user.
            ImageLoader2.loadImage(user != null ? user.portrait : "", avatarView, R.drawable.user_info_head_default, size, size);
            containerView.setVisibility(View.GONE);
        }
        int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (userId == id) {
            tipView.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        } else if (num != 0) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(num));
            tipView.setVisibility(View.GONE);
            if (containerView != null && num > 3) {
                containerView.setVisibility(View.VISIBLE);
                containerView.setBackgroundResource(R.drawable.bg_contributor_me);
                numView.setText(String.format(Locale.US, "", num));
                setPortraitMargins();
            }
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.userhome_no);
            numView.setVisibility(View.GONE);
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The containers' layout params are cast to FrameLayout.LayoutParams, so their parent in the
     * layout must be a FrameLayout. Portraits 2 and 3 get left margins of 20dp and 36dp.
     */
    private void setPortraitMargins() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container2.getLayoutParams();
        lp.leftMargin = (int) AndroidUnit.DP.toPx((float) 20.0);
        container2.setLayoutParams(lp);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) container3.getLayoutParams();
        lp1.leftMargin = (int) AndroidUnit.DP.toPx((float) 36.0);
        container3.setLayoutParams(lp1);
    }

    /**
     * Slots fill left to right. One item loads portrait 1 and resets slots 2 and 3. Two items
     * reset only slot 3. Three or more load the first three and ignore the rest. The resets run
     * before loading, so a shorter list clears portraits left over from an earlier call.
     */
    public void setData(ArrayList<GuardItemModel> list) {
        this.guardItems = list;
        if (guardItems != null && guardItems.size() != 0) {
            int size = guardItems.size();
            if (size <= 2) {
                portrait3.setImageURI(defaultUri);
                portrait3.setTag("");
                crown3.setImageURI(defaultUri);
            }
            if (size <= 1) {
                portrait2.setImageURI(defaultUri);
                portrait2.setTag("");
                crown2.setImageURI(defaultUri);
            }
            loadGuardPortrait(portrait1, guardItems.get(0));
            if (size >= 2) {
                loadGuardPortrait(portrait2, guardItems.get(1));
            }
            if (size >= 3) {
                loadGuardPortrait(portrait3, guardItems.get(2));
            }
        } else {
            // A null or empty list resets every portrait and crown and switches the card to the
            // empty-guard background.
            resetPortraits();
            crown1.setImageURI(defaultUri);
            crown2.setImageURI(defaultUri);
            crown3.setImageURI(defaultUri);
            wholeItem.setBackgroundResource(R.drawable.bg_guard_empty);
        }
    }

    /**
     * A null item leaves the slot's current image unchanged. A guard whose guard_info has
     * is_stealth equal to 1 shows the hide_guard drawable instead of a portrait.
     */
    private void loadGuardPortrait(SimpleDraweeView portraitView, GuardItemModel guardItem) {
        if (guardItem == null) {
            return;
        }
        if (guardItem.guard_info != null && guardItem.guard_info.is_stealth == 1) {
            portraitView.setImageResource(R.drawable.hide_guard);
        } else {
        // Loaded at 27 by 27, with 0 as the placeholder argument.
        ImageLoader2.loadImage(guardItem.portrait, portraitView, 0, 27, 27);
        }
    }

    /**
     * Tags are cleared to empty strings along with the images.
     */
    private void resetPortraits() {
        portrait1.setImageURI(defaultUri);
        portrait2.setImageURI(defaultUri);
        portrait3.setImageURI(defaultUri);
        portrait1.setTag("");
        portrait2.setTag("");
        portrait3.setTag("");
    }
}
