/*
 * Response entity of LiveRecordCtrl.getViewedNumber; LiveRecordFinishView shows viewed_num only
 * when the inherited dm_error is 0.
 */
package com.quavatro.cyvozo.record.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveRecordViewedNumber extends BaseModel {

    /**
     * 保证序列化的唯一
     */
    private static final long serialVersionUID = 1L;
    public int viewed_num;

    @Override
    public String toString() {
        // Prints, for example, LiveRecordViewedNumber{viewed_num=42}.
        StringBuilder sb = new StringBuilder();
        sb.append("LiveRecordViewedNumber{");
        sb.append("viewed_num=");
        sb.append(viewed_num);
        sb.append("}");
        return sb.toString();
    }

}
