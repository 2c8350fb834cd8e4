/*
 * Wraps a recommended user with two display flags; the only constructor sets all three fields, so
 * the field defaults are always replaced by its arguments.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SearchRecordTitleModel extends BaseModel{
    public boolean isOther = true;
    public boolean showMore = false;
    public RecommendUserModel user;
    public SearchRecordTitleModel(boolean isOther, boolean showMore, RecommendUserModel user) {
        this.isOther = isOther;
        this.showMore = showMore;
        this.user = user;
    }
}
