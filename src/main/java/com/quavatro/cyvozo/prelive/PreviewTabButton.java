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
    private Action0 action;
    private TextView audioTab;
    private Subscription audioSubscription;
    private final PreLiveModelImpl.PreLiveCallback callback = new PreLiveModelImpl.PreLiveCallback() {
        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestEnd() {
            PreviewTabButton.this.requesting = false;
        }

        @Override
        public void showDialog(String str) {
            if (!TextUtils.isEmpty(str)) {
                DialogHelper.showOneButtonWithTitle(PreviewTabButton.this.getContext(), AppContext.getString(R.string.tip), str, AppContext.getString(R.string.known), new InkeDialogOneButton.OnConfirmListener() {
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
            AuthNameModel.startAuthName(PreviewTabButton.this.getContext(), "hall");
        }

        @Override
        public void onAuthRequired(String str) {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            AuthNameModel.startAuthName(PreviewTabButton.this.getContext(), str);
        }

        @Override
        public void onRequestError(int i, String str) {
            if (TextUtils.isEmpty(str) || i == -1) {
                str = AppContext.getString(R.string.live_createroom_failure);
            }
            if (i == 702) {
                DialogHelper.showMessageWithOk(PreviewTabButton.this.getContext(), str);
            } else {
                ToastUtils.show(str);
            }
        }

        @Override
        public void onAuthRequiredDefault(String str) {
            AuthNameModel.startAuthName(AppContext.getApplication().getApplicationContext(), "hall");
        }

        @Override
        public void onEnterRoom(LiveModel liveModel, String str) {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            PreviewTabButton.this.enterRoom(liveModel, str);
        }

        @Override
        public void showToast(String str) {
            ToastUtils.show(str);
        }

        @Override
        public void onEnterAudioRoom(LiveModel liveModel, String str) {
            if (PreviewTabButton.this.action != null) {
                PreviewTabButton.this.action.call();
            }
            PreviewTabButton.this.enterAudioRoom(liveModel, str);
        }

        @Override
        public void onEnterRoomByStatus(LiveModel liveModel, String str) {
            if (liveModel.room != null) {
                if (liveModel.room.status == 1) {
                    DMGT.gotoRoom(PreviewTabButton.this.getContext(), liveModel, str, 0);
                } else {
                    DMGT.gotoSocialCreateRoom((Activity) PreviewTabButton.this.getContext(), "", liveModel, str);
                }
            } else {
                DMGT.gotoSocialCreateRoom((Activity) PreviewTabButton.this.getContext(), "", liveModel, str);
            }
        }
    };
    private boolean requesting;
    private Subscription roomSubscription;
    private TextView roomTab;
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

    public void requestAudioLive(final PreLiveModelImpl.PreLiveCallback preLiveCallback, final String str) {
        this.audioSubscription = LiveNetManager.requestAudioPreLive(new HttpCallback() {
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
                    preLiveCallback.onEnterAudioRoom(data, str);
                }
            }

            @Override
            public void onFail(int i, String str) {
                if (10001 == i) {
                    preLiveCallback.showDialog(str);
                } else if (1101 == i) {
                    preLiveCallback.onAuthRequired("2");
                } else if (1102 == i) {
                    preLiveCallback.onAuthRequiredDefault(str);
                } else if (631 == i) {
                    preLiveCallback.showToast(str);
                } else {
                    preLiveCallback.onRequestError(i, str);
                }
                preLiveCallback.onRequestEnd();
            }
        }, "").subscribe();
    }

    public void requestRoomLive(final PreLiveModelImpl.PreLiveCallback preLiveCallback, final String str) {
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
                    preLiveCallback.onEnterRoom(data, str);
                }
            }

            @Override
            public void onFail(int i, String str) {
                if (10001 == i) {
                    preLiveCallback.showDialog(str);
                    preLiveCallback.onRequestEnd();
                    return;
                }
                if (1101 == i) {
                    preLiveCallback.onRealNameRequired();
                } else if (1102 == i) {
                    preLiveCallback.onAuthRequiredDefault(str);
                } else if (631 == i) {
                    preLiveCallback.showToast(str);
                } else {
                    preLiveCallback.onRequestError(i, str);
                }
                preLiveCallback.onRequestEnd();
            }
        }).subscribe();
    }

    public void enterAudioRoom(LiveModel liveModel, String str) {
        DMGT.gotoAudioCreateRoom(getContext(), "", liveModel, str);
    }

    public void enterRoom(LiveModel liveModel, String str) {
        DMGT.gotoCreateRoom(getContext(), "", liveModel, str);
    }

    public void selectRoomTab() {
        this.tabType = 1;
        this.roomTab.setTextColor(getResources().getColor(R.color.white));
        this.roomTab.setBackgroundResource(R.drawable.back_btn_pre_live_click);
        this.audioTab.setTextColor(getResources().getColor(R.color.pre_btn_text));
        this.audioTab.setBackgroundResource(R.drawable.back_btn_pre_audio_normal);
    }

    public void selectAudioTab() {
        this.tabType = 2;
        this.roomTab.setTextColor(getResources().getColor(R.color.pre_btn_text));
        this.roomTab.setBackgroundResource(R.drawable.back_btn_pre_live_normal);
        this.audioTab.setTextColor(getResources().getColor(R.color.white));
        this.audioTab.setBackgroundResource(R.drawable.back_btn_pre_audio_click);
    }

    public void setAction(Action0 action0) {
        this.action = action0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Subscription subscription = this.roomSubscription;
        if (!(subscription == null || subscription.isUnsubscribed())) {
            this.roomSubscription.unsubscribe();
        }
        Subscription subscription2 = this.audioSubscription;
        if (subscription2 != null && !subscription2.isUnsubscribed()) {
            this.audioSubscription.unsubscribe();
        }
    }
}
