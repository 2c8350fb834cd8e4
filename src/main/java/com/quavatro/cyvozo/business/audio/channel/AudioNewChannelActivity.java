/*
 * Hosts the audio channel page. It reads a serialized Param or a plain tab key from the launching
 * Intent, merges them into one Param, and shows AudioNewChannelView with that Param as the page's
 * ViewParam data. If neither source yields a tab key, the activity finishes with a toast instead.
 * Permission results and destruction are passed on to the helper and to the shown view.
 */
package com.quavatro.cyvozo.business.audio.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

@StatusBarStyle
public class AudioNewChannelActivity extends OnePageSwipebackActivity {

    public static final String PARAM_KEY = "param";
    public static final String EXTRA_TAB_KEY = "pushTabKey";

    /**
     * Passes only the tab key, so buildViewParam later creates an empty Param that carries this
     * key.
     */
    public static void start(Context context, String channelTabKey) {
        Intent intent = new Intent(context, AudioNewChannelActivity.class);
        intent.putExtra(AudioNewChannelActivity.EXTRA_TAB_KEY, channelTabKey);
        ActivityLauncher.startActivity(context, intent);
    }

    private Param param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        // Swipe-back is turned off, so the page is left through its back button or the system
        // back.
        getSwipeLayout().setSwipeGestureEnable(false);
    }

    @Override
    protected void handleIntent() {
        ViewParam viewParam = buildViewParam();
        if (viewParam == null) {
            finish();
            ToastUtils.show("参数无效");
            return;
        }
        super.showPage(AudioNewChannelView.class, viewParam);
    }

    /**
     * Returns null when there is no usable tab key, and a non-empty EXTRA_TAB_KEY always overrides
     * the Param's own key. A Param with key "a" plus extra "b" yields "b". No Param plus extra "b"
     * yields a new Param with "b". A Param with an empty key and no extra yields null.
     */
    private ViewParam buildViewParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        param = (Param) intent.getSerializableExtra(PARAM_KEY);
        String pushTabKey = intent.getStringExtra(EXTRA_TAB_KEY);
        if (param == null || StringUtils.isEmpty(param.channelTabKey)) {
            if (TextUtils.isEmpty(pushTabKey)) {
                return null;
            }
            if (param == null) {
                param = new Param();
            }
        }
        if (!TextUtils.isEmpty(pushTabKey)) {
            param.channelTabKey = pushTabKey;
        }
        ViewParam viewParam = new ViewParam();
        viewParam.data = param;
        return viewParam;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // currentView is inherited; passing onDestroy to it lets the view stop and release its
        // static video players.
        super.onDestroy();
        if (currentView != null) {
            currentView.onDestroy();
        }
    }

    /**
     * Serializable so it can travel as the PARAM_KEY extra. channelTabKey drives the data request,
     * streamUrl the audio stream, resourceText the fallback title, and the resource fields the
     * item styling.
     */
    public static class Param implements Serializable {
        public String channelTabKey;
        public String streamUrl;
        public String recommendTabKey;

        // 接入来源
        public String from;

        public String resourceBg;
        public String resourceBgColor;
        public ArrayList<String> gradientColor;
        public String resourceText;
        public String resourceIcon;
        public LiveModel currentLiveInfo;
    }

}
