/*
 * Serializable start record with start_time and first_start strings, both empty by default.
 */
package com.quavatro.cyvozo.autotrack.model;

import java.io.Serializable;

public class TrackAppStart implements Serializable {
	
	public String start_time ="";
	public String first_start ="";

}
