/*
 * Marker object with no state; its class alone selects onHide.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event;

public class AudioRecHideEvent {
}
