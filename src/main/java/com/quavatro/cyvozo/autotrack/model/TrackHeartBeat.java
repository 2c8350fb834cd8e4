/*
 * Serializable heartbeat record with one time string that stays null until set.
 */
package com.quavatro.cyvozo.autotrack.model;

import java.io.Serializable;

public class TrackHeartBeat implements Serializable {
	
	public String time;
}
