/*
 * Builds the three pages of a ViewPager, each a RecyclerView list inflated from the same layout:
 * page 0 gets an AudioHostFinishAdapter2, and pages 1 and 2 each get an AudioHostFinishAdapter.
 * Page views are created once, cached in pageViews by position, and reused after destroyItem
 * detaches them. Each newly created page asks the LiveFinishPresenter for its rank after a short
 * delay, and asks again when scrolling stops at the end of the list. The rows arrive through
 * setPageData, which fills only pages already cached. Row callbacks from both adapter kinds go to
 * the same presenter methods, and each is guarded by a null check.
 */
package com.quavatro.cyvozo.business.audio.base.finish.adapter;

import live.finish.LiveFinishPresenter;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class AudioFinishHostAdapter extends PagerAdapter {
   private Context context;
   /**
    * Holds each created page view by pager position; entries are only ever added, so a page keeps
    * its list and adapter for as long as this adapter lives.
    */
   private SparseArray<View> pageViews = new SparseArray(3);
   /**
    * Null until setListener is called; every use below checks for null first, so callbacks before
    * then are dropped or fall back to defaults.
    */
   private LiveFinishPresenter listener;

   public AudioFinishHostAdapter(Context context) {
      this.context = context;
   }

   public void setListener(LiveFinishPresenter listener) {
      this.listener = listener;
   }

   @NonNull
   @Override
   public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // Created pages are cached in pageViews by position, so setPageData and reloadAllPages can
      // reach them later. Only a newly created page schedules a rank load; a cached page that was
      // removed from the container is added back.
      View view = position < this.pageViews.size() ? this.pageViews.get(position) : null;
      if (view == null) {
         view = this.createPageView(position);
         this.pageViews.put(position, view);
         container.addView(view);
         // The rank load is posted on the container and delayed by getLoadDelayMillis (300 ms
         // here), so the presenter is asked only after the page has been added.
         container.postDelayed(() -> {
            this.notifyPageShown(position);
         }, (long)this.getLoadDelayMillis());
      } else if (view.getParent() == null) {
         container.addView(view);
      }

      return view;
   }

   private void notifyPageShown(int position) {
      // The assert fires only when assertions are enabled; otherwise the null check below skips
      // the load.
      assert this.listener != null;

      if (this.listener == null) {
         return;
      }

      this.listener.loadRank(position);
   }

   /**
    * Subclasses can override this to change the delay before a new page first requests its rank.
    */
   protected int getLoadDelayMillis() {
      return 300;
   }

   @Override
   public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Only detaches the view; the entry in pageViews stays, so instantiateItem re-adds the same
      // page without a new adapter or another scheduled load.
      container.removeView((View)object);
   }

   private View createPageView(int position) {
      RecyclerView.Adapter hostFinishAdapter;
      View view = View.inflate(this.context, R.layout.audio_host_live_finish_list_layout, (ViewGroup)null);
      RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);
      recyclerView.setLayoutManager(new SafeLinearLayoutManager(this.context));
      // Position 0 is the only page with AudioHostFinishAdapter2 and the gift callbacks; every
      // other position gets an AudioHostFinishAdapter wired to the charm callbacks, and
      // setPageData and reloadAllPages pick their branch by that adapter type.
      if (position == 0) {
         AudioHostFinishAdapter2 hostFinishAdapter2 = new AudioHostFinishAdapter2(this.context, (userModel, integer) -> {
            return this.onRankFollowChanged(userModel, integer);
         }, (userModel) -> {
            this.onGiftRankRefresh(userModel);
         }, (userModel) -> {
            this.onGiftRankUserClick(userModel);
         }, (userModel) -> {
            this.onGiftRankFollowClick(userModel);
         });
         hostFinishAdapter2.setOnItemClick((view1, viewHolder, location) -> {
            this.onGiftItemClick(view1, viewHolder, location);
         });
         hostFinishAdapter = hostFinishAdapter2;
      } else {
         // Pages after the first start with the empty view visible and a full-opacity loading
         // message, which stays until setPageData replaces it.
         TextView txtEmpty = (TextView)view.findViewById(R.id.txt_empty);
         ImageView imgEmpty = (ImageView)view.findViewById(R.id.img_empty);
         imgEmpty.setImageResource(R.drawable.default_qurey);
         txtEmpty.setText("数据准备中，马上就好…");
         txtEmpty.setAlpha(1.0F);
         view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
         hostFinishAdapter = new AudioHostFinishAdapter(this.context, this::onCharmFollowChanged, this::onCharmRankRefresh, this::onCharmRankUserClick, this::onCharmRankFollowClick);
         ((AudioHostFinishAdapter)hostFinishAdapter).setOnItemClick((view1, viewHolder, location) -> {
            this.onCharmItemClick(view1, viewHolder, location);
         });
      }

      recyclerView.setAdapter(hostFinishAdapter);
      // Sets 4 dp of top padding and 50 dp of bottom padding; with clipToPadding off, rows scroll
      // through the bottom padding instead of being cut at its edge.
      recyclerView.setPadding(0, (int)AndroidUnit.DP.toPx(4.0F), 0, (int)AndroidUnit.DP.toPx(50.0F));
      recyclerView.setClipToPadding(false);
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The check runs only after scrolling has stopped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
               RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
               if (manager instanceof LinearLayoutManager) {
                  LinearLayoutManager llManager = (LinearLayoutManager)manager;
                  // scrolling stopped on the last item: ask for this page's rank again
                  if (llManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1 && AudioFinishHostAdapter.this.listener != null) {
                     AudioFinishHostAdapter.this.listener.loadRank(position);
                  }

               }
            }
         }
      });
      return view;
   }

   private Boolean onRankFollowChanged(UserModel userModel, Boolean checked) {
      // Returns the presenter's answer to the follow toggle, or true when no presenter is set.
      return this.listener != null ? this.listener.selectUser(userModel, checked) : true;
   }

   /**
    * Forwards to trackGiftBox; the userModel argument is not used.
    */
   private void onGiftRankRefresh(UserModel userModel) {
      if (this.listener != null) {
         this.listener.trackGiftBox();
      }

   }

   private void onGiftRankUserClick(UserModel userModel) {
      if (this.listener != null) {
         this.listener.onUserClicked(userModel);
      }

   }

   private void onGiftRankFollowClick(UserModel userModel) {
      if (this.listener != null) {
         this.listener.trackEnterUser(userModel.id);
      }

   }

   /**
    * Same mapping as the gift handlers above; the charm pages route their callbacks through this
    * separate set.
    */
   private Boolean onCharmFollowChanged(UserModel userModel, Boolean checked) {
      return this.listener != null ? this.listener.selectUser(userModel, checked) : true;
   }

   private void onCharmRankRefresh(UserModel userModel) {
      if (this.listener != null) {
         this.listener.trackGiftBox();
      }

   }

   private void onCharmRankUserClick(UserModel userModel) {
      if (this.listener != null) {
         this.listener.onUserClicked(userModel);
      }

   }

   private void onCharmRankFollowClick(UserModel userModel) {
      if (this.listener != null) {
         this.listener.trackEnterUser(userModel.id);
      }

   }

   /**
    * Empty hook that both gift and charm row clicks reach, without the view holder; subclasses
    * override it to act on a click.
    */
   protected void onItemClick(View view, int location) {
   }

   private void onCharmItemClick(View view, ItemViewHolder viewHolder, int location) {
      this.onItemClick(view, location);
   }

   private void onGiftItemClick(View view, ItemViewHolder viewHolder, int location) {
      this.onItemClick(view, location);
   }

   public void setPageData(int position, List list) {
      // Only pages already created by instantiateItem are filled; data for a page not yet cached
      // is dropped.
      View view = this.pageViews.get(position);
      RecyclerView recyclerView = view != null ? (RecyclerView)view.findViewById(R.id.recycle_view) : null;
      if (recyclerView != null) {
         RecyclerView.Adapter adapter = recyclerView.getAdapter();
         if (adapter instanceof AudioHostFinishAdapter2) {
            AudioHostFinishAdapter2 giftAdapter = (AudioHostFinishAdapter2)adapter;
            giftAdapter.setData(list);
            adapter.notifyDataSetChanged();
            // 8 is View.GONE: a null or empty list shows the empty view and hides the tips, and
            // any other list does the reverse.
            view.findViewById(R.id.empty_view).setVisibility(list != null && list.size() != 0 ? 8 : View.VISIBLE);
            view.findViewById(R.id.tips).setVisibility(list != null && list.size() != 0 ? View.VISIBLE : 8);
         } else if (adapter instanceof AudioHostFinishAdapter) {
            AudioHostFinishAdapter charmAdapter = (AudioHostFinishAdapter)adapter;
            charmAdapter.setData(list);
            adapter.notifyDataSetChanged();
            view.findViewById(R.id.empty_view).setVisibility(list != null && list.size() != 0 ? 8 : View.VISIBLE);
            view.findViewById(R.id.tips).setVisibility(list != null && list.size() != 0 ? View.VISIBLE : 8);
            // Replaces the loading placeholder from createPageView with the no-entries message at
            // 0.6 alpha and another image; this runs for any list, but the text shows only while
            // the empty view is visible.
            TextView textView = (TextView)view.findViewById(R.id.txt_empty);
            textView.setText("暂无人上榜，还需要继续努力~");
            textView.setAlpha(0.6F);
            ImageView imageView = (ImageView)view.findViewById(R.id.img_empty);
            imageView.setImageResource(R.drawable.zz);
         }
      }

   }

   /**
    * Clears the row selection in each cached page, then asks the presenter to clear its selected
    * users; pages not created yet are skipped, and no data is fetched here.
    */
   public void reloadAllPages() {
      View view = this.pageViews.get(0);
      RecyclerView recyclerView = view != null ? (RecyclerView)view.findViewById(R.id.recycle_view) : null;
      RecyclerView.Adapter adapter;
      if (recyclerView != null) {
         adapter = recyclerView.getAdapter();
         if (adapter instanceof AudioHostFinishAdapter2) {
            ((AudioHostFinishAdapter2)adapter).clearSelection();
         }
      }

      view = this.pageViews.get(1);
      recyclerView = view != null ? (RecyclerView)view.findViewById(R.id.recycle_view) : null;
      if (recyclerView != null) {
         adapter = recyclerView.getAdapter();
         if (adapter instanceof AudioHostFinishAdapter) {
            ((AudioHostFinishAdapter)adapter).clearSelection();
         }
      }

      view = this.pageViews.get(2);
      recyclerView = view != null ? (RecyclerView)view.findViewById(R.id.recycle_view) : null;
      if (recyclerView != null) {
         adapter = recyclerView.getAdapter();
         if (adapter instanceof AudioHostFinishAdapter) {
            ((AudioHostFinishAdapter)adapter).clearSelection();
         }
      }

      if (this.listener != null) {
         this.listener.clearSelectedUsers();
      }

   }

   @Override
   public int getCount() {
      // Fixed at three pages, matching the three titles below and the indexes that reloadAllPages
      // walks.
      return 3;
   }

   @Override
   public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // instantiateItem returns the page view itself as the key, so an identity comparison is
      // enough.
      return view == object;
   }

   @Override
   public CharSequence getPageTitle(int position) {
      // Positions outside 0 to 2 get a null title.
      if (position == 0) {
         return "礼物贡献榜";
      } else if (position == 1) {
         return "魅力榜";
      } else {
         return position == 2 ? "新增收藏" : null;
      }
   }
}
