/*
 * Response wrapper whose data is a list of the same UserItemData entries used for the invite lists
 * in EdenListDialogModel.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class EdenInviteMeListChangeModel extends BaseModel implements ProguardKeep {
    public List<EdenListDialogModel.UserItemData> data;
}
