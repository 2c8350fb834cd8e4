/*
 * Response model carrying a single record URL on top of the fields of BaseModel.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RecordFeedInfoResultModel extends BaseModel {
    public String record_url;
}
