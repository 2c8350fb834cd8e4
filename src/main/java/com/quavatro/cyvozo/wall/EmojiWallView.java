/*
 * Builds the paged emoji panel: setData splits the emoji list into pages of rows times columns,
 * hands them to the pager adapter and sizes the page indicator. The config carries the panel size,
 * grid shape and click action, and is shared by the pager adapter, every page view and every item
 * holder. The view always asks to sit at the bottom with the configured width and height. After a
 * configuration change it re-reads the screen width and rebuilds its pages.
 */
package com.quavatro.cyvozo.wall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.req.EmojiResourceModel;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Actions;

@SuppressLint("ViewConstructor")
public class EmojiWallView extends FrameLayout {

    private EmojiWallConfig config;

    private InkeViewPager pager;
    private EmojiPagerAdapter pagerAdapter;
    private SlidingIndicator indicator;

    private List<List<EmojiResourceModel>> pages = new ArrayList<>();

    public EmojiWallView(Context context, EmojiWallConfig config) {
        super(context);

        this.config = config;

        setBackgroundResource(R.drawable.bg_shape_emoji_wall);

        inflate(getContext(), R.layout.layout_emoji_wall, this);
        pager = findViewById(R.id.pager);

        pagerAdapter = new EmojiPagerAdapter(config);
        pager.setAdapter(pagerAdapter);

        indicator = (SlidingIndicator) findViewById(R.id.indicator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                indicator.setCurrentPosition(position);

                // Page views are tagged with their position, so this reaches the view already
                // created for the selected page and reloads its slice; getItemPosition keeps
                // surviving views, so their data is not refreshed otherwise.
                EmojiPageView view = pager.findViewWithTag(position);
                if (view != null && pages != null) {
                    view.setData(pages.get(position));
                }
            }
        });
    }

    public void setData(List<EmojiResourceModel> resources) {
        pages = paginate(resources);

        final int pageCount = pages.size();
        // A single page hides the indicator; any other count, zero included, leaves it shown with
        // that count.
        indicator.setVisibility(pageCount == 1 ? GONE : VISIBLE);
        indicator.setCount(pageCount);

        pagerAdapter.setPages(pages);
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(0);
        indicator.setCurrentPosition(0);

        int currentItem = pager.getCurrentItem();

        // notifyDataSetChanged keeps existing page views in place, so the current page's view is
        // refilled here directly.
        EmojiPageView view = pager.findViewWithTag(currentItem);
        if (view != null) {
            view.setData(pages.get(currentItem));
        }
    }


    private List<List<EmojiResourceModel>> paginate(List<EmojiResourceModel> resources) {
        List<List<EmojiResourceModel>> pages = new ArrayList<>();

        // rows and columns start at zero in the config, so both must be set above zero, or the
        // division below throws ArithmeticException. Example: 20 emojis on 2 rows of 4 give
        // pageSize 8 and 20 / 8 = 2. Since 20 > 16, that rises to 3 pages: items 0 to 7, 8 to 15
        // and 16 to 19. An empty list gives no pages.
        int pageSize = config.columns * config.rows;
        int pageCount = resources.size() / pageSize;
        pageCount = resources.size() > pageCount * pageSize ? pageCount + 1 : pageCount;

        for (int i = 0; i < pageCount; i++) {
            int startIndex = i * pageSize;
            int endIndex = (i + 1) * pageSize;

            if (endIndex >= resources.size()) {
                // Pages are subList views of the given list, not copies.
                pages.add(resources.subList(startIndex, resources.size()));
            } else {
                pages.add(resources.subList(startIndex, endIndex));
            }
        }

        return pages;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Always returns new parameters built from the config and pinned to the bottom, whatever
        // was set before, so a parent adding this view uses the configured size.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.width,
                config.height);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a rotation the screen width changes. Refreshing it and resetting the adapter
        // recreates the pages, so item holders compute their width from the new value; the
        // previous page is then selected again.
        config.refreshWidth();
        setLayoutParams(getLayoutParams());

        int currentItem = pager.getCurrentItem();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentItem);
    }

    public static final class EmojiWallConfig {
        public int width;
        public int height;
        public int rows;
        public int columns;

        public double aspectRatio = 1.6;

        public EmojiWallConfig() {
            width = DensityUtils.getScreenWidth(AppContext.getContext());
            height = (int) (AndroidUnit.DP.toPx(170.0F));
        }

        /**
         * Defaults to an empty action, so taps do nothing until setOnEmojiClick supplies one.
         */
        public Action1 onEmojiClick = Actions.empty();

        public void refreshWidth() {
            width = DensityUtils.getScreenWidth(AppContext.getContext());
        }
    }

    public static final class Builder {

        private EmojiWallConfig config;

        private Context context;

        public Builder(Context context) {
            if (context == null) {
                return;
            }

            this.context = context;

            config = new EmojiWallConfig();
        }

        public Builder setRows(int rows) {
            config.rows = rows;
            return this;
        }

        public Builder setColumns(int columns) {
            config.columns = columns;
            return this;
        }

        public Builder setOnEmojiClick(Action1<EmojiResourceModel> onEmojiClick) {
            config.onEmojiClick = onEmojiClick;
            return this;
        }

        public EmojiWallView build() {
            return new EmojiWallView(context, config);
        }
    }
}
