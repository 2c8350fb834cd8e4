/*
 * Shows a bottom-sheet list of report reasons for a room or a user and acts on the chosen one. The
 * constructor picks the reason list, fills a ReportAdapter and routes item clicks back to this
 * view. onItemClick first tells the ReportActionListener, then either opens the feedback web page
 * or sends the report through ReportApi, whose reply reaches reportCallback. show2 wraps all of
 * this in a BottomSheetDialog whose listener dismisses it on cancel or on any pick.
 */
package com.quavatro.cyvozo.business.room.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 房间和个人举报选项
 */
public class ReportView extends CustomBaseViewLinear implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ReportView";
    // 举报原因数组
    private static final String[] REPORT_REASONS = new String[]{"政治谣言", "卖粉卖钻", "言语低俗", "恶意扰乱直播间秩序", "冒充他人", "敲诈勒索", "侮辱谩骂", "意见反馈"};
    /**
     * Default reasons used when no list is passed and anchorMode is true; REPORT_REASONS is used
     * otherwise. Both arrays contain 意见反馈, which onItemClick routes to the feedback page instead
     * of sending a report.
     */
    private static final String[] ROOM_REASONS = new String[]{"政治谣言", "色情低俗", "未成年人", "驾驶吸烟", "商业广告", "侮辱谩骂", "意见反馈", "其他"};
    protected String reportLinkUrl;
    private boolean anchorMode;
    private int userId;
    private String roomId;
    private int reportType;
    private ListView listView;
    private Button cancelButton;
    private ReportActionListener listener;
    private ReportAdapter adapter;
    /**
     * In the constructor this is either replaced by a fixed-size Arrays.asList view of one of the
     * arrays or filled with the caller's reasons.
     */
    private List<String> reasons = new ArrayList();

    public ReportView(Activity activity, boolean anchorMode, int userId, String roomId, List<String> reasonList, int reportType) {
        super(activity);
        this.anchorMode = anchorMode;
        this.userId = userId;
        this.roomId = roomId;
        this.reportType = reportType;
        // A null or empty reasonList falls back to the built-in arrays. When 意见反馈 is missing from
        // a given list, it is appended to the caller's own list before copying, so a passed ["A",
        // "B"] becomes ["A", "B", "意见反馈"] both there and here.
        if (CollectionUtils.isEmpty(reasonList)) {
            if (anchorMode) {
                reasons = Arrays.asList(ROOM_REASONS);
            } else {
                reasons = Arrays.asList(REPORT_REASONS);
            }
        } else {
            if (!reasonList.contains("意见反馈")) {
                reasonList.add("意见反馈");
            }
            reasons.addAll(reasonList);
        }

        // listView is used here, so initViews must already have assigned it before the constructor
        // reaches this point.
        adapter = new ReportAdapter((Activity) getContext());
        adapter.setData(reasons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnItemClickListener(ReportActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The listener runs before anything is sent; in show2 it dismisses the dialog, and the
        // reason is still read from the adapter afterwards. It receives the row position, not
        // reportType.
        if (listener != null) {
            listener.onReasonSelected(position);
        }

        String reason = (String) parent.getAdapter().getItem(position);
        // The feedback entry opens a web page built from the FEEDBACK_REPORT service info and
        // sends no report. Any other reason is sent with roomId, userId as a decimal string (42
        // becomes "42") and reportType.
        if ("意见反馈".equals(reason)) {
            RequestParams params = new RequestParams(ServiceInfoHelper.getServiceInfo("FEEDBACK_REPORT"));
            WebKitParam param = new WebKitParam("意见反馈", params);
            DMGT.gotoWebKit(this.getContext(), param);
        } else {
            //点击举报
            ReportApi.sendReport(reportCallback, roomId, userId + "", reason, reportType).subscribe();
        }
    }

    /**
     * Only a reply whose entity has dm_error equal to 0 shows the success toast; a null entity, a
     * non-zero dm_error or a failed request leaves the screen unchanged.
     */
    private HttpCallback<HttpResponse2<BaseModel>> reportCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse response) {
            showReportResult((HttpResponse2<BaseModel>) response);
        }

        @Override
        public void onFail(int statusCode, String message) {

        }

        public void showReportResult(HttpResponse2<BaseModel> result) {
            BaseModel model = result.getResultEntity();
            if (model != null && model.dm_error == 0) {
                ToastUtils.show(AppContext.getString(R.string.userhome_report_success));
            }
        }

    };


    public void setReportLinkUrl(String reportLinkUrl) {
        this.reportLinkUrl = reportLinkUrl;
    }

    public interface ReportActionListener {
        public void onCancel();

        public void onReasonSelected(int type);
    }

    /**
     * Builds a ReportView with reportType 0 and shows it in a cancelable bottom sheet with 300 ms
     * accelerate-decelerate animations in and out. reportUrl is stored on the view through
     * setReportLinkUrl.
     */
    public static void show2(Activity activity, boolean anchorMode, int userId, final String roomId, String reportUrl, List<String> reportList) {
        final ReportView reportView = new ReportView(activity, anchorMode, userId, roomId, reportList, 0);
        reportView.setReportLinkUrl(reportUrl);
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // A cancel click and any reason pick both close the sheet; the pick still goes on to send
        // the report or open feedback in onItemClick.
        reportView.setOnItemClickListener(new ReportActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onReasonSelected(int type) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

        });
        dialog.contentView(reportView)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }
}
