/*
 * Response wrapper pairing base fields such as dm_error with the info payload.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.page;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class PhoneInformationResultModel extends BaseModel {
    public PhoneInformationModel info;
}
