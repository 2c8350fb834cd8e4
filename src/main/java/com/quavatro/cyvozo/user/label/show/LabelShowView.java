/*
 * Page view that lists the signed-in user's labels. initView inflates the layout, wires the title
 * bar's close action, sets up the state view on the container, creates a LabelTagPresenter with
 * this view as its callback, and starts loading. The presenter reports back through the
 * LabelViewCallback methods. setData either shows the empty state or installs a fresh adapter and
 * layout manager, and the loading methods forward to the state view.
 */
package com.quavatro.cyvozo.user.label.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.label.model.entity.LabelModel;
import com.quavatro.cyvozo.user.label.presenter.LabelTagPresenter;
import com.quavatro.cyvozo.user.label.view.LabelViewCallback;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

public class LabelShowView extends CyvoZoBaseView implements LabelViewCallback {
    private TextView tipsView;
    private RecyclerView recyclerView;
    private LabelTagPresenter presenter;

    public LabelShowView(Context context) {
        super(context);
    }

    public LabelShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        this.setContentView(R.layout.label_show_view);
        GlobalTitleBar titlebar = (GlobalTitleBar) this.findViewById(R.id.titlebar);
        titlebar.setTitle(AppContext.getString(R.string.label_forme));
        titlebar.setStyle(0);
        titlebar.setOnClick(this::closePage);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The state view is set up before loading starts, because the loading and empty states are
        // shown through it.
        this.initStateView((ViewGroup) this.findViewById(R.id.container));
        // The presenter must exist before loadUserLabels, which calls into it.
        presenter = new LabelTagPresenter(this);
        loadUserLabels();
    }

    /* ---------------------------------------------------------------------------------------------*/
    /* -------------------------------------------页面操作------------------------------------------------*/
    /* ---------------------------------------------------------------------------------------------*/
    private void closePage() {
        // Assumes the view's context is a CyvoZoBaseActivity; any other context would throw a
        // ClassCastException here.
        CyvoZoBaseActivity activity = (CyvoZoBaseActivity) this.getContext();
        activity.finish();
    }

    /* ---------------------------------------------------------------------------------------------*/
    /* -------------------------------------------数据操作------------------------------------------------*/
    /* ---------------------------------------------------------------------------------------------*/
    private void loadUserLabels() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Nothing is requested when no user is logged in or there is no current user model, so the
        // page keeps its initial state.
        if (loginService.isLogin()) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel userModel = userInfoService.getCurrentUser();
            if (userModel != null) {
                presenter.loadUserLabels(userModel);
            }
        }
    }


    @Override
    public void setData(List<LabelModel> labelModels) {
        // A null list and an empty list are treated alike: the tips line is hidden and the empty
        // state is shown in place of the list.
        if (labelModels == null || labelModels.size() == 0) {
            tipsView.setVisibility(GONE);
            stateView.showEmpty(R.drawable.default_search, getContext().getResources().getString(R.string.label_ask_null));
        } else {
            // Each non-empty call builds a new adapter and layout manager instead of updating the
            // existing ones.
            LabelAdapter labelAdapter = new LabelAdapter(getContext());
            labelAdapter.setLabels(labelModels);
            LinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            manager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(labelAdapter);
        }
    }

    @Override
    public void clearContent() {

    }

    @Override
    public void showLoading() {
        stateView.showLoading();
    }

    @Override
    public void hideLoading() {
        stateView.hideLoading();
    }
}
