/*
 * Nested reply entities for room status lookups. Each info holds a uid and a list of status
 * entries, and each status has a type and an extra with a live id and a template. A template holds
 * content text plus a list of pieces, each with text, color and context. All nested classes
 * implement ProguardKeep.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class PalRoomStatusResultModel extends BaseModel {
    public List<PalRoomStatusResultInfo> infos;

    public static class PalRoomStatusResultInfo implements ProguardKeep {
        public int uid;
        public List<PalRoomStatusResultInfoStatus> status;
    }

    public static class PalRoomStatusResultInfoStatus implements ProguardKeep {
        public String type;
        public PalRoomStatusResultInfoStatusExtra extra;
    }

    public static class PalRoomStatusResultInfoStatusExtra implements ProguardKeep {
        public PalRoomStatusResultInfoStatusExtraTemplates template;
        public String live_id;
    }

    public static class PalRoomStatusResultInfoStatusExtraTemplates implements ProguardKeep {
        public String content;
        public List<Template> templates;
    }


    public static class Template implements ProguardKeep{
        public String text;
        public String color;
        public String context;
    }
}
