/*
 * Builds the normal overlay layer of a card. It uses a layout holding the lettered tag views, a
 * background view and a reason view, looks each one up once in initViews, and hands them out
 * through the FlyTagViews getters. A BaseCard presenter is connected through setBuildPresenter,
 * which attaches this view and then has the presenter bind its data, so the tag views should
 * already be looked up when a presenter arrives. A subclass can return another layout id and still
 * reuse these lookups, as long as its layout keeps the same view ids.
 */
package com.quavatro.cyvozo.common.card.fly.normal;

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

/**
 * 浮层序列
 */

public class ConcreteNorFlyView extends CustomBaseViewRelative implements FlyTagViews {


    public ConcreteNorFlyView(Context context) {
        super(context);
    }

    public ConcreteNorFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ComponentTagAView tagAView;
    protected ComponentTagBView tagBView;
    protected ComponentTagCView tagCView;

    protected ComponentTagDView tagDView;
    protected ComponentTagEView tagEView;

    protected ComponentTagFView tagFView;

    protected ComponentTagHView tagHView;
    protected ComponentTagIView tagIView;


    protected ComponentTagBGView tagBGView;
    /**
     * Set only by setBuildPresenter and stays null until a non-null presenter is passed.
     */
    protected BaseCard presenter;

    protected ComponentTagReaseonView tagReaseonView;
    @Override
    protected int getLayoutId() {
        return R.layout.fly_view_normal_layout;
    }

    @Override
    protected void initViews() {
        // Each cast assumes the view with that id has the matching component type. An id missing
        // from the layout makes findViewById return null, so that field and its getter stay null.
        tagBGView = (ComponentTagBGView) findViewById(R.id.tag_bg);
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

    @Override
    public ComponentTagBGView getTagBGView() {
        return tagBGView;
    }

    /**
     * A null argument returns early and keeps any earlier presenter. attach runs before bindData,
     * so the presenter already holds this view when it binds its data.
     */
    @Override
    public void setBuildPresenter(BaseCard presenter) {
        if (presenter == null) return;
        this.presenter = presenter;
        this.presenter.attach(this);
        this.presenter.bindData();
    }
}
