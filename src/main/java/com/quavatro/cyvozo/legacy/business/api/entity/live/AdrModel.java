/*
 * Serializable holder pairing an adr string with a PladrModel and an int slt.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import java.io.Serializable;

public class AdrModel implements Serializable {
    public String adr;
    public PladrModel pladr;
    public int slt;
}
