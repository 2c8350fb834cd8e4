/*
 * A dialog that lets the user rename a social room. Each time it is shown, it puts the room's
 * current title into the input as a hint. The commit button is guarded against fast repeat clicks
 * and sends the typed text through LiveNetManager.updateRoom. Once the server answers, the dialog
 * shows a toast and closes, whether or not the rename worked. Nothing is sent unless the
 * LiveModel, its creator and its room are all present.
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialRoomModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class SocialRoomTitleEditDialog extends CommonDialog implements View.OnClickListener {

    private LiveModel liveModel;
    private Button commitButton;
    private EditText titleEdit;

    public SocialRoomTitleEditDialog(Context context, LiveModel liveModel) {
        super(context);
        setContentView(R.layout.dialog_social_room_title_edit);
        this.liveModel = liveModel;
        initViews();
    }

    private void initViews() {
        commitButton = findViewById(R.id.commit_btn);
        commitButton.setOnClickListener(v -> onCommitClick(v));
        titleEdit = findViewById(R.id.et_title);
    }

    private void onCommitClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        submitTitle();
    }

    @Override
    public void show() {
        super.show();
        // The hint is refreshed on every show, after super.show(), so it matches the title in
        // liveModel at that moment.
        refreshHint();
    }

    private void refreshHint() {
        if (liveModel != null && liveModel.room != null) {
            titleEdit.setHint(liveModel.room.title);
        }
    }

    private void submitTitle() {
        // If any of these is null, a click does nothing and the dialog stays open.
        if (liveModel != null && liveModel.creator != null && liveModel.room != null) {
            // Empty input is rejected with a toast and the dialog stays open; text made only of
            // spaces is not empty and is sent as it is.
            if (TextUtils.isEmpty(titleEdit.getText())) {
                ToastUtils.show("房间名不能为空");
                return;
            }
            // Passed as the chat filter array, together with the fixed 709 and the empty strings
            // in the call below; updateRoom decides what they mean.
            int[] chatFilter = {1};
            LiveNetManager.updateRoom(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    HttpResponse2<SocialRoomModel> httpResponse2 = (HttpResponse2<SocialRoomModel>) httpResponse;
                    handleResponse(httpResponse2);
                }

                public void handleResponse(HttpResponse2<SocialRoomModel> response) {
                    // When the response is null or not successful, neither branch runs, so no
                    // toast appears and the dialog stays open.
                    if (response != null && response.isSuccess()) {
                        SocialRoomModel socialRoomModel = response.getResultEntity();
                        // Success needs dm_error 0 and a returned live object. Anything else is
                        // reported as a failed rename, and both outcomes close the dialog.
                        if (socialRoomModel != null && socialRoomModel.dm_error == 0 && socialRoomModel.live != null) {
                            ToastUtils.show("房间名修改成功");
                            dismiss();
                            return;
                        } else {
                            ToastUtils.show("房间名修改失败");
                            dismiss();
                            return;
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // Shows the server's message when there is one, and falls back to the generic
                    // failure text otherwise.
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtils.show("房间名修改失败");
                    } else {
                        ToastUtils.show(errMsg);
                    }
                    dismiss();
                }

            }, titleEdit.getText().toString(), liveModel.id, liveModel.creator.id, "", liveModel.room.id, chatFilter, 709, "")
                    .subscribe(new DefaultSubscriber("SocialRoomTitleEditDialog-->updateRoomInfo"));
        }
    }
}
