/*
 * Fullscreen launcher screen with two purchase buttons that open web pages, one button that starts
 * UnityPlayerActivity, and a recommendation dialog. A preference flag records whether the dialog's
 * confirm listener has run. Until the flag is set, the dialog is shown and its confirm listener
 * runs the setup; after that, the listener is called directly. The setup requests permissions and
 * registers logging-only Bluetooth scan and connection callbacks with NCoreEngine under this app's
 * package name. It then enables immediate connection and starts scanning for C1 devices.
 */
package com.quavatro.phonevr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.launcher.ui.RecommendDialog;
import com.quavatro.phonevr.vr.utils.VrPermissionsManager;
import com.quavatro.phonevr.vr.utils.VrSharedPreferencesManager;
import com.quavatro.phonevr.vr.utils.VrUtils;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.core.sdk.NCoreEngine;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * The confirm listener sets the flag under this key to true, and the dialog is shown while
     * getValue returns false for it.
     */
    private static final String isRecommendDialogShowed = "isRecommendDialogShowed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        findViewById(R.id.bt_buy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two buy buttons differ only in the page they open.
                        VrUtils.openWebView("http://s.click.taobao.com/t?e=m%3D2%26s%3DDR21uGO3qC5w4vFB6t2Z2ueEDrYVVa64f3ovRFFLMflyINtkUhsv0F39lKFBCksI8miEP0P0vkA2G7otdPw3l%2BSVfLMsuUcrO9nudFx5d6cEe9NLNDoLh42X0110zJ5z3m4QuH8jCk8dgFyCeQEjJVRbwbSsWFJQsShUjNLx%2BdsbhumsJqAMkhwMSgQ1Su%2F7xg5p7bh%2BFbQ%3D&union_lens=lensId%3APUB%401604403539%400b8caa79_0f12_1758de72d56_6813%4001&direct_sale=1");
                    }
                }
        );

        findViewById(R.id.bt_buy2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VrUtils.openWebView("http://s.click.taobao.com/t?e=m%3D2%26s%3DUXdZFEBLMwpw4vFB6t2Z2ueEDrYVVa64f3ovRFFLMflyINtkUhsv0F39lKFBCksIdnuX3k23KeY2G7otdPw3l%2BSVfLMsuUcrO9nudFx5d6fCttnSl14B6UHTBkjH4e9Y3m4QuH8jCk8dgFyCeQEjJVRbwbSsWFJQsShUjNLx%2Bdse%2F5V8ooEs2GOVZybnYuk2xg5p7bh%2BFbQ%3D&union_lens=lensId%3APUB%401604403615%400b521d61_1428_1758de856a1_6a42%4001&direct_sale=1");
                    }
                }
        );

        findViewById(R.id.bt_gotoVR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the VR screen without finishing this activity, so it stays on the
                        // back stack.
                        startActivity(new Intent(MainActivity.this, UnityPlayerActivity.class));
                    }
                }
        );
        VrSharedPreferencesManager vrSharedPreferencesManager = new VrSharedPreferencesManager();

        RecommendDialog.ConfirmListener confirmListener = new RecommendDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // The flag is written before the engine calls, so a later launch skips the dialog
                // even if the setup below fails.
                vrSharedPreferencesManager.setKeyValue(isRecommendDialogShowed,true);

                // Permissions are requested before the Bluetooth setup begins.
                VrPermissionsManager.executePermissionsRequest(MainActivity.this);
                // Any Exception from NCoreEngine is caught and printed, and the remaining calls in
                // this block are then skipped.
                try {
                    NCoreEngine.getInstance(MainActivity.this).registC1ScanResultCallBack(MainActivity.this.getPackageName(), new C1ScanResultCallback() {
                        @Override
                        public void onScanResult(ArrayList<BleBean> availableBleDevices) {
                            // Only logs the name of each available device that is reported.
                            for (BleBean bleBean : availableBleDevices) {
                                Log.e("zb123","onScanResult bleBean = " + bleBean.getName());
                            }
                        }

                        @Override
                        public void onScanFailed() {
                            Log.e("zb123","onScanFailed");
                        }
                    });
                    NCoreEngine.getInstance(MainActivity.this).registC1ConnectStatusCallBack(MainActivity.this.getPackageName(), new C1ConnectStatusCallback() {
                        // Each Bluetooth state callback only logs and changes no app state.
                        @Override
                        public void onBleStateOn() {
                            Log.e("zb123", "蓝⽛已打开");
                        }

                        @Override
                        public void onBleStateOff() {
                            Log.e("zb123", "蓝⽛已关闭");
                        }

                        @Override
                        public void onBleStateConnected(String s) {
                            Log.e("zb123", "蓝⽛已连接 s = " + s);
                        }

                        @Override
                        public void onBleStateDisConnected(String s) {
                            Log.e("zb123", "蓝⽛已断开 s = " + s);
                        }

                        @Override
                        public void onBleStateTurnOn() {
                            Log.e("zb123", "蓝⽛正在打开");
                        }

                        @Override
                        public void onBleStateTurnOff() {
                            Log.e("zb123", "蓝⽛正在关闭");
                        }
                    });
                    // Set before startScanC1 so that the setting is in place once scanning begins.
                    NCoreEngine.getInstance(MainActivity.this).setConnectImmediately(true);
                    NCoreEngine.getInstance(MainActivity.this).startScanC1(); //开始扫描C1
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };

        // While the flag is unset, the dialog is shown and the listener runs when the user
        // confirms.
        if (!vrSharedPreferencesManager.getValue(isRecommendDialogShowed)) {
            RecommendDialog recommendDialog = new RecommendDialog(this);
            recommendDialog.show();

            recommendDialog.setOnConfirmListener(confirmListener);
        }else {
            // With the flag already set, the setup runs at once. Passing null is fine because
            // onConfirm never reads its dialog argument.
            confirmListener.onConfirm(null);
        }

    }
}
