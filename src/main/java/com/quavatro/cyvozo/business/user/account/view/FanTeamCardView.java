/*
 * Shows a fan team summary card for the signed-in user. initViews finds the child views and starts
 * loading at once: it gets the current user from the service locator, loads the portrait and
 * requests team info by user id. On success it fills the counts and the label, and stores several
 * settings URLs in fields. A containing screen reads those fields through getSetName_str and the
 * public fields; they stay null until a successful response has been bound. Tapping the portrait
 * opens the user's home page.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamLabelView;
import com.quavatro.cyvozo.business.user.account.model.FanTeamApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.SoftReference;

public class FanTeamCardView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    private TextView fanNumText;
    private TextView accompanyNumText;
    private TextView giftNumText;
    private SimpleDraweeView portraitView;
    private FansTeamLabelView labelView;

    /**
     * Created in initViews and checked by onTeamInfoLoaded before binding, so binding is skipped
     * if the referent has been cleared.
     */
    private SoftReference<FanTeamCardView> selfRef;

    // 当前登录的用户,作为真爱团（即只有自己的真爱团）
    private UserModel user;
    private String renameUrl;
    public String commanderUrl;
    public String sloganUrl;
    public String commanderMsg;


    public FanTeamCardView(Context context) {
        super(context);
    }

    public FanTeamCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fan_team_card_view;
    }

    @Override
    protected void initViews() {
        selfRef = new SoftReference<>(this);
        fanNumText = (TextView) findViewById(R.id.fan_team_num);
        accompanyNumText = (TextView) findViewById(R.id.fan_total_accompany_num);
        giftNumText = (TextView) findViewById(R.id.fan_gift_num);
        portraitView = (SimpleDraweeView) findViewById(R.id.user_portrait);
        labelView = (FansTeamLabelView) findViewById(R.id.user_type_fan_team);
        labelView.setScaleRadio(0.7f);
        // Loading starts before the portrait listener is attached, and it needs every view field
        // above to be assigned already.
        loadCardData();
        portraitView.setOnClickListener(this);
    }

    private void loadCardData() {
        user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Requires a non-null user with a positive id. Otherwise only a log line is written, and
        // the card keeps its layout defaults and null URLs.
        if (user != null && user.id > 0) {
            ImageLoader2.loadImage(user.portrait, portraitView, R.drawable.default_head, 60, 60);
            // Success goes to onTeamInfoLoaded. Failure goes to onTeamInfoError, which only logs,
            // so the card stays unchanged.
            FanTeamApi.getCreatorFanTeamInfo(user.id).subscribe(entity -> onTeamInfoLoaded(entity), throwable -> onTeamInfoError(throwable));
        } else {
            IKLog.verbose("未获取到用户信息");
        }
    }

    private void onTeamInfoLoaded(HttpResponse2<FanTeamApi.CreatorFansTeamEntity> entity) {
        // Each level of the response is null-checked, and any null leaves the card and its URL
        // fields untouched.
        if (entity != null && entity.getResultEntity() != null && entity.getResultEntity().data != null) {
            IKLog.verbose("request success");
            FanTeamApi.CreatorFansTeamDataEntity data = entity.getResultEntity().data;
            if (selfRef != null && selfRef.get() != null) bindTeamData(data, selfRef.get());
        } else {
            IKLog.verbose("request success but data is null");
        }
    }

    private static void onTeamInfoError(Throwable throwable) {
        IKLog.verbose("error append");
    }

    private void bindTeamData(FanTeamApi.CreatorFansTeamDataEntity data, FanTeamCardView view) {
        view.fanNumText.setText(String.valueOf(data.fans_num));
        view.accompanyNumText.setText(String.valueOf(data.club_accompany));
        view.giftNumText.setText(String.valueOf(data.fans_gift_num));
        view.labelView.setVisibility(VISIBLE);
        // When club_name is null or empty, the label falls back to the default team name text.
        view.labelView.setLabel(data.fans_bg_url, data.fans_guard_icon, TextUtils.isEmpty(data.club_name) ? "真爱团" : data.club_name);
        renameUrl = data.rename_url;
        commanderUrl = data.commander_url;

        // Appends a publisher parameter to the slogan URL. For user 42, "path/s" becomes
        // "path/s?&publisher=42", and "path/s?a=1" becomes "path/s?a=1&publisher=42". An empty
        // slogan_set_url leaves sloganUrl at its previous value.
        if (!TextUtils.isEmpty(data.slogan_set_url)) {
            String newSloganUrl = data.slogan_set_url;
            if (!newSloganUrl.contains("?"))
                newSloganUrl += "?";
            if (!newSloganUrl.endsWith("&"))
                newSloganUrl += "&";
            // user is non-null here, because loadCardData only sends the request after checking
            // it.
            newSloganUrl += "publisher=" + user.id;
            sloganUrl = newSloganUrl;
        }
        // When this message is non-empty, FansManagerView shows it as a toast instead of opening
        // commanderUrl.
        commanderMsg = data.set_commander_msg;
    }

    /**
     * Returns the rename URL from the last successful load, or null before one.
     */
    public String getSetName_str() {
        return renameUrl;
    }

    @Override
    public void onClick(View v) {
        // Only the portrait registers this listener, so this id check is what lets portrait taps
        // through.
        if (v.getId() == R.id.user_portrait) {
            if (user != null) {
                DMGT.gotoOtherUserHome(getContext(), user.id);
            }
        }
    }
}
