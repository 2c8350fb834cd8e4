/*
 * An empty marker event, posted when a reward icon with an H5 action is tapped.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

public class H5OpenEvent {
}
