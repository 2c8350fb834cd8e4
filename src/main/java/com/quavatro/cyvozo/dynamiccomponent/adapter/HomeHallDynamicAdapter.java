/*
 * Creates holders for the home hall feed, covering the same content types as
 * DynamicRecyclerAdapter plus a loop banner (10001) and an effect panel (10003), and logs each
 * view type it creates. Factories receive the page name before the screen name, which is kept as
 * tag. When the adapter is attached it stores the RecyclerView for banner picture holders and
 * lazily builds a DynamicProxy keyed by page name; holders that are item-operation targets get
 * that proxy as it stands when they are created. Unlisted view types produce a null holder, so
 * subclasses such as HomeHallHeaderAdapter must handle their own types before delegating here.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.AudioHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.BannerAudioHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.BannerPicHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.DynamicMessageHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.EffectPanelHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.LoopBannerHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.NewComerHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.PlaceholderHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.VideoHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.YearEndSummaryHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicProxy;
import com.quavatro.cyvozo.logger.IKLog;

public class HomeHallDynamicAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Shared item-operation listener; it stays null until the first attach.
     */
    private DynamicProxy dynamicProxy;
    private String pageName;
    private String tag;

    /**
     * Set only in onAttachedToRecyclerView; a BannerPicHolder built before attaching is bound to
     * null.
     */
    private RecyclerView recyclerView;

    public HomeHallDynamicAdapter(Context context, String pageName, String screenName) {
        super(context);
        this.pageName = pageName;
        this.tag = screenName;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        IKLog.info("HomeHallDynamicAdapter", "onCreateBaseViewHolder viewType: " + viewType);
        ItemViewHolder holder = null;

        // The argument order is page name then screen name, the reverse of
        // DynamicRecyclerAdapter's tag-then-page order.
        switch (viewType) {
            case -1001:
                holder = NewComerHolder.create(mInflater, parent, pageName, tag);
                NewComerHolder comicHolder = (NewComerHolder) holder;
                comicHolder.setOnDynamicItemOperaListener(dynamicProxy);
                break;
            case -1000:
                holder = YearEndSummaryHolder.create(mInflater, parent, pageName, tag);
                YearEndSummaryHolder summaryHolder = (YearEndSummaryHolder) holder;
                summaryHolder.setOnDynamicItemOperaListener(dynamicProxy);
                break;
            // The loop banner factory takes only the page name.
            case 10001:
                holder = LoopBannerHolder.create(mInflater, parent, pageName);
                break;
            case 10003:
                holder = EffectPanelHolder.create(mInflater, parent, pageName, tag);
                break;

            case 1000:
                holder = PlaceholderHolder.create(mInflater, parent, pageName, tag);
                break;
            case 1001:
                holder = AudioHolder.create(mInflater, parent, pageName, tag);
                break;
            case 1002:
                holder = VideoHolder.create(mInflater, parent, pageName, tag);
                break;
            case 1003:
                holder = BannerAudioHolder.create(mInflater, parent, pageName, tag);
                break;
            case 1004:
                holder = BannerPicHolder.create(mInflater, parent, pageName, tag);

                BannerPicHolder bannerPicHolder = (BannerPicHolder) holder;
                bannerPicHolder.bindRecyclerView(recyclerView);
                break;

            // A null holder is returned for any type not listed; callers must not pass other types
            // here.
            default:
                holder = null;
                break;
        }

        // Hands the proxy to every holder that extends DynamicMessageHolder, whichever case
        // created it.
        if (holder instanceof DynamicMessageHolder) {
            DynamicMessageHolder dynamicMessageHolder = (DynamicMessageHolder) holder;
            dynamicMessageHolder.setOnDynamicItemOperaListener(dynamicProxy);
        }

        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stored before the proxy is created, so banner holders created after this call can bind
        // to the list.
        this.recyclerView = recyclerView;
        // The proxy uses pageName, not the screen name, as its tag.
        if (dynamicProxy == null) {
            dynamicProxy = new DynamicProxy(recyclerView, pageName);
        }
    }

    /**
     * Releases the proxy but leaves the field set, so a later attach keeps the released instance
     * instead of building a new one.
     */
    public void release() {
        if (dynamicProxy != null) {
            dynamicProxy.release();
        }
    }
}
