/*
 * Holds the sticker list returned by the server. Each FaceAnimData entry is one sticker, and the
 * outer toString joins every entry into one log line.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 贴纸Entity
 */
public class FaceAnimEntity extends BaseModel {

    /**
     * The list of stickers. toString walks it directly, so it must be set before toString is
     * called.
     */
    public List<FaceAnimData> data;

    /**
     * One sticker item. resource_id, resource_pic, resource_name and status come from the server,
     * while isSelect is client-side selection state.
     */
    public static class FaceAnimData implements ProguardKeep {
        /**
         * Status value that marks a sticker as disabled. Compare it with the status field.
         */
        public static final int DISABLE = 0;

        public int resource_id;

        public String resource_pic;

        public String resource_name;

        public int status;

        /**
         * Selection flag that the client sets and reads. It starts false.
         */
        public boolean isSelect;

        @Override
        public String toString() {
            return "FaceAnimData{" +
                    "resource_id=" + resource_id +
                    ", resource_pic='" + resource_pic + '\'' +
                    ", resource_name='" + resource_name + '\'' +
                    ", status=" + status +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }

    @Override
    public String toString() {
        StringBuilder sbuilder = new StringBuilder("FaceAnim");
        // Each entry is prefixed with "#" in list order. Two items give
        // "FaceAnim#FaceAnimData{...}#FaceAnimData{...}", and an empty list gives just "FaceAnim".
        for (FaceAnimData d : data) {
            sbuilder.append("#").append(d.toString());
        }
        return sbuilder.toString();
    }
}
