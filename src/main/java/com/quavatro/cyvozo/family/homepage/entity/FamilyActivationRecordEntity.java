/*
 * Gson model of an activation record response: a data object holding one page of records and the
 * offset for the page after it. Each record ties a title and convene id to a target user, given by
 * uid, nick and portrait, along with an active count, a live id and a creation time.
 * FamilyActivationRecordListView shows these lists through ActivationRecordCallback.
 */
package com.quavatro.cyvozo.family.homepage.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FamilyActivationRecordEntity extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public ActivationRecordData data;

    public static class ActivationRecordData {

        /**
         * Offset the server returns for requesting the next page of records.
         */
        @SerializedName("next_offset")
        public int nextOffset;
        @SerializedName("list")
        public List<ActivationRecord> list;

        public static class ActivationRecord{

            @SerializedName("title")
            public String title;
            @SerializedName("convene_id")
            public long conveneId;
            @SerializedName("create_time")
            public int createTime;
            @SerializedName("target_uid")
            public long targetUid;
            @SerializedName("target_nick")
            public String targetNick;
            @SerializedName("target_portrait")
            public String targetPortrait;
            @SerializedName("active_num")
            public int activeNum;
            @SerializedName("liveid")
            public String liveId;
        }
    }
}
