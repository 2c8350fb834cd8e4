/*
 * Plain field holder for one activity entry's settings; ActiveEventPresenter reads is_valid,
 * content and link_url.
 */
package com.quavatro.cyvozo.business.commercial.gain.activate.model;

import java.io.Serializable;

public class EventSettingModel implements Serializable {
    public int id;
    public int type;
    public int is_valid;
    public String link_url;
    public String icon_img;
    public String content;
}
