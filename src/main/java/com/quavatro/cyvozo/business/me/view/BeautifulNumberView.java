/*
 * Shows a user's special number in a normal or a super style, and opens a web page about that
 * number when tapped. Two setBeautifulNum overloads fill the number texts and switch the whole
 * view between shown and hidden. The GoodIdInfo overload also chooses which of the two containers
 * is visible. The super style, or the string overload when its flag is true, starts a sweep-light
 * animation. A tap builds the page URL from a service lookup plus the publisher id that was set
 * beforehand.
 */
package com.quavatro.cyvozo.business.me.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.plugin.model.GoodIdInfo;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class BeautifulNumberView extends CustomBaseViewLinear {
    /**
     * superContainer and normalContainer are shown one at a time; only the GoodIdInfo overload
     * switches them.
     */
    private View superContainer;
    private View normalContainer;
    private TextView goodNumberText;
    /**
     * The copy text always receives the same string as goodNumberText in the string overload.
     */
    private TextView goodNumberCopyText;
    private ImageView sweepLightView;
    private AnimatorSet sweepAnimatorSet;
    private TextView goodIdText;
    private SimpleDraweeView goodIdBgView;

    public BeautifulNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautifulNumberView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout whose child ids initViews looks up, so every id below must exist in
        // it.
        return R.layout.uc_beautiful_view;
    }

    @Override
    protected void initViews() {
        this.superContainer = findViewById(R.id.rl_super);
        this.normalContainer = findViewById(R.id.rl_normal);
        this.goodNumberText = (TextView) findViewById(R.id.tv_good_number);
        this.goodNumberCopyText = (TextView) findViewById(R.id.tv_good_number_copy);
        this.sweepLightView = (ImageView) findViewById(R.id.iv_sweep_light);
        this.goodIdText = (TextView) findViewById(R.id.tv_good_id);
        this.goodIdBgView = (SimpleDraweeView) findViewById(R.id.iv_good_id_bg);
        // A click anywhere on this view opens the page, not just on one child.
        setOnClickListener(view -> onContainerClick(view));
    }

    private void onContainerClick(View view) {
        openGoodNumberPage();
    }

    /***
     * 设置靓号，若为
     *
     * @param beautifulNum 0，null 不显示
     */
    public void setBeautifulNum(String beautifulNum, boolean showAnimation) {
        // The literal "null" is rejected along with empty and "0", which covers a null that was
        // turned into text before it arrived here.
        if (TextUtils.isEmpty(beautifulNum) || "0".equals(beautifulNum) || "null".equals(beautifulNum)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        this.goodNumberText.setText(beautifulNum);
        this.goodNumberCopyText.setText(beautifulNum);
        if (showAnimation) {
            playSweepAnimation();
        }
    }

    /***
     * 设置靓号样式
     */
    public void setBeautifulNum(GoodIdInfo goodIdInfo) {
        if (goodIdInfo == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Only the normal branch writes goodNumberText; the super branch writes goodIdText over
        // the icon background.
        if (goodIdInfo.isNormal()) {
            this.normalContainer.setVisibility(VISIBLE);
            this.superContainer.setVisibility(GONE);
            this.goodNumberText.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DIN-Alternate-Bold.ttf"));
            // Concatenating with an empty string turns good_id into its text form, e.g. 8888
            // becomes "8888".
            this.goodNumberText.setText(goodIdInfo.good_id + "");
        } else {
            this.normalContainer.setVisibility(GONE);
            this.superContainer.setVisibility(VISIBLE);
            ImageLoader2.loadImage(goodIdInfo.icon_url, this.goodIdBgView, R.drawable.uc_beautiful_view_bg);
            this.goodIdText.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DIN-Alternate-Bold.ttf"));
            this.goodIdText.setText(goodIdInfo.good_id + "");
            // The super style always plays the sweep, unlike the string overload, where it is
            // optional.
            playSweepAnimation();
        }
    }

    /**
     * Stays 0 until setPublisherId is called, so a tap before that sends publisher=0.
     */
    private int publisherId;

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    /***
     * 打开靓号H5页面
     */
    public void openGoodNumberPage() {

        String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("GOOD_NUMBER_NEW");
        // With no URL configured, the tap does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Picks the joining character so the query stays well formed: "page" becomes
        // "page?publisher=7", "page?a=1" becomes "page?a=1&publisher=7", and "page?" gets no extra
        // separator.
        if (url.contains("?")) {
            if (!url.endsWith("&") && !url.endsWith("?")) {
                url += "&publisher=" + publisherId;
            } else {
                url += "publisher=" + publisherId;
            }
        } else {
            url += "?publisher=" + publisherId;
        }
        WebKitParam param = new WebKitParam(url, true);
        PageNavigator.openWebPage(getContext(), param);
    }

    /***
     * 播放扫光动画
     */
    public void playSweepAnimation() {
        // Moves the light 300 pixels along X in 500 ms; a repeat count of 2 means three passes, so
        // with the 100 ms delay the sweep lasts about 1600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.sweepLightView, View.TRANSLATION_X, 0.0f, 300).setDuration(500);
        animator.setRepeatCount(2);
        sweepAnimatorSet = new AnimatorSet();
        sweepAnimatorSet.play(animator);
        // The light is visible only while the set runs and is hidden again once it ends.
        sweepAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sweepLightView.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                sweepLightView.setVisibility(VISIBLE);
            }
        });
        sweepAnimatorSet.setStartDelay(100);
        sweepAnimatorSet.start();
    }
}
