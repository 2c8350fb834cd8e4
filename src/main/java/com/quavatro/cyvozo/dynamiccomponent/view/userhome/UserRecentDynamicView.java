/*
 * Shows a horizontal strip of a user's recent posts with a total count. initViews finds the child
 * views, hides everything, then creates a UserFeedPresenter and the adapter and asks the presenter
 * to load. Results arrive through the ContentView callback showItems, which picks what to show
 * from the total and from whether the session user is the logged-in one. Title, item and trailing
 * "more" clicks all open the "user_dynamic_show" route through trackDynamicShow, while the empty
 * panel and an empty own title open the publishing flow instead.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.userhome;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.contract.RecyclerViewContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.presenter.UserFeedPresenter;
import com.quavatro.cyvozo.dynamiccomponent.view.userhome.adapter.UserRecentDynamicAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserRecentDynamicView extends CustomBaseViewRelative implements View.OnClickListener,
        RecyclerViewContract.ContentView {
    private TextView countText;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private UserRecentDynamicAdapter adapter;
    private RecyclerViewContract.ContentPresenter presenter;
    /**
     * Passed unchanged as user_dynamic_isinvite on every navigation; it stays 0 unless setIsInvite
     * is called before a click.
     */
    private int inviteFlag;

    public UserRecentDynamicView(Context context) {
        super(context);
    }

    public UserRecentDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_recent_dynamic_view;
    }

    @Override
    protected void initViews() {
        countText = (TextView) findViewById(R.id.tv_dynamic_num);
        RelativeLayout topTitleRootView = (RelativeLayout) findViewById(R.id.top_title_root_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Gap of 10 dp, converted to pixels once in the decoration's constructor and used as the
        // right offset of every item except the last.
        recyclerView.addItemDecoration(new SpacingDecoration(10));
        emptyView = (LinearLayout) findViewById(R.id.rl_empty_view);
        emptyView.setOnClickListener(this::onEmptyViewClick);
        topTitleRootView.setOnClickListener(this);
        // The whole strip and both content views start hidden, so nothing appears until showItems
        // picks a state.
        setVisibility(GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Must come after recyclerView is looked up, because it attaches the adapter and starts
        // loading.
        setUpList();
    }

    private void onEmptyViewClick(View view) {
        // Same navigation, with the same argument, as the title click for one's own empty list.
        ShortVideoNavigator.startIssueFrom(getContext(), 101);
    }

    public void setIsInvite(int inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_title_root_view) {
            UserModel userModel = ServiceLocator.getInstance().getService(UserSessionProvider.class)
                    .getCurrentUser();
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            // countText is only filled when showItems gets a nonzero total, so an empty count plus
            // a session user whose id matches the logged-in uid leads to publishing rather than to
            // the list page.
            if (TextUtils.isEmpty(countText.getText()) && userModel != null && userModel.id == loginService.getUid()) {
                ShortVideoNavigator.startIssueFrom(getContext(), 101);
            } else {
                // Same null feed id and "2" entry code that the adapter's trailing "more" cell
                // sends.
                trackDynamicShow(null, "2");
            }
        }
    }

    private void trackDynamicShow(String feedId, String enter) {
        // The current session user is read at click time rather than cached, so the route always
        // gets the user present when the click happens.
        ServiceLocator.getInstance().buildRoute(getContext(), "user_dynamic_show")
                .withParam("user_dynamic_usermodel", ServiceLocator.getInstance().getService(UserSessionProvider.class).getCurrentUser())
                .withParam("feed_id", feedId)
                .withParam("enter", enter)
                .withParam("user_dynamic_isinvite", inviteFlag)
                .navigate();
    }

    private void setUpList() {
        this.presenter = new UserFeedPresenter(this);
        this.adapter = new UserRecentDynamicAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
        adapter.setOnItemClickListener((feedId, enter) -> {
            trackDynamicShow(feedId, enter);
        });
        loadDynamics();
    }

    public void loadDynamics() {
        // Public so a host can reload; it is also called once from setUpList during initViews.
        this.presenter.setLoading(false);
    }

    @Override
    public void showItems(boolean isRefresh, List<ItemData> items, int total) {
        UserModel userModel = ServiceLocator.getInstance().getService(UserSessionProvider.class).getCurrentUser();
        // Without a session user the strip is hidden and the items are ignored.
        if (userModel == null) {
            setVisibility(GONE);
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        boolean isSelf = loginService.getUid() == userModel.id;
        // A zero total shows the empty panel only to the user viewing their own list (showTitle
        // ignores its argument and just reveals emptyView); for anyone else the strip disappears.
        if (total == 0) {
            if (isSelf) {
                setVisibility(VISIBLE);
                showTitle("");
                recyclerView.setVisibility(GONE);
                countText.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            countText.setVisibility(View.VISIBLE);
            // For example a total of 42 shows "42条" and 1234 shows "999+条".
            countText.setText(formatCount(total) + "条");

            // filterDynamics returns null when items is null or empty, so the adapter can receive
            // null even though total is nonzero.
            List<ItemData> itemList = filterDynamics(items);
            this.adapter.setData(itemList);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks at no more than the first 30 items and keeps at most six whose view type is 1002, 1003
     * or 1004. For example, with 40 items where only indices 25 to 39 have type 1003, only 25 to
     * 29 are examined, giving five. It returns null for null or empty input.
     */
    private List<ItemData> filterDynamics(List<ItemData> items) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }

        List<ItemData> itemList = new ArrayList<>();
        for (int index = 0; index < items.size() && index < 30; index++) {
            if (itemList.size() >= 6) {
                break;
            }

            if (items.get(index).getViewType() == 1004
                    || items.get(index).getViewType() == 1003
                    || items.get(index).getViewType() == 1002) {
                itemList.add(items.get(index));
            }
        }
        return itemList;
    }

    private String formatCount(int count) {
        // Counts from 1000 upward collapse to "999+"; 999 is still shown as "999".
        return count >= 1000 ? "999+" : (count + "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach before setUpList has created the presenter.
        if (this.presenter != null) {
            this.presenter.loadMore();
        }
    }

    /**
     * Left empty: the presenter is created in setUpList, so a presenter passed in here is ignored.
     */
    @Override
    public void setPresenter(RecyclerViewContract.ContentPresenter presenter) {
    }

    @Override
    public void showTitle(CharSequence value) {
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Non-static, because getItemOffsets reads the outer adapter's count. The first position, or a
     * view with no adapter position (-1), gets a 16 dp left inset. The last position gets a 30 dp
     * right inset, and every other item gets the spacing gap.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = DensityUtils.dpToPx(AppContext.getContext(), spacing);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            //设置首位偏移
            if (parent.getChildAdapterPosition(view) <= 0) {
                outRect.left = DensityUtils.dpToPx(AppContext.getContext(), 16f);
            } else {
                outRect.left = 0;
            }
            // The adapter's count includes its extra trailing cell, so the 30 dp right inset falls
            // on that "more" cell, not on the last post.
            if (parent.getChildAdapterPosition(view) == (adapter.getItemCount() - 1)) {
                outRect.right = DensityUtils.dpToPx(AppContext.getContext(), 30f);
            } else {
                outRect.right = spacing;
            }
        }
    }

    /**
     * Implemented by the lambda in setUpList. id is a feed id from a post cell or null from the
     * title or "more" cell, and enter is "1" or "2" accordingly.
     */
    public interface OnItemClickListener {
        void onItemClick(String id, String enter);
    }
}
