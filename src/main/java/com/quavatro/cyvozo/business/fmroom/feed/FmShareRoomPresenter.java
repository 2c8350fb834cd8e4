package com.quavatro.cyvozo.business.fmroom.feed;

import com.quavatro.cyvozo.business.audio.share.AudioSceneResolver;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;

/**
 * Forwards share results to ShareResultHandler and sends a typed "FM" share message while the fragment is
 * started.
 */
public class FmShareRoomPresenter
extends FmFragmentModuleBase {
    private ShareResultObserver shareCallback = shareResult -> FmShareRoomPresenter.handleShareEvent(shareResult);

    public FmShareRoomPresenter(RoomPlayView roomPlayView) {
        super(roomPlayView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The FM room fragment dispatches start and stop (not show), so each start registers again
        // what the last stop unregistered.
        ShareResultCenter.register(this.shareCallback);
    }

    @Override
    public void onHide() {
        super.onHide();
        ShareResultCenter.unregister(this.shareCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareResultCenter.unregister(this.shareCallback);
    }

    private static void handleShareEvent(ShareResult shareResult) {
        ShareResultHandler.handleShareResult(shareResult);
        // A platform with no resolved scene sends no room message.
        String scene = AudioSceneResolver.resolveScene(shareResult.platform);
        if (scene != null) {
            RoomMessages.sendShareLiveTypedIfOk(scene, "FM", shareResult);
        }
    }

}
