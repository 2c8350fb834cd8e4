// Stand-in for SenseTime's STMobile SDK (com.sensetime.stmobile), a native engine Maven Central does not serve.
package com.sensetime.stmobile.model;

/** One detected hand: the bits of the gestures it makes. */
public class STMobileHand {
    public long handAction;
}
