/*
 * Wraps one LiveModel with the highlight flag and ring colour that the channel list rows read when
 * they bind.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;

public class GameChannelLiveModel implements Serializable {
    public LiveModel mLiveModel;
    public boolean isHit;
    public String hitColor;
}
