/*
 * ViewPager adapter that splits the wall into pages, creating a fresh PackersWallPageView for each
 * page list and tagging it with its index. The tags let getItemPosition rebuild only the page at
 * selectedPosition when the pager refreshes.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.callback.PackerSelectionCallback;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.List;

public class PackersWallPagerAdapter extends PagerAdapter {
    /**
     * Fixed at construction; it names the single page that is recreated on each refresh.
     */
    private int selectedPosition;
    private List<List<PackersModel>> pages;
    private PackerSelectionCallback clickListener;
    private Context context;
    private GiftWallSettings sizeConfig;

    public PackersWallPagerAdapter(Context context, GiftWallSettings settings, PackerSelectionCallback onItemClickListener, int position) {
        this.context = context;
        this.clickListener = onItemClickListener;
        this.sizeConfig = settings;
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(pages) ? 0 : pages.size();
    }

    /**
     * Does not call notifyDataSetChanged itself; the caller must do so for the pager to see the
     * new pages.
     */
    public void setPages(List<List<PackersModel>> pages) {
        this.pages = pages;
    }

    /**
     * The position tag set here is what getItemPosition reads later.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PackersWallPageView pageView = new PackersWallPageView(context,sizeConfig,clickListener);
        pageView.setTag(position);
        container.addView(pageView);
        pageView.setData(pages.get(position));
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * On refresh, the page whose tag equals selectedPosition returns POSITION_NONE, so the pager
     * destroys and re-instantiates it; all other pages are kept. For example, with
     * selectedPosition 1 only page 1 is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        if (selectedPosition == (Integer) view.getTag()) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
