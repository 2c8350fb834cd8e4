/*
 * Shows the one-key login screen: the phone number, a one-key login button, a switch to other
 * login methods, and a privacy line whose last link depends on the operator tag from
 * LoginConfigStore. Taps go to an OneKeyLoginPresenter given through setPresenter, and each tap is
 * tracked under "jiguang". As a LoginPage the view animates itself in and out and keeps the last
 * Animator, which onActivate cancels before starting a new one. Its setVisibility override reloads
 * the phone number whenever the view becomes visible.
 */
package com.quavatro.cyvozo.business.login.onekey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.SpannableTextUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.LoginPage;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.store.LoginConfigStore;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class OneKeyLoginView extends FrameLayout implements View.OnClickListener, LoginPage {

    /**
     * Refilled from LoginConfigStore each time the view is made visible.
     */
    private TextView phoneNumView;

    /**
     * Last started enter or exit animation; onActivate cancels it, while onDeactivate only
     * replaces it.
     */
    private Animator currentAnimator;

    /**
     * May be null; the click handlers and cancelLogin check for that, onActivate does not.
     */
    private OneKeyLoginPresenter presenter;

    public OneKeyLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.login_onekey_login_view, this, true);
        initViews();
    }

    private void initViews() {
        phoneNumView = findViewById(R.id.tv_one_key_login_phone_num);

        findViewById(R.id.tv_one_key_login_other_login).setOnClickListener(this);
        findViewById(R.id.btn_one_key_login).setOnClickListener(this);

        // 隐私政策
        TextView privacyPolicyView = findViewById(R.id.tv_onk_key_login_privacy);
        setupPrivacyText(privacyPolicyView);

        // 进场和退场动画会用到的属性，添加到这里以免出现被执行属性动画前就显示的问题
        setTranslationY(10.0f);
        // Starting fully transparent and offset down by 10 raw pixels keeps the view from showing
        // before onActivate animates it in.
        setAlpha(0.0f);
    }

    // region 隐私政策设置逻辑

    /**
     * 按运营商展示对应的认证服务条款
     */
    private void setupPrivacyText(TextView view) {
        // The tag must be non-null, since hashCode is called on it next.
        String tag = ServiceLocator.getInstance().getService(LoginConfigStore.class).getOperator();
        // privacyText and privacyTextUrl get exactly one assignment on every path below, which
        // keeps them effectively final for capture by the operator click span.
        String privacyText, privacyTextUrl, suffixText = "";

        // 先按哈希值，再按内容匹配运营商标识
        int operatorIndex;
        // A hash match alone is not enough; the equals check must also pass, otherwise the index
        // is -1 and the default terms are used.
        switch (tag.hashCode()) {
            case 2154:
                operatorIndex = tag.equals("") ? 0 : -1;
                break;
            case 2161:
                operatorIndex = tag.equals("") ? 2 : -1;
                break;
            case 2162:
                operatorIndex = tag.equals("") ? 1 : -1;
                break;
            default:
                operatorIndex = -1;
                break;
        }

        // Index 0 and 1 pick their own text and terms page; 2, -1 and any other value fall to the
        // default branch.
        switch (operatorIndex) {
            case 0: {
                privacyText = "\u4e2d\u56fd\u79fb\u52a8\u8ba4\u8bc1\u670d\u52a1\u6761\u6b3e";
                privacyTextUrl = "https://wap.cmpassport.com/resources/html/contract.html";

                break;
            }
            case 1: {
                privacyText = "";
                privacyTextUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html? fromsdk=true";
                break;
            }
            default:
                privacyText = "";
                privacyTextUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        }
        // Without LinkMovementMethod the ClickableSpans below would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());

        // Segments are joined in order: plain text, the agreement link, plain text, the privacy
        // link, plain text, the operator terms link chosen above, and a closing segment that
        // appends suffixText.
        view.setText(SpannableTextUtils.buildSpannable(
                SpannableTextUtils.Segment.create("", null),
                SpannableTextUtils.Segment.create("", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                        // Opens the web view route with the url_inke_agreement resource and the
                        // login_terms_suffix1 string; the false flag is passed to WebKitParam as
                        // is.
                        WebKitParam webKitParam = new WebKitParam(AppContext.getString(R.string.url_inke_agreement), false,
                                AppContext.getString(R.string.login_terms_suffix1));
                        ServiceLocator.getInstance().buildRoute(widget.getContext(), "web_view_activity")
                                .withParam("WebKitParam", webKitParam).navigate();
                    }
                }),
                SpannableTextUtils.Segment.create("", null),
                SpannableTextUtils.Segment.create("", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                        // Same route, but with url_inke_privacy and login_terms_suffix2.
                        WebKitParam webKitParam = new WebKitParam(AppContext.getString(R.string.url_inke_privacy), false,
                                AppContext.getString(R.string.login_terms_suffix2));
                        ServiceLocator.getInstance().buildRoute(widget.getContext(), "web_view_activity")
                                .withParam("WebKitParam", webKitParam).navigate();
                    }
                }),

                // 运营商的 
                SpannableTextUtils.Segment.create("", null),
                SpannableTextUtils.Segment.create(privacyText, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                        // Uses the operator URL captured from the switch, with the same suffix2
                        // string as the privacy link.
                        WebKitParam webKitParam = new WebKitParam(privacyTextUrl, false,
                                AppContext.getString(R.string.login_terms_suffix2));
                        ServiceLocator.getInstance().buildRoute(widget.getContext(), "web_view_activity")
                                .withParam("WebKitParam", webKitParam).navigate();
                    }
                }),
                SpannableTextUtils.Segment.create("" + suffixText, null)));
    }

    // endregion

    public void setPresenter(OneKeyLoginPresenter presenter) {
        this.presenter = presenter;
    }

    // region 点击处理逻辑

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so one gesture cannot start two logins or two navigations.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_one_key_login_other_login) {
            // 其他登录方式
            Optional.ofNullable(presenter).ifPresent(OneKeyLoginPresenter::showMobileLogin);

            // Tracked even when no presenter is set.
            LoginTracker.trackLoginClick("jiguang", "other");
        } else if (id == R.id.btn_one_key_login) {
            // 一键登录
            Optional.ofNullable(presenter).ifPresent(OneKeyLoginPresenter::startLogin);

            // Tracked even when no presenter is set.
            LoginTracker.trackLoginClick("jiguang", "jiguang");
        }
    }

    // endregion

    // region Login Page 接口实现

    /**
     * 进场动画
     */
    @Override
    public void onActivate(boolean isForward) {
        // presenter is used here without a null check, so setPresenter must be called before the
        // first activation.
        LoginTracker.trackLoginOpen("jiguang", presenter.getLoginToken());
        // Stops the previous enter or exit animation so two animators do not drive translation and
        // alpha at the same time.
        cancelAnimation();

        float shift = AndroidUnit.DP.toPx(10);
        // Forward entry starts 10 dp below and slides up to 0; backward entry starts 10 dp above
        // and slides down to 0.
        float translationY = isForward ? shift : -1.0f * shift;

        ObjectAnimator moveUpAnimator = ObjectAnimator.ofFloat(this,
                View.TRANSLATION_Y, translationY, 0);
        // Movement runs from 50 to 250 ms and the fade from 100 to 400 ms after start, both under
        // the FastOutLinearIn interpolator set on the AnimatorSet.
        moveUpAnimator.setDuration(200);
        moveUpAnimator.setStartDelay(50);

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        fadeInAnimator.setDuration(300);
        fadeInAnimator.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible only when the set starts, which also reloads the phone number
                // through the setVisibility override.
                setVisibility(View.VISIBLE);
            }
        });
        animatorSet.playTogether(moveUpAnimator, fadeInAnimator);
        animatorSet.start();

        currentAnimator = animatorSet;
    }

    private void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    /**
     * 退场动画
     */
    @Override
    public void onDeactivate(boolean isForward) {
        float shift = AndroidUnit.DP.toPx(10);
        // Exit mirrors entry: going forward moves up by 10 dp, going back moves down, while alpha
        // falls from 1 to 0.
        float translationY = isForward ? -1.0f * shift : shift;

        ObjectAnimator moveDownAnimator = ObjectAnimator.ofFloat(this,
                View.TRANSLATION_Y, 0, translationY);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this,
                View.ALPHA, 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveDownAnimator, fadeOutAnimator);
        // The set's 300 ms duration applies to both child animators.
        set.setDuration(300);
        set.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is applied only when the set ends, so the view stays in the layout while it
                // fades.
                setVisibility(View.GONE);
            }
        });
        set.start();

        currentAnimator = set;
    }

    public void cancelLogin() {
        // Stops the presenter's running login, if a presenter is set.
        Optional.ofNullable(presenter).ifPresent(OneKeyLoginPresenter::stopLogin);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only the VISIBLE case reloads the number; hiding leaves the text as it was.
        if (visibility == View.VISIBLE) {
            phoneNumView.setText(ServiceLocator.getInstance().getService(LoginConfigStore.class).getNumber());
        }
    }

    // endregion
}
