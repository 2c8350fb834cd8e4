/*
 * Reply model that wraps one page of ConversionHistoryModel entries together with paging values
 * and totals.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class ConversionHistoryListModel extends BaseModel{

    private static final long serialVersionUID = 1L;

    /**
     * May be null if the field is never set.
     */
    public ArrayList<ConversionHistoryModel> history; // 流水

    public int start; // 流水起始位置

    public int total; // 总流水笔数

    public int total_money; //累计总金额
}
