/*
 * Holds shared game-live state in one lazily created singleton: the current channel color, game
 * mode, tab key and reward. Each is read and written through plain getters and setters. clear()
 * returns every field to its starting value, null or 0.
 */
package com.quavatro.cyvozo.business.game.live.model.live.api;

import com.quavatro.cyvozo.business.game.live.colors.ArgbColor;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;

public class GameLiveSession {
    private static volatile GameLiveSession instance;
    /**
     * Once set, channel can go back to null only through clear(), because setChannel ignores null.
     */
    private ArgbColor channel = null;
    private int gameMode;
    private String tabKey;
    private GameBusinessUserInfoModel.Reward reward = null;

    public static GameLiveSession getInstance() {
        if (instance == null) {
            synchronized (GameLiveSession.class) {
                if (instance == null) {
                    instance = new GameLiveSession();
                }
            }
        }
        return instance;
    }

    public ArgbColor getChannel() {
        return this.channel;
    }

    public void setChannel(ArgbColor channel) {
        // A null argument leaves the previous channel in place rather than erasing it.
        if (channel != null) {
            this.channel = channel;
        }
    }

    public int getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public String getTabKey() {
        return this.tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public GameBusinessUserInfoModel.Reward getReward() {
        return this.reward;
    }

    public void setReward(GameBusinessUserInfoModel.Reward reward) {
        this.reward = reward;
    }

    public void clear() {
        this.channel = null;
        this.gameMode = 0;
        this.tabKey = null;
        this.reward = null;
    }
}
