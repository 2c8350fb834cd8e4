/*
 * Builds a full-screen page that lists a user's party rooms vertically. initView inflates the
 * layout and wires the views first; then it reads the UserModel passed in the view param, starts
 * the load through SocialPartyListPresenter and attaches SocialPartyListAdapter. The result comes
 * back through setData, which hides the loading state and fills the adapter. The presenter is
 * released when the view leaves the window.
 */
package com.quavatro.cyvozo.business.user.social.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.social.presenter.SocialPartyListPresenter;
import com.quavatro.cyvozo.business.user.social.view.adapter.SocialPartyListAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

public class SocialPartyListView extends CyvoZoBaseView implements SocialPartyDataView {

    private RecyclerView recyclerView;
    private SocialPartyListAdapter adapter;
    /**
     * Set only when the status bar is supported, in applyStatusBarPadding.
     */
    private View contentView;

    private SocialPartyListPresenter presenter;
    private UserModel userModel;

    public SocialPartyListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before initViews, since every findViewById below reads from it.
        setContentView(R.layout.user_social_party_list_view);

        initViews();
        initData();
    }

    private void initData() {
        setBackgroundColor(getResources().getColor(R.color.inke_color_177));
        // The view param's data must be a UserModel or null. Any other type fails this cast.
        userModel = (UserModel) getViewParam().data;

        // Without a user there is no request and no adapter, so the page stays empty.
        if (userModel == null) {
            return;
        }

        loadPartyList();
        adapter = new SocialPartyListAdapter(getContext(), userModel,"user_social");
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        // Creates stateView over rl_content. loadPartyList and setData rely on it existing.
        initStateView((ViewGroup) findViewById(R.id.rl_content));

        applyStatusBarPadding();
        findViewById(R.id.iv_home_back).setOnClickListener(this::onBackClicked);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        // Adds a 10 dp gap under every row except the last.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(10));

    }

    private void onBackClicked(View view) {
        ((Activity) getContext()).onBackPressed();
    }

    /**
     * Pushes rl_content down by the status bar height. Where the status bar is not supported, the
     * padding is left as the layout sets it.
     */
    private void applyStatusBarPadding() {
        if (!StatusBarUtil.isSupported()) {
            return;
        }

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());

        contentView = findViewById(R.id.rl_content);

        contentView.setPadding(0, statusBarHeight, 0, 0);
    }


    /**
     * The presenter is created once and reused. The loading state stays up until setData hides it.
     */
    public void loadPartyList() {
        if (presenter == null) {
            presenter = new SocialPartyListPresenter(this);
        }
        stateView.showLoading();
        // userModel must already be set; initData only calls this after its null check.
        presenter.requestPartyList(userModel.id);
    }

    @Override
    public void setData(ArrayList<ItemData> socialPartyListModels) {
        // Loading is hidden even for an empty or null result, which leaves the list as it was.
        stateView.hideLoading();
        if (CollectionUtils.isEmpty(socialPartyListModels)) {
            IKLog.info("SocialPartyListView", "CollectionUtils.isEmpty(users)");
            return;
        }

        IKLog.info("SocialPartyListView", "setData size:" + socialPartyListModels.size());
        // Replaces the adapter's items and redraws the whole list.
        adapter.setData(socialPartyListModels);
        adapter.notifyDataSetChanged();
    }

    class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        int bottomSpacing;

        /**
         * The dp value is converted to pixels once, when the decoration is built.
         */
        BottomSpaceDecoration(int spacingBottomDpValue) {
            bottomSpacing = DensityUtils.dpToPx(AppContext.getContext(), spacingBottomDpValue);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With 4 items, positions 0 to 2 get the bottom gap and position 3 gets none.
            if (parent.getChildAdapterPosition(view) != adapter.getItemCount() - 1) {
                outRect.bottom = bottomSpacing;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is null if no user was passed, because no load ever started.
        if (presenter != null) {
            presenter.release();
        }
    }
}
