/*
 * Serializable holder with a single string field m and no behavior.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import java.io.Serializable;

public class PladrModel implements Serializable {
    public String m;
}
