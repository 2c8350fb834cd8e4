/*
 * Response envelope whose data field holds the red packet list; the presenter passes the whole
 * envelope to the view.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TocRedPacketRequstModel extends BaseModel{
    public TocRedPacketModelList data;
}
