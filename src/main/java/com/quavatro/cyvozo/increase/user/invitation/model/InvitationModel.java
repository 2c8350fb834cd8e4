/*
 * Holds an invitation payload: background and bubble image URLs, a link, a display duration, the
 * inviter's user data and content text. It implements Serializable, so instances can be written
 * with Java serialization.
 */
package com.quavatro.cyvozo.increase.user.invitation.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class InvitationModel implements ProguardKeep, Serializable {
    public String bg_url;
    public String business;
    public String link;
    public int show_duration;
    public UserModel inviter_info;
    public String bubble_url;
    public String excitation_content;
}
