/*
 * Response model whose data list holds the returned content templates and stays null until filled.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class DynamicTemplateResultEntity extends BaseModel {

    public ArrayList<DynamicContentTemplateEntity> data;
}
