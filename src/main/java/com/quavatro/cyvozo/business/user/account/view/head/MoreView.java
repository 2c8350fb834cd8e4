/*
 * Bottom menu on a user's page that offers reporting the user and blocking or unblocking them. The
 * constructor takes the menu labels from the caller or picks them from the block state. A tap on a
 * row first tells the OnMoreActionListener, then dispatches by exact label text to the report
 * dialog or to the blacklist service. The blacklist callbacks post BlacklistEvent statuses on the
 * EventBus. This view is registered in initViews and unregistered on detach, and it receives those
 * events in onEventMainThread, which keeps hasBlocked current so the next tap toggles the right
 * way.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.report.ReportAdapter;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.user.blacklist.event.BlacklistEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * 用户主页 更多
 */
public class MoreView extends CustomBaseViewLinear implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String TAG = "MoreView";
    /**
     * Labels meaning report and block; onItemClick matches against these exact strings.
     */
    private static final String[] reportAndBlockItems =
            new String[]{"举报", "拉黑"};
    /**
     * Report and unblock, used when the user is already blocked.
     */
    private static final String[] reportAndUnblockItems =
            new String[]{"举报", "解除拉黑"};

    protected String reportLinkUrl;

    private ListView listView;
    private ReportAdapter reportAdapter;
    private Button cancelButton;
    private Activity activity;
    /**
     * Passed unchanged to the report dialog.
     */
    private boolean reportAnonymous;
    private int targetUserId;
    private List<String> reasonList;
    private String reportTargetId;
    private OnMoreActionListener itemClickListener;
    /**
     * Chooses between block and unblock on tap; after construction it changes only through a
     * BlacklistEvent with status 0 or 3.
     */
    private boolean hasBlocked;
    private ReportReasonModel reportReasonModel;

    private boolean blockPending = true;

    /**
     * Handles the block result: a missing response, a missing entity or a nonzero dm_error ends
     * quietly without posting any event.
     */
    private HttpCallback blockCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            // The cast assumes the service delivers an HttpResponse2 for this request.
            onResult((HttpResponse2) response);
        }

        public void onResult(HttpResponse2<BaseModel> result) {
            if (result == null) {
                return;
            }
            BaseModel baseResult = result.getResultEntity();
            if (baseResult == null || baseResult.dm_error != 0) {
                return;
            }
            blockPending = true;
            // The follow-up runs on the IO executor, so the status 0 event, the removal of
            // targetUserId from UserApiService and the "ik_defriend_event" are all sent off the
            // calling thread.
            RxExecutors.Io.execute(new Runnable() {
                @Override
                public void run() {
                    IKLog.info("defriend:MORE VIEW 拉黑 成功event:");
                    EventBus.getDefault().post(new BlacklistEvent(0));
                    ServiceLocator.getInstance().getService(UserApiService.class)
                            .removeItem(targetUserId);
                    ServiceLocator.getInstance()
                            .postEvent("ik_defriend_event", 0);
                }
            });
        }

        @Override
        public void onFail(int code, String info) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info(info);
            }
            // Status 1 reports a failed block to subscribers; hasBlocked is unchanged because
            // onEventMainThread reacts only to 0 and 3.
            EventBus.getDefault().post(new BlacklistEvent(1));
        }
    };

    /**
     * Unblock counterpart: on success it posts status 3 directly on the callback's thread, and on
     * failure it posts status 4. Empty or erroneous results post nothing.
     */
    private HttpCallback unblockCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            onResult((HttpResponse2) response);
        }

        public void onResult(HttpResponse2<BaseModel> result) {
            if (result == null) {
                return;
            }
            BaseModel baseResult = result.getResultEntity();
            if (baseResult == null || baseResult.dm_error != 0) {
                return;
            }
            IKLog.info("defriend:MORE VIEW 解除拉黑 成功event:");
            EventBus.getDefault().post(new BlacklistEvent(3));
            ServiceLocator.getInstance().postEvent("ik_defriend_event", 3);
        }

        @Override
        public void onFail(int code, String info) {
            EventBus.getDefault().post(new BlacklistEvent(4));
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info(info);
            }
        }
    };

    public MoreView(Activity context, boolean isAnonymous, boolean hasBlocked, int targetUserId, String reportTargetId) {
        this(context, isAnonymous, hasBlocked, targetUserId, reportTargetId, null);
    }

    public MoreView(Activity context, boolean isAnonymous, boolean hasBlocked, int targetUserId, String reportTargetId, List<String> reasonList) {
        super(context);
        this.reportAnonymous = isAnonymous;
        this.targetUserId = targetUserId;
        this.reportTargetId = reportTargetId;
        this.activity = context;
        this.hasBlocked = hasBlocked;

        // 设置菜单项列表
        if (CollectionUtils.isEmpty(reasonList)) {
            if (hasBlocked) {
                this.reasonList = Arrays.asList(reportAndUnblockItems);
            } else {
                this.reasonList = Arrays.asList(reportAndBlockItems);
            }
        } else {
            this.reasonList = reasonList;
        }

        // listView is assigned only in initViews, so initViews must already have run inside
        // super(context) for these lines to work.
        reportAdapter = new ReportAdapter((Activity) getContext());
        reportAdapter.setData(this.reasonList);
        listView.setAdapter(reportAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnItemClickListener(OnMoreActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uh_commom_bottom_list;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        listView = (ListView) findViewById(R.id.list_view);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = null;
        // Out-of-range positions and empty labels are dropped before the listener is called.
        if (!CollectionUtils.isEmpty(reasonList)
                && reasonList.size() > position) {
            item = reasonList.get(position);
        }
        if (TextUtils.isEmpty(item)) {
            return;
        }

        // The listener is told before the action starts, with the zero-based position and the
        // label.
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(position, item);
        }

        if (item.equals("举报")) {
            reportUser(activity, reportAnonymous, targetUserId, reportTargetId);
        } else if (item.equals("拉黑") || item.equals("解除拉黑")) {
            toggleBlock();
        }
    }

    private void toggleBlock() {
        // Relies on onEventMainThread keeping hasBlocked in step with the server result.
        if (hasBlocked) {
            IKLog.info("defriend:MORE VIEW 取消拉黑:");
            unblockUser();
        } else {
            IKLog.info("defriend:MORE VIEW 拉黑:");
            blockUser();
        }
    }

    public void setReportReasonModel(ReportReasonModel reportReasonModel) {
        this.reportReasonModel = reportReasonModel;
    }

    public void setReportLinkUrl(String reportLinkUrl) {
        this.reportLinkUrl = reportLinkUrl;
    }

    /**
     * The report target id goes in the message position, together with the optional link URL and
     * any server-supplied reasons.
     */
    private void reportUser(Activity context, boolean isAnonymous, int targetUserId, String message) {
    	ServiceLocator.getInstance().getService(RoomHost.class)
				.showShareDialog(context, isAnonymous, targetUserId, message, reportLinkUrl, getReasonList());
    }

    protected List<String> getReasonList() {
        // Returns the model's reasons only when a model was set, reports success and holds at
        // least one reason; otherwise the dialog gets null.
        if (reportReasonModel != null && reportReasonModel.isSuccess() && !CollectionUtils.isEmpty(reportReasonModel.reasons)) {
            return reportReasonModel.reasons;
        }
        return null;
    }

    private void unblockUser() {
        ServiceLocator.getInstance()
                .getService(BlacklistService.class).removeFromBlacklist(getContext(), targetUserId, unblockCallback);
    }

    private void blockUser() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("拉黑操作 mHasLahei =: %s", hasBlocked);
        }
        // Sends a fixed source string along with the target id; the outcome arrives in
        // blockCallback.
        ServiceLocator.getInstance().getService(BlacklistService.class).addToBlacklistFrom(getContext(), targetUserId, blockCallback, "2031");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in initViews, so a detached view stops receiving
        // BlacklistEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for every BlacklistEvent on the default bus. Only the status is
     * read, so status 0 or 3 from any sender flips hasBlocked, while 1, 4 and other values leave
     * it unchanged.
     */
    public void onEventMainThread(BlacklistEvent event) {
        if (event == null) {
            return;
        }
        if (event.status == 3) {
            this.hasBlocked = false;

        } else if (event.status == 0) {
            this.hasBlocked = true;
        }
    }

    /**
     * Implemented by the host to react to a row choice or to the cancel button.
     */
    public interface OnMoreActionListener {
        public void onItemSelected(int position, String selectedText);

        public void onCancel();
    }

}
