/*
 * Shows sticker categories as ViewPager pages with a matching tab strip, inside a room bottom
 * dialog. setStickers filters the incoming list through a StickerPresenter and notifies the pager
 * adapter and the navigator, both of which read the shared stickers field for their counts and
 * titles. The inner PasteAdapter builds each page on demand. A category with no items gets a
 * placeholder that shows its notice; any other category gets a RecyclerView whose layout manager
 * and adapter depend on the category type. PasteAdapter also serves as the Action0 handed to every
 * sticker adapter, and its call refreshes selection on all registered adapters. show triggers that
 * refresh only when no sticker is being edited.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;
import com.quavatro.cyvozo.base.ui.topbar.indicator.AlonePagerIndicator;
import torviNor.widget.topbar.title.ColorTransitionPagerTitleView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.business.hall.BadgePagerTitleView;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.card.StickerPresenter;
import com.quavatro.cyvozo.sticker.StickerService.StickerMarker;
import com.quavatro.cyvozo.view.sticker.BaseStickerAdapter;
import com.quavatro.cyvozo.view.sticker.ExclusiveStickerAdapter;
import com.quavatro.cyvozo.view.sticker.ImageStickerAdapter;
import com.quavatro.cyvozo.view.sticker.PasteCardStickerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;

public class PasteCardView extends InkeBaseRoomBottomOrRightDialog implements StickerMarker {

    ViewPager viewPager;
    PasteCardView.PasteAdapter pagerAdapter;
    MagicIndicator indicator;
    CommonNavigator navigator;
    StickerPresenter presenter;

    public PasteCardView(Context context) {
        super(context, DialogHeight.HEIGHT_52);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paste_card_bottom_view);
        // Creates the presenter if setStickers has not already done so; an existing one is reused.
        initPresenter();
        viewPager = findViewById(R.id.paste_card_bottom_vp);
        indicator = findViewById(R.id.paste_card_indicator);

        // Built after any earlier setStickers call, so its first getCount already sees the
        // filtered list.
        pagerAdapter = new PasteCardView.PasteAdapter();
        viewPager.setAdapter(pagerAdapter);

        navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the field at call time, so the tabs follow the list that setStickers
                // replaces once the navigator is notified.
                return stickers.size();
            }

            @Override
            public PagerTitleView getTitleView(final Context context, final int index) {
                final BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(stickers.get(index).tName);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(AppContext.getResources().getColor(R.color.inke_color_127));
                simplePagerTitleView.setSelectedColor(AppContext.getResources().getColor(R.color.inke_color_100));
                simplePagerTitleView.setGravity(Gravity.TOP);
                simplePagerTitleView.setPadding(DensityUtils.dpToPx(AppContext.getContext(),15), 0,
                        DensityUtils.dpToPx(AppContext.getContext(),15), DensityUtils.dpToPx(AppContext.getContext(), 10));
                simplePagerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                // 设置点击事件
                badgeTitleView.setOnClickListener(v -> onItemClicked(index, badgeTitleView, v));
                badgeTitleView.setInnerPagerTitleView(simplePagerTitleView);
                badgeTitleView.setAutoCancelBadge(true);
                return badgeTitleView;
            }

            // Switches the pager to the tapped tab and clears that tab's badge by passing a null
            // badge view.
            private void onItemClicked(int index, BadgePagerTitleView badgeTitleView, View v) {
                viewPager.setCurrentItem(index);
                badgeTitleView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public IndicatorView getIndicator(Context context) {
                // The indicator is built on the first request and the same instance is returned
                // afterwards.
                initIndicator(context);

                return alonePagerIndicator;
            }

        });
        indicator.setNavigator(navigator);
        // Links the tab strip to the pager so swipes and tab taps stay in sync.
        MagicIndicatorBinder.bind(indicator, viewPager);

    }


    private AlonePagerIndicator alonePagerIndicator;
    /**
     * All sizes are multiples of a 2dp unit: line height 4dp, line width 24dp, corner radius 2dp
     * and y offset 10dp. The null check keeps repeated navigator calls from rebuilding it.
     */
    private void initIndicator(Context context) {
        if (alonePagerIndicator == null) {
            int unit = DensityUtils.dpToPx(AppContext.getContext(),2);
            alonePagerIndicator = new AlonePagerIndicator(context);
            alonePagerIndicator.setLineHeight(2 * unit);
            alonePagerIndicator.setLineWidth(12 * unit);
            alonePagerIndicator.setRoundRadius(unit);
            alonePagerIndicator.setYOffset(5 * unit);
            alonePagerIndicator.setMode(2);
            alonePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            alonePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2f));
            AlonePagerIndicator.IndicatorColor indicatorColor = new AlonePagerIndicator.IndicatorColor(
                    AppContext.getResources().getColor(R.color.color_06D1F5),
                    AppContext.getResources().getColor(R.color.color_1CEACB)
            );
            alonePagerIndicator.setColors(indicatorColor);
        }
    }


    /**
     * Starts empty, so both adapters report zero pages until setStickers runs.
     */
    List<StickerListModel.StickerBean> stickers = new ArrayList<>();

    /**
     * May be called before onCreate: the presenter is created on demand, and the notifications are
     * skipped while the adapters do not yet exist.
     */
    public void setStickers(List<StickerListModel.StickerBean> stickers) {
        initPresenter();
        this.stickers = presenter.filterStickers(stickers);
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        if (navigator != null)
            navigator.notifyDataSetChanged();
    }

    private void initPresenter() {
        if (null == presenter) {
            presenter = new StickerPresenter();
            presenter.attachView(this);
        }
    }

    @Override
    public void show() {
        // On the first show, onCreate has not run yet, so pagerAdapter is null and no refresh
        // happens.
        if (PasteCardMoveView.currentStickerId == -1) {
            //没有正在编辑的贴纸时，刷新选中状态
            if (null != pagerAdapter)
                pagerAdapter.call();
        }
        super.show();
    }

    class PasteAdapter extends PagerAdapter implements Action0 {


        /**
         * Keyed by category type, so two categories with the same type overwrite each other and
         * only the later adapter is refreshed. Entries are not removed when a page is destroyed.
         */
        HashMap<String, BaseStickerAdapter> adapters = new HashMap<>();

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, as returned by instantiateItem, so identity is the
            // match.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StickerListModel.StickerBean bean = stickers.get(position);
            // A null or empty category gets the placeholder; it keeps the layout's default text
            // unless the category has a non-empty notice.
            if (null == bean || CollectionUtils.isEmpty(bean.info)){
                // Inflated without a parent and then added to the container explicitly, which
                // instantiateItem must do.
                View errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty_view,null);
                TextView tvInfo = (TextView) errorView.findViewById(R.id.null_text);
                if (null != bean) {
                    if (! TextUtils.isEmpty(bean.notice)) {
                        tvInfo.setText(bean.notice);
                    }
                }
                container.addView(errorView);
                return errorView;
            } else {
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT));

                // Text and image categories use a three-column grid with ImageStickerAdapter and
                // the same spacing as the fallback branch.
                if ("txt".equals(bean.type) || "img".equals(bean.type)) {
                    recyclerView.addItemDecoration(
                            new SpacingItemDecoration(3,
                                    AndroidUnit.DP.toPx(20),
                                    AndroidUnit.DP.toPx(10),
                                    AndroidUnit.DP.toPx(10),
                                    AndroidUnit.DP.toPx(10)));
                    recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 3));
                    recyclerView.setAdapter(new ImageStickerAdapter(bean.info, this));
                } else if ("features".equals(bean.type)) {
                    recyclerView.setLayoutManager(new SafeLinearLayoutManager(container.getContext()));
                    recyclerView.setAdapter(new PasteCardStickerAdapter(bean.info, this));
                } else {
                    // Exclusive stickers use a three-column grid with different spacing and their
                    // own adapter.
                    if ("exclusive".equals(bean.type)) {
                        recyclerView.addItemDecoration(
                                new SpacingItemDecoration(3,
                                        AndroidUnit.DP.toPx(16),
                                        AndroidUnit.DP.toPx(10),
                                        AndroidUnit.DP.toPx(5),
                                        AndroidUnit.DP.toPx(10)));
                        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 3));
                        recyclerView.setAdapter(new ExclusiveStickerAdapter(bean.info, this));
                    } else {
                        recyclerView.addItemDecoration(
                                new SpacingItemDecoration(3,
                                        AndroidUnit.DP.toPx(20),
                                        AndroidUnit.DP.toPx(10),
                                        AndroidUnit.DP.toPx(10),
                                        AndroidUnit.DP.toPx(10)));
                        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 3));
                        recyclerView.setAdapter(new ImageStickerAdapter(bean.info, this));
                    }
                }
                // Every adapter set above must extend BaseStickerAdapter for this cast to hold;
                // placeholder pages are never registered.
                adapters.put(bean.type, (BaseStickerAdapter) recyclerView.getAdapter());
                container.addView(recyclerView);
                return recyclerView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the adapter map keeps the entry for this page.
            container.removeView((View) object);
        }

        @Override
        public void call() {
            for (BaseStickerAdapter adapter : adapters.values()) {
                adapter.refreshSelection();
            }
        }
    }


}
