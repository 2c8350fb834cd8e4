/*
 * Serializable chain data for a follow-up video: root and parent feed ids, the root author's uid
 * and two step counters.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class DynamicVideoTraceEntity implements Serializable {
    public int follow_step;
    public int in_step;
    public String parent_id;
    public String root_id;
    public int root_uid;
}
