/*
 * A bottom sheet dialog with three pages: recent members, mic applications and online linked
 * users, each a RecyclerView. Pages are built lazily in instantiateItem and cached in pageViews.
 * Once a page is built, its tab asks the presenter for data. The presenter answers through the
 * show and append methods, which fill the adapters and write the counts into the tab titles.
 * setPresenter must be called before any page loads data, because loadTabData and the scroll
 * listener call the presenter directly. Only the first page pages: an idle scroll that shows the
 * last row asks for the next page unless the presenter is busy or out of data.
 */
package com.quavatro.cyvozo.business.room.link.presentation.manage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.manage.adapter.LinkManageApplyAdapter;
import com.quavatro.cyvozo.business.room.link.presentation.manage.adapter.LinkManageMemberAdapter;
import com.quavatro.cyvozo.business.room.link.presentation.manage.adapter.LinkManagerOnlineAdapter;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HostLinkManageDialog extends InkeBaseBottomSheetDialog
        implements LinkManageContract.LinkManageView {
    /**
     * Holds the page views by pager position; destroyItem does nothing, so a page, once added,
     * stays in this list and in the pager.
     */
    private List<View> pageViews = new ArrayList<View>(3);
    private Context context;
    private LinkManageContract.LinkManagePresenter presenter;
    private ViewPagerTabs tabs;
    private ViewPager pager;

    private LinkManageMemberAdapter memberAdapter;
    private LinkManagerOnlineAdapter onlineAdapter;
    private LinkManageApplyAdapter applyAdapter;

    private HostLinkManageDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each get() builds a new dialog on the captured context, so every call yields a fresh view.
     */
    public static ValueSupplier<LinkManageContract.LinkManageView> factory(final Context context) {
        return new ValueSupplier<LinkManageContract.LinkManageView>() {
            @Override
            public LinkManageContract.LinkManageView get() {
                return createInstance();
            }

            public LinkManageContract.LinkManageView createInstance() {
                return new HostLinkManageDialog(context);
            }
        };
    }

    @Override
    protected void initViews() {
        dimAmount(0);
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 with three pages keeps every page alive from either end, so all three get
        // built and load data without being visited.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = null;
                // A cached view is returned as is; only a missing one is built, cached at its
                // position and added to the container, so data loads once per page.
                if (position < pageViews.size()) {
                    view = pageViews.get(position);
                }
                if (view == null) {
                    view = createPageView(position);
                    pageViews.add(position, view);
                    container.addView(view);
                    //  页面初始化后延时 500ms 加载数据
                    container.postDelayed(
                            () -> loadTab(position), 500);
                }
                return view;
            }

            private void loadTab(int position) {
                loadTabData(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public int getCount() {
                // The count is fixed at three to match the cases in createAdapter and loadTabData.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles start at zero and are overwritten through tabs.getTabView when each
                // list arrives.
                if (position == 0)
                    return "最近活跃 0";
                else if (position == 1)
                    return "上麦申请 0";
                else if (position == 2)
                    return "连麦管理 0";

                return null;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        tabs = (ViewPagerTabs) findViewById(R.id.indicator);
        tabs.setViewPager(pager);
    }

    /**
     * Tab 0 fetches member page 1. Tab 1 calls loadMemberList, whose result reaches showApplyList.
     * Tab 2 fetches the online link state.
     */
    private void loadTabData(int position) {
        switch (position) {
            case 0:
                presenter.reloadMembers();
                break;
            case 1:
                presenter.loadMemberList();
                break;
            case 2:
                presenter.loadOnlineUsers();
                break;
        }
    }

    private View createPageView(int position) {
        RecyclerView view = new RecyclerView(getContext());
        view.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        view.setAdapter(createAdapter(position));
        view.addItemDecoration(new LinkManageItemDecoration(position));

        // Only the members page gets the load-more listener, since it alone pages.
        if (position == 0) {
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
                        return;
                    }

                    // The check is only made when scrolling stops. For example, with 50 rows, a
                    // last visible position of 49 equals 50 − 1 and counts as the end.
                    boolean lastItemVisible = newState == RecyclerView.SCROLL_STATE_IDLE &&
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                                    == recyclerView.getAdapter().getItemCount() - 1;

                    boolean loadMore = lastItemVisible;
                    // hasMore and isLoading stop repeat requests while a page is in flight or
                    // after a short page.
                    if (loadMore && presenter.hasMore() && !presenter.isLoading()) {
                        presenter.loadNextPage();
                    }
                }
            });
        }

        return view;
    }

    /**
     * Each create method also stores its adapter in a field for the show methods; a position
     * outside 0–2 throws.
     */
    private RecyclerView.Adapter createAdapter(int position) {
        switch (position) {
            case 0:
                return createMemberAdapter();
            case 1:
                return createApplyAdapter();
            case 2:
                return createOnlineAdapter();
        }
        throw new RuntimeException("no more adapter");
    }

    private LinkManagerOnlineAdapter createOnlineAdapter() {
        onlineAdapter = new LinkManagerOnlineAdapter(getContext());
        return onlineAdapter;
    }

    private LinkManageMemberAdapter createMemberAdapter() {
        memberAdapter = new LinkManageMemberAdapter(getContext());
        return memberAdapter;
    }

    private LinkManageApplyAdapter createApplyAdapter() {
        applyAdapter = new LinkManageApplyAdapter(getContext());
        return applyAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_link_mic_manage;
    }


    @Override
    public void setPresenter(LinkManageContract.LinkManagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showApplyList(List<MultiLinkApplyUserEntity> list) {
        // The apply adapter is used without a null check, so page 1 must already have been built.
        applyAdapter.setListener(presenter);
        applyAdapter.setData(list);
        applyAdapter.notifyDataSetChanged();

        // The application tab shows the number of entries received.
        tabs.getTabView(1).setText(String.format(Locale.US, "上麦申请 %d", list.size()));
    }

    @Override
    public void showMemberList(List<UserModel> list, int realNum) {
        // The member tab shows realNum from the response, not the number of rows loaded; more
        // pages may still follow.
        tabs.getTabView(0).setText(String.format(Locale.US, "最近活跃 %d", realNum));

        memberAdapter.setListener(presenter);
        memberAdapter.setData(list);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendMembers(List<UserModel> list) {
        // Used for pages after the first: rows are added to the current list instead of replacing
        // it.
        memberAdapter.addAll(list);
    }

    @Override
    public void showOnlineList(List<LiveLinkModel> list) {
        // Both adapters are null-checked because their pages may not be built yet. The apply
        // adapter only gets its listener reset and a redraw, not new data.
        if (onlineAdapter != null) {
            onlineAdapter.setListener(presenter);
            onlineAdapter.setData(list);
            onlineAdapter.notifyDataSetChanged();
        }

        if (applyAdapter != null) {
            applyAdapter.setListener(presenter);
            applyAdapter.notifyDataSetChanged();
        }

        // The linked-users tab shows the size of the list received, including zero for an empty
        // list.
        tabs.getTabView(2).setText(String.format(Locale.US, "连麦管理 %d", list.size()));
    }

    @Override
    public void updateMute(int mute, int userId) {
        // If the online page has not been built, there is no data to update.
        if (onlineAdapter == null) {
            return;
        }

        List<LiveLinkModel> data = onlineAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            LiveLinkModel model = data.get(i);
            // Only the first row whose user id matches is changed and redrawn; rows with no user
            // are skipped.
            if (model.user != null && model.user.id == userId) {
                model.mute = mute;
                onlineAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Draws a 0.5dp grey line under rows and leaves 80dp of space below the last row.
     */
    private static class LinkManageItemDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight = (int) AndroidUnit.DP.toPx(0.5f);
        private ColorDrawable dividerDrawable = new ColorDrawable(Color.parseColor("#D8D8D8"));
        private int tabIndex;

        LinkManageItemDecoration(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Positions are compared against the adapter, so only the true last item gets the 80dp
            // space; every other item reserves room for the divider.
            if (parent.getChildAdapterPosition(view)
                    == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = (int) AndroidUnit.DP.toPx(80f);

            } else {
                outRect.bottom = dividerHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int childCount;
            // On the members page, the last attached child gets no line drawn; other pages draw
            // one under every attached child.
            if (tabIndex == 0) {
                childCount = parent.getChildCount() - 1;

            } else {
                childCount = parent.getChildCount();
            }

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int left;
                View content = child.findViewById(R.id.content);
                // The line starts at the left edge of the row's content view when the row has one,
                // so it can be inset; otherwise it spans the whole row.
                if (content != null) {
                    left = content.getLeft();
                } else {
                    left = child.getLeft();
                }
                int top = child.getBottom();
                int right = child.getRight();
                // The line fills exactly the dividerHeight strip that getItemOffsets reserved
                // below the row.
                int bottom = child.getBottom() + dividerHeight;

                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }
}
