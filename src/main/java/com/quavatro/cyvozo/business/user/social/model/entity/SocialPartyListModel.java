/*
 * Holds one party list entry as public fields: fans count, live and room ids, display texts, title
 * icon, cover and status string.
 */
package com.quavatro.cyvozo.business.user.social.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SocialPartyListModel implements ProguardKeep {
    public int fans_num;
    public String live_id;
    public String name;
    public String title;
    public String title_icon;
    public int room_id;
    public String party_cover;
    public String party_stat;


}
