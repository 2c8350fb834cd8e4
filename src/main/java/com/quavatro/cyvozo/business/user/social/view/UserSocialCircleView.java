/*
 * Shows a horizontal strip of social circle cards for one profile user, and keeps itself hidden
 * until a non-empty list arrives. setData(UserModel) stores the user, sets the title by comparing
 * that user with the logged-in user, and asks UserSocialCirclePresenter to load the circle. The
 * list comes back through setData(ArrayList), which copies the items into mUsers and feeds
 * SocialCircleAdapter. The first onScrolled callback sends one show event for each visible card.
 * refreshData repeats the load for the stored user, and the presenter is released on detach.
 */
package com.quavatro.cyvozo.business.user.social.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.BetterRecyclerView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.social.model.entity.UserSocialCircleModel;
import com.quavatro.cyvozo.business.user.social.presenter.UserSocialCirclePresenter;
import com.quavatro.cyvozo.business.user.social.view.adapter.SocialCircleAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserSocialCircleShow;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

/**
 * [社交圈]
 */
public class UserSocialCircleView extends CustomBaseViewLinear implements SocialCircleDataView {

    private TextView titleView;
    private BetterRecyclerView recyclerView;
    private SocialCircleAdapter adapter;
    private UserSocialCirclePresenter presenter;

    private UserModel mCurrentUser;
    /**
     * Holds this view's own copy of the last non-empty list. The adapter is given this same list,
     * so reportShowLogs can index it by adapter position.
     */
    private ArrayList<ItemData> mUsers = new ArrayList<>();
    /**
     * Set on the first onScrolled call and never reset in this class, so show events go out at
     * most once per view instance.
     */
    private boolean mIsShowed = false;


    public UserSocialCircleView(Context context) {
        super(context);
    }

    public UserSocialCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSocialCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_social_circle_view;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_social);
        recyclerView = findViewById(R.id.rv_social_circle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // First card gets a 16 dp left edge, the last card a 16 dp right edge, and every other
        // card a 10 dp gap on its right.
        recyclerView.addItemDecoration(new SpacingDecoration(10, 16));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with zero deltas when a layout changes the
                // visible range, so this can run without a user scroll.
                reportShowLogs();
            }
        });
        // Stays hidden until setData(ArrayList) receives a non-empty list.
        setVisibility(GONE);
    }

    public void refreshData() {
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("UserSocialCircleView", "refreshData mCurrentUser.id:" + (mCurrentUser == null ? "mCurrentUser == null" : "" + mCurrentUser.id));
        UserModel currentUser = mCurrentUser;
        // Reloads only for a stored user with an id of at least 1; otherwise nothing happens.
        if (currentUser != null && currentUser.id >= 1) {
            if (presenter == null) {
                presenter = new UserSocialCirclePresenter(this);
            }
            presenter.loadCircle(mCurrentUser.id);
        }
    }


    public void setData(UserModel userModel) {
        // A rejected user hides the view but leaves the earlier mCurrentUser in place, so
        // refreshData would still reload that user.
        if (userModel == null || userModel.id < 1) {
            setVisibility(GONE);
            return;
        }
        mCurrentUser = userModel;
        // The title is set before the load starts, so it is already correct when the view is
        // shown.
        setTitleName(mCurrentUser);

        if (presenter == null) {
            presenter = new UserSocialCirclePresenter(this);
        }
        // The list result comes back through setData(ArrayList).
        presenter.loadCircle(mCurrentUser.id);
    }

    /**
     * Equal ids for mCurrentUser and the logged-in user give 我的社交圈. A different id or no logged-in
     * user gives TA的社交圈.
     */
    private void setTitleName(UserModel user) {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel myModel = userInfoService.getCurrentUser();
        if (myModel != null && myModel.id == mCurrentUser.id) {
            titleView.setText("我的社交圈");
        } else {
            titleView.setText("TA的社交圈");
        }
    }


    @Override
    public void setData(ArrayList<ItemData> users) {
        // The session user is used only when no profile user has been set. The adapter and the
        // tracked obj_uid refer to the profile user otherwise.
        if (mCurrentUser == null) {
            mCurrentUser = ServiceLocator.getInstance().getService(UserSessionProvider.class).getCurrentUser();
        }
        // If the session has no user either, nothing can be shown or tracked.
        if (mCurrentUser == null) {
            this.setVisibility(GONE);
            return;
        }
        // An empty or null list hides the view and keeps the previous mUsers untouched.
        if (CollectionUtils.isEmpty(users)) {
            IKLog.info("UserSocialCircleView", "CollectionUtils.isEmpty(users)");
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Clearing and refilling keeps mUsers a separate list from the one passed in.
        mUsers.clear();
        mUsers.addAll(users);

        IKLog.info("UserSocialCircleView", "setData size:" + mUsers.size());
        // The adapter is built once, with whichever user is current at the first non-empty result.
        // Later user changes do not rebuild it.
        if (adapter == null) {
            adapter = new SocialCircleAdapter(getContext(), mCurrentUser,"user_social");
        }
        // The adapter is attached only on the first fill, so later calls only change its data.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(mUsers);
        adapter.notifyDataSetChanged();


    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;
        int edgeSpacing;


        /**
         * Both dp values are converted to pixels once, when the decoration is built.
         */
        SpacingDecoration(int spacingDpValue, int edgeSpacingDpValue) {
            spacing = DensityUtils.dpToPx(AppContext.getContext(), spacingDpValue);
            edgeSpacing = DensityUtils.dpToPx(AppContext.getContext(), edgeSpacingDpValue);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position -1, for a view no longer in the adapter, also gets the left edge. With 3
            // items: position 0 gets 16 left and 10 right, position 1 gets 0 and 10, position 2
            // gets 0 and 16. A single item gets 16 on both sides.
            if (position <= 0) {
                outRect.left = edgeSpacing;
            } else {
                outRect.left = 0;
            }
            if (position == adapter.getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                outRect.right = spacing;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IKLog.info("UserSocialCircleView", "onDetachedFromWindow");
        // The presenter is null if no load ever started.
        if (presenter != null) {
            presenter.release();
        }
    }

    private void reportShowLogs() {
        if (mIsShowed) {
            //已上报过埋点
            return;
        }
        // The flag is set before the data checks, so a first call with no data or no visible range
        // uses up the only report.
        mIsShowed = true;
        if (mUsers == null || mUsers.size() < 1) {
            //没有数据，不予上报
            return;
        }
        // This cast relies on the horizontal LinearLayoutManager set in initViews.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // A range that is not laid out yet (-1) or runs past mUsers sends nothing.
        if (first < 0 || last < 0 || (mUsers.size() <= last)) {
            return;
        }
        // With first 1 and last 3, cards 1, 2 and 3 are reported, one event each.
        for (int i = first; i < last + 1; i++) {
            // Every item in mUsers must wrap a UserSocialCircleModel, or this cast fails.
            UserSocialCircleModel data = (UserSocialCircleModel) mUsers.get(i).getData();
            TrackUserSocialCircleShow trackUserSocialCircleShow = new TrackUserSocialCircleShow();
            // The profile user's id as a string, for example 1234 becomes "1234". It is the same
            // for every card in one report.
            trackUserSocialCircleShow.obj_uid = mCurrentUser.id + "";
            trackUserSocialCircleShow.card = data.toJson();
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("UserSocialCircleView", "sendShowLog:" + trackUserSocialCircleShow.card);
            }
            EventTrackerAltTwo.track(trackUserSocialCircleShow);
        }
    }
}
