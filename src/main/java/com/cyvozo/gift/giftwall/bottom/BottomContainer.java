/*
 * Hosts an inner ViewPager whose pages are bottom bars built one per gift tab, and forwards
 * balance, gift, packers and tab-index updates to the matching pages. setParam stores the source,
 * background and tracker that bindTabs later passes to each BottomView. The two listener setters
 * must also run before bindTabs, because each page receives its listener only when it is created.
 * bindTabs fills the adapter and records an outside pager as the linked pager. syncPager then
 * jumps to the linked pager's page and attaches pageListener, which mirrors the linked pager's
 * scroll onto the inner pager.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.chat.ChatBottomView;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.BottomView;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.PackersBottomView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.ArrayList;
import java.util.List;

public class BottomContainer extends CustomBaseViewFrameLayout {
    /**
     * The outside pager passed to bindTabs; its scroll and selection drive the inner pager once
     * syncPager attaches pageListener.
     */
    private ViewPager linkedPager;
    private BottomPagerAdapter adapter;
    /**
     * Inner pager from the layout that shows the bottom bars; it is distinct from the bindTabs
     * parameter of the same name.
     */
    private ViewPager viewPager;
    /**
     * Last page selected on the linked pager, written by onPageSelected and applied to the inner
     * pager when scrolling goes idle.
     */
    private int currentIndex;
    /**
     * bindTabs compares this to choose between BottomView and ChatBottomView for each gift tab.
     */
    private String source;
    /**
     * Handed to each BottomView; a value of zero or less makes setParam fall back to the default
     * gift wall color.
     */
    private int background;
    private ValueSupplier<Object> tracker;


    public BottomContainer(Context context) {
        super(context);
    }

    public BottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift_bottom_container;
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        // Starts with no items, so getCount returns 0 until bindTabs supplies pages.
        adapter = new BottomPagerAdapter(null);
        viewPager.setAdapter(adapter);
    }

    public void setParam(String source, int background, ValueSupplier<Object> tracker) {
        this.source = source;
        this.background = background;
        this.tracker = tracker;

        // Example: a background of 0 gives R.color.business_giftwall_color, while any positive
        // resource id is applied as it is.
        setBackgroundResource(background > 0 ? background : R.color.business_giftwall_color);
    }

    /**
     * Given to each BottomView only when bindTabs creates it, so setting it afterwards does not
     * reach pages already built.
     */
    private BottomView.GiftWallBottomListener giftWallBottomListener;

    public void setGiftWallBottomListener(BottomView.GiftWallBottomListener giftWallBottomListener) {
        this.giftWallBottomListener = giftWallBottomListener;
    }

    private PackersBottomView.PackersBottomListener packersWallBottomListener;

    public void setPackersWallBottomListener(PackersBottomView.PackersBottomListener packersWallBottomListener) {
        this.packersWallBottomListener = packersWallBottomListener;
    }


    /**
     * Passes the same index to the send-gift visibility of gift pages and to the send visibility
     * of packers pages.
     */
    public void dispatchTabIndex(int index) {
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                ((BottomView) view).setSendGiftVisibility(index);
            } else if (view instanceof PackersBottomView) {
                ((PackersBottomView) view).setSendVisibility(index);
            }
        }
    }

    private List<View> getViews() {
        // Null only if the adapter is missing; before bindTabs the item list itself is null, and
        // callers treat null and empty alike through CollectionUtils.isEmpty.
        return adapter == null ? null : adapter.getItems();
    }

    /**
     * 背包数据刷新
     */
    public void setData(PackersModel value) {
        // Unlike refreshPackers, which calls bindModel, this path hands the model to setData on
        // each packers page; gift pages are skipped.
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof PackersBottomView) {
                ((PackersBottomView) view).setData(value);
            }
        }
    }

    /**
     * 背包数据刷新
     */
    public void refreshPackers(PackersModel value) {
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof PackersBottomView) {
                ((PackersBottomView) view).bindModel(value);
            }
        }
    }

    /**
     * 更新礼物数据
     */
    public void updateGift(GiftModel model, boolean isSpring, boolean isShowConvert) {
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                ((BottomView) view).setGift(model, isSpring, isShowConvert);
            }
        }
    }


    /**
     * Both strings go unchanged to updateBalance on every gift page; packers pages ignore them.
     */
    public void updateTexts(String money, String money1) {
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                ((BottomView) view).updateBalance(money, money1);
            }
        }
    }

    public void updateTextsWithFlag(String diamonds, String tb, boolean hasAward) {
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                ((BottomView) view).updateBalanceAndExchange(diamonds,
                    tb, hasAward);
            }
        }
    }


    /**
     * Passes the index to updateChargeTip on gift pages only.
     */
    public void applyTabIndex(int index) {
        List<View> views = getViews();

        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                ((BottomView) view).updateChargeTip(index);
            }
        }
    }

    /**
     * Returns without touching the current pages when the pager is null or the tab list is null or
     * empty, so the old pages stay shown.
     */
    public void bindTabs(ViewPager viewPager, List<GiftTabModel> tabs) {
        if (viewPager == null || CollectionUtils.isEmpty(tabs)) {
            return;
        }

        List<View> views = new ArrayList<View>();

        for (GiftTabModel tab : tabs) {
            // Each non-packers tab gets a gift bar and each packers tab gets a packers bar, so
            // page i lines up with tab i.
            if (!tab.isPackerType()) {
                BottomView bottomView = null;

                // The chat and live-end sources use ChatBottomView, a BottomView subtype, which
                // refreshChat later looks for.
                if (!TextUtils.equals("gift_wall_chat", source) && !TextUtils.equals("gift_wall_live_end", source)) {
                    bottomView = new BottomView(getContext(), source, background, tracker);
                } else {//聊天页的特殊处理
                    bottomView = new ChatBottomView(getContext(), source, background, tracker);
                }

                bottomView.setGiftWallBottomListener(giftWallBottomListener);

                views.add(bottomView);
            } else {
                PackersBottomView packersBottomView = new PackersBottomView(getContext());

                packersBottomView.setPackersWallBottomListener(packersWallBottomListener);

                views.add(packersBottomView);
            }
        }

        // Resets the inner pager (the field, not the parameter) to its first page before the page
        // list is swapped.
        this.viewPager.setCurrentItem(0);

        adapter.setItems(views);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
        // keeping the old views.
        adapter.notifyDataSetChanged();

        this.linkedPager = viewPager;
        // Detaches pageListener, so mirroring stays off until syncPager attaches it again.
        this.linkedPager.removeOnPageChangeListener(pageListener);
    }

    /**
     * Hides the first-charge item on every gift page, then passes size to that page's send-gift
     * visibility.
     */
    public void applyChargeHidden(int size) {
        List<View> views = getViews();

        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                BottomView bottomView = (BottomView) view;
                bottomView.setHideFirstChargeItem();
                bottomView.setSendGiftVisibility(size);
            }
        }
    }

    public void updateItemAt(String text, int position) {
        List<View> views = getViews();

        // An index at or past the page count is ignored; only a gift page at that index shows the
        // first-charge item with the text.
        if (CollectionUtils.isEmpty(views) || position >= views.size()) {
            return;
        }

        View view = views.get(position);

        if (view instanceof BottomView) {
            BottomView bottomView = (BottomView) view;
            bottomView.showFirstChargeItem(text);
        }
    }

    /**
     * Restores the default layout of every gift page; packers pages are left as they are.
     */
    public void refresh() {
        List<View> views = getViews();

        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof BottomView) {
                BottomView bottomView = (BottomView) view;
                bottomView.restoreDefaultLayout();
            }
        }
    }


    /**
     * Turns the equip action on or off on each packers page; gift pages are untouched.
     */
    public void setPackersVisible(boolean packersVisible) {
        List<View> views = getViews();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof PackersBottomView) {
                ((PackersBottomView) view).setEquipEnabled(packersVisible);
            }
        }
    }

    /**
     * Call after bindTabs: it moves the inner pager to the linked pager's page, animated or not,
     * and attaches pageListener. It does nothing until both pagers exist.
     */
    public void syncPager(boolean animate) {
        if (viewPager != null && linkedPager != null) {
            viewPager.setCurrentItem(linkedPager.getCurrentItem(), animate);
            linkedPager.addOnPageChangeListener(pageListener);
        }
    }

    // Keeps this pager's scroll position in step with the linked pager.
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPager == null || linkedPager == null) {
                return;
            }

            // Converts the linked pager's position into pixels using its page width; for example,
            // position 1, width 1080 and offset 200 give x = 1280.
            int x = position * linkedPager.getWidth() + positionOffsetPixels;
            // Skips the scrollTo call when the inner pager is already at that offset.
            if (viewPager.getScrollX() != x) {
                viewPager.scrollTo(x, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0 is ViewPager.SCROLL_STATE_IDLE; the dragging and settling states are ignored.
            if (state != 0) {
                return;
            }

            if (viewPager != null) {
                // Once scrolling stops, snaps the inner pager onto the page last selected on the
                // linked pager, settling the raw pixel offset set during onPageScrolled.
                viewPager.setCurrentItem(currentIndex);
            }
        }
    };

    /**
     * Pager adapter over a list of prebuilt views; pages are not recreated, only attached to and
     * detached from the container.
     */
    private class BottomPagerAdapter extends PagerAdapter {
        private List<View> items;


        void setItems(List<View> items) {
            this.items = items;
        }

        List<View> getItems() {
            return items;
        }


        BottomPagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (CollectionUtils.isEmpty(this.items)) {
                return 0;
            }
            return this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            // A view that is already a child is not added again, since adding a view that already
            // has a parent throws IllegalStateException.
            if (container.indexOfChild(view) == -1) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the list keeps it, so instantiateItem can attach the same
            // instance later.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells ViewPager that every page changed, so notifyDataSetChanged drops and
            // re-attaches all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the views themselves, as returned by instantiateItem.
            return view == (object);
        }
    }

    // Does nothing here.
    public void release() {

    }


    /*==========================================聊天tab控制方法==========================================*/

    public void refreshChat() {
        // Runs onEmptyAction only on chat pages, which exist only if source was the chat or
        // live-end value when bindTabs ran.
        List<View> views = getViews();

        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        for (View view : views) {
            if (view instanceof ChatBottomView) {
                ChatBottomView viewTmp = (ChatBottomView) view;

                viewTmp.onEmptyAction();
            }
        }
    }


}
