/*
 * Backs a three-page ViewPager in which each page is a RecyclerView list from one shared layout:
 * page 0 uses a LiveFinishContributorAdapter, and pages 1 and 2 use a LiveFinishUserListAdapter. A
 * page is built the first time instantiateItem asks for it and is kept in pageViews. A delayed
 * post then asks the LiveFinishPresenter listener to load that page's list, and scrolling to the
 * end of a list asks again. Results come back through setPageData, which finds the cached page's
 * adapter and fills it. Row check and click callbacks are forwarded to the listener, and
 * resetPages clears selection in every built page and in the presenter.
 */
package com.quavatro.cyvozo.business.room.livefinish.domain;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.room.livefinish.listener.LiveFinishPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class LiveFinishHostAdapter extends PagerAdapter {

    private Context context;
    private LiveFinishPresenter listener;
    /**
     * Keyed by page position; capacity 3 matches getCount.
     */
    private SparseArray<View> pageViews = new SparseArray<>(3);

    public LiveFinishHostAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be set before the delayed first loads run, or those loads are skipped.
     */
    public void setListener(LiveFinishPresenter listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is reused only when position is below the number of cached entries;
        // otherwise a fresh page is built and stored under that key.
        View view = position < pageViews.size() ? pageViews.get(position) : null;
        if (view == null) {
            // Pages are built once and kept in pageViews; destroyItem only detaches them, and a
            // cached page is added back to the container below.
            view = createPageView(position);
            pageViews.put(position, view);
            container.addView(view);
            // Only a freshly built page posts this first load, after 300 ms for page 0 or 5000 ms
            // for the others.
            container.postDelayed(() ->
                    notifyPageSelected(position), getPageDelay(position));
        } else if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    private void notifyPageSelected(int position) {
        // With assertions disabled, the null check below quietly skips the load instead.
        assert listener != null;
        if (listener == null) return;
        listener.loadListByType(position);
    }

    public int getCount() {
        // Fixed at three to match the three titles and the page kinds built in createPageView.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "礼物贡献榜";
        } else if (position == 1) {
            return "陪伴榜";
        } else if (position == 2) {
            return "新增粉丝";
        }
        return null;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; pageViews keeps it for reuse and for setPageData.
        container.removeView((View) object);
    }

    /**
     * After this, scroll and delayed loads do nothing, and row checks are accepted by default.
     */
    public void clearListener() {
        this.listener = null;
    }


    private View createPageView(int position) {
        View view = View.inflate(context, R.layout.host_live_finish_list_layout, null);
        RecyclerView recycleView = view.findViewById(R.id.recycle_view);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(context);
        recycleView.setLayoutManager(manager);
        // Pages 1 and 2 show their empty view at once with placeholder text, which setPageData
        // replaces once data arrives.
        if (position == 0) {
            LiveFinishContributorAdapter contributorAdapter = new LiveFinishContributorAdapter(context,
                    (userModel, check) -> this.onGiftCheck(userModel, check),
                    (userModel) -> this.onGiftClick(userModel));
            contributorAdapter.setOnItemClick((view1, viewHolder, index1) ->
                    this.onGiftItemClick(view1, viewHolder, index1));
            recycleView.setAdapter(contributorAdapter);
        } else {
            ImageView imgView = view.findViewById(R.id.img_empty);
            TextView txtView = view.findViewById(R.id.txt_empty);
            imgView.setImageResource(R.drawable.default_qurey);
            txtView.setText("数据准备中，马上就好…");
            txtView.setAlpha(1.0f);
            view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            LiveFinishUserListAdapter userListAdapter = new LiveFinishUserListAdapter(context,
                    (userModel, check) -> this.onCompanionCheck(userModel, check),
                    (userModel) -> this.onCompanionClick(userModel));
            userListAdapter.setOnItemClick((view1, viewHolder, index1) ->
                    this.onCompanionItemClick(view1, viewHolder, index1));
            recycleView.setAdapter(userListAdapter);
        }
        // Converts 4dp top and 50dp bottom to pixels; with clipToPadding off, rows scroll through
        // the padding instead of being cut at it.
        recycleView.setPadding(0, (int) AndroidUnit.DP.toPx(4), 0, (int) AndroidUnit.DP.toPx(50));
        recycleView.setClipToPadding(false);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
                        // 到达列表末尾时加载下一页
                        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = recyclerView.getAdapter().getItemCount();
                        // With 20 items, reaching index 19 triggers a load of the next page; an
                        // empty list also triggers, because NO_POSITION (-1) equals 0 - 1.
                        if (lastVisibleItem == totalItemCount - 1) {
                            if (null != listener) {
                                // The page position doubles as the list type sent to the
                                // presenter.
                                listener.loadListByType(position);
                            }
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Returns the presenter's verdict on the selection; with no listener the check is allowed by
     * returning true.
     */
    private Boolean onGiftCheck(UserModel user, Boolean isSelect) {
        if (listener != null) {
            return listener.selectUser(user, isSelect);
        }
        return true;
    }

    private void onGiftClick(UserModel user) {
        if (listener != null)
            listener.notifyUserSelected(user);
    }

    private Boolean onCompanionCheck(UserModel user, Boolean isSelect) {
        if (listener != null)
            return listener.selectUser(user, isSelect);

        return true;
    }

    private void onCompanionClick(UserModel user) {
        if (listener != null)
            listener.notifyUserSelected(user);
    }

    private void onCompanionItemClick(View itemView, ItemViewHolder viewHolder, int position) {
        onPageItemClick(itemView, position);
    }

    private void onGiftItemClick(View itemView, ItemViewHolder viewHolder, int position) {
        onPageItemClick(itemView, position);
    }


    /**
     * Receives row taps from every page, with the row's adapter position.
     */
    protected void onPageItemClick(View itemView, int position) {
        // Empty by default; subclasses may override.
    }


    public void setPageData(int page, List data) {
        // A page not built yet gives null here, and the data is then dropped without effect.
        View pageView = pageViews.get(page);

        //填充页面
        RecyclerView recyclePage = null;
        if (pageView != null) {
            recyclePage = pageView.findViewById(R.id.recycle_view);
        }

        if (recyclePage != null) {
            RecyclerView.Adapter adapter = recyclePage.getAdapter();
            // The adapter type tells which kind of page this is; the empty view is shown when data
            // is null or has no items.
            if (adapter instanceof LiveFinishContributorAdapter) {
                ((LiveFinishContributorAdapter) adapter).setData(data);
                adapter.notifyDataSetChanged();

                pageView.findViewById(R.id.empty_view).setVisibility((data == null || data.size() == 0) ? View.VISIBLE : View.GONE);
            } else if (adapter instanceof LiveFinishUserListAdapter) {
                ((LiveFinishUserListAdapter) adapter).setData(data);
                adapter.notifyDataSetChanged();

                pageView.findViewById(R.id.empty_view).setVisibility((data == null || data.size() == 0) ? View.VISIBLE : View.GONE);
                // User-list pages swap the placeholder text, alpha and image for the final empty
                // state once real data has arrived.
                TextView textEmpty = pageView.findViewById(R.id.txt_empty);
                textEmpty.setText("暂无人上榜，还需要继续努力~");
                textEmpty.setAlpha(0.6f);
                ((ImageView) pageView.findViewById(R.id.img_empty)).setImageResource(R.drawable.zz);
            }
        }
    }


    public void resetPages() {
        RecyclerView recyclePage;

        // Each of the three pages is handled the same way; a page not yet built is skipped.
        View pageView = pageViews.get(0);
        recyclePage = null;
        if (pageView != null) {
            recyclePage = pageView.findViewById(R.id.recycle_view);
        }
        if (recyclePage != null) {
            RecyclerView.Adapter adapter = recyclePage.getAdapter();
            if (adapter instanceof LiveFinishContributorAdapter) {
                ((LiveFinishContributorAdapter) adapter).clearSelection();
            }
        }

        pageView = pageViews.get(1);
        recyclePage = null;
        if (pageView != null) {
            recyclePage = pageView.findViewById(R.id.recycle_view);
        }
        if (recyclePage != null) {
            RecyclerView.Adapter adapter = recyclePage.getAdapter();
            if (adapter instanceof LiveFinishUserListAdapter) {
                ((LiveFinishUserListAdapter) adapter).clearSelection();
            }
        }

        pageView = pageViews.get(2);
        recyclePage = null;
        if (pageView != null) {
            recyclePage = pageView.findViewById(R.id.recycle_view);
        }
        if (recyclePage != null) {
            RecyclerView.Adapter adapter = recyclePage.getAdapter();
            if (adapter instanceof LiveFinishUserListAdapter) {
                ((LiveFinishUserListAdapter) adapter).clearSelection();
            }
        }

        // The presenter's own selection is cleared even when no page has been built.
        if (listener != null) {
            listener.clearSelectedUsers();
        }
    }

    /**
     * 列表数据初始加载的延迟时间
     *
     * @param position 页面 0-2
     * @return delay  延迟时间
     */
    protected int getPageDelay(int position) {
        // Page 0 loads after 300 ms and pages 1 and 2 after 5000 ms; subclasses may override this
        // to change the timing.
        return position == 0 ? 300 : 5000;
    }
}
