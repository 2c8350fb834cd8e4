/*
 * Adds nothing to AudioRoomLinkUserListener; implementers get the same callbacks and defaults.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

public interface AudioRoomLinkUserCallback extends AudioRoomLinkUserListener {
}
