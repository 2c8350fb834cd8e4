/*
 * A plain cover card whose D slot is configured with a hot flag, fixed at construction, and a type
 * read from the live room.
 */
package com.quavatro.cyvozo.common.card.tagcards;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;

public class ConfigurableCoverTagCard extends PlainCoverTagCard {

    /**
     * hot is declared in a superclass and is read later in updateView.
     */
    public ConfigurableCoverTagCard(boolean hot) {
        this.hot = hot;
    }

    @Override
    protected void bindTags(CoverTag tags) {
        super.bindTags(tags);
    }

    @Override
    protected void updateView() {
        super.updateView();
        ComponentTagDView dView = getView().getTagDView();
        if(dView != null){
            // Stays 0 when any link from data to room is null. For example, a room whose
            // show_room_id is 3 gives setPartConfig(true, hot, 3).
            int congfigType = 0;
            if(data != null && data.data != null){
                if(data.data.live_info != null){
                    if(data.data.live_info.room != null){
                        congfigType = data.data.live_info.room.show_room_id;
                    }
                }
            }
            // Runs after super.updateView, so it replaces the (false, false, 0) config that the
            // plain card set there.
            dView.setPartConfig(true, hot, congfigType);
        }
    }
}
