/*
 * Full-screen editor for a room's title and announcement. On show, loadData prefills the title for
 * audio club and four-person video rooms. It then fetches the server values, stores them as
 * originalTitle and originalAnnouncement, and puts them into the two EditTexts. Two TextWatchers
 * keep currentTitle and currentAnnouncement equal to the field text and update the counters and
 * one-time limit toasts. The commit button sends both texts through requestLiveActionExtended and
 * closes the dialog on success. The back key and taps outside the notice panel go through
 * tryDismiss, which closes directly only when nothing changed and otherwise asks first via
 * MultiAnnouncementSaveTipDialog.
 */
package com.quavatro.cyvozo.business.room.multilives.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAnnouncementSubmit;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

/**
 * 公告编辑对话框
 */
public class MultiAnnouncementEditDialog extends CommonDialog implements View.OnClickListener {
    
    private TextView titleCountView;//标题输入计数
    private TextView contentCountView;//公告内容输入计数
    private TextView titleTipView;//标题提示
    private TextView announcementTipView;//公告内容提示
    private TextView titleLimitView;//标题限制
    private TextView contentLimitView;//公告内容限制
    private Button commitButton;//提交按钮
    private EditText titleEdit;//标题输入框
    private EditText contentEdit;//公告内容输入框
    /**
     * These flags are never reset, so each limit toast appears at most once per dialog instance.
     */
    private boolean titleLimitWarned; //标题输入限制Toast
    private boolean contentLimitWarned;//公告内容输入限制Toast
    /**
     * Used for the "/15" limit label, the remaining-count colour and the title limit toast.
     */
    private int titleMaxLength = 15;//标题限制最大字数
    private String currentTitle;// 当前房间标题
    private String currentAnnouncement;//当前房间公告
    private String originalTitle;//原始房间标题
    private String originalAnnouncement;//原始房间公告
    /**
     * The counter switches to the warning colour once the remaining count is 7 or less; for
     * example, a title of 8 characters leaves 15 - 8 = 7.
     */
    private int warnThreshold = 7;//n个字符提示阈值
    /**
     * Length of the title as loaded from the server; the limit toast only fires if this was below
     * the maximum, so a title that already arrived at full length raises no toast.
     */
    private int lastTitleLength = 0;//加载时标题长度
    private int contentMaxLength = 300;//公告内容输入限制字数
    /**
     * Stays 0 unless the server returned a non-empty announcement.
     */
    private int lastContentLength = 0;//加载时公告内容长度
    /**
     * Created lazily on the first unsaved-changes prompt, then reused.
     */
    private MultiAnnouncementSaveTipDialog saveTipDialog;
    private LiveModel liveModel;
    
    public MultiAnnouncementEditDialog(Context context, LiveModel liveModel) {
        super(context);
        
        setContentView(R.layout.dialog_multi_notice_edit);
        
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        // Full-screen, transparent window, so the layout's root_view covers the screen and its
        // taps act as "outside" taps.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        
        // Cancel is disabled so that back presses and outside taps cannot close the editor
        // directly; both are routed through tryDismiss instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.liveModel = liveModel;
        // The key action is not checked, so both the down and up events of a back press reach
        // tryDismiss; its isShowing guard keeps a second prompt from opening. Returning true
        // consumes the key.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    tryDismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
    }
    
    private void initViews() {
        commitButton = (Button) findViewById(R.id.commit_btn);
        commitButton.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        titleCountView = (TextView) findViewById(R.id.editnum_title);
        contentCountView = (TextView) findViewById(R.id.editnum_content);
        titleLimitView = (TextView) findViewById(R.id.editlimit_title);
        contentLimitView = (TextView) findViewById(R.id.editlimit_content);
        titleTipView = (TextView) findViewById(R.id.room_title_tip_tv);
        announcementTipView = (TextView) findViewById(R.id.room_announcement_tip_tv);
        // The counters start at "0". Any later setText on the fields runs the watchers, which
        // overwrite these counters and the current* fields.
        contentCountView.setText("0");
        titleCountView.setText("0");
        titleLimitView.setText("/" + titleMaxLength);
        contentLimitView.setText("/" + contentMaxLength);
        // The watchers also fire for the programmatic setText calls in loadData, which is how
        // currentTitle and currentAnnouncement pick up prefilled text.
        titleEdit.addTextChangedListener(new TitleTextWatcher());
        contentEdit.addTextChangedListener(new ContentTextWatcher());
        
        // A tap on the full-screen root counts as a tap outside the panel.
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDismiss();
            }
        });
        // 拦截公告区域的点击，避免触发外层关闭
        findViewById(R.id.notice_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    
    /**
     * 点击返回或者点击空白区域，判断输入的标题和公告是否与原来的相同，如果相同则直接关闭，否则弹框提示是否放弃保存
     */
    private void tryDismiss() {
        // While the prompt is up, further back presses or outside taps are ignored.
        if (saveTipDialog != null && saveTipDialog.isShowing()) {
            return;
        }
        // A field counts as unchanged when it is empty or equal to its original. For example,
        // clearing the title to "" counts as unchanged, while an announcement edited from "ab" to
        // "abc" shows the prompt. Before any load, currentTitle is null and counts as unchanged.
        if (TextUtils.isEmpty(currentTitle) || (currentTitle.equals(originalTitle))) {
            if (TextUtils.isEmpty(currentAnnouncement)
                || (currentAnnouncement.equals(originalAnnouncement))) {
                // 没有修改标题，或者修改后标题与原标题相同，同时没有修改公告，或者修改后公告与原公告相同，可直接关闭弹框
                dismiss();
            } else {
                showSaveTip();
            }
        }else{
            showSaveTip();
        }
    }
    
    @Override
    public void show() {
        super.show();
        // Data is fetched again on every show, and the response overwrites whatever is in the
        // fields when it arrives.
        loadData();
    }
    
    private void loadData() {
        // Without a liveModel, nothing is prefilled or requested, and the fields stay empty.
        if (liveModel == null) {
            return;
        }
        if (liveModel.room != null) {
            if (liveModel.isAudioClub() || liveModel.isMulti4Video()) {
                titleTipView.setText(R.string.room_announcement_title);
                announcementTipView.setText(R.string.room_announcement_content);
                // This prefill runs the title watcher, so currentTitle is set even if the server
                // request fails.
                if (!TextUtils.isEmpty(liveModel.name)) {
                    titleEdit.setText(liveModel.name);
                    if (titleEdit.getText() != null) {
                        titleEdit.setSelection(titleEdit.getText().length());
                    }
                } else {
                    // With no local name, the field stays empty and only shows a hint.
                    titleEdit.setHint(R.string.room_default_announcement);
                }
            }
        }
        // The request relies on liveModel.creator being non-null, and the response is handled on
        // the main thread.
        LiveClickStateManager.getInstance().requestAnnouncement(liveModel.id, liveModel.live_type, liveModel.sub_live_type, liveModel.creator.id)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    
                    @Override
                    public void onError(Throwable e) {
        
                    }
                    
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<LiveAnnouncementModel>) o);
                    }
                    
                    public void handleResponse(HttpResponse2<LiveAnnouncementModel> resp) {
                        // Failure returns before the originals are recorded, so originalTitle
                        // stays null and any non-empty title typed afterwards counts as a change.
                        if (resp == null || !resp.isSuccess() || resp.getResultEntity() == null
                                || resp.getResultEntity().dm_error != 0) {
                            return;
                        }
                        LiveAnnouncementModel data = resp.getResultEntity();
                        //标题
                        if (TextUtils.isEmpty(data.title) && liveModel != null) {
                            //服务端标题为空，再使用本地标题
                            if (liveModel.isMultiLive()) {
                                currentTitle = liveModel.creator.nick + "的直播间";
                            } else if ("audiolive".equals(liveModel.live_type)){
                                currentTitle = liveModel.creator.nick + "的电台";
                            } else if (liveModel.room != null){
                                if (liveModel.isAudioClub() || liveModel.isMulti4Video()) {
                                    if (!TextUtils.isEmpty(liveModel.name)) {
                                        currentTitle = liveModel.name;
                                    } else {
                                        currentTitle = "";
                                    }
                                }
                            }
                        } else {
                            currentTitle = data.title;
                        }
                        // The snapshot is taken before setText. The watcher then rewrites
                        // currentTitle from the field, so a null title becomes "", which
                        // tryDismiss still treats as unchanged.
                        originalTitle = currentTitle;
                        lastTitleLength = currentTitle == null ? 0 : currentTitle.length();
                        //公告说明
                        currentAnnouncement = data.announcement;
                        originalAnnouncement = currentAnnouncement;
                        // An empty announcement leaves lastContentLength at its earlier value.
                        if (!TextUtils.isEmpty(currentAnnouncement)) {
                            lastContentLength = currentAnnouncement.length();
                        }
                        //在文本框里显示
                        titleEdit.setText(currentTitle);
                        if (currentTitle != null && titleEdit.getText() != null) {
                            // 光标移动到文本末尾
                            titleEdit.setSelection(titleEdit.getText().length());
                        } 
                        // An empty server announcement does not clear the field, so any earlier
                        // text stays in it.
                        if (!TextUtils.isEmpty(currentAnnouncement)) {
                            contentEdit.setText(currentAnnouncement);
                            if (contentEdit.getText() != null) {
                                // 光标移动到文本末尾
                                contentEdit.setSelection(contentEdit.getText().length());
                            }
                        }
                    }
                });
    }
    
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit_btn) {
            submit();
        }
    }
    
    private void submit() {
    
        // A title is required; an empty one only raises a toast and sends nothing. A null
        // announcement is sent as "".
        if (TextUtils.isEmpty(currentTitle)) {
            ToastUtils.show("未输入房间标题");
           return;
        } 
        if (TextUtils.isEmpty(currentAnnouncement)) {
            currentAnnouncement = "";
        }
        if (liveModel == null) {
            return;
        }
        //点击提交统计
        trackSubmit();
        // The request carries the live id, the fixed action value 3, live_type, the title, the
        // announcement and sub_live_type.
        LiveClickStateManager.getInstance().requestLiveActionExtended(liveModel.id, 3, liveModel.live_type, currentTitle, currentAnnouncement, liveModel.sub_live_type)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the editor stays open with the typed text, so the user can
                        // retry.
                        ToastUtils.show(AppContext.getContext().getString(R.string.live_title_modify_fail));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<BaseModel>) o);
                    }
                    
                    public void handleResponse(HttpResponse2<BaseModel> resp) {
                        // Any unsuccessful response shows the same failure toast as a network
                        // error and keeps the editor open.
                        if (resp == null || !resp.isSuccess() ||  resp.getResultEntity() == null
                                || resp.getResultEntity().dm_error != 0) {
                            ToastUtils.show(AppContext.getContext().getString(R.string.live_title_modify_fail));
                            return;
                        }
                        //提交成功
                        ToastUtils.show("提交成功");
                        // The editor closes only after a successful response.
                        MultiAnnouncementEditDialog.this.dismiss();
                    }
                });
    }
    
    //提交统计
    private void trackSubmit() {
        TrackLiveAnnouncementSubmit trackLiveAnnouncementSubmit = new TrackLiveAnnouncementSubmit();
        if (liveModel == null) {
            return;
        }
        // live_type becomes "mlive" for a multi live or "mradio" for sub_live_type "audiopal"; in
        // other cases it is left unset before tracking.
        if (liveModel.isMultiLive()) {
            trackLiveAnnouncementSubmit.live_type = "mlive";
        } else if ("audiopal".equals(liveModel.sub_live_type)) {
            //电台
            trackLiveAnnouncementSubmit.live_type = "mradio";
        }
        RoomTracker.track(trackLiveAnnouncementSubmit);
    }
    
    /**
     * 显示保存提示弹窗
     */
    private void showSaveTip() {
        if (saveTipDialog == null) {
            saveTipDialog = new MultiAnnouncementSaveTipDialog(getContext());
        }
        // Texts, colour and listener are set again on every call, so the reused prompt is always
        // configured the same way.
        saveTipDialog.setRightBtnText(AppContext.getString(R.string.announcement_give_up));
        saveTipDialog.setLeftBtnText(AppContext.getString(R.string.announcement_continue));
        saveTipDialog.setContent(AppContext.getString(R.string.announcement_save_tip));
        saveTipDialog.setCancelTextColor(Color.parseColor("#04C7B7"));
        // The prompt cannot be cancelled and has no key listener, so the user must pick one of its
        // buttons.
        saveTipDialog.setCancelable(false);
        saveTipDialog.setCanceledOnTouchOutside(false);
        saveTipDialog.setOnKeyListener(null);
        // onCancel closes only the prompt and keeps the edits; onConfirm closes the prompt and
        // then the editor, without submitting.
        saveTipDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton v) {
                v.dismiss();
            }
            
            @Override
            public void onConfirm(InkeDialogTwoButton v) {
                v.dismiss();
                MultiAnnouncementEditDialog.this.dismiss();
            }
        });
        // Any exception from show is printed and swallowed, so the editor stays open with no
        // prompt.
        try {
            saveTipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标题限制输入的监听
     */
    private class TitleTextWatcher implements TextWatcher {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // currentTitle is reset to "" first, so it is never null after the first text change,
            // even if getText returns null.
            currentTitle = "";
            Editable editable = titleEdit.getText();
            if (editable != null) {
                currentTitle = editable.toString();
            }
            int currentLength = currentTitle.length();
            int leftLength = titleMaxLength - currentLength;
            titleCountView.setText(String.valueOf(currentLength));
            // For example, 10 characters leave 5, which is at most 7, so the warning colour is
            // used; 3 characters leave 12, so the normal colour is used.
            if (leftLength <= warnThreshold) {
                titleCountView.setTextColor(AppContext.getResources().getColor(R.color.inke_color_119));
            } else {
                titleCountView.setTextColor(AppContext.getResources().getColor(R.color.inke_color_61));
            }
            // 限制外时，提示
            if (leftLength <= 0
                    && !titleLimitWarned
                    && lastTitleLength < titleMaxLength) {
                titleLimitWarned = true;
                ToastUtils.show("最多输入15个字哟～");
            }
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    }

    /**
     * 公告内容限制输入的监听
     */
    private class ContentTextWatcher implements TextWatcher {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Mirrors the title watcher with a limit of 300. For example, 293 characters leave 7
            // and switch the counter to the warning colour.
            currentAnnouncement = "";
            Editable editable = contentEdit.getText();
            if (editable != null) {
                currentAnnouncement = editable.toString();
            }
            int currentLength = currentAnnouncement.length();
            int leftLength = contentMaxLength - currentLength;
            contentCountView.setText(String.valueOf(currentLength));
            if (leftLength <= warnThreshold) {
                contentCountView.setTextColor(AppContext.getResources().getColor(R.color.inke_color_119));
            } else {
                contentCountView.setTextColor(AppContext.getResources().getColor(R.color.inke_color_61));
            }
            // 限制外时，提示
            if (leftLength <= 0
                    && !contentLimitWarned
                    && lastContentLength < contentMaxLength) {
                contentLimitWarned = true;
                ToastUtils.show("最多输入300个字哟～");
            }
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    }
}
