package com.quavatro.cyvozo.increase.level.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to a task award claim (ROOM_AWARD_RECV): the result code and message every answer
 * has.
 */
public class IncresaseLevelReceiveAwardResult extends BaseModel {
}
