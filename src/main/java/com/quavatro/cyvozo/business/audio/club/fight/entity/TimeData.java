/*
 * Holds the timing of a melee as six ints: a match start timestamp and duration, a melee start
 * timestamp and end duration, and the current state's left time and total duration. It moves
 * between components as a Parcelable whose constructor and writeToParcel share one order of six
 * ints.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class TimeData implements Parcelable, ProguardKeep {
    /**
     * Timestamps and durations are held in int, so they can hold values only up to 2147483647.
     * This class does not state their units.
     */
    public int match_start_timestamp;
    public int match_take_up_duration;
    public int melee_start_timestamp;
    public int melee_end_duration;

    public int current_state_left_time;
    public int current_state_duration;

    public TimeData() {
    }

    /**
     * Reads the six ints in declaration order, which is also the write order. Since every slot is
     * an int, a pair swapped on one side would not fail; it would exchange the two values
     * silently.
     */
    protected TimeData(Parcel in) {
        match_start_timestamp = in.readInt();
        match_take_up_duration = in.readInt();
        melee_start_timestamp = in.readInt();
        melee_end_duration = in.readInt();
        current_state_left_time = in.readInt();
        current_state_duration = in.readInt();
    }

    public static final Creator<TimeData> CREATOR = new Creator<TimeData>() {
        @Override
        public TimeData createFromParcel(Parcel in) {
            return new TimeData(in);
        }

        @Override
        public TimeData[] newArray(int size) {
            return new TimeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(match_start_timestamp);
        dest.writeInt(match_take_up_duration);
        dest.writeInt(melee_start_timestamp);
        dest.writeInt(melee_end_duration);
        dest.writeInt(current_state_left_time);
        dest.writeInt(current_state_duration);
    }

    @Override
    public String toString() {
        return "TimeData {" +
                "match_start_timestamp=" + match_start_timestamp +
                ", match_take_up_duration='" + match_take_up_duration +
                ", melee_start_timestamp='" + melee_start_timestamp +
                ", melee_end_duration='" + melee_end_duration +
                ", current_state_left_time='" + current_state_left_time +
                ", current_state_duration='" + current_state_duration +
                '}';
    }
}
