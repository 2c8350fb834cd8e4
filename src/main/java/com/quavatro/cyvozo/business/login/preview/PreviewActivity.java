/*
 * Shows a vertical pager of live-stream previews, which cannot be swiped, with a login overlay on
 * top; the previews come from the launching intent. Each page is a PreviewView whose id equals its
 * position, so the activity finds pages with findViewById(position) to start, stop or hide their
 * video and content. Page callbacks go through the adapter's static helpers to the activity. The
 * activity then advances pages, opens the login or register view, or starts WeChat or QQ login on
 * the overlay with the current page's live data. Every page shown sends a live-show and a
 * guide-show tracking event, tagged with data.tail as the group.
 */
package com.quavatro.cyvozo.business.login.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.launch.ThirdPartyLoginPresenter;
import com.quavatro.cyvozo.business.login.preview.PreviewDataModel.Data;
import com.quavatro.cyvozo.business.login.preview.PreviewDataModel.LiveData;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPreviewGuideShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPreviewLiveShow;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

@StatusBarStyle
@CommandAnnotation
public class PreviewActivity extends CyvoZoBaseActivity {

    /**
     * Intent extra keys; the data extra must hold a serializable Data with at least one live_info
     * item, or the activity finishes at once.
     */
    public static final String KEY_PREVIEW_FROM = "from";
    public static final String KEY_PREVIEW_DATA = "preview_data";

    /**
     * After onCreate returns normally this is non-null with a non-empty live_info, which getCount,
     * page lookups and the login methods rely on.
     */
    private Data data;
    private String from = "";
    private PreviewLoginView loginView;
    private VerticalViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because Window.requestFeature throws once content has been
        // added.
        initWindow();

        setContentView(R.layout.preview_activity);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        data = (Data) intent.getSerializableExtra(KEY_PREVIEW_DATA);
        // An empty list would leave the pager with no pages, so the activity closes instead.
        if (data == null || CollectionUtils.isEmpty(data.live_info)) {
            finish();
            return;
        }

        from = intent.getStringExtra(KEY_PREVIEW_FROM);
        // Defaults to empty so that loginView.setup never receives null.
        if (from == null) {
            from = "";
        }

        initViews();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null) return;

        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Keeps the keyboard from resizing the layout and hides it on entry.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Color 0 is fully transparent, so the window itself paints no backdrop.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.room_login_first_dialog_anim);
    }

    private void initViews() {
        viewPager = (VerticalViewPager) findViewById(R.id.preview_view_pager);
        viewPager.setOffscreenPageLimit(0);
        // Swiping is off, so pages change only through showNextPage.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Starts at 0 to match the page the pager shows first.
            private int selectedPage = 0;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stops the page being left, so the old page's playback ends before the new page's
                // video is attached.
                if (selectedPage != position) {
                    View holder = viewPager.findViewById(selectedPage);
                    if (holder instanceof PreviewView) {
                        ((PreviewView) holder).stopPlayback();
                    }
                }

                View holder = viewPager.findViewById(position);
                if (holder instanceof PreviewView) {
                    ((PreviewView) holder).attachVideoView();
                }
                selectedPage = position;

                // Bounds check keeps the tracking lookup within live_info.
                if (data.live_info != null && position < data.live_info.size()) {
                    LiveData item = data.live_info.get(position);
                    trackLiveShow(item);
                    trackGuideShow(item);
                }
            }
        });
        // Posting defers the first page's setup until after layout, when the page with id 0 exists
        // for findViewById.
        viewPager.post(this::showFirstPage);

        loginView = (PreviewLoginView) findViewById(R.id.preview_login_view);
        loginView.setup(this, from);
        loginView.setOnCloseAction(this::onLoginClosed);
        // Static field, so this group is shared by every PreviewLoginView, not just this one.
        PreviewLoginView.group = String.valueOf(data.tail);
    }

    // called after viewPager laid out
    private void showFirstPage() {
        View view = viewPager.findViewById(0);
        if (view instanceof PreviewView) {
            ((PreviewView) view).attachVideoView();
        }

        if (!CollectionUtils.isEmpty(data.live_info)) {
            LiveData item = data.live_info.get(0);
            trackLiveShow(item);
            trackGuideShow(item);
        }
    }

    /**
     * A null item, info or creator leaves the matching fields unset; group is always filled.
     */
    private void trackLiveShow(LiveData item) {
        TrackPreviewLiveShow track = new TrackPreviewLiveShow();
        if (item != null) {
            if (item.info != null) {
                track.live_id = item.info.id;
                if (item.info.creator != null) {
                    track.live_uid = String.valueOf(item.info.creator.id);
                }
            }
            track.token = item.token;
        }
        track.group = String.valueOf(data.tail);
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);
    }

    /**
     * Fills the same fields as trackLiveShow but sends them as a separate guide-show event.
     */
    private void trackGuideShow(LiveData item) {
        TrackPreviewGuideShow track = new TrackPreviewGuideShow();
        if (item != null) {
            if (item.info != null) {
                track.live_id = item.info.id;
                if (item.info.creator != null) {
                    track.live_uid = String.valueOf(item.info.creator.id);
                }
            }
            track.token = item.token;
        }
        track.group = String.valueOf(data.tail);
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);
    }

    private void showNextPage() {
        // Example: with 3 pages and the current page at 2, nextPage is 3, which is not below 3, so
        // the login overlay opens without its background.
        int nextPage = viewPager.getCurrentItem() + 1;
        if (nextPage < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(nextPage, true);
        } else {
            showLoginPage(false);
        }
    }

    private void showLoginPage(boolean weChatLogin) {
        // Resource 0 clears the background, which is what showNextPage asks for after the last
        // page.
        loginView.setBackgroundResource(weChatLogin ? R.drawable.preview_login_view_bg : 0);
        loginView.setLiveData(data.live_info.get(viewPager.getCurrentItem()));
        loginView.trackLoginType();

        // Hides the current page's content while the overlay is up; onLoginClosed shows it again.
        View view = viewPager.findViewById(viewPager.getCurrentItem());
        if (view != null) {
            ((PreviewView) view).hideContent();
        }
    }

    /**
     * Differs from showLoginPage only in calling initViews on the overlay instead of
     * trackLoginType.
     */
    private void showRegisterPage(boolean weChatLogin) {
        loginView.setBackgroundResource(weChatLogin ? R.drawable.preview_login_view_bg : 0);
        loginView.setLiveData(data.live_info.get(viewPager.getCurrentItem()));
        loginView.initViews();

        View view = viewPager.findViewById(viewPager.getCurrentItem());
        if (view != null) {
            ((PreviewView) view).hideContent();
        }
    }

    /**
     * Undoes showLoginPage and showRegisterPage: restores the logo and the page content and resets
     * the mobile login form.
     */
    private void onLoginClosed() {
        loginView.updateLogoVisibility();

        View view = viewPager.findViewById(viewPager.getCurrentItem());
        if (view != null) {
            ((PreviewView) view).showContent();
        }

        loginView.getMobileLoginView().reset();
    }

    private void startWeChatLogin() {
        // Sets the current page's live data first so the login started next uses it; nothing
        // happens if the launch view has no presenter.
        loginView.setLiveData(data.live_info.get(viewPager.getCurrentItem()));
        ThirdPartyLoginPresenter presenter = loginView.getLaunchLoginView().getPresenter();
        if (presenter != null) {
            presenter.loginWithWechat();
        }
    }

    private void startQQLogin() {
        loginView.setLiveData(data.live_info.get(viewPager.getCurrentItem()));
        ThirdPartyLoginPresenter presenter = loginView.getLaunchLoginView().getPresenter();
        if (presenter != null) {
            presenter.loginWithQq();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput(this);

        loginView.pauseLaunch();

        final int page = viewPager.getCurrentItem();
        final int count = viewPager.getAdapter().getCount();
        // Range check skips the lookup when the current item is outside the adapter's pages.
        if (page >= 0 && page < count) {
            View view = viewPager.findViewById(page);
            // Reattaches the current page's video, which onPause stopped.
            if (view instanceof PreviewView) {
                ((PreviewView) view).attachVideoView();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        loginView.resetBackPressCount();

        final int page = viewPager.getCurrentItem();
        View view = viewPager.findViewById(page);
        if (view instanceof PreviewView) {
            ((PreviewView) view).stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // loginView is null when onCreate finished early, before initViews; Android then calls
        // onDestroy without onResume or onPause, so only this method needs the check.
        if (loginView != null) {
            loginView.resetAll();
        }
    }

    @Override
    public void onBackPressed() {
        int visibility = loginView.getVisibility();
        // With the overlay hidden, back leaves the activity through the default handling.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            super.onBackPressed();
            return;
        }

        // When one view is left on the overlay's stack, back closes the overlay itself; with
        // deeper stacks it goes back one step inside it.
        if (loginView.getViewStackSize() == 1) {
            onLoginClosed();
        } else {
            loginView.handleBackPress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        loginView.onActivityResult(requestCode, resultCode, data);
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per live_info item.
            return data.live_info.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks up the page by its id instead of using object; both refer to the view that
            // instantiateItem returned for that position.
            View view = viewPager.findViewById(position);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            LiveData item = data.live_info.get(position);

            PreviewView view = new PreviewView(context);
            // Id equals position; every findViewById(position) in the activity depends on this.
            view.setId(position);
            view.setLiveData(item);
            view.setLoginText(data.button_content);
            view.setGroup(data.tail);

            // Each callback goes through a static helper that takes the activity as an argument.
            view.setOnChangeAction(() -> advance(PreviewActivity.this));
            view.setOnLoginAction(isWeChatLogin -> loginPage(PreviewActivity.this, isWeChatLogin));
            // The close action finishes the whole activity, not just the overlay.
            view.setOnCloseAction(PreviewActivity.this::finish);
            view.setOnWeChatLoginAction(() -> weChatLogin(PreviewActivity.this));
            view.setOnQQLoginAction(() -> qqLogin(PreviewActivity.this));
            view.setOnPhoneLoginAction(isWeChatLogin -> phoneLogin(PreviewActivity.this, isWeChatLogin));

            container.addView(view);
            return view;
        }

        private static void advance(PreviewActivity activity) {
            activity.showNextPage();
        }

        private static void loginPage(PreviewActivity activity, boolean isWeChatLogin) {
            activity.showLoginPage(isWeChatLogin);
        }

        private static void weChatLogin(PreviewActivity activity) {
            activity.startWeChatLogin();
        }

        private static void qqLogin(PreviewActivity activity) {
            activity.startQQLogin();
        }

        private static void phoneLogin(PreviewActivity activity, boolean isWeChatLogin) {
            activity.showRegisterPage(isWeChatLogin);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }
}
