/*
 * A launch activity for a pushed live room. It reads the LiveModel and options from the intent
 * extras and asks LiveStatusHelper whether the live is still on. A live that is found is refreshed
 * through LiveNetManager before the push dialog opens. A found record opens the live-end dialog
 * instead. When no record is found, or the status check fails, the activity either goes to the
 * creator's home and finishes or falls back to the pushed model. Every network failure falls back
 * to the pushed model, so a dialog still opens.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.content.Context;
import android.os.Bundle;

import com.quavatro.cyvozo.FlagHolder;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.room.PushDialogHelper;
import com.quavatro.cyvozo.business.room.helper.LiveStatusHelper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.Serializable;

public class LivePushActivity extends CyvoZoBaseActivity {
    private static final String TAG = "LivePushActivity";
    public static final String LIVE_INFO = "live_info";
    public static final String GO_HOME_WHEN_NO_LIVE = "go_home_when_no_live";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        // With no extras, or no LiveModel under live_info, nothing is started and the activity
        // only shows its layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                Serializable serializable = bundle.getSerializable(LIVE_INFO);
                // A wrong or missing type gives null here rather than an exception, which skips
                // the whole status check.
                final LiveModel live = serializable instanceof LiveModel ? (LiveModel)serializable : null;
                final boolean goHome = bundle.getBoolean(GO_HOME_WHEN_NO_LIVE, false);
                // Unlike live_info this is a hard cast, so a non-PushModel value throws and the
                // outer catch only prints it; a missing value gives null, which is passed on as
                // is.
                PushModel push = (PushModel)bundle.getSerializable("PUSH_MODEL");
                if (live != null) {
                    // A missing creator is sent as uid -1.
                    int uid = live.creator == null ? -1 : live.creator.id;
                    LiveStatusHelper.checkLiveStatus(new LiveStatusHelper.LiveStatusCallback() {
                        @Override
                        public void onLiveFound(String feedId) {
                            LivePushActivity.this.fetchLiveInfo(feedId, live, push);
                        }

                        @Override
                        public void onRecordFound(LiveModel record) {
                            LivePushActivity.this.startRoomDirect(record);
                        }

                        @Override
                        public void onRecordNotFound(String uid, int code) {
                            // Going home needs both the go_home_when_no_live extra and a positive
                            // code; the code is passed as the user id, e.g. code 1234 opens user
                            // 1234's home.
                            if (goHome && code > 0) {
                                DMGT.gotoOtherUserHome((Context) LivePushActivity.this, code);
                                LivePushActivity.this.finish();
                            } else {
                                LivePushActivity.this.startRoom(live, push);
                            }

                        }

                        @Override
                        public void onError(String msg, int code) {
                            if (goHome && code > 0) {
                                DMGT.gotoOtherUserHome((Context) LivePushActivity.this, code);
                                LivePushActivity.this.finish();
                            } else {
                                LivePushActivity.this.startRoom(live, push);
                            }

                        }
                    }, live.id, uid);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the live by feedId and always ends in startRoom: the first fetched live is used on
     * success, and the pushed model is used on an empty list, a null response or a failure.
     */
    private void fetchLiveInfo(String feedId, final LiveModel live, final PushModel push) {
        LiveNetManager.requestLiveInfos(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2)response);
            }

            public void handleResponse(HttpResponse2<LiveInfosModel> response) {
                if (response != null && response.getResultEntity() != null) {
                    LiveInfosModel data = response.getResultEntity();
                    if (data == null) {
                        LivePushActivity.this.startRoom(live, push);
                    } else if (CollectionUtils.isEmpty(data.lives)) {
                        LivePushActivity.this.startRoom(live, push);
                    } else {
                        // Only the first entry is used; any other lives in the list are ignored.
                        LiveModel liveModel = data.lives.get(0);
                        // For public lives the pushed live_type and channel_id override the
                        // fetched values, e.g. a pushed "public" live keeps its own channel_id.
                        if ("public".equals(live.live_type)) {
                            liveModel.live_type = live.live_type;
                            liveModel.channel_id = live.channel_id;
                        }

                        LivePushActivity.this.startRoom(liveModel, push);
                    }
                } else {
                    LivePushActivity.this.startRoom(live, push);
                }

            }

            @Override
            public void onFail(int errCode, String msg) {
                LivePushActivity.this.startRoom(live, push);
            }
        }, feedId).subscribe(new DefaultSubscriber("LivePushActivity handleNewLiveModel()"));
    }

    /**
     * A null model does nothing, so no dialog is shown and the activity stays open.
     */
    private void startRoom(LiveModel liveModel, PushModel pm) {
        if (liveModel != null) {
            PushDialogHelper.showPushDialog(this, liveModel, pm);
            // The startup report is sent only while FlagHolder.flag is false.
            if (!FlagHolder.flag.getValue()) {
                PerformanceTracker.sendStartup(2);
            }

        }
    }

    /**
     * Shows the live-end dialog for a finished live and sends the same flag-gated startup report
     * as startRoom.
     */
    private void startRoomDirect(LiveModel liveModel) {
        PushDialogHelper.showLiveEndDialog(this, liveModel);
        if (!FlagHolder.flag.getValue()) {
            PerformanceTracker.sendStartup(2);
        }

    }
}
