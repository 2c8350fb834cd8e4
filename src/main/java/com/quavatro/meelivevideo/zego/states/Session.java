/*
 * Session state; it keeps the IZegoSaber through IMachineState.Stub, and its onAction does
 * nothing.
 */
package com.quavatro.meelivevideo.zego.states;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.states.interfaces.IMachineState;

public class Session extends IMachineState.Stub {
    public Session(IZegoSaber keeper) {
        super(keeper);
    }

    @Override
    public void onAction() {

    }
}
