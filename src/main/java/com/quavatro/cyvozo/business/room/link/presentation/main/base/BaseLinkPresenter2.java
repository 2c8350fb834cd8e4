package com.quavatro.cyvozo.business.room.link.presentation.main.base;

import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;

/**
 * A presenter that is told the room's link events (LinkDialogManager.setLinkEventListener).
 */
public abstract class BaseLinkPresenter2 implements LinkEventListener {
}
