/*
 * Shows a "beautiful number" badge on a user's head area and, on first display, plays a light
 * sweep followed by two star pops. setBeautifulNum copies one number into two text views and
 * decides visibility. The sweep set's end listener starts the star animation, so the two always
 * run in that order when started from the sweep. A tap anywhere on the view opens a web page whose
 * URL comes from a service lookup with publisherId appended, so setPublisherId should be called
 * before the user can tap.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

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

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class BeautifulNumberView extends CustomBaseViewLinear {
    private TextView numberView; // 数字
    private TextView numberCopyView; // 数字副本
    private ImageView sweepLightView; // 扫光
    private ImageView starView1; // 星星1
    private ImageView starView2; // 星星2

    /**
     * Replaced by a new set on every sweep start; only the latest run is kept here.
     */
    private AnimatorSet showAnimatorSet;
    /**
     * Likewise replaced on every star run.
     */
    private AnimatorSet hideAnimatorSet;

    /**
     * Stays 0 until setPublisherId is called, in which case the page opens with publisher=0.
     */
    private int publisherId; // 用于跳转传递publisher参数

    public BeautifulNumberView(Context context) {
        super(context);
    }

    public BeautifulNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.beautiful_view;
    }

    @Override
    protected void initViews() {
        numberView = (TextView) findViewById(R.id.tv_good_number);
        numberCopyView = (TextView) findViewById(R.id.tv_good_number_copy);
        sweepLightView = (ImageView) findViewById(R.id.iv_sweep_light);
        starView1 = (ImageView) findViewById(R.id.iv_star1);
        starView2 = (ImageView) findViewById(R.id.iv_star2);

        // The listener covers the whole view, so any tap inside it opens the page.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodNumberPage();
            }
        });
    }

    // 设置好听数字
    public void setBeautifulNum(String beautifulNo, boolean isFirst) {
        // An empty value, "0" and the literal text "null" all count as no number and hide the
        // whole view; the text views keep whatever text they had.
        if (TextUtils.isEmpty(beautifulNo) || "0".equals(beautifulNo) || "null".equals(beautifulNo)) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
            numberView.setText(beautifulNo);
            numberCopyView.setText(beautifulNo);
            // Only the caller's first-display flag triggers the animation; later updates change
            // just the text.
            if (isFirst) {
                startSweepAnimation();
            }
        }
    }

    // 设置主页ID
    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    // 跳转到好听ID页面
    public void openGoodNumberPage() {
        String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("GOOD_NUMBER_NEW");
        // With no configured URL the tap does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Joins the parameter without a doubled separator: with id 42, "x?a=1" becomes
        // "x?a=1&publisher=42", while "x?" and "x?a=1&" get "publisher=42" appended directly, and
        // "x" becomes "x?publisher=42".
        if (url.contains("?")) {
            if (url.endsWith("&") || url.endsWith("?")) {
                url = url + "publisher=" + publisherId;
            } else {
                url = url + "&publisher=" + publisherId;
            }
        } else {
            url = url + "?publisher=" + publisherId;
        }

        WebKitParam param = new WebKitParam(url, true);
        DMGT.gotoWebKit(getContext(), param);
    }

    // 扫光动画
    public void startSweepAnimation() {
        // Both animators move the sweep image 300 px right over 500 ms, each starting again from
        // 0. The second starts 500 ms later, so the set lasts 1000 ms and the light crosses twice.
        ObjectAnimator sweepAnimator = ObjectAnimator.ofFloat(sweepLightView, View.TRANSLATION_X, 0.0f, 300.0f).setDuration(500);
        ObjectAnimator sweepAnimator1 = ObjectAnimator.ofFloat(sweepLightView, View.TRANSLATION_X, 0.0f, 300.0f).setDuration(500);
        sweepAnimator1.setStartDelay(500);
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(sweepAnimator).with(sweepAnimator1);
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The sweep image is visible only while the set runs and is hidden again at its
                // end.
                sweepLightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sweepLightView.setVisibility(View.GONE);
                // Chaining here makes the stars follow the sweep; calling startStarAnimation
                // directly skips the sweep.
                startStarAnimation();
            }
        });
        showAnimatorSet.start();
    }

    // 星星动画
    public void startStarAnimation() {
        // Each star scales from nothing to double size and back to nothing in 400 ms; animating X
        // and Y with the same values keeps it in proportion.
        ObjectAnimator starAnimator1 = ObjectAnimator.ofFloat(starView1, View.SCALE_X, 0.0f, 2.0f, 0.0f).setDuration(400);
        ObjectAnimator starAnimator2 = ObjectAnimator.ofFloat(starView1, View.SCALE_Y, 0.0f, 2.0f, 0.0f).setDuration(400);

        ObjectAnimator starAnimator3 = ObjectAnimator.ofFloat(starView2, View.SCALE_X, 0.0f, 2.0f, 0.0f).setDuration(400);
        ObjectAnimator starAnimator4 = ObjectAnimator.ofFloat(starView2, View.SCALE_Y, 0.0f, 2.0f, 0.0f).setDuration(400);
        // The delay makes the second star pop after the first, giving 800 ms in total.
        starAnimator3.setStartDelay(400);
        starAnimator4.setStartDelay(400);

        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.play(starAnimator1).with(starAnimator2).with(starAnimator3).with(starAnimator4);

        // This listener is on the delayed animator rather than on the set, so the second star
        // becomes visible only when its own pop begins.
        starAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                starView2.setVisibility(View.VISIBLE);
            }
        });

        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The first star's animators have no delay, so it is made visible as the set
                // begins. Neither star is hidden afterwards; both rest at scale 0.
                starView1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        hideAnimatorSet.start();
    }
}
