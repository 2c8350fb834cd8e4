/*
 * Serializable click record whose three string fields all default to empty.
 */
package com.quavatro.cyvozo.autotrack.model;

import java.io.Serializable;

public class TrackAppClick implements Serializable {
	
	public String xpath ="";
	public String screen_name ="";
	public String key_id ="";//点击控件

}
