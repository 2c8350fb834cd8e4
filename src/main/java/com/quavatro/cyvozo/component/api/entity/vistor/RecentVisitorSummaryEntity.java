/*
 * Response model holding one nested visitor record whose new, total, boy and girl counts are plain
 * integers.
 */
package com.quavatro.cyvozo.component.api.entity.vistor;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RecentVisitorSummaryEntity extends BaseModel implements ProguardKeep
{
    public Visitor visitor;

    public static class Visitor implements ProguardKeep
    {
        public int new_count;
        public int total_count;
        public int boy_count;
        public int girl_count;
    }

}
