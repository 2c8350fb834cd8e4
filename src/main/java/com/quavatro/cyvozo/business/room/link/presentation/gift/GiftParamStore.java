package com.quavatro.cyvozo.business.room.link.presentation.gift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;

/**
 * 送礼参数管理
 */
public interface GiftParamStore extends LinkMainContract.LinkDataStore {

    /**
     * 获取送礼参数
     */
    ReqExtraParam getSendParam();

    /**
     * 将连麦参数同步到送礼参数
     */
    void syncParams();

    /**
     * 设置当前送礼对象的参数
     *
     * @param isHost     是否主播
     * @param link_id    连麦id
     * @param id         接收礼物的用户id
     * @param slotNumber 麦位
     * @param dis_mic    麦位是否被禁用
     */
    void setLinkParams(boolean isHost, String link_id, long id, int slotNumber, int dis_mic);

    /**
     * 获取设置或者赋值过的参数
     */
    ReqExtraParam getLinkParams();

    /**
     * 清理参数
     */
    void clearParams();
}
