/*
 * UserModel plus an isSelected flag that starts false; every other user field comes from the
 * parent.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class SocialLinkUserModel extends UserModel implements ProguardKeep {

    public boolean isSelected;

}
