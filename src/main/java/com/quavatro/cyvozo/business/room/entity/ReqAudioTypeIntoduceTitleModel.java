/*
 * Response listing announcement items, each with type, title and content strings.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class ReqAudioTypeIntoduceTitleModel extends BaseModel implements ProguardKeep {
    public static class Item{

        public String type;
        public String title;
        public String content;

    }

    /**
     * Starts as an empty list, so a freshly created instance never holds null here.
     */
    public ArrayList<Item> announce = new ArrayList<>();
}
