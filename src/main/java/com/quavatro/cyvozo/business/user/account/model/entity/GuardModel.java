/*
 * Guard list payload: one entry in my_guard_info, a list in guard_list, and a count field that is
 * read separately, not taken from the list size.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GuardModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public GuardItemModel my_guard_info;
    public ArrayList<GuardItemModel> guard_list;
    public int count;
}
