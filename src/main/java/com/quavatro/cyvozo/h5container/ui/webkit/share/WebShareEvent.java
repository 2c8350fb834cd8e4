/*
 * Event object that carries a ShareEntity together with a flag for whether the share came from the
 * router.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.share;

public class WebShareEvent {
    private ShareEntity entity;
    /**
     * Defaults to false, but both the constructor and the setter overwrite it.
     */
    private boolean isFromRouter = false;

    public ShareEntity getEntity() {
        return entity;
    }

    public boolean isFromRouter() {
        return isFromRouter;
    }

    public void setIsFromRouter(boolean isFromRouter) {
        this.isFromRouter = isFromRouter;
    }

    public WebShareEvent(ShareEntity entity, boolean isFromRouter) {
        this.entity = entity;
        this.isFromRouter = isFromRouter;
    }
}
