/*
 * Response entity for the label queries, adding one label list to the BaseModel fields; the list
 * is null until set.
 */
package com.quavatro.cyvozo.user.label.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class LabelResultModel extends BaseModel {
    private List<LabelModel> label_list;

    public List<LabelModel> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<LabelModel> label_list) {
        this.label_list = label_list;
    }
}
