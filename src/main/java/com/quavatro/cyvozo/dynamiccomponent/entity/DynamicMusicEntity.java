/*
 * Serializable background music reference: id, display name and url.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class DynamicMusicEntity implements Serializable {
    public int music_id;
    public String music_name;
    public String url;
}
