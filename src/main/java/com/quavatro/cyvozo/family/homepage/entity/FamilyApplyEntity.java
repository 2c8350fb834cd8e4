package com.quavatro.cyvozo.family.homepage.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Response to a join request; only the BaseModel fields are used.
 */
public class FamilyApplyEntity extends BaseModel implements ProguardKeep{
}
