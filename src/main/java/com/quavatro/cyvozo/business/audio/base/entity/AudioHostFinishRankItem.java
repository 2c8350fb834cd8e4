/*
 * One ranked person: a score and the user it belongs to, plus five per-person flags that mirror
 * the list-level flags on AudioHostFinishRank.
 */
package com.quavatro.cyvozo.business.audio.base.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class AudioHostFinishRankItem implements ProguardKeep , Serializable {
    public int score;
    public UserModel user;

    public boolean isSelected;//列表里的此人是否选中展示
    public boolean hasSendGift;//列表里的此人是否送过礼
    public boolean hasChat;//列表里的此人是否打过招呼
    public boolean hasSendGiftFailed;//列表里的此人送礼是否失败
    public boolean hasChatFailed;//列表里的此人打招呼是否失败
}
