/*
 * Keeps two ReqExtraParam objects on top of the inherited link store. setLinkParam writes the
 * working one and getLinkParam reads it. commit overwrites the committed one from it. Nothing in
 * this class reads the committed copy back.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manager;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkStoreImpl;

public class LinkHostModelImpl extends LinkStoreImpl implements LinkHostModel {
    private ReqExtraParam currentParam = new ReqExtraParam(1);
    private ReqExtraParam committedParam = new ReqExtraParam(1);

    public LinkHostModelImpl() {
        super();
    }

    /**
     * Copies only four fields. link_dis_slt is not carried over, so the committed copy keeps
     * whatever value it held before.
     */
    @Override
    public void commit() {
        if (currentParam == null) {
            return;
        }
        if (committedParam == null) {
            committedParam = new ReqExtraParam(1);
        }
        committedParam.isHost = currentParam.isHost;
        committedParam.rcv = currentParam.rcv;
        committedParam.link_id = currentParam.link_id;
        committedParam.link_num = currentParam.link_num;
    }

    @Override
    public void setLinkParam(boolean isHost, String link_id, long rcv, int link_num, int link_dis_slt) {
        if (this.currentParam == null) {
            this.currentParam = new ReqExtraParam(1);
        }
        this.currentParam.link_num = link_num;
        this.currentParam.link_dis_slt = link_dis_slt;
        // The cast keeps only the low 32 bits, so an rcv of 2147483648 is stored as -2147483648.
        this.currentParam.rcv = (int) rcv;
        this.currentParam.link_id = link_id;
        this.currentParam.isHost = isHost;
    }

    @Override
    public ReqExtraParam getLinkParam() {
        return this.currentParam;
    }
}
