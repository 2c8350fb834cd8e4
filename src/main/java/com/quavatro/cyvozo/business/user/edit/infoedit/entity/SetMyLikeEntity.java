/*
 * Request body for posting tags, holding two lists of name-only entries, one under selected and
 * one under self_define.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * post标签信息的时候
 */

public class SetMyLikeEntity extends BaseModel {
    public List<SetMyLikeTagNameEntity> selected;
    public List<SetMyLikeTagNameEntity> self_define;


    public static class SetMyLikeTagNameEntity implements ProguardKeep{
        public String name;
    }
}
