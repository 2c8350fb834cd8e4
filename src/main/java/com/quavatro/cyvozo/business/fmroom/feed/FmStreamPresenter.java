/*
 * Starts host stream publishing. startPublish writes the publish address and the fast-server flag
 * into the RoomManager singleton. It then asks the FmHostActivity to start only when a
 * VideoManager exists, is not already sending and the address is not empty. An AssertionError from
 * that call leads to one retry after 2 seconds, and a failure of the retry is only printed.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.audio.link.domain.stream.StreamUrlBuilder;
import com.quavatro.cyvozo.business.fmroom.activity.FmHostActivity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.meelivevideo.VideoManager;

public class FmStreamPresenter extends FmFragmentModuleBase {

    public FmStreamPresenter(RoomPlayView fragment) {
        super(fragment);
    }

    public void startPublish() {

        // Both fields are written even when the checks below return early.
        RoomManager.ins().publish_addr = flushPending();
        RoomManager.ins().detect_fast_server = isOptimalLine();
        VideoManager vm = this.getVideoManager();
        if (vm == null || vm.isSending() || TextUtils.isEmpty(RoomManager.ins().publish_addr)) {
            return;
        }

        try {
            ((FmHostActivity) this.getContext()).doStartPlay();
        } catch (AssertionError error) {
            error.printStackTrace();
            getHandler().postDelayed(() -> retryStartPlay(), 2000);
        }
    }

    private void retryStartPlay() {
        try {
            ((FmHostActivity) this.getContext()).doStartPlay();
        } catch (AssertionError error) {
            error.printStackTrace();
        }
    }

    private String flushPending() {
        String id = String.valueOf(this.getCreator().id);
        // The address is built from the creator's id and the live model's publish_addr.
        return StreamUrlBuilder.build(id, this.getLiveModel().publish_addr);
    }

    private boolean isOptimalLine() {
        // optimal 0 yields true, which startPublish stores as detect_fast_server.
        return this.getLiveModel().optimal == 0;
    }
}
