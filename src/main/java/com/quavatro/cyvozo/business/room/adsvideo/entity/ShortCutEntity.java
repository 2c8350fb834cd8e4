package com.quavatro.cyvozo.business.room.adsvideo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to submitting an ads task's shortcut: only whether it went through.
 */
public class ShortCutEntity extends BaseModel {
}
