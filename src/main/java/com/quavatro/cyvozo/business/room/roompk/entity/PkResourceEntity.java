/*
 * Holds a PK resource record; isFace is true only when resource_type equals 1.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PkResourceEntity implements ProguardKeep {
    public int resource_type;
    public String source;
    public String pk_id;
    
    public boolean isFace() {
        return resource_type == 1;
    }
}
