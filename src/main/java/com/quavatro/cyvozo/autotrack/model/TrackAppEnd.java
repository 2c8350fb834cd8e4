/*
 * Serializable record with a single end_time string, empty by default.
 */
package com.quavatro.cyvozo.autotrack.model;

import java.io.Serializable;

public class TrackAppEnd implements Serializable {
	
	public String end_time="";

}
