/*
 * Serializable screen-leave record holding a screen name and leave time, both empty by default.
 */
package com.quavatro.cyvozo.autotrack.model;

import java.io.Serializable;

public class TrackAppViewScreenLeave implements Serializable {
	
	public String screen_name ="";
	public String leave_screen_time ="";

}
