/*
 * Relays a tap on a push notification. It posts EVENT_STOP_FM_PLAY, tracks the click and, for
 * channel "6", reports the open to JPush. It then launches the activity class named in
 * PUSH_TO_WHERE with all the extras it received. It finishes itself on every path, whether or not
 * a target was started.
 */
package com.quavatro.cyvozo.business.push.base.passthrough;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.push.PushTrackReporter;
import com.quavatro.cyvozo.business.push.platform.PushPlatformConfig;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.pushcomponent.R;

public class PushTransActivity extends CyvoZoBaseActivity {

    public static final String PUSH_TO_WHERE = "PUSH_TO_WHERE";// 目标activity
    public static final String PUSH_MODEL = "PUSH_MODEL"; // 推送的model

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_trans);

        /**
         * 结束fm
         */
        ServiceLocator.getInstance().postEvent("EVENT_STOP_FM_PLAY", new Object[0]);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing model skips tracking, but the redirect still goes ahead.
        PushModel pushModel = (PushModel) intent.getSerializableExtra(PUSH_MODEL);//消息数据
        if (pushModel != null) {
            if (PushPlatformConfig.debugMode) {
                IKLog.verbose("onReceive---> pushModel-- %s", pushModel.toString());
            }
            PushTrackReporter.trackPushClick(pushModel);
            //处理极光厂商消息上报
            if (TextUtils.equals(pushModel.push_channel, "6")) {
                // The report uses the channel message id that the dispatcher stored on the model.
                JPushInterface.reportNotificationOpened(getApplicationContext(), pushModel.push_channel_msg_id);
            }
        }

        Bundle extras = intent.getExtras();//消息数据
        String toWhere = intent.getStringExtra(PUSH_TO_WHERE);//欲跳到的目标
        if (PushPlatformConfig.debugMode) {
            IKLog.verbose("onReceive---> toWhere: %s --extras-- %s", toWhere, extras);
        }
        if (TextUtils.isEmpty(toWhere)) {
            finish();
            return;
        }

        Intent mIntent = null;
        try {
            // The target is resolved by fully qualified class name; an unknown name is printed and
            // nothing is launched.
            Class<?> targetClass = Class.forName(toWhere);
            mIntent = new Intent(this, targetClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (mIntent != null) {
            // All extras are copied to the target intent, including PUSH_MODEL and PUSH_TO_WHERE.
            mIntent.putExtras(extras);
            startActivity(mIntent);
        }

        finish();
    }
}
