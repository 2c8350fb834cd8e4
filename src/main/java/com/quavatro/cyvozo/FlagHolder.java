/*
 * Holds one process-wide Boolean flag in a VolatileRef, starting as false.
 */
package com.quavatro.cyvozo;

import com.quavatro.cyvozo.base.utils.VolatileRef;

public class FlagHolder {


    public static final VolatileRef<Boolean> flag = VolatileRef.of(false);
}
