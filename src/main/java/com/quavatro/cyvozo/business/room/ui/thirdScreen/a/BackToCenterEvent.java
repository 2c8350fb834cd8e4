package com.quavatro.cyvozo.business.room.ui.thirdScreen.a;

/**
 * Asks a three-screen room to turn back to its centre page.
 */
public class BackToCenterEvent {
}
