/*
 * Serializable screen-entry record that pairs the current screen's name and time with the previous
 * screen's name and time, all empty by default.
 */
package com.quavatro.cyvozo.autotrack.model;

import java.io.Serializable;

public class TrackAppViewScreenIn implements Serializable {
	
	public String screen_name ="";
	public String screen_time ="";
	public String last_screen_name="";
	public String last_screen_time =""; 

}
