package com.quavatro.cyvozo.business.homehall.api.entity.increase;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The hall entry's weekly sign-in task list response.
 */
public class IncreaseSignInStatusEntity extends BaseModel {
}
