/*
 * Link store plus a link parameter: setLinkParam fills it, commit snapshots it, and getLinkParam
 * returns the working copy, not the committed one.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manager;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;

public interface LinkHostModel extends LinkContract.LinkStore {
    void commit();

    void setLinkParam(boolean isHost,String link_id,long rcv,int link_num,int link_dis_slt);

    ReqExtraParam getLinkParam();
}
