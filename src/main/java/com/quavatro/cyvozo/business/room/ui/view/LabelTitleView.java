/*
 * Shows up to three of a user's labels in fixed TextView slots and opens the label page when a
 * slot or the add button is tapped. setUser stores the user, marks the view as the viewer's own
 * when the id equals the logged-in uid, and asks LabelTagPresenter, built with this view, to load
 * that user's labels. setData then fills the slots in order. When mineEdit is set, a null or empty
 * list makes the empty view visible.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.search.model.track.SearchTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.label.LabelTagActivity;
import com.quavatro.cyvozo.user.label.presenter.LabelTagPresenter;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;
import com.quavatro.cyvozo.user.label.model.entity.LabelModel;
import com.quavatro.cyvozo.user.label.view.LabelViewCallback;

import java.util.List;
import java.util.Random;

public class LabelTitleView extends CustomBaseViewLinear implements View.OnClickListener, LabelViewCallback {

    private TextView firstLabel, secondLabel, thirdLabel;

    private TextView[] labelViews;

    private LinearLayout addLabelLayout;

    private UserModel user;

    private LabelTagPresenter labelAdapter;

    /**
     * Set in setUser when the user's id matches the logged-in uid; it is only ever set to true,
     * never back to false.
     */
    private boolean isSelf = false;

    /**
     * When true, setData shows the empty view for a null or empty list.
     */
    public boolean mineEdit = false;

    public void setMineEdit(boolean mineEdit) {
        this.mineEdit = mineEdit;
    }

    public LabelTitleView(Context context) {
        super(context);
    }

    public LabelTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.label_title_view;
    }

    private View emptyView;

    @Override
    protected void initViews() {
        emptyView = findViewById(R.id.ll_m_label);
        // Slot order here matches list order in setColorAndData.
        labelViews = new TextView[3];
        firstLabel = (TextView) findViewById(R.id.label_first);
        labelViews[0] = firstLabel;
        secondLabel = (TextView) findViewById(R.id.label_second);
        labelViews[1] = secondLabel;
        thirdLabel = (TextView) findViewById(R.id.label_third);
        labelViews[2] = thirdLabel;
        addLabelLayout = (LinearLayout) findViewById(R.id.ll_add_label);
        firstLabel.setOnClickListener(this);
        secondLabel.setOnClickListener(this);
        thirdLabel.setOnClickListener(this);
        addLabelLayout.setOnClickListener(this);
        firstLabel.setSelected(true);
        secondLabel.setSelected(true);
        thirdLabel.setSelected(true);

        // Built with this view, and used by setUser to load the labels.
        labelAdapter = new LabelTagPresenter(this);

    }

    @Override
    public void setData(List<LabelModel> list) {
        if (list == null) {
            if (mineEdit) {
                showEmptyView();
            }
            return;
        }
        // An empty list still reaches setColorAndData, which leaves the slots as they were. The
        // empty view is only ever made visible here, never hidden.
        if (list.size() == 0 && mineEdit) {
            // 如果没有内容,有处理
            showEmptyView();

        }
        setColorAndData(list);

    }

    /**
     * @param labels 数据
     */
    private void setColorAndData(List<LabelModel> labels) {
        if (!CollectionUtils.isEmpty(labels)) {
            // All three slots are hidden first so that slots from a longer earlier list do not
            // linger. Only as many labels as labelViews holds are shown.
            for (TextView labelView : labelViews) {
                labelView.setVisibility(View.GONE);
            }

            // Example: four labels fill all three slots and drop the fourth, while one label shows
            // only the first slot.
            for (int i = 0; i < labels.size() && i < labelViews.length; i++) {
                labelViews[i].setVisibility(View.VISIBLE);
                labelViews[i].setText(labels.get(i).getLabel_name());
            }
        }
    }

    /**
     * 设置晕开的背景色
     *
     * @param labels 数据
     */
    private void setColor(List<LabelModel> labels) {

        Random random = new Random();
        switch (labels.size()) {
            case 1:
                firstLabel.setText(labels.get(0).getLabel_name());

                int msgPageIndex = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(firstLabel, msgPageIndex, 6);

                break;
            case 2:
                firstLabel.setText(labels.get(0).getLabel_name());
                secondLabel.setText(labels.get(1).getLabel_name());

                int colorIndex0 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(firstLabel, colorIndex0, 6);
                int colorIndex1 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(secondLabel, colorIndex1, 6);

                break;
            default:
                firstLabel.setText(labels.get(0).getLabel_name());
                secondLabel.setText(labels.get(1).getLabel_name());
                thirdLabel.setText(labels.get(2).getLabel_name());

                int colorIndex0_1 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(firstLabel, colorIndex0_1, 6);
                int colorIndex1_1 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(secondLabel, colorIndex1_1, 6);
                int colorIndex2_1 = random.nextInt(LabelStyleHelper.getColorCount());
                LabelStyleHelper.applyTagStyle(thirdLabel, colorIndex2_1, 6);

                break;
        }

        if (isSelf) {
            LabelStyleHelper.applyRoundedStyle(firstLabel, R.color.inke_color_502, 6);
            LabelStyleHelper.applyRoundedStyle(secondLabel, R.color.inke_color_504, 6);
            LabelStyleHelper.applyRoundedStyle(thirdLabel, R.color.inke_color_503, 6);
        }

    }

    /**
     * Does nothing if the layout has no such view.
     */
    public void showEmptyView() {

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null user is stored and nothing is loaded, so later taps are ignored.
     */
    public void setUser(UserModel user) {
        this.user = user;
        if (this.user == null) {
            return;
        }
        int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (this.user.id == myId) {
            isSelf = true;
        }

        labelAdapter.loadUserLabels(user);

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
    public void onClick(View v) {
        // Tapping any label or the add button opens the label page. Taps while no user is set
        // are ignored.
        if (user == null) {
            return;
        }
        LabelTagActivity.start(context, user, "otheruc");
        // Reports the user's id to the search tracker after the page is started.
        SearchTracker.trackImpression(user.id);

    }
}
