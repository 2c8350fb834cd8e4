/*
 * Family home card that shows avatar, name, creator, ID and introduction, plus an upgrade button
 * that opens a web page. setFamilyProfile copies the fields from a FamilyProfileModel. The upgrade
 * URL is not known in advance: the first tap fetches the family config through FamilyHttpManager,
 * caches its level_up value in levelUpUrl and opens it, and later taps reuse the cached URL. The
 * caller controls the button's visibility through setUpdateButtonVisible.
 */
package com.quavatro.cyvozo.family.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.family.model.FamilyProfileModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 家族主页—家族资料卡视图
 */
public class FamilyProfileCardView extends FrameLayout {

    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView creatorText;
    private TextView idText;
    private TextView introText;
    private View upgradeButton;
    /**
     * Empty until a config load with data succeeds. A load without data leaves it empty, so the
     * next tap fetches again.
     */
    private String levelUpUrl;

    public FamilyProfileCardView(Context context) {
        this(context, null);
    }

    public FamilyProfileCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyProfileCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.family_profile_card_view, this, true);

        initViews();
    }

    private void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.family_profile_card_sdv_avatar);
        nameText = (TextView) findViewById(R.id.family_profile_card_tv_name);
        creatorText = (TextView) findViewById(R.id.family_profile_card_tv_creator);
        idText = (TextView) findViewById(R.id.family_profile_card_tv_id);
        introText = (TextView) findViewById(R.id.family_profile_card_tv_intro);
        upgradeButton = findViewById(R.id.family_profile_card_tv_upgrade);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void onUpgradeClick(View view) {
        // Taps that ClickUtils judges too quick are dropped, so a burst of taps does not start
        // several requests or page opens.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        requestUpgradeUrl();
    }

    public void setUpdateButtonVisible(boolean visible) {
        upgradeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置家族资料
     *
     * @param familyProfile
     */
    public void setFamilyProfile(FamilyProfileModel familyProfile) {
        // A null profile leaves the card exactly as it was.
        if (familyProfile == null) {
            return;
        }
        // The ID line is rewritten every time. Each field below is set only when its value is
        // non-empty, so an empty value keeps whatever an earlier profile put there.
        idText.setText(String.format("团ID：%s", familyProfile.id));
        if (!TextUtils.isEmpty(familyProfile.avatar)) {
            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            ImageLoader2.loadImage(familyProfile.avatar, avatarView, 0,
                    layoutParams.width, layoutParams.height);
        }
        if (!TextUtils.isEmpty(familyProfile.name)) {
            nameText.setText(familyProfile.name);
        }

        // The creator line needs both a user object and a non-empty nick.
        if (familyProfile.user != null && !TextUtils.isEmpty(familyProfile.user.nick)) {
            creatorText.setText(String.format("创建者：%s", familyProfile.user.nick));
        }
        if (!TextUtils.isEmpty(familyProfile.intro)) {
            introText.setText(familyProfile.intro);
        }
    }

    private void requestUpgradeUrl() {
        // An empty cache means no URL has been loaded yet. The config is fetched, and onHomeLoaded
        // opens the page when the response arrives.
        if(TextUtils.isEmpty(levelUpUrl)) {
            FamilyHttpManager.loadFamilyConfig(this::onHomeLoaded);
        } else {
            openUpgradePage(levelUpUrl);
        }
    }

    private void onHomeLoaded(FamilyHomeModel model) {
        // Without data no page opens and levelUpUrl keeps its previous value.
        if (model.data != null) {
            levelUpUrl = model.data.level_up;
            openUpgradePage(levelUpUrl);
        }
    }

    private void openUpgradePage(String url) {
        // The URL is wrapped in RequestParams and a WebKitParam titled with the upgrade label,
        // then passed to DMGT.gotoWebKit with this view's context.
        RequestParams params = new RequestParams(url, true);
        WebKitParam param = new WebKitParam("升级家族", params);
        DMGT.gotoWebKit(getContext(), param);
    }

}
