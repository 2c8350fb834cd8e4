/*
 * Result model whose static nested data object carries a single stream address string.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveAddrModel extends BaseModel {
    public StramInfo data;

    public static class StramInfo {
        public String stream_addr;
    }
}
