package com.cyvozo.gift.delegate.barrage.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One barrage on its way across the room: who sent it, the text, the sender's badges (auth,
 * pretty number, rank) and the style the push model asks for.
 */
public class BarrageItem {
    private final String nickname;
    private final String content;
    private final String portrait;
    private final int rankVeri;
    private final UserModel user;
    private final int toUserId;
    private final String authUrl;
    private final String liangUrl;
    private final String rankIconUrl;
    private final BarragePushModel pushModel;

    public BarrageItem(String nickname, String content, String portrait, int rankVeri, UserModel user, int toUserId,
                       String authUrl, String liangUrl, String rankIconUrl, BarragePushModel pushModel) {
        this.nickname = nickname;
        this.content = content;
        this.portrait = portrait;
        this.rankVeri = rankVeri;
        this.user = user;
        this.toUserId = toUserId;
        this.authUrl = authUrl;
        this.liangUrl = liangUrl;
        this.rankIconUrl = rankIconUrl;
        this.pushModel = pushModel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getRankVeri() {
        return rankVeri;
    }

    public UserModel getUser() {
        return user;
    }

    public int getToUserId() {
        return toUserId;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getLiangUrl() {
        return liangUrl;
    }

    public String getRankIconUrl() {
        return rankIconUrl;
    }

    public BarragePushModel getPushModel() {
        return pushModel;
    }
}
