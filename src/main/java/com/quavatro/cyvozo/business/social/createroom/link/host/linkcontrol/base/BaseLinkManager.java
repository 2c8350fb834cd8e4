package com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.base;

import android.app.Activity;
import android.os.Handler;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.listener.SocialLinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialGrabMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter2;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.EnterPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Base of a social room's link manager on the host's side: binds the room, the link presenter and
 * the link entry (through BaseLinkPresenter2) and receives the room's link events, which the
 * subclass hands to the UI thread through {@link #view}.
 */
public abstract class BaseLinkManager extends BaseLinkPresenter2 implements SocialLinkEventListener {

    /**
     * Posts work to the UI thread of the bound views; null until bind.
     */
    protected Handler view;

    /**
     * The link entry: started once the manager is bound, told the count of users waiting.
     */
    protected LinkEntryListener listener;

    public interface LinkEntryListener {
        void init();

        void updateEnterNum(SocialLinkEnterNumEntity entity);
    }

    @Override
    public void bind(LiveModel model, Activity activity, LinkContract.LinkControlView control,
                     LinkContract.LinkPresenter presenter, LinkContract.EnterView enterView) {
        super.bind(model, activity, control, presenter, enterView);
        this.view = mainHandler;
        final EnterPresenter entry = this.enterPresenter;
        if (entry != null) {
            this.listener = new LinkEntryListener() {
                @Override
                public void init() {
                    entry.reset();
                }

                @Override
                public void updateEnterNum(SocialLinkEnterNumEntity entity) {
                    entry.showEnterNum(entity);
                }
            };
        }
    }

    @Override
    public void release() {
        super.release();
        this.listener = null;
    }

    @Override
    public void onGrabMicRequested(SocialGrabMicMessage message) {
    }

    @Override
    public void onLinkApproved() {
    }

    @Override
    public void onLinkFlowChanged(String addr) {
    }
}
