/*
 * Callbacks for slot state changes and updated link models, plus a linking-enabled check.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.dialog;

import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;

/**
 * 连麦操作事件
 */
public interface LinkListener {
    void onSlotUpdated(int slot);

    void onLinkUpdated(LiveLinkModel link);

    boolean isLinkEnabled();
}
