/*
 * Login state; it keeps the IZegoSaber through IMachineState.Stub, and its onAction does nothing.
 */
package com.quavatro.meelivevideo.zego.states;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.states.interfaces.IMachineState;

public class Login extends IMachineState.Stub {
    public Login(IZegoSaber keeper) {
        super(keeper);
    }

    @Override
    public void onAction() {

    }
}
