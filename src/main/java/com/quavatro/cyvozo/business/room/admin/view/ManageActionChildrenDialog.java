/*
 * Bottom sheet that lists manage actions as buttons and sends the chosen one to the server. The
 * constructor stores the room id, source type, scene and action list, then builds one
 * ActionItemView2 per action with a background chosen by its position. Clicking an item calls
 * ManageActionApi.sendAction. A result closes the sheet on success and always toasts a message
 * from AdminMessages, while an error toasts a failure text. Each request's Subscription goes into
 * a CompositeSubscription that is unsubscribed when the dialog detaches.
 */
package com.quavatro.cyvozo.business.room.admin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.business.room.admin.AdminMessages;
import com.quavatro.cyvozo.business.room.admin.view2.ActionItemView2;
import com.quavatro.cyvozo.business.room.admin.domain.ManageActionApi;
import com.quavatro.cyvozo.business.room.admin.entity.ActionListEntity;
import com.quavatro.cyvozo.business.room.admin.entity.ActionResultEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ManageActionChildrenDialog extends InkeBaseBottomSheetDialog
        implements ActionItemView2.OnItemClickListener {

    private String liveId;
    private int sourceType;
    private int actionScene;
    private LinearLayout actionContainer;
    private List<ActionListEntity.ActionEntity> actions;

    private CompositeSubscription subscriptions;

    ManageActionChildrenDialog(Context context,
                               String liveId, int sourceType,
                               int actionScene,
                               List<ActionListEntity.ActionEntity> actions) {
        super(context);
        this.liveId = liveId;
        this.sourceType = sourceType;
        this.actionScene = actionScene;
        this.actions = actions;
        // buildActionItems reads actionContainer, which initViews assigns, so initViews must
        // already have run during super(context) before this line.
        buildActionItems();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        actionContainer = (LinearLayout) findViewById(R.id.action_container);
        // Created here, filled by onItemClick and unsubscribed in onDetachedFromWindow.
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_roomuser_manage;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void buildActionItems() {
        // Clears earlier children so that calling this again does not duplicate the buttons.
        actionContainer.removeAllViews();
        int actionCount = actions.size();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < actionCount; i++) {
            ActionListEntity.ActionEntity entity = actions.get(i);
            ActionItemView2 view = new ActionItemView2(entity, layoutInflater);
            if (i == 0) {
                // 间隔线
                view.hideDivider();
            }
            // 根据数量不同选择不同的背景
            int bgResId;
            // Example: three actions get top-rounded, plain and bottom-rounded backgrounds; a
            // single action gets the cancel-style background instead.
            if (actionCount == 1) {
                // 如果只有一个
                bgResId = R.drawable.btn_selector_report_cancel;
            } else if (i == 0) {
                // 如果是第一个
                bgResId = R.drawable.btn_selector_top_round_white;
            } else if (i == actionCount - 1) {
                // 最后一个
                bgResId = R.drawable.btn_selector_bottom_round_white;
            } else {
                // 中间的
                bgResId = R.drawable.btn_selector_white;
            }
            view.setActionBackground(bgResId);
            view.setOnItemClickListener(this);
            actionContainer.addView(view.getRootView(), view.createLayoutParams());
        }
    }

    @Override
    public void onItemClick(ActionItemView2 actionItemView, ActionListEntity.ActionEntity entity) {
        // Each click starts a new request, so repeated taps send repeated requests.
        Subscription subscription = ManageActionApi.sendAction(entity.action, liveId, sourceType, actionScene)
                .subscribe(
                        result -> handleActionResult(entity, result),
                        error -> handleActionError(entity, error)
                );
        subscriptions.add(subscription);
    }

    private void handleActionResult(ActionListEntity.ActionEntity entity, HttpResponse2<ActionResultEntity> response) {
        // Only success closes the sheet; the toast below is shown in both cases.
        if (response.isSuccess()) {
            dismiss();
        }
        ActionResultEntity result = response.getResultEntity();
        // Without an entity, the response's own error code and message are wrapped so
        // AdminMessages can still pick a message.
        if (result == null) {
            // 如果 data 是空的，那么包装一个返回的 error code 到 data 里面
            result = new ActionResultEntity();
            result.dm_error = response.getErrorCode();
            result.error_msg = response.getErrorMessage();
        }
        String message = AdminMessages.getResultMessage(entity.action, result);
        ToastUtils.show(message);
    }

    /**
     * The error itself is not used; the message depends only on the action.
     */
    private static void handleActionError(ActionListEntity.ActionEntity entity, Throwable error) {
        String message = AdminMessages.getFailureMessage(entity.action);
        ToastUtils.show(message);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending callbacks. In RxJava, a CompositeSubscription that has been unsubscribed
        // also unsubscribes anything added to it later.
        subscriptions.unsubscribe();
    }

}
