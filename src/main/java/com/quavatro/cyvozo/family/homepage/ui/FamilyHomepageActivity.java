/*
 * Hosts the family home page. The static starters put the family id, an entry source and an
 * invite-dialog flag into the intent and log a show event, and handleIntent reads them back during
 * onCreate. A valid id is copied with the entry source into a bundle that ViewFactory turns into a
 * FamilyHomepageView, which becomes the content view. When the flag is set, the user's mutual
 * relations are fetched; if any exist, the family config is loaded to open a web invite dialog. A
 * DynamicPageController service is switched on in onCreate and off in onDestroy.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera.ToastUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFamilyShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;
import okhttp3.HttpUrl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@StatusBarStyle
public class FamilyHomepageActivity extends CyvoZoBaseActivity {
    /**
     * Intent key for an optional Bundle of extra page arguments; the id and entry source are added
     * to it before it reaches the page.
     */
    public static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String KEY_ENTER = "KEY_ENTER";
    public static final String KEY_INVITE_FAMILY_ID = "KEY_FAMILY_ID";
    public static final String KEY_SHOW_INVITE_DIALOG = "KEY_SHOW_INVITE_DIALOG";

    private CyvoZoBaseView currentView;

    /**
     * Collects request subscriptions so onDestroy can cancel any that are still pending, which
     * keeps their callbacks from reaching a destroyed activity.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static void startActivity(Context context, long familyId, String enter) {
        startActivity(context, familyId, false, enter);
    }

    public static void startActivity(Context context, long familyId, boolean showInviteDialog, String enter) {
        Intent intent = new Intent(context, FamilyHomepageActivity.class);
        intent.putExtra(KEY_INVITE_FAMILY_ID, familyId);
        intent.putExtra(KEY_SHOW_INVITE_DIALOG, showInviteDialog);
        intent.putExtra(KEY_ENTER, enter);
        ActivityLauncher.startActivity(context, intent);

        TrackFamilyShow tfs = new TrackFamilyShow();
        tfs.enter = enter;
        tfs.family_id = String.valueOf(familyId);
        RoomTracker.track(tfs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The controller is enabled before super.onCreate runs, and onDestroy turns both switches
        // back off. The service may be absent, hence the null checks.
        DynamicPageController controller = ServiceLocator.getInstance().getService(DynamicPageController.class);
        if (controller != null) {
            controller.setEnabled(true);
            controller.setRefreshable(true);
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setImmersiveStatusBar();
        }
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
        DynamicPageController controller = ServiceLocator.getInstance().getService(DynamicPageController.class);
        if (controller != null) {
            controller.setEnabled(false);
            controller.setRefreshable(false);
        }
    }

    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        // A missing extra yields the default -1, so it takes the same error path as an explicit
        // zero or negative id: a toast and finish().
        final long familyId = intent.getLongExtra(KEY_INVITE_FAMILY_ID, -1);
        if (familyId <= 0) {
            ToastUtils.show(this, "数据错误");
            finish();
        } else {
            ViewParam param = new ViewParam();
            Bundle bundle = intent.getBundleExtra(EXTRA_KEY);
            if (bundle == null) {
                bundle = new Bundle();
            }
            // These puts overwrite any entries under the same keys in the supplied bundle. For
            // example, startActivity(ctx, 42, "feed") gives the page KEY_FAMILY_ID=42 and
            // KEY_ENTER="feed".
            bundle.putLong(KEY_INVITE_FAMILY_ID, familyId);
            bundle.putString(KEY_ENTER, intent.getStringExtra(KEY_ENTER));
            param.extras = bundle;
            showPage(FamilyHomepageView.class, param);
        }

        boolean showInviteDialog = intent.getBooleanExtra(KEY_SHOW_INVITE_DIALOG, false);
        if (showInviteDialog) {
            // Fetches the current user's mutual relations. The dialog is pursued only when the
            // response succeeds, has a result entity and reports a nonzero total.
            Subscription subscribe = RelationApi.getMutual(ServiceLocator.getInstance().getService(LoginService.class).getUid()
                            , 0, 10, null)
                    .subscribe(new DefaultSubscriber<HttpResponse2<UserFollowingOrFanListModel>>("") {
                        @Override
                        public void onNext(HttpResponse2<UserFollowingOrFanListModel> model) {
                            super.onNext(model);
                            UserFollowingOrFanListModel entity = model.getResultEntity();
                            if (!model.isSuccess() || entity == null || entity.total == 0) {
                                return;
                            }

                            showInviteDialog(familyId);
                        }
                    });
            subscriptions.add(subscribe);
        }
    }

    protected void showPage(Class<?> pageClass,
                            ViewParam param) {
        if (pageClass == null) {
            return;
        }

        CyvoZoBaseView view = ViewFactory.createView(this, pageClass, param);
        // currentView is replaced even when creation returns null, so it reflects the last
        // creation attempt.
        currentView = view;
        if (view == null) {
            return;
        }
        setContentView(view);
        view.onShow();
    }

    private void setImmersiveStatusBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw beneath the status bar, which the transparent colour
        // set below makes visible.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        // let the content extend into the display cutout area
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Set through reflection. If the field is missing or cannot be written, the exception
            // is printed and the window attributes stay unchanged.
            Field field = layoutParams.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            field.set(layoutParams, 1);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern for the status bar colour: a failed lookup or invoke is only logged.
            Method method = window.getClass().getMethod("setStatusBarColor", int.class);
            method.setAccessible(true);
            method.invoke(window, Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInviteDialog(long familyId) {
        // The family config is fetched first because the invite page URL comes from its
        // data.invite_friend field.
        FamilyHttpManager.loadFamilyConfig(familyModel -> showInviteWebDialog(familyId, familyModel));
    }

    private void showInviteWebDialog(long familyId, FamilyHomeModel familyModel) {
        // A null model, missing data or an empty invite URL skips the dialog without any message.
        if (familyModel == null
                || familyModel.data == null
                || TextUtils.isEmpty(familyModel.data.invite_friend)) {
            return;
        }

        // HttpUrl.parse returns null for text that is not a well-formed http or https URL, so such
        // values also skip the dialog.
        HttpUrl baseUrl = HttpUrl.parse(familyModel.data.invite_friend);
        if(baseUrl == null)
            return;

        // The id is appended as a query parameter and existing ones are kept. A base ending in
        // /invite?a=1 with id 42 becomes /invite?a=1&familyid=42.
        String url = baseUrl.newBuilder()
                .addQueryParameter("familyid", String.valueOf(familyId))
                .build()
                .toString();

        WebKitDialogParam param = new WebKitDialogParam(url, true);
        param.setCanceledOnTouchOutside(true);
        param.setFullScreen(true);
        param.setGravity(Gravity.CENTER);
        param.setTitleCloseShow(false);
        InKeWebDialog inKeWebDialog = new InKeWebDialog(this, param);
        inKeWebDialog.show();
    }
}
