/*
 * Response wrapper that adds one label string to the BaseModel fields.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserBeautifulModel extends BaseModel {

    public String label;
}
