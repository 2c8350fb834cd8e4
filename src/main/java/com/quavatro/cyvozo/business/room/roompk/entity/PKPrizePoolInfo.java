/*
 * Prize pool settings for the guess feature: tier list, title, tips and the default ratio.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class PKPrizePoolInfo extends BaseModel implements ProguardKeep {

    /**
     * Tier values; toString prints them with List's own toString.
     */
    public List<Integer> staires;
    public String title;
    public String tips;
    /**
     * Default ratio as an int, while the bet entities carry ratio as a string.
     */
    public int default_ratio;

    /**
     * Prints all four fields for logs.
     */
    @Override
    public String toString() {
        return "PKPrizePoolInfo{" +
                "staires=" + staires +
                ", title='" + title + '\'' +
                ", tips='" + tips + '\'' +
                ", default_ratio=" + default_ratio +
                '}';
    }


}
