/*
 * Response holding a list of entries, each with a uid and a list of display labels giving text,
 * background color and text color. Each label's vary code decides whether it shows a trend.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreatorRoomLabelModel extends BaseModel {
    public static class InnerData implements ProguardKeep,Serializable{
        public static class Label implements Serializable{
            // vary 为 2 表示上升，为 3 表示下降
            public int vary;
            public String text;
            public String bg_color;
            public String text_color;
            /**
             * True only for 2 or 3; any other value, such as 0, means no trend. Check this before
             * isGrowth, which returns false both for a decline and for no trend.
             */
            public boolean hasTrend(){
                return vary==2||vary==3;
            }
            public boolean isGrowth(){
                return vary==2;
            }
        }

        public int uid;
        public ArrayList<Label> label;
    }

    public List<InnerData> data;

}
