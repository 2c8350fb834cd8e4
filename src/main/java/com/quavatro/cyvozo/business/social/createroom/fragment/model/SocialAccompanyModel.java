/*
 * Response carrying a grade and an AccompanyInfoModel. SocialAccompanyView.setAccompanyModel ranks
 * updates by grade and then by accompany_value, shows resource_picture, and prints accompany_value
 * against resource_cost.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SocialAccompanyModel extends BaseModel {

    public AccompanyInfoModel accompany_info;
    public int grade;

    public static class AccompanyInfoModel implements ProguardKeep{
        public String resource_name;
        public String context;
        public int resource_cost;
        public int accompany_value;
        public String accompany_last;
        public String resource_picture;
        public int resource_id;
    }

}
