/*
 * Response model for the random nickname call; the dialog reads the suggestion from data.nick
 * after null checks.
 */
package com.quavatro.cyvozo.business.perfectdata;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RandomNameEntity extends BaseModel implements ProguardKeep{
    public static class RandomNameData implements ProguardKeep{
        public String nick;
    }

    public RandomNameData data;
}
