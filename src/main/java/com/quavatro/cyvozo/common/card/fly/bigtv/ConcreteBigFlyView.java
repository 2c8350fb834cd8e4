/*
 * Inflates the big card layout and exposes its tag slot views to a card presenter through the
 * FlyTagViews getters. getLayoutId and initViews override hooks of the base view. initViews caches
 * each slot with findViewById, and the getters return those cached references, so an id missing
 * from the layout gives a null getter result. setBuildPresenter stores the presenter, attaches
 * this view to it and then asks it to bind data.
 */
package com.quavatro.cyvozo.common.card.fly.bigtv;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.card.rec.base.BaseCard;
import com.quavatro.cyvozo.common.card.fly.FlyTagViews;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagAView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagBGView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagBView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagCView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagEView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagFView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagHView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagIView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagReaseonView;
import com.quavatro.cyvozo.common.card.view.component.big.ComponentTagBGViewForBig;

public class ConcreteBigFlyView extends CustomBaseViewRelative implements FlyTagViews {
    /**
     * Holds the background slot as its big-layout subtype, while getTagBGView returns it as the
     * general ComponentTagBGView type.
     */
    protected ComponentTagBGViewForBig tagBGViewForBig;

    protected ComponentTagIView tagIView;
    protected ComponentTagAView tagAView;
    protected ComponentTagBView tagBView;
    protected ComponentTagCView tagCView;
    protected ComponentTagDView tagDView;
    protected ComponentTagEView tagEView;
    protected ComponentTagFView tagFView;
    protected ComponentTagHView tagHView;

    protected ComponentTagReaseonView tagReaseonView;

    /**
     * Presenter from the last non-null call to setBuildPresenter, kept so that the view holds a
     * reference to the card it is bound to.
     */
    protected BaseCard presenter;

    public ConcreteBigFlyView(Context context) {
        super(context);
    }

    public ConcreteBigFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // Selects the big-cover layout, which must declare the ids that initViews looks up.
        return R.layout.fly_view_big_layout;
    }

    @Override
    protected void initViews() {
        // Each cast relies on the layout declaring the id with a matching view class; otherwise a
        // ClassCastException is thrown here, while a missing id only leaves the field null.
        tagBGViewForBig = (ComponentTagBGViewForBig) findViewById(R.id.tag_bg);
        tagCView = (ComponentTagCView) findViewById(R.id.tag_c);
        tagBView = (ComponentTagBView) findViewById(R.id.tag_b);
        tagFView = (ComponentTagFView) findViewById(R.id.tag_f);
        tagIView = (ComponentTagIView) findViewById(R.id.tag_i);
        tagAView = (ComponentTagAView) findViewById(R.id.tag_a);
        tagHView = (ComponentTagHView) findViewById(R.id.tag_h);
        tagDView = (ComponentTagDView) findViewById(R.id.tag_d);
        tagEView = (ComponentTagEView) findViewById(R.id.tag_e);

        tagReaseonView = (ComponentTagReaseonView) findViewById(R.id.tag_reaseon);

    }

    @Override
    public ComponentTagAView getTagAView() {
        return tagAView;
    }

    @Override
    public ComponentTagBView getTagBView() {
        return tagBView;
    }

    @Override
    public ComponentTagCView getTagCView() {
        return tagCView;
    }

    @Override
    public ComponentTagDView getTagDView() {
        return tagDView;
    }

    @Override
    public ComponentTagEView getTagEView() {
        return tagEView;
    }

    @Override
    public ComponentTagFView getTagFView() {
        return tagFView;
    }

    @Override
    public ComponentTagHView getTagHView() {
        return tagHView;
    }

    @Override
    public ComponentTagIView getTagIView() {
        return tagIView;
    }

    @Override
    public ComponentTagReaseonView getTagReaseonView() {
        return tagReaseonView;
    }

    /**
     * Returns the big-specific background view, so callers of setBg reach the subtype through the
     * common interface.
     */
    @Override
    public ComponentTagBGView getTagBGView() {
        return tagBGViewForBig;
    }

    @Override
    public void setBuildPresenter(BaseCard presenter) {
        // A null presenter is ignored, so no attach or bind happens and the earlier presenter
        // stays in place.
        if (presenter == null) return;
        this.presenter = presenter;
        // The presenters shown read slots through their view field and getView() while binding, so
        // the view is attached before bindData is requested.
        this.presenter.attach(this);
        this.presenter.bindData();
    }
}
