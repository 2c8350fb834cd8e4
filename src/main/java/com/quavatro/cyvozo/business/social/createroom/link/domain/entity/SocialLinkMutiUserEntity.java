/*
 * Pairs one user's UserModel with an int status; fields left unset stay null and 0.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SocialLinkMutiUserEntity extends BaseModel implements ProguardKeep {

    public UserModel user_info;
    public int status;

}
