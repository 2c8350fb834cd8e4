/*
 * Two-tab switcher (room and audio) that starts a live request through LiveNetManager when the tab
 * that is not selected is tapped, without going through PreLivePresenter. A single callback
 * handles all results: it clears the in-flight flag on onRequestEnd, runs the optional action
 * before navigating or starting some auth routes, and shows errors as toasts or dialogs. The
 * selected tab is set only from outside by selectRoomTab and selectAudioTab; taps never change it.
 * Pending request subscriptions are kept so they can be cancelled when the view leaves the window.
 */
package com.quavatro.cyvozo.prelive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.user.auth.AuthNameModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.functions.Action0;

public class PreviewTabButton extends CustomBaseViewLinear {
    /**
     * Optional hook set through setAction. It runs before entering a room or starting real-name
     * auth, but not on errors, toasts, dialogs, default auth or status-based entry.
     */
    private Action0 action;
    private TextView audioTab;
    /**
     * Holds the latest audio request's subscription. Each new request overwrites it, so only the
     * latest one is cancelled on detach.
     */
    private Subscription audioSubscription;
    /**
     * onRequestStart is empty here because the requesting flag is already set in the tab's click
     * handler.
     */
    private final PreLiveModelImpl.PreLiveCallback callback = new PreLiveModelImpl.PreLiveCallback() {
        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestEnd() {
            // This is the only place the requesting flag becomes false, which re-enables taps on
            // both tabs.
            PreviewTabButton.this.requesting = false;
        }

        @Override
        public void showDialog(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                DialogHelper.showOneButtonWithTitle(PreviewTabButton.this.getContext(), AppContext.getString(R.string.tip), msg, AppContext.getString(R.string.known), new InkeDialogOneButton.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onRealNameRequired() {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            // Real-name auth here always uses origin "hall", whatever source the request carried.
            AuthNameModel.startAuthName(PreviewTabButton.this.getContext(), "hall");
        }

        @Override
        public void onAuthRequired(String from) {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            AuthNameModel.startAuthName(PreviewTabButton.this.getContext(), from);
        }

        @Override
        public void onRequestError(int code, String msg) {
            // Same rule as PreLiveView.showError: -1 or an empty message gives the generic failure
            // text, 702 opens an OK dialog, and any other code shows a toast.
            if (TextUtils.isEmpty(msg) || code == -1) {
                msg = AppContext.getString(R.string.live_createroom_failure);
            }
            if (code == 702) {
                DialogHelper.showMessageWithOk(PreviewTabButton.this.getContext(), msg);
            } else {
                ToastUtils.show(msg);
            }
        }

        @Override
        public void onAuthRequiredDefault(String msg) {
            // Ignores msg and always uses the application context with origin "hall". The action
            // hook is not run here.
            AuthNameModel.startAuthName(AppContext.getApplication().getApplicationContext(), "hall");
        }

        @Override
        public void onEnterRoom(LiveModel liveModel, String sourceFrom) {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            PreviewTabButton.this.enterRoom(liveModel, sourceFrom);
        }

        @Override
        public void showToast(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onEnterAudioRoom(LiveModel liveModel, String sourceFrom) {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            PreviewTabButton.this.enterAudioRoom(liveModel, sourceFrom);
        }

        @Override
        public void onEnterRoomByStatus(LiveModel liveModel, String sourceFrom) {
            // Same routing as PreLiveView.enterRoomByStatus, without running the action. The cast
            // needs this view's context to be an Activity.
            if (liveModel.room != null) {
                if (liveModel.room.status == 1) {
                    DMGT.gotoRoom(PreviewTabButton.this.getContext(), liveModel, sourceFrom, 0);
                } else {
                    DMGT.gotoSocialCreateRoom((Activity) PreviewTabButton.this.getContext(), "", liveModel, sourceFrom);
                }
            } else {
                DMGT.gotoSocialCreateRoom((Activity) PreviewTabButton.this.getContext(), "", liveModel, sourceFrom);
            }
        }
    };
    /**
     * True from a tab tap until onRequestEnd. While it is set, taps on either tab are ignored.
     */
    private boolean requesting;
    private Subscription roomSubscription;
    private TextView roomTab;
    /**
     * 1 means the room tab is selected and 2 the audio tab. It starts at 1 even before
     * selectRoomTab styles the tabs.
     */
    private int tabType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.view_pre_tab;
    }

    public PreviewTabButton(Context context) {
        super(context);
    }

    public PreviewTabButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initViews() {
        this.roomTab = (TextView) findViewById(R.id.room);
        this.roomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already-selected tab does nothing. Tapping the other tab starts its
                // request with source "hall" unless a request is already in flight.
                if (PreviewTabButton.this.tabType != 1) {
                    if (!PreviewTabButton.this.requesting) {
                        PreviewTabButton.this.requesting = true;
                        PreviewTabButton previewTabButton = PreviewTabButton.this;
                        previewTabButton.requestRoomLive(previewTabButton.callback, "hall");
                    }
                }
            }
        });
        this.audioTab = (TextView) findViewById(R.id.audio);
        this.audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreviewTabButton.this.tabType != 2) {
                    if (!PreviewTabButton.this.requesting) {
                        PreviewTabButton.this.requesting = true;
                        PreviewTabButton previewTabButton = PreviewTabButton.this;
                        previewTabButton.requestAudioLive(previewTabButton.callback, "hall");
                    }
                }
            }
        });
    }

    /**
     * Follows PreLiveModelImpl.requestSubLive with an empty sub-live type, with two differences:
     * code 10001 also reaches the final onRequestEnd, and the model is not stamped with
     * sub_live_type.
     */
    public void requestAudioLive(final PreLiveModelImpl.PreLiveCallback preLiveCallback, final String sourceFrom) {
        this.audioSubscription = LiveNetManager.requestAudioPreLive(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                onLiveResponse((HttpResponse2) httpResponse);
            }

            public void onLiveResponse(HttpResponse2<LiveModel> httpResponse2) {
                // onRequestEnd comes first, before the entity check, so both success outcomes
                // clear the in-flight flag.
                preLiveCallback.onRequestEnd();
                LiveModel data = httpResponse2.getResultEntity();
                if (data == null) {
                    preLiveCallback.onRequestError(-1, null);
                } else {
                    preLiveCallback.onEnterAudioRoom(data, sourceFrom);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (10001 == code) {
                    preLiveCallback.showDialog(msg);
                } else if (1101 == code) {
                    // Always "2", matching the empty sub-live type sent with this request.
                    preLiveCallback.onAuthRequired("2");
                } else if (1102 == code) {
                    preLiveCallback.onAuthRequiredDefault(msg);
                } else if (631 == code) {
                    preLiveCallback.showToast(msg);
                } else {
                    preLiveCallback.onRequestError(code, msg);
                }
                preLiveCallback.onRequestEnd();
            }
        }, "").subscribe();
    }

    /**
     * Follows PreLiveModelImpl.requestPreLive, except that 10001 also calls onRequestEnd before
     * returning. As a result, every failure path clears the in-flight flag.
     */
    public void requestRoomLive(final PreLiveModelImpl.PreLiveCallback preLiveCallback, final String sourceFrom) {
        this.roomSubscription = LiveNetManager.requestPreLive(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                onLiveResponse((HttpResponse2) httpResponse);
            }

            public void onLiveResponse(HttpResponse2<LiveModel> httpResponse2) {
                preLiveCallback.onRequestEnd();
                LiveModel data = httpResponse2.getResultEntity();
                if (data == null) {
                    preLiveCallback.onRequestError(-1, null);
                } else {
                    preLiveCallback.onEnterRoom(data, sourceFrom);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (10001 == code) {
                    preLiveCallback.showDialog(msg);
                    preLiveCallback.onRequestEnd();
                    return;
                }
                if (1101 == code) {
                    preLiveCallback.onRealNameRequired();
                } else if (1102 == code) {
                    preLiveCallback.onAuthRequiredDefault(msg);
                } else if (631 == code) {
                    preLiveCallback.showToast(msg);
                } else {
                    preLiveCallback.onRequestError(code, msg);
                }
                preLiveCallback.onRequestEnd();
            }
        }).subscribe();
    }

    public void enterAudioRoom(LiveModel liveModel, String sourceFrom) {
        DMGT.gotoAudioCreateRoom(getContext(), "", liveModel, sourceFrom);
    }

    public void enterRoom(LiveModel liveModel, String sourceFrom) {
        // Passes "" as the topic, whereas PreLiveView passes its topic name on the same route.
        DMGT.gotoCreateRoom(getContext(), "", liveModel, sourceFrom);
    }

    public void selectRoomTab() {
        // Setting tabType to 1 makes room taps ignored and audio taps start requests. Both tabs
        // are restyled together so only one looks selected.
        this.tabType = 1;
        this.roomTab.setTextColor(getResources().getColor(R.color.white));
        this.roomTab.setBackgroundResource(R.drawable.back_btn_pre_live_click);
        this.audioTab.setTextColor(getResources().getColor(R.color.pre_btn_text));
        this.audioTab.setBackgroundResource(R.drawable.back_btn_pre_audio_normal);
    }

    public void selectAudioTab() {
        // The mirror of selectRoomTab: with tabType 2, audio taps are ignored and room taps start
        // requests.
        this.tabType = 2;
        this.roomTab.setTextColor(getResources().getColor(R.color.pre_btn_text));
        this.roomTab.setBackgroundResource(R.drawable.back_btn_pre_live_normal);
        this.audioTab.setTextColor(getResources().getColor(R.color.white));
        this.audioTab.setBackgroundResource(R.drawable.back_btn_pre_audio_click);
    }

    public void setAction(Action0 action) {
        this.action = action;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing stops a pending request's callback from navigating or showing messages
        // after detach. The requesting flag is left unchanged.
        super.onDetachedFromWindow();
        Subscription roomSubscription = this.roomSubscription;
        if (!(roomSubscription == null || roomSubscription.isUnsubscribed())) {
            this.roomSubscription.unsubscribe();
        }
        Subscription audioSubscription = this.audioSubscription;
        if (audioSubscription != null && !audioSubscription.isUnsubscribed()) {
            this.audioSubscription.unsubscribe();
        }
    }
}
