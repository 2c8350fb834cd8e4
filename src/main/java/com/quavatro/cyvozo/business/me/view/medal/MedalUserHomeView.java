/*
 * Shows the user's medal count and a row of up to 8 medal icons on a profile page, and opens the
 * medal page when tapped. setData decides visibility, fills the count and the icon strip, and
 * reports an exposure event when the profile belongs to someone other than the logged-in user. A
 * tap adds publisher and source parameters to the medal link, navigates there, and reports a click
 * tagged as host or guest. Since the icon strip refuses touches, taps on the icons fall through to
 * this view's click listener.
 */
package com.quavatro.cyvozo.business.me.view.medal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcMedal;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserMedalClick;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.usercenter.R;

/**
 * 个人中心用户勋章显示页面
 * 在个人中心用户界面显示可点击的勋章信息
 */

public class MedalUserHomeView extends CustomBaseViewLinear {


    UserModel user;
    TextView countView;
    MedalRecycleView medalList;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userhome_medal;
    }

    public MedalUserHomeView(Context context) {
        super(context);
    }

    public MedalUserHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedalUserHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        countView = (TextView) findViewById(R.id.tv_medal_count);

        // The medal count is drawn in a dedicated typeface loaded through the typeface service.
        Typeface tf = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
        countView.setTypeface(tf);
        medalList = (MedalRecycleView) findViewById(R.id.rv_medalview);
        this.setOnClickListener(v -> onHomeClick(v));
    }

    private void onHomeClick(View v) {
        // Taps do nothing until setData has stored a user with medal info, or when the link is
        // empty.
        if (user == null || null == user.medal_info) return;
        String url = user.medal_info.link;
        if (TextUtils.isEmpty(url)) return;
        // Makes sure a query separator exists before appending. For example, "/medal" becomes
        // "/medal?&publisher=42&from=user_page&", and "/medal?a=1" becomes
        // "/medal?a=1&publisher=42&from=user_page&".
        if (!url.contains("?"))
            url += "?";
        if (!url.endsWith("&"))
            url += "&";
        url += "publisher=" + user.id + "&" + "from=user_page&";
        PageNavigator.openPageWithTwoParams(getContext(), url, "user_page");

        // Comparing the shown user with the logged-in uid decides whether the click is tagged
        // uc_host or uc_guest.
        int currUser = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        if (this.user.id != currUser)
            //其他人个人页跳转
            trackClick("uc_guest");
        else
            //自己跳转
            trackClick("uc_host");
    }

    public void setData(UserModel user) {
        // A null user is stored and the method returns, leaving visibility and content unchanged.
        this.user = user;
        if (user == null)
            return;
        if (user.haveMedals()) {
            setVisibility(VISIBLE);
            // The count text is formatted by MedalInfoModel.getMedalCount, and the strip is filled
            // in USERHOME mode, which caps it at 8 icons.
            countView.setText(MedalInfoModel.getMedalCount(user.medal_info.count));
            medalList.setData(MedalRecycleView.MedalFrom.USERHOME, user.medal_info.medals);
            int currUser = ServiceLocator.getInstance().getService(LoginService.class).getUid();

            // Exposure is reported on every setData call that shows medals on another user's
            // profile, but never on the user's own profile.
            if (user.id != currUser)
                //用户查看其他用户主页时上报曝光
                trackExposure();
        } else
            setVisibility(GONE);
    }

    private void trackExposure() {
        TrackUcMedal track = new TrackUcMedal();
        EventTrackerAltTwo.track(track);
    }

    private void trackClick(String enter) {
        TrackUserMedalClick track = new TrackUserMedalClick();
        // The enter value carries the host or guest tag chosen in onHomeClick.
        track.enter = enter;
        EventTrackerAltTwo.track(track);
    }


}
