/*
 * Holds the list of report reason strings, null until assigned.
 */
package com.quavatro.cyvozo.legacy.business.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ReportReasonModel extends BaseModel {
    public List<String> reasons;

}
