/*
 * Response model listing follow relations, each pairing a user that holds only an int id with a
 * relation string.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class MultiFollowRelationResult extends BaseModel {
    public List<FollowRelationEntity> relations;

    public static class FollowRelationEntity {
        public FollowRelationUser user;
        public String relation;
    }

    public static class FollowRelationUser {
        public int id;
    }
}
