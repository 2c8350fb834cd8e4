/*
 * Creates the view holders for a feed of dynamic items by mapping each integer view type to a
 * holder factory, and passes every factory the same tag and page name. A DynamicProxy is built
 * lazily in onAttachedToRecyclerView from the attached RecyclerView and handed to holders as their
 * item-operation listener. Each holder therefore gets whatever the field holds when it is created:
 * null before the first attach, and null after release() until the next attach. The RecyclerView
 * given to the constructor is used only to bind banner picture holders.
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
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.NewComerHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.PlaceholderHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.VideoHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.YearEndSummaryHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicProxy;

public class DynamicRecyclerAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Passed to every holder factory and used as the DynamicProxy's tag.
     */
    private String tag;
    /**
     * Supplied by the constructor and bound only to BannerPicHolder instances in the 1004 case,
     * not to the proxy.
     */
    private RecyclerView recyclerView;
    /**
     * Shared item-operation listener for holders; null until the adapter is first attached, and
     * null again after release().
     */
    private DynamicProxy dynamicProxy;
    private String pageName;

    public DynamicRecyclerAdapter(Context context, String tag, RecyclerView recyclerView, String pageName) {
        super(context);
        this.tag = tag;
        this.recyclerView = recyclerView;
        this.pageName = pageName;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        switch (viewType) {
            // The negative types are special cards that get the proxy as their listener right
            // after creation.
            case -1001:
                holder = NewComerHolder.create(mInflater, parent, tag, pageName);
                NewComerHolder comicHolder = (NewComerHolder) holder;
                comicHolder.setOnDynamicItemOperaListener(dynamicProxy);
                break;
            case -1000:
                holder = YearEndSummaryHolder.create(mInflater, parent, tag, pageName);
                YearEndSummaryHolder summaryHolder = (YearEndSummaryHolder) holder;
                summaryHolder.setOnDynamicItemOperaListener(dynamicProxy);
                break;


            case 1000:
                holder = PlaceholderHolder.create(mInflater, parent, tag, pageName);
                break;
            case 1001:
                holder = AudioHolder.create(mInflater, parent, tag, pageName);
                break;
            case 1002:
                holder = VideoHolder.create(mInflater, parent, tag, pageName);
                break;
            case 1003:
                holder = BannerAudioHolder.create(mInflater, parent, tag, pageName);
                break;
            case 1004:
                holder = BannerPicHolder.create(mInflater, parent, tag, pageName);
                BannerPicHolder bannerPicHolder = (BannerPicHolder) holder;
                bannerPicHolder.bindRecyclerView(recyclerView);
                break;

            // Unlisted view types fall back to a placeholder, so this method never returns null.
            default:
                holder = PlaceholderHolder.create(mInflater, parent, tag, pageName);
                break;
        }

        // Gives the listener to any holder that extends DynamicMessageHolder, whichever case
        // created it.
        if (holder instanceof DynamicMessageHolder) {
            DynamicMessageHolder dynamicMessageHolder = (DynamicMessageHolder) holder;
            dynamicMessageHolder.setOnDynamicItemOperaListener(dynamicProxy);
        }

        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Builds the proxy at most once while the field is set; because release() clears the
        // field, attaching again afterwards creates a fresh proxy.
        if (dynamicProxy == null) {
            dynamicProxy = new DynamicProxy(recyclerView, tag);
        }
    }

    /**
     * Releases the proxy and clears the field, so holders created afterwards get no listener until
     * the adapter is attached again.
     */
    public void release() {
        if (dynamicProxy != null) {
            dynamicProxy.release();
            dynamicProxy = null;
        }
    }
}
