/*
 * Holds one page of comments from the server: the list sits under data.comment, while has_more and
 * offset live on the outer object beside data instead of inside it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicCommentListEntity extends BaseModel {
    public DynamicCommentListDataEntity data;
    public int has_more;
    public String offset;

    public static class DynamicCommentListDataEntity implements Serializable {
        public ArrayList<DynamicCommentEntity> comment;
    }
}
