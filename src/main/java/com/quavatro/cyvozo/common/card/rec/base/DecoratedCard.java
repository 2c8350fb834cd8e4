/*
 * Extends the tagged card with a layout that attach inflates into the decoration container of a
 * DecoratableFlyView, so subclasses can find their own child views from onViewInflated onward.
 * Each attach discards the container's previous children, so one container holds only the latest
 * card's layout. Helper methods spread a CoverTag's sections and a room model over the tag slot
 * views and skip any slot the view lacks.
 */
package com.quavatro.cyvozo.common.card.rec.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.fly.DecoratableFlyView;
import com.quavatro.cyvozo.common.card.fly.FlyTagViews;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * @desc 可指定层级View的Card
 */
public abstract class DecoratedCard<DATA> extends TaggedCard<DATA> {
    protected int layoutRes;
    protected int imageSize;
    /**
     * Set from inflate with attachToRoot true, which returns the parent container itself, so
     * findView searches the whole container; it stays null when the view is not decoratable or
     * layoutRes is not positive.
     */
    protected View inflatedView;

    public DecoratedCard(DATA data, int layoutId) {
        super(data);
        this.layoutRes = layoutId;
    }

    public DecoratedCard(int layoutId) {
        this(null, layoutId);
    }

    @Override
    public void attach(FlyTagViews view) {
        // super.attach stores the view and runs updateView before inflation, so the tag setup does
        // not wait for the layout.
        super.attach(view);
        if (view instanceof DecoratableFlyView) {
            ViewGroup parent = ((DecoratableFlyView) view).getDescorateParent();
            if (parent != null && layoutRes > 0) {
                if (parent.getChildCount() > 0) {
                    parent.removeAllViews();
                }
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, true);
                inflateView();
            }
        }
    }

    protected void inflateView() {
        if (inflatedView != null) {
            onViewInflated();
        }
    }

    protected <T extends View> T findView(int id) {
        if (inflatedView == null) return null;
        return inflatedView.findViewById(id);
    }

    protected abstract void onViewInflated();


    @Override
    protected void updateView() {
        super.updateView();
        ComponentTagDView componentTagDView = getView().getTagDView();
        if (componentTagDView != null) {
            // Every decorated card resets tag D's part config to these fixed values after the hot
            // state is applied.
            componentTagDView.setPartConfig(false, false, 0);
        }
    }

    protected void bindTagsB(CoverTag tags) {
        // A null CoverTag leaves every slot as it was.
        if (tags == null) return;
        if (view.getTagBView() != null) {
            view.getTagBView().setData(tags.posb);
        }
        if (view.getTagCView() != null) {
            view.getTagCView().setData(tags.posc);
        }
    }

    protected void bindTagsExtra(CoverTag tags) {
        if (tags == null) return;
        if (view.getTagIView() != null) {
            getView().getTagIView().setData(tags.posi);
        }
        if (view.getTagAView() != null) {
            getView().getTagAView().setData(tags.posa);
        }
        if (view.getTagHView() != null) {
            getView().getTagHView().setData(tags.posh);
            // Tag H's margins are reset only when tag A's view exists and is GONE after this
            // binding.
            if (view.getTagAView() != null && view.getTagAView().getVisibility() == View.GONE) {
                if (getView().getTagHView() != null) {
                    getView().getTagHView().resetMargins();
                }
            }
        }
        if (view.getTagDView() != null) {
            getView().getTagDView().setData(tags.posd);
        }
        if (view.getTagEView() != null) {
            getView().getTagEView().setData(tags.pose);
        }
        if (view.getTagReaseonView() != null) {
            // The reason slot is always bound with null, whatever the CoverTag holds.
            getView().getTagReaseonView().setData(null);
        }
    }

    protected void bindTags(CoverTag tags) {
        bindTagsB(tags);
        bindTagsExtra(tags);
    }

    protected void bindBgTags(LiveModel liveModel) {
        // The background slot and tag F both receive the same room model.
        bindTagBg(liveModel);
        if (view.getTagFView() != null) {
            view.getTagFView().setData(liveModel);
        }
    }
}
