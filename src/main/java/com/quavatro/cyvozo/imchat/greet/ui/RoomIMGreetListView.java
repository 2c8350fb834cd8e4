/*
 * Subclass of the greet list that overrides only the empty-state choice and, like its parent,
 * returns true.
 */
package com.quavatro.cyvozo.imchat.greet.ui;

import android.content.Context;

public class RoomIMGreetListView extends IMGreetListView {
    public RoomIMGreetListView(Context context) {
        super(context);
    }

    @Override
    public boolean shouldShowAnimEmpty() {
        return true;
    }
}
