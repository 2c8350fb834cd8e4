/*
 * Gson response model whose "data" object holds an integer "check_result"; data stays null when
 * the response has no "data" key.
 */
package com.quavatro.cyvozo.business.fmroom.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class CheckCensorWordModelBean extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public CheckResult data;

    public static class CheckResult {
        @SerializedName("check_result")
        public int checkResult;
    }
}
