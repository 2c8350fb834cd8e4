/*
 * Holds one feed comment: its author, content, creation time and like state. equals and hashCode
 * read only comment_id, so two copies of the same comment with different like counts are equal and
 * land in the same bucket of a set or map.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class DynamicCommentEntity implements Serializable {
    public String comment_id;
    public UserModel comment_user;
    public ContentEntity content;
    public long create_at;
    public int is_like;
    public int like_num;

    public static class ReplyInfo implements ProguardKeep, Serializable {
        public String nick;
        public String text;
        public int uid;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DynamicCommentEntity)) {
            return false;
        }
        DynamicCommentEntity dynamicCommentEntity = (DynamicCommentEntity) obj;
        if (dynamicCommentEntity == null) {
            return false;
        }
        // Two entities whose comment_id values are both null count as equal; a null id never
        // equals a non-null one.
        if (this.comment_id == null) {
            return dynamicCommentEntity.comment_id == null;
        }
        return this.comment_id.equals(dynamicCommentEntity.comment_id);
    }

    /**
     * Matches equals: a null id hashes to 0, and any other id uses the String hash.
     */
    public int hashCode() {
        String commentId = this.comment_id;
        return commentId != null ? commentId.hashCode() : 0;
    }

    /**
     * Comment body: the text, the at string, and an optional reply target given both as a user
     * model and as ReplyInfo.
     */
    public static class ContentEntity implements Serializable {
        public String at;
        public UserModel reply_at;
        public ReplyInfo reply_info;
        public String text;
    }
}
