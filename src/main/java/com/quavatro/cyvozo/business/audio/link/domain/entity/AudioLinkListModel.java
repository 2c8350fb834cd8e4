/*
 * A BaseModel holding the link switch flag, online and request counts, and the user entries.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class AudioLinkListModel extends BaseModel {

    public boolean link_switch;
    public int online_num;
    public int request_num;
    public List<AudioLinkUserModel> users;

}
