/*
 * Carries a response whose data is a plain list of strings.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class JobListModel extends BaseModel {
    public List<String> data;
}
