/*
 * Response body for the liked-tags GET request, holding a native-place string and the list of
 * LikedModel groups.
 */
package com.quavatro.cyvozo.business.user.edit.mineliked.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * LikedResultModel
 */
public class LikedResultModel extends BaseModel {
    private String native_place;

    /**
     * One LikedModel per tag group; LikedAllControlLayout.setLikedModels renders a list of this
     * type.
     */
    private List<LikedModel> like_tags;


    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public List<LikedModel> getLike_tags() {
        return like_tags;
    }

    public void setLike_tags(List<LikedModel> like_tags) {
        this.like_tags = like_tags;
    }
}
