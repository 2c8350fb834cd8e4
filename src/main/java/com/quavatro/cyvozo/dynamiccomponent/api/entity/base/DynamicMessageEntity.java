/*
 * One post in a feed, with its content, author, counters, comment setting, place and display
 * flags, compared and hashed by feed_id alone. State such as expand, imgExpanded, isLocal,
 * trackEnter and trackPosition sits beside the other fields and, like the counters, takes no part
 * in equality.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicMessageEntity implements Serializable {

    /**
     * Named codes 0, 1 and 2; nothing in this class reads them.
     */
    public static final int COMMENT_TYPE_OPEN = 0;
    public static final int COMMENT_TYPE_ONLY_FRIEND = 1;
    public static final int COMMENT_TYPE_DENY = 2;

    public String feed_id;
    public DynamicContentEntity content;
    public UserModel user;
    public int type;
    public String room_id;
    public long like_num;
    public long comment_num;
    public long view_num;
    public long share_num;
    public long create_at;
    public String token;
    public boolean isLocal;
    public PrivilegeModel nobility_info;
    public int comment_type;
    public boolean expand;
    //图片是否展开
    public boolean imgExpanded;
    public String relation;
    public String distance;
    /** The place the post was made at, as picked when it was written; null without one. */
    public DynamicGeoinfoEntity geoinfo;
    public int is_like;
    public int template_type;

    public DynamicExtEntity ext;

    /**
     * Starts as an empty list for a newly constructed object, unlike comment, which starts null.
     */
    public ArrayList<UserModel> like_list = new ArrayList<>();
    public ArrayList<DynamicCommentEntity> comment;

    public DynamicMessageTagEntity tags;

    public String topicName;

    public int topicId;

    public int is_greet;

    public String trackEnter;

    public int trackPosition;

    // 是否为推荐数据
    public boolean isRecommend;

    public boolean isGreet() {
        // Only is_greet == 1 counts; 0, 2 or any other value gives false.
        return is_greet == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DynamicMessageEntity)) return false;
        DynamicMessageEntity that = (DynamicMessageEntity) o;
        // Posts without a feed_id are equal only to themselves, matching the identity hash.
        if (TextUtils.isEmpty(feed_id)) return false;
        return TextUtils.equals(feed_id, that.feed_id);
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(feed_id)) {
            // Equal posts share a feed_id, so they hash alike; without one, the identity hash from
            // Object is used.
            return feed_id.hashCode();
        }
        return super.hashCode();
    }
}
