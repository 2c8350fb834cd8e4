/*
 * A state exposes onAction. Stub keeps the IZegoSaber passed to its constructor in a
 * package-private field.
 */
package com.quavatro.meelivevideo.zego.states.interfaces;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

public interface IMachineState {
    public void onAction();

    abstract class Stub implements IMachineState {
        IZegoSaber mZegoSaber = null;

        public Stub(IZegoSaber zegoKeeper) {
            mZegoSaber = zegoKeeper;
        }
    }
}
