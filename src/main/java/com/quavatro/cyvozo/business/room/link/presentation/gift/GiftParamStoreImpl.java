/*
 * Keeps two gift parameter objects. linkParam records the chosen recipient through setLinkParams.
 * syncParams copies its host flag, receiver, link id and slot into sendParam, which getSendParam
 * hands out for sending.
 */
package com.quavatro.cyvozo.business.room.link.presentation.gift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkDataStoreImpl;

/**
 * 送礼参数管理中心，封装了送礼参数，能操作送礼参数的设置
 */
public class GiftParamStoreImpl extends LinkDataStoreImpl implements GiftParamStore {

    // 连麦状态送礼参数，用于连麦状态送礼参数组装
    private ReqExtraParam linkParam = new ReqExtraParam(1);

    @Override
    public ReqExtraParam getSendParam() {
        return sendParam;
    }

    @Override
    public void syncParams() {
        // After clearParams nothing is copied until setLinkParams recreates linkParam;
        // link_dis_slt is not copied here.
        if (linkParam == null) return;
        if (sendParam == null) sendParam = new ReqExtraParam(1);
        sendParam.isHost = linkParam.isHost;
        sendParam.rcv = linkParam.rcv;
        sendParam.link_id = linkParam.link_id;
        sendParam.link_num = linkParam.link_num;
    }

    /**
     * 真正用于组装的参数
     */
    private ReqExtraParam sendParam = new ReqExtraParam(1);

    /**
     * 设置当前送礼信息
     *
     * @param isHost     是否主播
     * @param link_id    连麦id
     * @param id         发送给谁了
     * @param slotNumber 麦位
     * @param dis_slt    麦位是否被禁用
     */
    @Override
    public void setLinkParams(boolean isHost, String link_id, long id, int slotNumber, int dis_slt) {
        if (linkParam == null) linkParam = new ReqExtraParam(1);
        linkParam.link_num = slotNumber;
        linkParam.link_dis_slt = dis_slt;
        // The receiver id is narrowed from long to int.
        linkParam.rcv = (int) id;
        linkParam.link_id = link_id;
        linkParam.isHost = isHost;
    }

    @Override
    public ReqExtraParam getLinkParams() {
        return linkParam;
    }

    /**
     * 清除连麦参数
     */
    @Override
    public void clearParams() {
        // getLinkParams returns null until the next setLinkParams.
        linkParam = null;
    }
}
