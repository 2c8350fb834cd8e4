/*
 * Shows a cancelable, centered dialog with a room's title and announcement, fetched from the
 * server each time the dialog is shown. show() displays the dialog first. loadAnnouncement then
 * asks LiveClickStateManager for the announcement of the live in liveModel, and fills the two text
 * views on the main thread. If the server sends no title, a local one is built from the LiveModel
 * according to the kind of live. If it sends no announcement, one of two fixed welcome lines is
 * used instead. A failed or errored response leaves both views as they were.
 */
package com.quavatro.cyvozo.business.room.multilives.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

/**
 * 显示房间标题和公告的对话框
 * 通过LiveClickStateManager.requestAnnouncement(live_id, live_type, sub_live_type,creator_id)
 * 获取title和公告内容
 */
public class MultiAnnouncementDialog extends CommonDialog {
    
    private TextView titleView;
    private TextView contentView;
    /**
     * The live this dialog describes: its id, live_type, sub_live_type and creator id form the
     * request, and its fields supply the fallback titles.
     */
    private LiveModel liveModel;
    
    public MultiAnnouncementDialog(Context context, LiveModel liveModel) {
        super(context);
        
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A ColorDrawable built with no argument has color 0, so the window background is fully
        // transparent and only the layout draws.
        window.setBackgroundDrawable(new ColorDrawable());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        
        this.liveModel = liveModel;
        // The layout must be set before initViews, because findViewById searches the inflated
        // content and would return null views otherwise.
        setContentView(R.layout.dialog_multi_notice);
        initViews();
    }
    
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance()); // 公告内容可滚动
        // 标题获取焦点
        titleView.requestFocus();
    }
    
    @Override
    public void show() {
        super.show();
        // Loading after super.show() means every call to show sends a fresh request, so showing
        // the dialog again refetches the text.
        loadAnnouncement();
    }
    
    private void loadAnnouncement() {
        // The result is observed on the main thread; the views are updated inside
        // onNext, so this must stay the UI thread.
        LiveClickStateManager.getInstance().requestAnnouncement(liveModel.id, liveModel.live_type, liveModel.sub_live_type, liveModel.creator.id)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        
                    }
                    
                    // A failed request is ignored, so the views keep their layout or previous
                    // text.
                    @Override
                    public void onError(Throwable e) {
    
                    }
                    
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is raw, so onNext gets an Object that is cast here; a
                        // result of another type would throw ClassCastException.
                        handleResponse((HttpResponse2<LiveAnnouncementModel>) o);
                    }
                    
                    public void handleResponse(HttpResponse2<LiveAnnouncementModel> resp) {
                        // A null response, an unsuccessful one, a missing entity or a nonzero
                        // dm_error all return before any view is touched.
                        if (resp == null || !resp.isSuccess() || resp.getResultEntity() == null
                                || resp.getResultEntity().dm_error != 0) {
                           
                            return;
                        }
                        
                        LiveAnnouncementModel data = resp.getResultEntity();
                        //标题
                        String titleStr = "";
                        // Fallback order when the server title is empty: multi live gives creator
                        // nick plus a fixed suffix; otherwise live_type "audiolive" gives nick
                        // plus a radio suffix; otherwise, for a room that is an audio club or
                        // four-person video, it is name, then room.title, then the default string
                        // with the creator nick. Any other case keeps the empty string. For
                        // example, an empty server title on an "audiolive" non-multi live yields
                        // the nick with the radio suffix. When liveModel is null, the else branch
                        // uses data.title as is.
                        if (TextUtils.isEmpty(data.title) && liveModel != null) {
                            //服务端标题为空，再使用本地标题
                            if (liveModel.isMultiLive()) {
                                titleStr = liveModel.creator.nick + "的直播间";
                            } else if ("audiolive".equals(liveModel.live_type)){
                                titleStr = liveModel.creator.nick + "的电台";  
                            } else if (liveModel.room != null){
                                if (liveModel.isAudioClub() || liveModel.isMulti4Video()) {
                                    if (!TextUtils.isEmpty(liveModel.name)) {
                                        titleStr = liveModel.name;
                                    } else if (!TextUtils.isEmpty(liveModel.room.title)) {
                                        titleStr = liveModel.room.title;
                                    } else if (liveModel.creator != null) {
                                        titleStr = AppContext.getString(R.string.room_default_title, liveModel.creator.nick);
                                    }
                                }
                            }
                        } else {
                            titleStr = data.title;
                        }
                        
                        titleView.setText(titleStr);
    
                        //公告说明
                        if (TextUtils.isEmpty(data.announcement)) {
                            // An empty announcement gets the "room" welcome line for audio club or
                            // four-person video rooms, and the "live room" line for everything
                            // else.
                            if (liveModel.room != null
                                    && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
                                contentView.setText("欢迎大家来到我的房间");
                            } else {
                                contentView.setText("欢迎大家来到我的直播间");
                            }
                        } else {
                            contentView.setText(data.announcement);
                        }
                    }
                });
    }
}
