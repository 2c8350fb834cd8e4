/*
 * Marker interface that gives surface-control providers the control-layout accessor without adding
 * anything new.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

public interface SurfaceControlProvider extends ControlLayoutProvider {
}
