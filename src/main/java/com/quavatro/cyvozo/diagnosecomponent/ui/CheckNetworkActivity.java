/*
 * Runs a network diagnosis as soon as the screen is created and streams its progress text into a
 * scrolling log view. onCreate builds the views first, then startDiagnose builds a
 * NetworkDiagnoser from the intent's "uid" and "config" extras, makes this activity its listener
 * and calls init. The diagnoser reports through showMessage for each piece of progress, then
 * through messageShowComplete or messageShowError at the end. Both end callbacks go through
 * showResult, which turns the button into a copy button and saves the log on the IO pool. finish
 * stops the diagnoser before closing.
 */
package com.quavatro.cyvozo.diagnosecomponent.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.diagnosecomponent.DiagnoseTypes.DiagnoseController;
import com.quavatro.cyvozo.diagnosecomponent.DiagnoseTypes.DiagnoseListener;
import com.quavatro.cyvozo.diagnosecomponent.impl.network.NetworkUtils;
import com.quavatro.cyvozo.diagnosecomponent.runner.NetworkDiagnoser;
import com.quavatro.cyvozo.iknetworkdiagnose.R;
import com.quavatro.cyvozo.swipeback.HorizontalSwipeBackActivity;

/**
 * 网络诊断Activity
 *
 */
public class CheckNetworkActivity extends HorizontalSwipeBackActivity implements DiagnoseListener {

    // 网络诊断控制器
    private DiagnoseController diagnoser;

    private Button actionButton;
    private ScrollView scrollView;
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before startDiagnose, because startDiagnose disables actionButton and
        // the listener callbacks write into logView, and initViews assigns both.
        super.onCreate(savedInstanceState);
        initViews();
        startDiagnose();
    }

    private void initViews() {
        setContentView(R.layout.layout_network_diagnose);

        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips finish when the activity is already finishing, and on API 17 and up also
                // when it is destroyed, since isDestroyed only exists from that level.
                if (!CheckNetworkActivity.this.isFinishing()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!CheckNetworkActivity.this.isDestroyed()) {
                            CheckNetworkActivity.this.finish();
                        }
                    } else {
                        CheckNetworkActivity.this.finish();
                    }
                }
            }
        });

        scrollView = (ScrollView) findViewById(R.id.check_scroll_view);
        logView = (TextView) findViewById(R.id.check_txt_view);
        // Lets the text view scroll its own content, in addition to the surrounding ScrollView.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());

        actionButton = (Button) findViewById(R.id.opera_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //copy log
                ToastUtils.show(getResources().getString(R.string.diagnose_msg_to_clipbroard));
                // Copies the text currently shown in the log view, which holds the messages
                // appended by showMessage.
                String content = logView.getText().toString();
                NetworkUtils.copyToClipboard(getApplicationContext(), content);
            }
        });
    }

    private void startDiagnose() {
        // uid falls back to 0 when the extra is absent, and config is null when no "config" extra
        // was put.
        int uid = getIntent().getIntExtra("uid", 0);
        NetworkDiagnoseConfig diaConfig = (NetworkDiagnoseConfig) getIntent().getSerializableExtra("config");

        diagnoser = new NetworkDiagnoser(uid);
        diagnoser.setListener(this);

        // The button stays disabled until showResult enables it, so copying is only possible after
        // the diagnosis ends in success or failure.
        actionButton.setEnabled(false);
        diagnoser.init(this.getApplication(), diaConfig);
    }

    @Override
    public void showMessage(String message) {
        // Null or empty messages are ignored; after appending, scrolling to FOCUS_DOWN keeps the
        // newest line visible.
        if (!TextUtils.isEmpty(message)) {
            logView.append(message);
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    @Override
    public void messageShowComplete(String log) {
        ToastUtils.show(getResources().getString(R.string.diagnose_complete));
        showResult(log);
    }

    @Override
    public void messageShowError(String log) {
        ToastUtils.show(getResources().getString(R.string.diagnose_fail));
        showResult(log);
    }

    private void showResult(String log) {
        //button可用
        actionButton.setEnabled(true);
        actionButton.setText(getResources().getString(R.string.diagnose_copy));

        // 结果日志追加到页面文本框中
        String newContent = logView.getText().toString() + "\n\n" + log;

        // 写本地文件
        ThreadPools.ioPool.get().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO pool so the file write does not block the UI thread; it writes
                // the shown log text, two newlines and the final log.
                NetworkUtils.writeDiagnoseLog(getApplicationContext(), newContent);
            }
        });
    }

    /**
     * Any call to finish, including the back container's click handler, stops the diagnoser before
     * the activity closes.
     */
    @Override
    public void finish() {
        // 诊断控制器停止
        diagnoser.stop();
        super.finish();
    }
}
