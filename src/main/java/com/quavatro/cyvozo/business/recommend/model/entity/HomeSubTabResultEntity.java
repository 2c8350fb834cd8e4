/*
 * Response model that carries a list of home sub-tab entities, which stays null until assigned.
 */
package com.quavatro.cyvozo.business.recommend.model.entity;

import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class HomeSubTabResultEntity extends BaseModel {

  public ArrayList<HomeSubTabEntity> tabs;
}
