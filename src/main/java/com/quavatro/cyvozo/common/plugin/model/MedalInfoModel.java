/*
 * Model of a medal total, a list of medals each wrapped in a list item, and a link, filled by Gson
 * from the "count", "medals" and "link" keys. It also has a formatter for short count text.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 勋章model
 */
public class MedalInfoModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 3446344902250810711L;

    @SerializedName("count")
    public int count;// 总数量
    @SerializedName("medals")
    public ArrayList<MedalListItem> medals;  // 勋章列表
    @SerializedName("link")
    public String link;  // 链接

    public class MedalListItem implements Serializable
    {
        private static final long serialVersionUID = -4633309102080901828L;
        public MedalItem medal;
    }

    public class MedalItem implements Serializable
    {
        private static final long serialVersionUID = 1360310909365729283L;
        
        /**
         * id
         */
        public int id;
        
        /**
         * 点亮图标
         */
        public String light_icon;
        
        /**
         * 名称
         */
        public String name;
    }
    
    public static String getMedalCount(int count){
        String countText = null;
        // Counts above 9999 are shown in units of ten thousand with one decimal, so 12345 gives
        // "1.2w". Counts above 999 are shown in thousands, so 1500 gives "1.5k". Smaller counts
        // are shown as plain digits. The decimal separator follows the default locale.
        if(count>9999){
            DecimalFormat df = new DecimalFormat("#.0");
            countText = df.format(count/10000F) + "w";
        }else if(count>999){
            DecimalFormat df = new DecimalFormat("#.0");
            countText = df.format(count/1000F) + "k";
        }else{
            countText = count+"";
        }
        return countText;
    }

}
