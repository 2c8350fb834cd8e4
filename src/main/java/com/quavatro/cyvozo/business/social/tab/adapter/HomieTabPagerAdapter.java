/*
 * Backs a ViewPager whose pages are HomieSubPageView tabs, one per HomeRecCard, each cached by the
 * card's tabkey so that scrolling back to a page reuses its view. setSourceAndListener should run
 * before any page is created, because buildViewParam reads sourceTag and instantiateItem asks the
 * presenter for data only when a listener is set. setCards replaces the list and notifies the
 * pager, which then calls getItemPosition to match each live view to its new index through its
 * tabkey tag. showPage and hidePage forward resume and pause to cached views by position.
 */
package com.quavatro.cyvozo.business.social.tab.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.social.tab.presenter.HomiePresenter;
import com.quavatro.cyvozo.business.social.tab.view.HomieSubPageView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;

public class HomieTabPagerAdapter extends PagerAdapter {
    /**
     * The adapter's own list; setCards replaces its contents rather than the reference, so later
     * changes to the caller's list do not reach it.
     */
    private List<HomeRecCard> cards = new ArrayList<>();
    /**
     * Entries are added in instantiateItem, and nothing here removes them, so a view outlives
     * destroyItem and any setCards call that drops its tab.
     */
    private HashMap<String, BaseTabView> tabViews = new HashMap<>();
    private HomiePresenter listener;
    private Context context;
    /**
     * Set by the pager through setPrimaryItem; it is null until the first primary item is chosen.
     */
    private BaseTabView currentView;

    public HomieTabPagerAdapter(Context context) {
        this.context = context;
    }

    public void setCards(List<HomeRecCard> cards) {
        this.cards.clear();
        // A null argument makes addAll throw after clear has already emptied the old cards.
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    private String sourceTag;

    public void setSourceAndListener(String sourceTag, HomiePresenter listener) {
        this.sourceTag = sourceTag;
        this.listener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object arg) {
        super.setPrimaryItem(container, position, arg);
        currentView = (BaseTabView) arg;
    }

    public BaseTabView getCurrentView() {
        return currentView;
    }

    public void showPage(int position) {
        BaseTabView view = getTabViewAt(position);
        if (view != null) {
            view.onTabResume();
        }
    }

    public void hidePage(int position) {
        BaseTabView view = getTabViewAt(position);
        if (view != null) {
            view.onTabPause();
        }
    }

    public BaseTabView getTabViewAt(int position) {
        // Returns null when the position is at or past the end, or when no view has been cached
        // yet for that card's tabkey, such as a page the pager has not instantiated.
        return Optional.ofNullable(cards).filter(new Func1<List<HomeRecCard>, Boolean>() {
            @Override
            public Boolean call(List<HomeRecCard> homeRecCards) {
                return position < homeRecCards.size();
            }
        }).map(new Func1<List<HomeRecCard>, BaseTabView>() {
            @Override
            public BaseTabView call(List<HomeRecCard> cards) {
                return tabViews.get(cards.get(position).tabkey);
            }
        }).orElse(null);
    }

    public BaseTabView getTabView(String tabkey){
        if(tabViews.containsKey(tabkey)){
            return tabViews.get(tabkey);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        if(object instanceof BaseTabView){
            // Views carry their tabkey as the tag set in instantiateItem. Example: if setCards
            // moves key "b" from index 2 to 0, this returns 0; a key no longer present returns
            // POSITION_NONE, and the pager then destroys that page.
            String tag = (String) ((BaseTabView)object).getTag();
            if(!TextUtils.isEmpty(tag)){
                for(int i = 0;i < cards.size();i ++){
                    if(tag.equals(cards.get(i).tabkey)){
                        return i;
                    }
                }
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(cards) ? 0 : cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeRecCard card = cards.get(position);
        String tabkey = card.tabkey;
        BaseTabView tabView = null;
        // A cached view is reused without calling onTabCreated again; only a newly created view is
        // set up, tagged and cached.
        if (tabViews.containsKey(tabkey)) {
            tabView = tabViews.get(tabkey);
        } else {
            tabView = createTabView(card);
            if (tabView != null) {
                tabView.onTabCreated();
                tabView.setTag(tabkey);
                tabViews.put(tabkey, tabView);
            }
        }
        if (tabView == null) {
            return null;
        }
        // A cached view may still be attached to a parent; detaching it first avoids the
        // IllegalStateException that addView throws for a child that already has a parent.
        if (tabView.getParent() != null) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        container.addView(tabView);
        if (listener != null) {
            // The request is sent on every instantiation, including for reused views, so returning
            // to a tab asks for its data again.
            listener.requestPartPage(sourceTag, tabkey, 0x102, 0x30, 0);
            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("HomiePresenter", "instantiateItem" + tabkey);
            }
        }
        return tabView;
    }

    private BaseTabView createTabView(HomeRecCard card) {
        // a missing tab key fails here
        card.tabkey.hashCode();
        return BaseTabView.create(context, HomieSubPageView.class, buildViewParam(card));
    }

    /**
     * sourceTag is still null here if setSourceAndListener has not run yet, so MHOMIE_TAB_KEY
     * would be stored as null.
     */
    private ViewParam buildViewParam(HomeRecCard card) {
        String tabkey = card.tabkey;
        String tabId = card.tab_id;
        ViewParam viewParam=new ViewParam();
        viewParam.extras=new Bundle();
        viewParam.extras.putString("TAB_KEY", tabkey);
        viewParam.extras.putString("TAB_ID", tabId);
        viewParam.extras.putString("MHOMIE_TAB_KEY", sourceTag);
        return viewParam;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached entry stays, so instantiateItem can add it back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
