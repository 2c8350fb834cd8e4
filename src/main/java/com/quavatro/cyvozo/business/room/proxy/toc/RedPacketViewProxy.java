/*
 * Hosts the red packet view inside a live room and connects it to its presenter and to EventBus.
 * initViews creates the child view, and the constructor stores the live model and wires a
 * RedPacketPresenterImpl to that child. TocRedPacketModelList events posted while the proxy is
 * attached to a window are pushed into that child view. Host lifecycle callbacks are forwarded to
 * the child view.
 */
package com.quavatro.cyvozo.business.room.proxy.toc;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.proxy.toc.presenter.RedPacketPresenterImpl;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.room.proxy.toc.view.ToCRedPacketView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

public class RedPacketViewProxy extends CustomBaseViewLinear implements RedPacketContract.LifecycleListener {

    private ToCRedPacketView view;
    private LiveModel liveModel;
    private RedPacketPresenterImpl presenter;

    public RedPacketViewProxy(Context context, LiveModel liveModel) {
        super(context);
        this.liveModel = liveModel;
        // initPresenter dereferences the view field, so initViews must already have created the
        // child view by this point.
        initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_red_packet_proxy;
    }

    @Override
    protected void initViews() {
        view = new ToCRedPacketView(getContext());
        addView(view);
    }

    private void initPresenter() {
        // The presenter receives the child as its RedPacketView, so load results and errors come
        // back to this same view.
        presenter = new RedPacketPresenterImpl(view);
        view.setLiveModel(liveModel);
        view.setPresenter(presenter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice. Registration
        // lasts from attach to detach, so pushed events reach the view only while it is on screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            IKLog.info("%s onAttachedToWindow", "RedPacketViewProxy");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with the register in onAttachedToWindow, so the bus
        // releases the proxy once it leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            IKLog.info("%s onDetachedFromWindow", "RedPacketViewProxy");
        }
    }

    public void onEventMainThread(TocRedPacketModelList event) {
        // Null events, null lists and empty lists are logged and dropped, so this handler never
        // calls pushRedPacket with an empty list.
        if (event == null || event.bonus_list == null || event.bonus_list.size() == 0) {
            IKLog.info("RedPacketViewProxy", "onEventMainThread event == null");
            return;
        }
        if (view != null) {
            view.pushRedPacket(event.bonus_list);
        }
    }

    @Override
    public void onCreate() {
        // When the view exists, host onCreate calls the view's onPause hook; onStart forwards
        // nothing.
        if (null != view) {
            view.onPause();
        }
        IKLog.info("%s onCreate", "RedPacketViewProxy");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        if (null != view) {
            view.onResume();
        }
        IKLog.info("%s onResume", "RedPacketViewProxy");
    }

    @Override
    public void onPause() {
        if (null != view) {
            // Host onPause maps to the view's onStop hook.
            view.onStop();
        }
        IKLog.info("%s onPause", "RedPacketViewProxy");
    }

    @Override
    public void onDestroy() {
        if (null != view) {
            // Destruction only dismisses loading; EventBus unregistering happens in
            // onDetachedFromWindow instead.
            view.hideLoading();
        }
        IKLog.info("%s onDestroy", "RedPacketViewProxy");
    }

    /**
     * 创建红包布局参数
     */
    public static RelativeLayout.LayoutParams createLayoutParams(Context context) {
        // Sizes the proxy to its content and anchors it to the parent's bottom-right corner, 10dp
        // in from the right and 95dp up from the bottom. The parent must be a RelativeLayout for
        // these rules to apply.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtils.dpToPx(context, 10.0F), DensityUtils.dpToPx(context, 95.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return params;
    }
}
