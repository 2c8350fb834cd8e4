/*
 * Guessing help text returned by the server, as a list of title and intro pairs.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class PKBetDocEntity extends BaseModel implements ProguardKeep{
    /**
     * Help entries, shown in list order.
     */
    public List<DocInfo> doc;

    /**
     * One help entry, holding a heading and its body text.
     */
    public static class DocInfo implements ProguardKeep{
        public String title;
        public String intro;
    }
}
