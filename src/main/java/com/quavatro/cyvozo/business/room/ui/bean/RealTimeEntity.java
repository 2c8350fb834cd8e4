/*
 * Holds a response whose data has a track name, a stay time and a list of persons, each with a
 * portrait and a name.
 */
package com.quavatro.cyvozo.business.room.ui.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class RealTimeEntity extends BaseModel implements ProguardKeep {

    public Data data;

    public static class Data implements ProguardKeep {
        public String track_name;
        public int stay_time;
        public ArrayList<Person> person_info;
    }

    public static class Person implements ProguardKeep {

        public String portrait;
        public String name;
    }

}
