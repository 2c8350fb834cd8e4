/*
 * Response model for the entry request: the wrapper holds one data object whose public fields
 * carry a result value, the mini-program id, title, icon URL, jump path and mini-program type.
 */
package com.quavatro.cyvozo.program.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MiniProgramEnterEntity extends BaseModel{

    public MiniProgramEnterData data;

    public static class MiniProgramEnterData implements ProguardKeep {
        public int result;
        public String mini_id;
        public String title;
        public String icon_url;
        public String protocol;       //跳转地址
        public int small_app_type;
    }
}
