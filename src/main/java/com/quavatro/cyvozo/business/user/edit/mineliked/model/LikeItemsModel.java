/*
 * Response body for the default-tags request, holding the suggested tag texts in default_list.
 */
package com.quavatro.cyvozo.business.user.edit.mineliked.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * LikeItemsModel
 */
public class LikeItemsModel extends BaseModel {

    /**
     * Tag texts returned by the getDefaultLikedTags request.
     */
    private List<String> default_list;

    public List<String> getDefault_list() {
        return default_list;
    }

    public void setDefault_list(List<String> default_list) {
        this.default_list = default_list;
    }

}
