package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWindowDataPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The room's native floating windows: one RoomFloatingWindow per item of the presenter's result,
 * stacked in a column. A window whose own refresh says it should no longer show removes itself.
 */
public class FloatingWindowContainer extends LinearLayout implements FloatingWindowLegacyContract.FloatingWindowLegacyView {
    private FloatingWindowLegacyContract.FloatingWindowLegacyPresenter presenter;
    private LiveModel liveModel;
    private UserModel userModel;
    private int userId;
    private int sourceType;

    public FloatingWindowContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setPresenter(FloatingWindowLegacyContract.FloatingWindowLegacyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the room and viewer the windows are for and asks the presenter for them.
     */
    public void setRequestData(LiveModel liveModel, UserModel userModel, int userId, int sourceType) {
        this.liveModel = liveModel;
        this.userModel = userModel;
        this.userId = userId;
        this.sourceType = sourceType;
        if (presenter != null) {
            presenter.startWindow(liveModel, userModel, userId, sourceType);
        }
    }

    @Override
    public void hideWindow() {
        setVisibility(View.GONE);
    }

    @Override
    public void showWindow() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshWindow() {
        if (presenter != null && liveModel != null) {
            presenter.startWindow(liveModel, userModel, userId, sourceType);
        }
    }

    @Override
    public void showResult(FloatingWindowResultModel resultModel) {
        removeAllViews();
        if (resultModel == null || !resultModel.show || resultModel.list == null) {
            return;
        }
        FloatingWindowModel model = new FloatingWindowModel();
        for (int i = 0; i < resultModel.list.size(); i++) {
            FloatingWindowResultModel.ListItem item = resultModel.list.get(i);
            if (item == null) {
                continue;
            }
            RoomFloatingWindow window = new RoomFloatingWindow(getContext());
            window.setPresenter(new FloatingWindowDataPresenter(window, model));
            window.setOnRemoveItemListener(this::removeView);
            window.bindData(item, liveModel, userModel, i, sourceType, 0);
            addView(window);
        }
        showWindow();
    }

    @Override
    public void clearWindow() {
        removeAllViews();
    }
}
