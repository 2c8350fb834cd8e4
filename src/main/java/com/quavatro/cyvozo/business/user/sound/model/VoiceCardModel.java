package com.quavatro.cyvozo.business.user.sound.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the voice card request. */
public class VoiceCardModel extends BaseModel {
}
