/*
 * Full-screen, transparent dialog that walks through three step views in a pager that ignores
 * swipes. Pages advance only when a step calls its next-page action or the jump text, shown only
 * on the last page, is tapped; advancing past the last page dismisses the dialog. onCreate sets up
 * the window before the content, wires the pager, then stores a registration time for the current
 * uid and notifies PushGuideManager. Permission results go to the third step when it implements
 * PermissionCallback.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.perfectdata.PermissionCallback;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class LoginPerfectDataStepDialog extends Dialog implements PermissionCallback {

    /**
     * Set at the end of initViews; goToNextPage reads it, so paging must not start before
     * onCreate.
     */
    private FixScrollViewPager pager;

    public LoginPerfectDataStepDialog(Context context) {
        super(context);
    }

    private void configureWindow(Window window) {
        if (window == null) {
            return;
        }
        // requestFeature has to precede setContentView, which is why the content is set here,
        // after it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 设置透明状态栏,这样才能让 ContentView 向上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.dialog_login_prefect_data_step);
        // 默认隐藏软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Width and height are both set to MATCH_PARENT, so the dialog fills the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The background is transparent, so only the layout's own views are drawn.
        Drawable whiteDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(whiteDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        configureWindow(dialogWindow);
        // The views must exist before finishSetup runs its tracking and preference calls.
        initViews();
        finishSetup();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        final PagerIndicator indicator = findViewById(R.id.indicator_login_perfect_data_step);
        final FixScrollViewPager pager = findViewById(R.id.pager_login_perfect_data_step);
        final FrameLayout topContainer = findViewById(R.id.fl_login_perfect_data_step_top_container);
        final TextView jumpView = findViewById(R.id.tv_login_perfect_data_step_jump);
        final LinearLayout contentContainer = findViewById(R.id.ll_login_prefect_data_step_content_container);

        // Hidden until the last page is selected.
        jumpView.setVisibility(View.GONE);

        jumpView.setOnClickListener(view -> onJumpClicked(view));

        ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        // A top margin equal to the status bar height keeps the content below the bar that the
        // translucent-status flag lets it draw under.
        contentLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        contentContainer.setLayoutParams(contentLayoutParams);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Tied to stepViews, which holds three steps here.
                return stepViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BaseStepView stepView = stepViews.get(position);
                // Step views exist from construction, but their layouts are inflated only when the
                // pager instantiates the page.
                stepView.inflateLayout();
                stepView.setChangeParentDialogBackgroundAction((color) -> topContainer.setBackgroundColor(color));
                stepView.setToNextPageAction(() -> moveToNextPage());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(stepView, layoutParams);
                return stepView;
            }

            private void moveToNextPage() {
                goToNextPage();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Turning scrolling off and using a touch listener that always returns true together keep
        // swipes from changing pages.
        pager.setScrollable(false);
        pager.setOnTouchListener((view, motionEvent) -> onPageTouch(view, motionEvent));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three steps, only position 2 shows the jump text.
                final boolean shouldDisplayJumpView = position == stepViews.size() - 1;
                jumpView.setVisibility(shouldDisplayJumpView ? View.VISIBLE : View.GONE);
            }
        });
        PerfectDataPresenter.trackCompleteFirst();
        // The indicator is bound after the adapter is set, so it sees the page count.
        indicator.setViewPager(pager);
        this.pager = pager;
    }

    private void onJumpClicked(View view) {
        // On the last page the next index equals the count, so this dismisses the dialog; tracking
        // is recorded afterwards.
        goToNextPage();
        PerfectDataPresenter.trackCompleteThirdJump();
    }

    private void finishSetup() {
        recordVisitorTime();
        PushGuideManager.onRegisterComplete();
    }

    private void recordVisitorTime() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        // The key joins the prefix and the uid, for example "VISITOR_BUBBLE_REGISTRATION_TIME@42"
        // for uid 42; commit then writes the value.
        PreferenceManager.getInstance().putLong("VISITOR_BUBBLE_REGISTRATION_TIME@" + uid, System.currentTimeMillis());
        PreferenceManager.getInstance().commit();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // Results are forwarded only to the step at index 2, so a list shorter than three ignores
        // them.
        if (stepViews.size() < 3) {
            return;
        }
        BaseStepView stepView = stepViews.get(2);
        if (stepView instanceof PermissionCallback) {
            ((PermissionCallback) stepView).onPermissionsGranted(requestCode, permissions);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        if (stepViews.size() < 3) {
            return;
        }
        BaseStepView stepView = stepViews.get(2);
        if (stepView instanceof PermissionCallback) {
            ((PermissionCallback) stepView).onPermissionsDenied(requestCode, permissions);
        }
    }

    /**
     * Field initializers run after the Dialog constructor, so getContext() is already available
     * when the three steps are built.
     */
    private List<BaseStepView> stepViews = new ArrayList<BaseStepView>() {{
        add(new PerfectDataStepFirstView(getContext()));
        add(new PerfectDataStepSecondView(getContext()));
        add(new PerfectDataStepThirdView(getContext()));
    }};

    private void goToNextPage() {
        final FixScrollViewPager pager = this.pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // From page 1 of 3 the next index is 2 and the pager moves; from page 2 it is 3, which
        // reaches the count and dismisses the dialog.
        final int nextPageIndex = pager.getCurrentItem() + 1;
        if (nextPageIndex >= adapter.getCount()) {
            dismiss();
        } else {
            pager.setCurrentItem(nextPageIndex);
        }
    }

    /**
     * Always returns true, consuming every touch on the pager.
     */
    private static boolean onPageTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
