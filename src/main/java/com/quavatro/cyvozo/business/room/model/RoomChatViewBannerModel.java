/*
 * Response model whose nested Serializable banner holds the skip_url and imag_url strings for a
 * chat view banner.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class RoomChatViewBannerModel extends BaseModel {

    public Banner banner;

    public static class Banner implements Serializable{
        public String skip_url;
        public String imag_url;
    }
}
