/*
 * Shows up to two of a user's labels, each with a randomly chosen tag style, and only for the
 * room's creator when another user looks. setUser decides visibility and asks a LabelTagPresenter,
 * created in initViews with this view as its callback, to load the labels. setData then fills the
 * two TextViews. The loading and clear callbacks do nothing.
 */
package com.quavatro.cyvozo.business.room.userinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;
import com.quavatro.cyvozo.user.label.model.entity.LabelModel;
import com.quavatro.cyvozo.user.label.presenter.LabelTagPresenter;
import com.quavatro.cyvozo.user.label.view.LabelViewCallback;

import java.util.List;
import java.util.Random;

/**
 * 最多展示用户前两个标签的视图
 */

public class LabelFewView extends CustomBaseViewLinear implements LabelViewCallback {
    private TextView firstLabel;
    private TextView secondLabel;
    private LinearLayout addLabelLayout;

    private View wholeView;
    private LabelTagPresenter labelController;
    private UserModel user;

    public LabelFewView(Context context) {
        super(context);
    }

    public LabelFewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.label_few_view;
    }

    @Override
    protected void initViews() {
        firstLabel = (TextView) findViewById(R.id.label_first);
        secondLabel = (TextView) findViewById(R.id.label_second);
        addLabelLayout = (LinearLayout) findViewById(R.id.ll_add_label);
        wholeView = findViewById(R.id.label_whole);
        firstLabel.setSelected(true);
        secondLabel.setSelected(true);
        labelController = new LabelTagPresenter(this);

    }

    @Override
    public void setOnClickListener(OnClickListener clicListener) {
        // Click listeners go to the inner wholeView rather than this container, so the whole label
        // area reacts to taps.
        wholeView.setOnClickListener(clicListener);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void clearContent() {

    }

    @Override
    public void setData(List<LabelModel> labels) {
        // A null list leaves whatever labels are already shown.
        if (labels == null) {
            return;
        }
        Random random = new Random();
        // Only the first two labels are used; with three or more the rest are ignored. Each call
        // picks new random style indexes from 0 to getColorCount() - 1, so colours can change on
        // every bind.
        switch (labels.size()) {
            case 0://没有标签
                firstLabel.setVisibility(GONE);
                secondLabel.setVisibility(GONE);
                break;
            case 1://一个标签
                firstLabel.setVisibility(VISIBLE);
                secondLabel.setVisibility(GONE);
                firstLabel.setText(labels.get(0).getLabel_name());
                int styleIdFirst = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(firstLabel, styleIdFirst, 6);
                break;
            default://多个（大于1个）
                firstLabel.setVisibility(VISIBLE);
                secondLabel.setVisibility(VISIBLE);
                firstLabel.setText(labels.get(0).getLabel_name());
                secondLabel.setText(labels.get(1).getLabel_name());

                int styleid1 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(firstLabel, styleid1, 6);
                int styleid2 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(secondLabel, styleid2, 6);
                break;
        }
    }

    public void setUser(UserModel user) {
        this.user = user;
        int loginId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        // For a null user or the logged-in user, visibility is left unchanged and no labels are
        // loaded.
        if (this.user != null && this.user.id != loginId) {//不是本人信息
            // Shown only while in a room whose creator has this user's id; otherwise the view is
            // gone and the presenter is not asked.
            if (RoomManager.ins().isInRoom && RoomManager.ins().creator != null && RoomManager.ins().creator.id == this.user.id) {//是主播
                setVisibility(VISIBLE);
                // labelController is created in initViews, so that must have run before setUser.
                labelController.loadUserLabels(this.user);
            } else {
                setVisibility(GONE);
            }
        }

    }
}
