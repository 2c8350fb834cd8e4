/*
 * Shows notices and gift events in a broadcast container that is inflated from a ViewStub the
 * first time something needs it. If the view or the stub is missing, inflation quietly does
 * nothing, so each caller checks the container again. addNotice filters notices by their order and
 * the live type before passing them on, while gift events go through whenever the container
 * exists.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.broadcast.BroadCastContainer;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;

public class RoomNoticePanel extends BaseRoomPresenter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadCastContainer noticeView;

    public RoomNoticePanel(RoomFragmentCallback roomFragmentCallback) {
        super(roomFragmentCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler.removeCallbacksAndMessages(true);
    }

    private void ensureNoticeInflated() {

        // The container is cached because inflating a ViewStub replaces the stub in the hierarchy,
        // so a second findViewById for the stub would find nothing.
        if(noticeView != null) {
            return;
        }

        View content;
        if (getMode() == 1) {
            content = getContentView();
        } else {
            content = getRoomView();
        }
        if(content == null) return;

        ViewStub stub = (ViewStub) content.findViewById(R.id.live_notice_stub);
        if(stub == null) return;

        noticeView = (BroadCastContainer) stub.inflate();
    }

    public void clearNotices() {
        if(noticeView != null) {
            noticeView.clear();
        }
    }

    /**
     * Unlike addNotice, gift events are not blocked by isLive().
     */
    public void addGiftEvent(SpineValueHolder giftValue) {
        ensureNoticeInflated();
        if (noticeView != null) {
            noticeView.addGiftEvent(giftValue);
        }
    }

    public void addNotice(NoticeItem notice) {
        // A null notice is dropped, and so is every notice while isLive() is true.
        if (isLive() || notice == null) {
            return;
        }

        ensureNoticeInflated();
        if (noticeView == null) {
            return;
        }

        LiveModel live = getLiveModel();
        // Order 1 is shown as a creator notice unless the room is a friendlive room. Order 2 is
        // handled below. Any other order is ignored.
        switch (notice.order) {
            case 1:
                if (live != null && "friendlive".equals(live.live_type)) {
                    break;
                }
                noticeView.addNoticeForCreator(notice);
                // If the title contains either of the two modify strings, its content is also
                // shown as a message. A null title skips this check.
                if (notice.title != null
                        && (notice.title.contains(AppContext.getString(R.string.live_title_modify_notice)) || notice.title.contains(AppContext.getString(R.string.live_title_modify_title)))) {
                    showMessage(notice.content);
                }
                break;

            // Order 2 is shown as a self notice only when it carries an inner notice, that
            // notice's bc_type is not 2, and the room is not friendlive. For example, order 2 with
            // bc_type 2 shows nothing.
            case 2:
                if (notice.notice == null) {
                    break;
                }
                if (notice.notice.bc_type == 2) {
                    break;
                }
                if (live != null && "friendlive".equals(live.live_type)) {
                    break;
                }
                noticeView.addNoticeForSelf(notice);
                break;

            default:

                break;
        }
    }
}
