/*
 * Response wrapper whose data list holds prizes, each with an id, name, image and quantity.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class OpenGiftBagEntity extends BaseModel {

    public ArrayList<OpenGiftBagGiftInfoEntity> data;

    /**
     * Each prize entry also extends BaseModel.
     */
    public static class OpenGiftBagGiftInfoEntity extends BaseModel {
        public int prize_id;
        public String prize_name;
        public String prize_img;
        public int prize_num;
    }
}
