/*
 * A clickable linear view that shows a mini-program entry icon and launches the mini-program
 * through the WeChat SDK. setAnchorId asks the presenter created in initViews to fetch entry data.
 * The presenter calls back onEnterDataReceived, which stores the id, path and type, loads the icon
 * and posts MiniProgramEnterEvent. A click checks the stored id and whether WeChat is installed,
 * builds the launch request, and sends it only after the user confirms a two-button dialog.
 */
package com.quavatro.cyvozo.program.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.thirdparty.R;
import com.quavatro.cyvozo.program.callback.MiniProgramCallbacks;
import com.quavatro.cyvozo.program.model.entity.MiniProgramEnterEntity;
import com.quavatro.cyvozo.program.model.event.MiniProgramEnterEvent;
import com.quavatro.cyvozo.program.presenter.MiniProgramEnterPresenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

@SuppressLint("AppCompatCustomView")
public class MiniProgramEnterView extends CustomBaseViewLinear implements MiniProgramCallbacks.EnterDataListener{

    private SimpleDraweeView iconView;

    private String title, miniId, protocol;
    private int smallAppType;
    private MiniProgramCallbacks.AnchorIdListener presenter;

    public MiniProgramEnterView(Context context) {
        super(context);
        // The whole view is the click target; clicks before data arrives do nothing because miniId
        // is still empty.
        setOnClickListener(this::onEnterClicked);
    }

    private void onEnterClicked(View view) {
        launchMiniProgram();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_wechat_program_enter;
    }

    @Override
    protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.enter_image);
        // The presenter exists only after initViews runs; a setAnchorId call made before then is
        // dropped by its null check.
        presenter= new MiniProgramEnterPresenter(this);
    }

    public void setAnchorId(int uid) {
        if (presenter != null) {
            presenter.requestEnter(uid);
        }
    }

    private void launchMiniProgram() {

        // Until a result of 1 has been received, miniId stays null, so clicks return here.
        if (TextUtils.isEmpty(miniId)) return;

        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");

        if (!api.isWXAppInstalled()) {
            ToastUtils.show(AppContext.getString(R.string.not_installed_wechat));
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;

        // The path is set only when protocol is non-empty; an empty protocol leaves the request's
        // path unset.
        if (!TextUtils.isEmpty(protocol)) req.path = protocol;
        req.miniprogramType = smallAppType;
        // The request is built before the dialog and captured by the listener; cancelling
        // dismisses the dialog without sending anything.
        DialogHelper.createSingleTwoButton(getContext(), AppContext.getString(R.string.leave_inke), new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                inkeDialogTwoButton.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton inkeButton) {
                inkeButton.dismiss();
                api.sendReq(req);
            }
        });
    }
    @Override
    public void onEnterDataReceived(MiniProgramEnterEntity.MiniProgramEnterData data) {
        // Only a result of 1 updates state; any other value leaves earlier data and the icon
        // unchanged and posts no event.
        if ( data.result == 1 ){
            title = data.title;
            miniId = data.mini_id;
            protocol = data.protocol;
            smallAppType = data.small_app_type;
            ImageLoader2.loadImage(data.icon_url, iconView, 0, 60, 60);
            EventBus.getDefault().post(new MiniProgramEnterEvent());
        }
    }
}
