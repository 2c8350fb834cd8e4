/*
 * Response model carrying integer point and money amounts; toString also prints dm_error and
 * error_msg, which are inherited from BaseModel, so one log line shows both amounts and error
 * state.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ConversionMoneyModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int point;
    public int money;

    @Override
    public String toString() {
        return "ConversionMoneyModel [point=" + point + ", money=" + money + ", dm_error=" + dm_error + ", error_msg="
                + error_msg + "]";
    }
}
