/*
 * Connects a PreviewHelper2 to the tab's RecyclerView and passes lifecycle events to it: start
 * resumes the helper, stop pauses it, and detach destroys it. The helper reads data through a
 * PreviewHost that asks this holder for the card at a position and uses the recycler's parent as
 * its container. getCardAt also fills live_info for "public_live" cards from the first card in
 * their channel.
 */
package com.quavatro.cyvozo.business.hall.tabs;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.preview.PreviewHelper2;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleViewDelegate;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;

import java.util.List;

public class HallPreviewHolder extends LifecycleViewDelegate {
    /**
     * tagSource and label are stored only to construct the preview helper.
     */
    private String tagSource;
    private String label;

    private int recyclerId;
    private RecyclerView recyclerView;

    public PreviewHelper2 preview;

    public HallPreviewHolder(ViewHost host, String tagSource, String label, int recyclerId) {
        super(host);
        this.tagSource = tagSource;
        this.label = label;
        this.recyclerId = recyclerId;
        // The helper is created before initRecycler runs, because initRecycler calls attach on it.
        preview = new PreviewHelper2(getContext(), this.tagSource, this.label);
        // If no view with recyclerId is found yet, initRecycler returns early and onViewCreated
        // tries again later.
        initRecycler();
    }

    @Override
    public void onViewCreated() {
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(recyclerId);
        if (recyclerView == null) {
            return;
        }
        // The anonymous host calls back into this holder, so each lookup uses the current
        // recyclerView field.
        preview.attach(recyclerView, new PreviewHelper2.PreviewHost() {
            @Override
            protected Optional<HomeRecCard> getCardAt(int i){
                return Optional.ofNullable(HallPreviewHolder.this.getCardAt(i));
            }

            @Override
            protected ViewGroup getContainer() {
                return getRecyclerParent();
            }
        });
    }

    @Override
    public void onDetach() {
        if (preview != null) {
            preview.onDestroy();
        }
    }

    @Override
    public void onStart() {
        if (preview != null) {
            preview.onResume();
        }
    }

    @Override
    public void onStop() {
        if (preview != null) {
            preview.onPause();
        }
    }

    /**
     * Hides the preview without destroying the helper, so later lifecycle calls still reach it.
     */
    public void releasePreview() {
        if (preview != null) {
            preview.hidePreview();
        }
    }

    public ViewGroup getRecyclerParent() {
        // Returns null when there is no recycler or it has no parent. The cast assumes the parent
        // is a ViewGroup.
        if (recyclerView == null || recyclerView.getParent() == null) {
            return null;
        }
        return (ViewGroup) recyclerView.getParent();
    }

    /**
     * A negative position, a missing recycler or a missing adapter gives null. The adapter is
     * assumed to be a BaseRecyclerAdapter holding HomeRecCard items.
     */
    public HomeRecCard getCardAt(int position) {
        HomeRecCard card = null;
        if (position < 0 || recyclerView == null) {
            return card;
        }

        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }
        card = findCard(adapter, position);
        if (card != null) {
            if (card.data != null) {
                // The card is changed in place. For example, a "public_live" card whose
                // channel.cards is [a, b] gets live_info set to a, and repeated calls set it to a
                // again.
                if ("public_live".equals(card.data.redirect_type)) {
                    if (card.data.channel != null &&
                            !CollectionUtils.isEmpty(card.data.channel.cards)) {
                        card.data.live_info = card.data.channel.cards.get(0);
                    }
                }
            }
        }

        return card;
    }

    private HomeRecCard findCard(BaseRecyclerAdapter adapter, int position) {
        List data = adapter.getData();
        // A position at or past the end gives null. For example, with 3 items, position 3 returns
        // null.
        if (CollectionUtils.isEmpty(data) || position >= data.size()) {
            return null;
        }
        return (HomeRecCard) data.get(position);
    }
}
