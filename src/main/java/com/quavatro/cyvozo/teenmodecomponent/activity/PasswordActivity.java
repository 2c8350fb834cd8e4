/*
 * Hosts the teen-mode password pages in one container, chosen by the Action that the launch
 * helpers put into the intent under KEY_MODE. onCreate adds the first fragment for that Action,
 * and replacePage swaps fragments later; both go through updateTitle, which keeps the title,
 * currentAction and isVerifyMode in step. Pages report completion by posting LockerFinishEvent
 * through EventBusHelper, and this activity, registered from onCreate to onDestroy, calls finish()
 * when it gets that event. The finish() override either closes teen mode or posts a close event,
 * depending on whether teen mode is open.
 */
package com.quavatro.cyvozo.teenmodecomponent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.teenmodecomponent.R;
import com.quavatro.cyvozo.teenmodecomponent.helper.EventBusHelper;
import com.quavatro.cyvozo.teenmodecomponent.helper.TeenModeCloser;
import com.quavatro.cyvozo.teenmodecomponent.entity.LockerFinishEvent;
import com.quavatro.cyvozo.teenmodecomponent.fragment.PasswordInputFragment;
import com.quavatro.cyvozo.teenmodecomponent.fragment.PasswordInputFragment2;
import com.quavatro.cyvozo.teenmodecomponent.fragment.PasswordStatusFragment;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenModeManager;

public class PasswordActivity extends CyvoZoBaseActivity {
    public static final int RESULT_CODE_SET_SUCCESS = 0x01;
    public static final int RESULT_CODE_VERIFY_SUCCESS = 0x02;
    public static final int REQUEST_CODE_CONTACT = 0x65;
    public static final String KEY_MODE = "Mode";
    public static final String QUESTION_PHONE_NUM = "4001234567";
    private boolean isVerifyMode;
    private GlobalTitleBar titleBar;

    /**
     * Returns without launching when teen mode is not enabled, so the caller gets no result at
     * all; CLEAR_TOP reuses an instance already in the task and closes the activities above it.
     */
    public static void startForResult(Activity activity, Action action, int requestCode) {
        if (!TeenModeManager.getInstance().isEnabled()) {
            return;
        }
        Intent intent = new Intent(activity, PasswordActivity.class);
        intent.putExtra(KEY_MODE, action);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * Same enabled check as startForResult, but there is no result and no CLEAR_TOP, and the
     * launch goes through ActivityLauncher.
     */
    public static void start(Context context, Action action) {
        if (!TeenModeManager.getInstance().isEnabled()) {
            return;
        }
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra(KEY_MODE, action);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityLauncher.startActivity(context, intent);
    }

    // 解除验证成功
    public void onVerifySuccess() {
        // Clearing the flag makes a later back press post LockerFinishEvent(true) rather than
        // false.
        isVerifyMode = false;
        setResult(RESULT_CODE_VERIFY_SUCCESS);
        // 设置页通知验证成功
        EventBusHelper.getInstance().post(new LockerFinishEvent(true));
    }

    /**
     * Set only by updateTitle; onKeyDown reads it to decide whether back may leave the page.
     */
    private Action currentAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fragment can post, so the finish handler below is already live;
        // onDestroy undoes this.
        EventBusHelper.getInstance().register(this);
        setContentView(R.layout.password_activity);
        titleBar = findViewById(R.id.title_bar);
        // The title-bar back action goes through the finish() override, so it runs the same
        // teen-mode close logic as any other exit.
        titleBar.setOnClick(this::finish);
        Action action = (Action) getIntent().getSerializableExtra(KEY_MODE);
        isVerifyMode = action == Action.toVerify;
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_MODE, action);
        // Open and close status go to PasswordStatusFragment, verify and set go to
        // PasswordInputFragment, and curfew and over-time go to PasswordInputFragment2. Each
        // fragment gets the Action under KEY_MODE. Any other value leaves the container empty but
        // still sets the default title.
        switch (action) {
            case toStateOpen:
            case toStateClose:
                Fragment statusFragment = new PasswordStatusFragment();
                statusFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.container, statusFragment).commit();
                break;
            case toVerify:
            case toSet:
                Fragment fragment = new PasswordInputFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                break;
            case toCurfew:
            case toOverTime:
                Fragment timeLimitFragment = new PasswordInputFragment2();
                timeLimitFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.container, timeLimitFragment).commit();
                break;
            default:
                break;
        }
        updateTitle(action);
    }

    /**
     * Builds fresh arguments holding only the Action, replacing any the caller set, then swaps the
     * container content. updateTitle then moves the title and back-key rules to the new page.
     */
    public void replacePage(Fragment fragment, Action action) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_MODE, action);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        updateTitle(action);
    }


    /**
     * Curfew and over-time hide the back button, and nothing in this class shows it again, so a
     * page swapped in later keeps it hidden.
     */
    private void updateTitle(Action action) {
        isVerifyMode = action == Action.toVerify;
        currentAction=action;
        switch (action) {
            case toStateOpen:
            case toStateClose:
                titleBar.setTitle("");
                break;
            case toVerify:
                titleBar.setTitle(AppContext.getResources().getString(R.string.settings_teen_close));
                break;
            case toSet:
                titleBar.setTitle(AppContext.getResources().getString(R.string.settings_teen));
                break;
            case toCurfew:
            case toOverTime:
                titleBar.hideBackButton();
                titleBar.setTitle("");
                break;
            default:
                titleBar.setTitle(AppContext.getResources().getString(R.string.settings_teen));
                break;
        }
    }

    public void onEventMainThread(LockerFinishEvent event) {
        finish();
    }

    /**
     * On API 23 and up without CALL_PHONE, this requests the permission and returns, and
     * onRequestPermissionsResult calls back in. Below 23 it dials at once. ACTION_CALL starts the
     * call itself, not just the dialer.
     */
    public void callPhone(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
            for (String s : permissions) {
                if (!PermissionHelper.hasPermissions(s)) {
                    requestPermissions(permissions, REQUEST_CODE_CONTACT);
                    return;
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + QUESTION_PHONE_NUM));
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request from callPhone is handled. The permission is re-read through
        // PermissionHelper rather than from grantResults, and when it is granted callPhone now
        // passes its check and dials.
        if (requestCode == REQUEST_CODE_CONTACT) {
            if (PermissionHelper.hasPermissions(Manifest.permission.CALL_PHONE)) {
                // 有权限 打电话了
                callPhone(this);
            } else {
                ToastUtils.show("需要开启电话权限");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Curfew and over-time return true and consume back, so the block page cannot be left.
        // Other pages post LockerFinishEvent(!isVerifyMode): false while verification is pending
        // and true after onVerifySuccess or in other modes. This activity's own handler also
        // receives that event, and super then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (currentAction){
                case toCurfew:
                case toOverTime:
                    // 彻底不让退出了
                    return true;
                default:
                    EventBusHelper.getInstance().post(new LockerFinishEvent(!isVerifyMode));
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the bus holds no reference to a destroyed activity.
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void finish() {
        // Title-bar clicks, the LockerFinishEvent handler and the fragments' activity.finish()
        // calls all end here. With teen mode open, TeenModeCloser.close runs; otherwise
        // close_teen_mode_activity is posted. The activity finishes in both cases.
        if (TeenModeManager.getInstance().isTeenModeOpen()) {
            TeenModeCloser.close(this);
        } else {
            ServiceLocator.getInstance().postEvent("close_teen_mode_activity");
        }
        super.finish();
    }


}
