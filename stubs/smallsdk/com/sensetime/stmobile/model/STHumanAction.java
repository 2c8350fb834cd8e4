// Stand-in for SenseTime's STMobile SDK (com.sensetime.stmobile), a native engine Maven Central does not serve.
package com.sensetime.stmobile.model;

/** A detection result. The stand-in engine detects nothing, so results hold no hands. */
public class STHumanAction {
    public int handCount;
    public STMobileHand[] hands = new STMobileHand[0];

    /** The result rotated with the frame; with nothing detected there is nothing to move. */
    public static STHumanAction humanActionRotate(int width, int height, int rotation, boolean rotateBackground, STHumanAction humanAction) {
        return humanAction;
    }

    public static STHumanAction humanActionMirror(int width, STHumanAction humanAction) {
        return humanAction;
    }
}
