package com.quavatro.cyvozo.business.user.account.guide.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the phone binding guide request. */
public class PhoneBindGuideModel extends BaseModel {
}
