package com.quavatro.cyvozo.business.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.presenter.MinePresenter;
import com.quavatro.cyvozo.business.me.view.head.MineHomeHeadView;
import com.quavatro.cyvozo.business.me.view.item.BaseItemWrapper;
import com.quavatro.cyvozo.business.me.view.item.IncomeItemWrapper;
import com.quavatro.cyvozo.business.me.view.item.ItemDataBinder;
import com.quavatro.cyvozo.business.me.view.item.ItemWrapperFactory;
import com.quavatro.cyvozo.business.me.view.item.TitleItemWrapper;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" page: the user's head (portrait, name, relation counts) over the rows the server
 * configures, each built by ItemWrapperFactory. The balances reach the rows that show them through
 * one ItemDataBinder.
 */
public class MineView extends CyvoZoBaseView implements MineViewCallback {

    private MineHomeHeadView headView;
    private LinearLayout itemsContainer;
    private MinePresenter presenter;
    private final ItemDataBinder dataBinder = new ItemDataBinder();
    private final List<BaseItemWrapper> wrappers = new ArrayList<>();

    public MineView(Context context) {
        super(context);
    }

    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.mine_view);
        headView = (MineHomeHeadView) findViewById(R.id.mine_head);
        itemsContainer = (LinearLayout) findViewById(R.id.mine_items);
        presenter = new MinePresenter(this);
        headView.onShow();
    }

    /** Shows the cached user at once, then asks for the rows, the profile and the balances. */
    @Override
    protected void refresh() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        boolean login = loginService != null && loginService.isLogin();
        headView.setIsLogin(login);
        if (login) {
            headView.setData(ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser(), true);
            presenter.getModel().showLoading();
            presenter.getModel().hideLoading();
        }
        presenter.loadItems();
    }

    @Override
    public void showItems(MineDynamicItemsEntity entity) {
        releaseItems();
        if (entity == null || entity.data == null || entity.data.body == null) {
            return;
        }
        for (MineDynamicItemsEntity.Section section : entity.data.body) {
            if (section == null || section.entities == null) {
                continue;
            }
            for (MineDynamicItemsEntity.Item item : section.entities) {
                BaseItemWrapper wrapper = ItemWrapperFactory.create(getContext(), item);
                if (wrapper == null) {
                    continue;
                }
                if (wrapper instanceof TitleItemWrapper) {
                    dataBinder.setTitleListener((TitleItemWrapper) wrapper);
                } else if (wrapper instanceof IncomeItemWrapper) {
                    dataBinder.setStatusListener((IncomeItemWrapper) wrapper);
                }
                wrappers.add(wrapper);
                itemsContainer.addView(wrapper.getView(), wrapper.createLayoutParams());
            }
        }
    }

    @Override
    public void showUserInfo(boolean success, UserResultModel result) {
        if (success && result != null && result.user != null) {
            ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(result.user);
            headView.setData(result.user, true);
        }
    }

    @Override
    public void setAccountInfo(String gold, String silver, int point, double cashMoney) {
        dataBinder.update(gold, silver, point, cashMoney);
    }

    /** The page has no invite entry among its rows; it does not ask for this switch. */
    @Override
    public void showInviteSwitch(boolean show) {
    }

    /** The page shows no task count; it does not ask for it. */
    @Override
    public void showTaskCenterSurplus(TaskCenterSurplusModel model) {
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BaseItemWrapper wrapper : wrappers) {
            wrapper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BaseItemWrapper wrapper : wrappers) {
            wrapper.onPause();
        }
    }

    private void releaseItems() {
        for (BaseItemWrapper wrapper : wrappers) {
            wrapper.onDestroy();
        }
        wrappers.clear();
        dataBinder.clearListeners();
        itemsContainer.removeAllViews();
    }

    @Override
    public void release() {
        releaseItems();
        headView.onHide();
        presenter.destroy();
        super.release();
    }
}
