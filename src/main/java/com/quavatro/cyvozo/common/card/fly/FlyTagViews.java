/*
 * Defines what a card view exposes so that a card presenter can reach each tag slot view and be
 * bound to the view. A getter may return null when a layout has no such slot, and the presenters
 * shown null-check each slot before using it. setBuildPresenter hands the presenter to the view.
 * In the implementation shown, it attaches the view and triggers binding immediately.
 */
package com.quavatro.cyvozo.common.card.fly;

import com.quavatro.cyvozo.common.card.rec.base.BaseCard;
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

public interface FlyTagViews {

    ComponentTagAView getTagAView();

    ComponentTagBView getTagBView();

    ComponentTagBGView getTagBGView();

    ComponentTagCView getTagCView();

    ComponentTagDView getTagDView();

    ComponentTagEView getTagEView();

    ComponentTagFView getTagFView();

    ComponentTagHView getTagHView();

    ComponentTagIView getTagIView();

    ComponentTagReaseonView getTagReaseonView();

    /**
     * Presenters are attached through this method rather than by assigning them directly, so the
     * view decides when binding runs.
     */
    void setBuildPresenter(BaseCard presenter);
}
