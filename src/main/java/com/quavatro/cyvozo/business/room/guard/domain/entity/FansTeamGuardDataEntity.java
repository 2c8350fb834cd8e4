/*
 * Guard list payload: a count field beside the list of guard UserModels; nothing here ties count
 * to the list size.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public class FansTeamGuardDataEntity implements ProguardKeep {

    public int count;
    public ArrayList<UserModel> guard_list;
}
