/*
 * A panel that lists the current user's hot cards. Construction inflates the layout and
 * immediately requests data through a HotCardPresenter. When the data arrives, onHotCardsLoaded
 * rebuilds the container with one HotCardItemView per card, or shows the empty view if the list is
 * empty. Each row gets useListener, whose success callback requests the list again, so the panel
 * is refreshed after every successful use.
 */
package com.quavatro.cyvozo.business.room.hotCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.hotCard.bean.HotCardBean;
import com.quavatro.cyvozo.business.room.hotCard.bean.HotCardsData;
import com.quavatro.cyvozo.business.room.hotCard.presenter.HotCardPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatDimenUtil;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

public class HotCardManageView extends FrameLayout {
    private View rootView;
    private Context context;

    private LinearLayout cardContainer;
    private LinearLayout emptyView;

    private HotCardPresenter presenter;
    private HotCardPresenter.HotCardsCallback dataListener = new HotCardPresenter.HotCardsCallback() {

        @Override
        public void onHotCardsLoaded(HotCardsData carddata) {
            // A response with null data or a null list is logged and ignored, so whatever is
            // currently shown stays.
            if (carddata == null || carddata.data == null || carddata.data.list == null) {
                IKLog.info("HotCardManageView", "OnGetHotCardsDataListener onLoadCompleted return");
                return;
            }
            ArrayList<HotCardBean> hotCards = carddata.data.list;
            if (hotCards.size() > 0) {
                emptyView.setVisibility(View.GONE);
                cardContainer.setVisibility(View.VISIBLE);
                // Old rows are removed first, so a reload after a card is used replaces the list
                // instead of appending to it.
                cardContainer.removeAllViews();
                for (HotCardBean card : hotCards) {
                    HotCardItemView view = new HotCardItemView(context, useListener);
                    view.setData(card);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each row gets 10dp above and below. LinearLayout adds margins together, so
                    // neighbouring rows end up 20dp apart.
                    layoutParams.topMargin = ChatDimenUtil.dpToPx(10.0f);
                    layoutParams.bottomMargin = ChatDimenUtil.dpToPx(10.0f);
                    cardContainer.addView(view, layoutParams);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                cardContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both listener fields are initialized before any constructor body runs, so the first load
     * started from initialize already has them.
     */
    private HotCardPresenter.UseHotCardCallback useListener = new HotCardPresenter.UseHotCardCallback() {

        @Override
        public void onUseSuccess() {
            IKLog.info("HotCardManageView", "onUseHotCardCompleted");
            getHotCardsData();
        }
    };

    public HotCardManageView(Context context) {
        super(context);
        initialize(context);
    }

    public HotCardManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HotCardManageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * findViews must assign cardContainer and emptyView before loadData, because the load callback
     * writes to both.
     */
    private void initialize(Context context) {
        this.context = context;
        presenter = new HotCardPresenter();
        findViews();
        loadData();
    }

    private void findViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.hot_card_manage, this);
        cardContainer = (LinearLayout) rootView.findViewById(R.id.ll_hotCardContainer);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty);
    }

    private void loadData() {
        getHotCardsData();
    }

    /**
     * The user is read from UserInfoService on each request. With no current user, no request is
     * made and the layout stays in its inflated state.
     */
    private void getHotCardsData() {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel model = userInfoService.getCurrentUser();
        if (model != null) {
            presenter.getHotCardsData(model.id, dataListener);
        }
    }
}
