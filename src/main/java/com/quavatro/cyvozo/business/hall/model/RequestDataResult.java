/*
 * Response model for the floating entry request. The nested Data class has value equality over all
 * seven of its fields, with a matching hashCode.
 */
package com.quavatro.cyvozo.business.hall.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RequestDataResult extends BaseModel {
    public Data data;

    public static class Data extends BaseModel {
        public int display_switch;

        public int icon_res_type;

        public String icon_res_url;

        public int polling_switch;

        public int polling_time;

        public String link_url;

        public String enter_room_source;

        @Override
        public boolean equals(Object o) {
            if (o instanceof Data) {
                Data otherData = (Data) o;
                return this.display_switch == otherData.display_switch
                        && this.icon_res_type == otherData.icon_res_type
                        && TextUtils.equals(this.icon_res_url, otherData.icon_res_url)
                        && this.polling_switch == otherData.polling_switch
                        && this.polling_time == otherData.polling_time
                        && TextUtils.equals(this.link_url, otherData.link_url)
                        && TextUtils.equals(this.enter_room_source, otherData.enter_room_source);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same seven fields in the same order as equals, using the usual
            // multiply-by-31 step, with null strings counting as 0. This keeps equal Data objects
            // at equal hashes. For example, a Data with every field 0 or null hashes to 0.
            int result = display_switch;
            result = 31 * result + icon_res_type;
            result = 31 * result + (icon_res_url == null ? 0 : icon_res_url.hashCode());
            result = 31 * result + polling_switch;
            result = 31 * result + polling_time;
            result = 31 * result + (link_url == null ? 0 : link_url.hashCode());
            result = 31 * result + (enter_room_source == null ? 0 : enter_room_source.hashCode());
            return result;
        }
    }
}
