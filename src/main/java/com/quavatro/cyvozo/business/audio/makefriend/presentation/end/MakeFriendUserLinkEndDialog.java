package com.quavatro.cyvozo.business.audio.makefriend.presentation.end;

import android.content.Context;

import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEndGainEntity;
import com.quavatro.cyvozo.business.room.link.presentation.gain.LinkLiveEndGainDialog;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * What the viewer gained on a make-friend seat once his link ended, on the link gain page: read
 * by the audio room's score end request, or the multi live one for a "friendlive" room.
 */
public class MakeFriendUserLinkEndDialog extends LinkLiveEndGainDialog {
    private Subscription scoreSubscription;

    public MakeFriendUserLinkEndDialog(Context context) {
        super(context);
    }

    /**
     * @param linkUid    the user whose link ended
     * @param creatorUid the room's host
     * @param liveType   the room's live type
     */
    public void loadScoreList(int linkUid, String liveId, int creatorUid, String liveType) {
        if (scoreSubscription != null) {
            scoreSubscription.unsubscribe();
        }
        Observable<HttpResponse2<LinkEndGainEntity>> request = "friendlive".equals(liveType)
                ? LiveNetManager.endMultiLiveScore(null, liveId, linkUid, creatorUid)
                : LiveNetManager.endAudioScore(null, liveId, linkUid, creatorUid);
        scoreSubscription = request
                .filter(response -> response != null && response.isSuccess() && response.getResultEntity() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> bindEntity(response.getResultEntity()), error -> { });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (scoreSubscription != null) {
            scoreSubscription.unsubscribe();
            scoreSubscription = null;
        }
    }
}
