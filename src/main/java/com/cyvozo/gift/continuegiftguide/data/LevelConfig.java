/*
 * Holds the level list fetched as remote config. Each Config pairs a resource id with a seq
 * threshold, and compareTo orders entries by ascending seq. ContinueGiftGuide relies on that order
 * to sort the list and scan it for the first seq above the send count.
 */
package com.cyvozo.gift.continuegiftguide.data;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class LevelConfig extends BaseModel {

    public List<Config> data;

    @Override
    public String toString() {
        return "LevelConfig{" +
                "data=" + data +
                '}';
    }

    public static class Config implements ProguardKeep, Comparable<Config> {

        public int res_id;
        public int seq;

        @Override
        public int compareTo(Config o) {
            return Integer.compare(seq, o.seq);
        }

        @Override
        public String toString() {
            return "Config{" +
                    "res_id=" + res_id +
                    ", seq=" + seq +
                    '}';
        }

    }

}
