/*
 * Carries the social circle response cards in data, on top of the BaseModel fields.
 */
package com.quavatro.cyvozo.business.user.social.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class UserSocialCircleResultModel extends BaseModel {

    public ArrayList<UserSocialCircleModel> data;


}
