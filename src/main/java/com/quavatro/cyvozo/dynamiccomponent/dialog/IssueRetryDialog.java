/*
 * Asks the user, after a feed post failed to publish, whether to publish it again. The caller sets
 * the feed and the upload parameters before showing it. Confirming passes them, with the retry
 * flag given at construction, to the shared IssueManager and closes the dialog; cancelling only
 * closes it.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.LocalFeed;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;

/**
 * Description: 动态发布失败，弹窗要求用户重新发布
 */
public class IssueRetryDialog extends CommonDialog {

    private Button cancelButton;
    private Button confirmButton;
    private LocalFeed feed;
    /**
     * Passed unchanged as the third argument to IssueManager.issue.
     */
    private boolean retry;
    private ShortVideoUploadParam uploadParam;

    public IssueRetryDialog(Context context, boolean retry) {
        super(context);
        setContentView(R.layout.component_dialog_issue_retry);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.confirmButton = (Button) findViewById(R.id.btn_confirm);
        // The dialog itself listens to both buttons, so onClick tells them apart by view id.
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.retry = retry;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            dismiss();
        } else if (viewId == R.id.btn_confirm) {
            // When ClickUtils.isFastClick reports the tap, nothing is submitted and the dialog
            // stays open.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            // 重新提交发布任务
            IssueManager.getInstance().issue(feed, true, retry, uploadParam);
            dismiss();
        }
    }

    /**
     * Call this before the user can confirm; onClick passes whatever feed is set at that moment,
     * null included.
     */
    public void setFeed(LocalFeed feed) {
        this.feed = feed;
    }

    public void setUploadParam(ShortVideoUploadParam param) {
        uploadParam = param;
    }
}
