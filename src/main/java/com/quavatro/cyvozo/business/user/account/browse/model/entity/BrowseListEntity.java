/*
 * Body of a browse-list response, a BaseModel carrying the entries in data.
 */
package com.quavatro.cyvozo.business.user.account.browse.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class BrowseListEntity extends BaseModel {
    public List<BrowseEntity> data;
}
