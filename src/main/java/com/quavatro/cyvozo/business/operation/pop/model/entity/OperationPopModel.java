/*
 * Top-level body of the popup fetch, filled by ParsedResponse from JSON: a type, a polling time
 * and the list of popups, each compared by id.
 */
package com.quavatro.cyvozo.business.operation.pop.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class OperationPopModel extends BaseModel {

    public String type;//运营弹窗类型ID
    public long polling_time;//轮询时间
    public List<OperationDetailModel> popups;

    @Override
    public String toString() {
        return "OperationPopModel{" +
                "type='" + type + '\'' +
                ", polling_time=" + polling_time +
                ", popups=" + popups +
                '}';
    }
}
