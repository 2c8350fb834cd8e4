/*
 * Hosts the record and gallery tabs of the short-video creation flow in one fragment container.
 * PagerTabIndicatorView reports page choices to onPageSelect. That calls selectTab, which hides
 * the other fragment and shows or lazily adds the chosen one, then restyles the tab labels. The
 * record tab needs CAMERA_PERMISSIONS first: it remembers pendingTab and requests them with code
 * 1234. onRequestPermissionsResult then either opens that tab or falls back to the gallery with a
 * settings dialog. The camera fragment gets the first chance at back presses and can show or hide
 * the indicator through IndicatorController.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.gallery.GalleryFragment;
import com.quavatro.cyvozo.dynamiccomponent.gallery.VideoRecordFragment;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.view.record.IndicatorController;
import com.quavatro.cyvozo.dynamiccomponent.widget.PagerTabIndicatorView;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewShoot;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.shortvideo.util.LicenseLoader;

public class VideoRecordActivity extends CyvoZoBaseActivity
        implements IndicatorController, PagerTabIndicatorView.OnPagerTabSelectListener {

    /**
     * This is the argument key under which the record parameter is forwarded to the camera
     * fragment.
     */
    public static final String RECORD_PARAM = "RECORD_PARAM";

    /**
     * Page indices shared by the indicator, selectTab and updateTabStyle.
     */
    public static final int RECORD_TAB = 0;
    public static final int GALLERY_TAB = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, like the other activities of
        // the flow.
        IssueManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_activity_video_record);
        // The slide-in entry animation pairs with the slide-out exit in finishWithAnim.
        overridePendingTransition(R.anim.slide_top_in, R.anim.empyt_anim);
        SoLoader.runWhenLoaded(null, this);

        // The editor context gets the license path before either fragment is created.
        FastVideoEditor.initContext(this, LicenseLoader.getInstance().getLicenseFilePath());
        initViews();
        keepScreenOn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is offered to the camera fragment first. A true result consumes it, and
        // otherwise the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && cameraFragment != null) {
            if (cameraFragment.handleBackPressed()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event) || false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guide is shown only if the camera fragment already exists when the window attaches.
        if (cameraFragment != null) {
            cameraFragment.showIncomeGuide();
        }
    }

    private PagerTabIndicatorView tabIndicator;

    private TextView cameraTab;
    private TextView photoTab;
    private View tabIndicatorView;

    private void initViews() {
        this.tabIndicator = (PagerTabIndicatorView) findViewById(R.id.pager_indicator);

        cameraTab = (TextView) findViewById(R.id.camera_tab);
        photoTab = (TextView) findViewById(R.id.photo_tab);
        tabIndicatorView = findViewById(R.id.tab_indicator_view);

        tabIndicator.setOnPagerTabSelectListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The first page defaults to 1, the gallery. The gallery sub-tab is stored before any
            // gallery fragment exists, because getGalleryFragment reads it. With a null intent no
            // page is set.
            int initialPage = intent.getIntExtra("SHORT_VIDEO_RECORD_ENTER_TAB", 1);
            galleryEnterTab = intent.getIntExtra("SHORT_VIDEO_RECORD_GALLERY_ENTER_TAB", 0);
            tabIndicator.setCurrentPage(initialPage, false, false, true);
        }
    }

    /**
     * Remembers which tab to open once the permission request returns.
     */
    private int pendingTab;

    private void selectTab(int pageIndex) {
        switch (pageIndex) {
            case RECORD_TAB:
                EventTracker.track(new TrackFeedNewShoot());
                // If permissions are missing, the tab is not switched. A request is sent only when
                // getDeniedPermissions returns at least one entry.
                if (!com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionManager.CAMERA_PERMISSIONS)) {
                    pendingTab = pageIndex;
                    String[] deniedPermissions = PermissionManager.getDeniedPermissions(this, PermissionManager.CAMERA_PERMISSIONS);
                    if (deniedPermissions != null && deniedPermissions.length > 0) {
                        ActivityCompat.requestPermissions(this, PermissionManager.CAMERA_PERMISSIONS,
                                1234);
                    }
                    return;
                }
                // The gallery is hidden rather than removed, so switching back keeps its state.
                // The camera fragment is shown if already added, or created and added otherwise.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                VideoRecordFragment cameraFragment = this.cameraFragment;
                GalleryFragment photoFragment = this.galleryFragment;

                if (photoFragment != null && photoFragment.isAdded()) {
                    transaction.hide(this.galleryFragment);
                }
                if (cameraFragment != null && cameraFragment.isAdded()) {
                    transaction.show(this.cameraFragment);
                } else {
                    transaction.add(R.id.fragment_container, getCameraFragment());
                }
                try {
                    // The synchronous commit is allowed even after state saving, so later isAdded
                    // checks see the change at once.
                    transaction.commitNowAllowingStateLoss();
                } catch (Exception e) {
                    // 忽略提交事务时的异常
                }
                if (this.cameraFragment != null) {
                    // The camera fragment is set to mode 0 after the commit, each time the record
                    // tab is opened.
                    this.cameraFragment.setMode(0);
                }
                break;
            case GALLERY_TAB:
                // The gallery tab mirrors the record branch but needs no permission check.
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();

                VideoRecordFragment cameraFragment2 = this.cameraFragment;

                if (cameraFragment2 != null && cameraFragment2.isAdded()) {
                    transaction2.hide(this.cameraFragment);
                }
                GalleryFragment photoFragment2 = this.galleryFragment;
                if (photoFragment2 != null && photoFragment2.isAdded()) {
                    transaction2.show(this.galleryFragment);
                } else {
                    transaction2.add(R.id.fragment_container, getGalleryFragment());
                }

                try {
                    transaction2.commitNowAllowingStateLoss();
                } catch (Exception e) {
                    // 忽略提交事务时的异常
                }
                break;
            default:
                break;
        }
    }

    private VideoRecordFragment cameraFragment;
    private int galleryEnterTab;

    /**
     * The fragment is created once and reused. Its arguments copy five intent extras; with a null
     * intent they are left empty.
     */
    private synchronized Fragment getCameraFragment() {
        if (cameraFragment == null) {
            cameraFragment = new VideoRecordFragment();
            // Gives the fragment this activity as its IndicatorController, so it can call
            // setIndicatorVisibility.
            cameraFragment.setIndicatorView(this);
            Bundle bundle = new Bundle();
            if (null != getIntent()) {
                bundle.putString("SHORT_VIDEO_RECORD_SOURCE",
                        getIntent().getStringExtra("SHORT_VIDEO_RECORD_SOURCE"));
                bundle.putString("SHORT_VIDEO_RECORD_FLAG",
                        getIntent().getStringExtra("SHORT_VIDEO_RECORD_FLAG"));
                bundle.putString("IKLOG_VIDEO_RECORD_FROM",
                        getIntent().getStringExtra("IKLOG_VIDEO_RECORD_FROM"));
                bundle.putSerializable("VIDEO_RECORD_TOPIC_PARAM",
                        getIntent().getSerializableExtra("VIDEO_RECORD_TOPIC_PARAM"));
                bundle.putSerializable(RECORD_PARAM,
                        getIntent().getSerializableExtra(RECORD_PARAM));
            }
            cameraFragment.setArguments(bundle);
        }
        return cameraFragment;
    }

    private GalleryFragment galleryFragment;

    private synchronized Fragment getGalleryFragment() {
        if (galleryFragment == null) {
            galleryFragment = new GalleryFragment();
            // The sub-tab comes from galleryEnterTab, while the pageIndex argument is always 0.
            galleryFragment.setInitialPage(galleryEnterTab);
            Bundle bundle = new Bundle();
            bundle.putInt("pageIndex", 0);
            galleryFragment.setArguments(bundle);
        }
        return galleryFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageSelect(int page) {
        // The style update runs even when the record tab is waiting for permission.
        selectTab(page);
        updateTabStyle(page);
    }

    private void updateTabStyle(int page) {
        // Any page other than the gallery gets white labels, and the gallery gets #333333. The
        // selected label has full alpha and the other 0.6. Example: page 1 gives two dark labels,
        // camera at 0.6, photo at 1.0 and the black indicator.
        boolean isRecord = page != GALLERY_TAB;
        int color333333 = Color.parseColor("#333333");

        if (isRecord) {
            cameraTab.setTextColor(0xffffffff);
            photoTab.setTextColor(0xffffffff);
        } else {
            cameraTab.setTextColor(color333333);
            photoTab.setTextColor(color333333);
        }
        cameraTab.setAlpha(page == RECORD_TAB ? 1.0f : 0.6f);
        photoTab.setAlpha(page == GALLERY_TAB ? 1.0f : 0.6f);
        tabIndicatorView.setBackgroundResource(page == GALLERY_TAB ? R.drawable.indicator_16_3_black : R.drawable.indicator_16_3_white);
    }

    @Override
    public void setIndicatorVisibility(boolean isVisible) {
        // INVISIBLE keeps the indicator's layout space, so the page does not shift when it
        // reappears.
        this.tabIndicator.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        tabIndicatorView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("BaseActivity", " VideoRecordActivity onResume");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in selectTab is handled here.
        if (requestCode == 1234) {

            String[] deniedPermissions = PermissionManager.getDeniedPermissions(this, PermissionManager.CAMERA_PERMISSIONS);
            // Success is judged by re-querying the denied permissions, not by grantResults.
            boolean isOk = deniedPermissions == null || deniedPermissions.length <= 0;
            if (!isOk) {
                PermissionManager.showPermissionSettingDialog(this,
                        PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
                // On denial the indicator moves to the gallery and its style is refreshed.
                // pendingTab is left unopened.
                tabIndicator.setCurrentPage(GALLERY_TAB, false, false, true);
                updateTabStyle(GALLERY_TAB);// 切换到相册标签并更新样式
                return;
            }
            // Replays the tab that triggered the request, which now passes the permission check.
            selectTab(pendingTab);
        }
    }

    public void finishWithAnim() {
        finish();
        // The exit animation is set right after finish so it replaces the default closing
        // transition.
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_top_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves IssueManager after the base teardown.
        IssueManager.getInstance().removeActivity(this);
    }
}
