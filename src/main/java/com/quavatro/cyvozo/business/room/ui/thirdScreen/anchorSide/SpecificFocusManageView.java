package com.quavatro.cyvozo.business.room.ui.thirdScreen.anchorSide;

import android.content.Context;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.model.SidebarContentModel;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.event.SpecificFocusRemovedEvent;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.popWindow.RemoveSpecificFocusWindow;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.userSide.SpecificFocusListItemView;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The anchor's own special-focus list: one row per anchor on it; a tap on a row offers to take
 * that anchor off, and a removed anchor's row goes away.
 */
public class SpecificFocusManageView extends LinearLayout {

    public SpecificFocusManageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        new SidebarContentModel().fetchSpecificFocusInfo(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.getResultEntity() != null && response.getResultEntity().list != null) {
                        showAnchors(response.getResultEntity());
                    }
                }, error -> {
                });
    }

    private void showAnchors(SpecificFocusInfo info) {
        removeAllViews();
        for (SpecificFocusInfo.SpecificFocusAnchorInfo anchor : info.list) {
            SpecificFocusListItemView row = new SpecificFocusListItemView(getContext(), true);
            row.setData(anchor);
            row.setOnClickListener(v -> {
                RemoveSpecificFocusWindow window = new RemoveSpecificFocusWindow(getContext());
                window.setAnchorInfo(anchor);
                window.showAtLocation(this, android.view.Gravity.BOTTOM, 0, 0);
            });
            addView(row);
        }
    }

    public void onEventMainThread(SpecificFocusRemovedEvent event) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            SpecificFocusInfo.SpecificFocusAnchorInfo anchor = ((SpecificFocusListItemView) getChildAt(i)).getData();
            if (anchor != null && anchor.uid == event.uid) {
                removeViewAt(i);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
