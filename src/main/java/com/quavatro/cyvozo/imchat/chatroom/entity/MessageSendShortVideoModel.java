/*
 * Response listing short video topic messages; each Msg carries topic id, title, link,
 * description, time and image url.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MessageSendShortVideoModel extends BaseModel {

    @SerializedName("msgs")
    public List<Msg> msgs;

    public static class Msg implements Serializable {
        public String topic_desc;
        public String topic_id;
        public String topic_link;
        public String topic_title;
        public String time;
        public String img_url;

        /**
         * True only when topic id, image url, title, link and description are all non-blank; time
         * is not checked, so a Msg with an empty time still passes.
         */
        public boolean isValid() {
            return (!StringUtils.isBlank(topic_id) &&
                    !StringUtils.isBlank(img_url) &&
                    !StringUtils.isBlank(topic_title) &&
                    !StringUtils.isBlank(topic_link) &&
                    !StringUtils.isBlank(topic_desc));
        }
    }
}
