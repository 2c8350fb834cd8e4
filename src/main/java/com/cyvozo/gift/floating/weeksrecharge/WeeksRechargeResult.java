/*
 * Response model for the floating card. data holds the link, title, background image and countdown
 * length from the response, plus tracking info that the presenter sets afterwards.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class WeeksRechargeResult extends BaseModel {
    public ContentData data;

    public static class ContentData implements ProguardKeep {
        private String link;
        private String title;
        private String background;
        private int dead_time;
        public TrackInfo trackData;

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        /**
         * All three texts must be non-empty; getTitle maps null to an empty string, so a null
         * title also fails.
         */
        public boolean checkValid() {
            return !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(getLink()) && !TextUtils.isEmpty(getBackground());
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Countdown length in seconds; WeeksRechargeView treats zero or less as no countdown and
         * uses a fallback of one day minus a second.
         */
        public int getDead_time() {
            return dead_time;
        }

        public void setDead_time(int dead_time) {
            this.dead_time = dead_time;
        }
    }
}
