package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The "sendgift_audio_res" config: the sound resource played for each gift and the default sound.
 */
public class GiftSoundConfigModel extends BaseModel implements Serializable {
    public GiftSoundData data;
    public int default_res_id;

    public static class GiftSoundData implements Serializable {
        public List<GiftSoundListConfigModel> gift_audio_list;
    }

    public static class GiftSoundListConfigModel implements Serializable {
        public int gift_id;
        public int res_id;
    }
}
