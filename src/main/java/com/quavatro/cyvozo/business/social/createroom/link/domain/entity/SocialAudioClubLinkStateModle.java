/*
 * Plain holder for a room's link state: mid (starts at 0), host slot, live id, version and the
 * linked-seat list mker.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class SocialAudioClubLinkStateModle implements ProguardKeep {

    public int mid = 0;
    public int host_slt;
    public String liveid;
    public  long  version;
    public List<SocialLiveLinkModel> mker;

}
