package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/**
 * One page of a club room's users and how many are really in it.
 */
public class RealClubUsers implements ProguardKeep {
    public int real_num;
    public List<UserModel> users;
}
