/*
 * Marker interface with no members.
 */
package com.quavatro.meelivevideo.zego.states.interfaces;

public interface IEngine {
}
