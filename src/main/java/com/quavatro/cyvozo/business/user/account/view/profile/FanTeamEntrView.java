/*
 * Shows a fan-team entry card on a user's profile: a team label, a member count and up to three
 * member portraits, with one tap target over the whole card. setUserModel stores the shown user
 * and picks the heading text by comparing its id with the logged-in uid from LoginService. A tap
 * makes the same comparison to choose between opening a profile page and a page built from the
 * shown user's id. The views looked up in initViews must exist before setUserModel runs, because
 * it writes into the heading view.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.entity.FansTeamAnchor;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.usercenter.R;

public class FanTeamEntrView extends CustomBaseViewFrameLayout {
    /**
     * Kept from the constructor and used when navigating for another user's team.
     */
    private Context context;
    private TextView fanLabelView;
    private TextView fanNumView;
    private TextView fanTeamView;
    private SimpleDraweeView portrait1;
    private SimpleDraweeView portrait2;
    private SimpleDraweeView portrait3;
    private UserModel userModel;

    public FanTeamEntrView(Context context) {
        super(context);
        setContext(context);
    }

    public FanTeamEntrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_home_fan_entr;
    }

    @Override
    protected void initViews() {
        ((RelativeLayout) findViewById(R.id.root_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FanTeamEntrView.this.onRootClick(view);
            }
        });
        this.fanLabelView = (TextView) findViewById(R.id.tv_user_fan_label);
        this.fanNumView = (TextView) findViewById(R.id.tv_user_fan_num);
        this.fanTeamView = (TextView) findViewById(R.id.tv_user_fan_team);
        this.portrait1 = (SimpleDraweeView) findViewById(R.id.user_portrait_1);
        this.portrait2 = (SimpleDraweeView) findViewById(R.id.user_portrait_2);
        this.portrait3 = (SimpleDraweeView) findViewById(R.id.user_portrait_3);
    }

    private void onRootClick(View view) {
        int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        UserModel user = this.userModel;
        // Taps before a user is set do nothing.
        if (user != null) {
            if (user.id == currentUserId) {
                PageNavigator.openProfileByName(getContext(), "FanTeamEntrView");
                return;
            }
            // For someone else's profile, the shown user's id is appended to a fixed page URI and
            // handed to PageNavigator.isPageAvailable with a fixed extra argument.
            PageNavigator.isPageAvailable(this.context, "inke://pname=fanclubbuy&author_id=" + this.userModel.id, "4");
        }
    }

    public void setUserModel(UserModel model) {
        this.userModel = model;
        UserModel user = this.userModel;
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The model must be non-null because its id is read at once. The logged-in user sees the
        // first fixed text and anyone else sees the second.
        if (user.id == uid) {
            this.fanTeamView.setText("我的真爱团");
        } else {
            this.fanTeamView.setText("主播的真爱团");
        }
    }

    @SuppressLint({"SetTextI18n"})
    private void setData(FansTeamAnchor.FansTeamAnchorData data) {
        // An empty or null club name falls back to a fixed default label.
        if (!TextUtils.isEmpty(data.club_name)) {
            this.fanLabelView.setText(data.club_name);
        } else {
            this.fanLabelView.setText("真爱团");
        }
        // Negative counts are clamped to 0 in the data object itself before display, so -3 shows
        // as 0.
        if (data.fans_num <= 0) {
            data.fans_num = 0;
        }
        this.fanNumView.setText(data.fans_num + "人");
        // An empty or null portrait list leaves the three images untouched. Otherwise the first
        // entries fill the slots in order and missing ones are passed as null, so a list of two
        // loads two portraits and sends null for the third.
        if (!CollectionUtils.isEmpty(data.portraits)) {
            if (data.portraits.size() >= 3) {
                loadPortraits(data.portraits.get(0), data.portraits.get(1), data.portraits.get(2));
            } else if (data.portraits.size() == 2) {
                loadPortraits(data.portraits.get(0), data.portraits.get(1), null);
            } else if (data.portraits.size() == 1) {
                loadPortraits(data.portraits.get(0), null, null);
            } else {
                loadPortraits(null, null, null);
            }
        }
    }

    private void loadPortraits(String url1, String url2, String url3) {
        // Each slot loads at 30 by 30 with the default head drawable as its placeholder.
        ImageLoader2.loadImage(url1, this.portrait1, R.drawable.default_head, 30, 30);
        ImageLoader2.loadImage(url2, this.portrait2, R.drawable.default_head, 30, 30);
        ImageLoader2.loadImage(url3, this.portrait3, R.drawable.default_head, 30, 30);
    }
}
