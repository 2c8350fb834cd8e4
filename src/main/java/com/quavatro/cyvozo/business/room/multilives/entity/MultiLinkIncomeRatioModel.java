/*
 * Response model whose nested data object holds one int divide ratio.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MultiLinkIncomeRatioModel extends BaseModel {
    public Radio data;

    public static class Radio {
        public int divide; // 分成比例
    }
}
