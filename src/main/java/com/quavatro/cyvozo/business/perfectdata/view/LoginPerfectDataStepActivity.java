/*
 * Runs the post-login profile-completion flow as three step views shown one at a time in a pager
 * that the user cannot swipe. Each step moves on by calling back into goToNextStep. On the last
 * page that call finishes the activity and routes on according to the launch intent's source
 * extra. onCreate also records a per-user registration timestamp and notifies the push guide.
 * Permission results are forwarded to the third step view when it implements PermissionCallback.
 */
package com.quavatro.cyvozo.business.perfectdata.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.perfectdata.PermissionCallback;
import com.quavatro.cyvozo.business.perfectdata.step.BaseStepView;
import com.quavatro.cyvozo.business.perfectdata.step.PagerIndicator;
import com.quavatro.cyvozo.business.perfectdata.step.PerfectDataPresenter;
import com.quavatro.cyvozo.business.perfectdata.step.PerfectDataStepFirstView;
import com.quavatro.cyvozo.business.perfectdata.step.PerfectDataStepSecondView;
import com.quavatro.cyvozo.business.perfectdata.step.PerfectDataStepThirdView;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Perfect Data Step Activity [多步补全资料 Activity]
 */

@StatusBarStyle(color = View.VISIBLE)
public class LoginPerfectDataStepActivity extends CyvoZoBaseActivity implements PermissionHelper.PermissionCallbacks {
    /**
     * Intent extra key read in finishAndRouteNext: "FIRST_IN" or "inkeminiprogram" forward the
     * intent onward, "CLICK_LOGOUT" posts a go-to-main-hall event, and any other value or no value
     * just finishes.
     */
    public static final String LOGIN_PERFECT_DATA_STEP_FROM = "perfect_data_step_from";  // [public static final String - 补全资料来源]

    /**
     * Ordered steps where list index equals pager position; the adapter's count is this list's
     * size, and the permission callbacks assume index 2 is the third step.
     */
    private List<BaseStepView> stepViews = new ArrayList<>();

    /**
     * Assigned only at the end of initViews; goToNextStep reads it, so it must not run before
     * initViews.
     */
    private FixScrollViewPager pager; // [private FixScrollViewPager - 补全资料滑动页]

    /**
     * When window is null the content view is not set either, and the method returns before
     * touching the soft input mode.
     */
    private void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        setContentView(R.layout.dialog_login_prefect_data_step);
        // The keyboard starts hidden and the window pans rather than resizes when it opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three steps are added before initViews installs the adapter, so the first getCount
        // already sees three pages.
        stepViews.add(new PerfectDataStepFirstView(this)); // [stepViews.add(new PerfectDataStepFirstView - 完善资料 view 1]
        stepViews.add(new PerfectDataStepSecondView(this)); // [stepViews.add(new PerfectDataStepSecondView - 完善资料 view 2]
        stepViews.add(new PerfectDataStepThirdView(this)); // [stepViews.add(new PerfectDataStepThirdView - 完善资料 view 3]
        setupWindow(getWindow());
        // Must follow setupWindow, because initViews looks up views from the layout set there.
        initViews();
        // Runs on every onCreate, so a recreated activity records the timestamp and notifies the
        // push guide again.
        initPostSteps();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        PagerIndicator indicator = findViewById(R.id.indicator_login_perfect_data_step); // [PagerIndicator indicator - 引导导航]
        FixScrollViewPager pager = findViewById(R.id.pager_login_perfect_data_step); // [FixScrollViewPager pager - 滑动补全资料页]
        FrameLayout topContainer = findViewById(R.id.fl_login_perfect_data_step_top_container);
        TextView jumpView = findViewById(R.id.tv_login_perfect_data_step_jump); // [TextView jumpView - 跳过]
        LinearLayout contentContainer = findViewById(R.id.ll_login_prefect_data_step_content_container);  // [LinearLayout contentContainer - 内容容器]

        // Starts hidden because onPageSelected is not fired for the initial page 0; the listener
        // below shows it only on the last page.
        jumpView.setVisibility(View.GONE);
        jumpView.setOnClickListener(this::onSkipClicked);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams(); // [layoutParams - 布局参数]
        // Pushes the content down by the status bar height so it starts below the status bar.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        contentContainer.setLayoutParams(layoutParams);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return stepViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view instance is reused for a position, and inflateLayout is called
                // each time the pager instantiates it.
                BaseStepView view = stepViews.get(position); // [BaseStepView view - 视图]
                view.inflateLayout();
                // Lets the step recolour the top container behind it.
                view.setChangeParentDialogBackgroundAction(topContainer::setBackgroundColor);
                // The step calls this when it is done; on the last page that ends the activity.
                view.setToNextPageAction(this::advance);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            private void advance() {
                goToNextStep();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in stepViews, so a later instantiateItem
                // re-adds the same object.
                container.removeView((View) object);
            }
        });
        // Together with the always-consuming touch listener, this means pages change only through
        // setCurrentItem in goToNextStep.
        pager.setScrollable(false);
        pager.setOnTouchListener(LoginPerfectDataStepActivity::onPagerTouch);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three steps only position 2 counts as last, so the skip button appears only
                // there.
                boolean isLast = position == stepViews.size() - 1;
                jumpView.setVisibility(isLast ? View.VISIBLE : View.GONE);
            }
        });
        PerfectDataPresenter.trackCompleteFirst();
        indicator.setViewPager(pager);
        this.pager = pager;
    }

    /**
     * Returning true consumes every touch, so the pager never reacts to drags or taps itself.
     */
    private static boolean onPagerTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Skip is visible only on the last page, so goToNextStep finishes the flow here, and the
     * tracking call runs afterwards.
     */
    private void onSkipClicked(View view) {
        goToNextStep();
        PerfectDataPresenter.trackCompleteThirdJump();
    }

    private void initPostSteps() {
        recordVisitorRegistration();
        PushGuideManager.onRegisterComplete();
    }

    private void recordVisitorRegistration() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class); // [LoginService loginService - 账号登陆]
        int id = loginService.getUid();  // [id - 用户ID]
        // The key embeds the uid, so uid 42 stores the current epoch millis under
        // "VISITOR_BUBBLE_REGISTRATION_TIME@42"; apply then persists it.
        PreferenceManager.getInstance().putLong("VISITOR_BUBBLE_REGISTRATION_TIME@" + id, System.currentTimeMillis());
        PreferenceManager.getInstance().apply();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The size check guards index 2; if the third step does not implement PermissionCallback,
        // the result is dropped.
        if (stepViews.size() >= 3) {
            BaseStepView thirdStep = stepViews.get(2); // [BaseStepView thirdStep - 第3步引导视图]
            if (thirdStep instanceof PermissionCallback)
                ((PermissionCallback) thirdStep).onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (stepViews.size() >= 3) {
            BaseStepView thirdStep = stepViews.get(2); // [BaseStepView thirdStep - 第3步引导视图]
            if (thirdStep instanceof PermissionCallback)
                ((PermissionCallback) thirdStep).onPermissionsDenied(requestCode, perms);
        }
    }

    private void goToNextStep() {
        FixScrollViewPager pager = this.pager;
        PagerAdapter adapter = pager.getAdapter(); // [PagerAdapter adapter - 补全资料页适配器]
        if (adapter == null) {
            return;
        }
        // On page 0 of 3, nextPage is 1 and the pager moves; on page 2, nextPage is 3, which is at
        // least the count, so the flow finishes.
        int nextPage = pager.getCurrentItem() + 1; // [int nextPage - 下一补全资料页位置]
        if (nextPage >= adapter.getCount()) {
            finishAndRouteNext();
        } else {
            pager.setCurrentItem(nextPage);
        }
    }

    private void finishAndRouteNext() {
        Intent intent = getIntent(); // [Intent intent - 启动补全资料的 Intent]
        String from = intent.getStringExtra(LOGIN_PERFECT_DATA_STEP_FROM); // [from - 补全资料来源]
        if (TextUtils.equals("FIRST_IN", from)
                || TextUtils.equals("inkeminiprogram", from)) {
            // Removes the "from" extra, a different key from LOGIN_PERFECT_DATA_STEP_FROM, and
            // marks the forwarded intent with from_login=true.
            intent.removeExtra("from");
            intent.putExtra("from_login", true);
            ServiceLocator.getInstance().getService(LiveNavigator.class).startIntentActivity(this, intent);
        } else if (TextUtils.equals("CLICK_LOGOUT", from)) {
            ServiceLocator.getInstance().postEvent("IKEVENT_LOGIN_GOTO_MAIN_HALL", new Object[0]);
        }
        // Reached on every branch, including a null or unrecognised source.
        finish();
    }
}
