/*
 * Carries no data; only the event type itself signals a switch.
 */
package com.quavatro.cyvozo.business.hall.event;

public class TabSwitchEvent {

}
