package com.quavatro.cyvozo.business.room.link.presentation.apply;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;

/**
 * A viewer's application to link with the room's host: it sends the application for the chosen
 * seat and follows its answer (LinkApplyMessage). While one is pending no second one is sent.
 */
public class ApplyPresenter {

    /** How many viewers may link at once when the room says nothing else. */
    public static final int DEFAULT_MAX_COUNT = 2;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_APPLYING = 1;

    /** The panel the application is made on; hidden when the room closes it. */
    public interface ApplyPanel {
        void dismiss();
    }

    private final LiveModel live;
    private int applyStatus = STATUS_NONE;
    private int applySlot;
    private ApplyPanel panel;

    public ApplyPresenter(LiveModel live) {
        this.live = live;
    }

    public void setApplyPanel(ApplyPanel panel) {
        this.panel = panel;
    }

    /** Applies for a seat of the given type (1: video). */
    public void applyLink(int seatType) {
        if (live == null || applyStatus == STATUS_APPLYING) {
            return;
        }
        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
        applyStatus = STATUS_APPLYING;
        LinkRequestSender.sendLinkApply(live.id, login == null ? 0 : login.getUid(), seatType, live.live_type);
    }

    /** The room's answer: a refused application may be made again. */
    public void onLinkApply(LinkApplyMessage msg) {
        if (msg == null || !msg.isSuccess()) {
            applyStatus = STATUS_NONE;
        }
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void selectApplySlot(int slot) {
        this.applySlot = slot;
    }

    public int getApplySlot() {
        return applySlot;
    }

    public int getMaxCount() {
        return DEFAULT_MAX_COUNT;
    }

    public void hideApplyPanel() {
        if (panel != null) {
            panel.dismiss();
        }
    }

    public void release() {
        hideApplyPanel();
        panel = null;
        applyStatus = STATUS_NONE;
    }
}
