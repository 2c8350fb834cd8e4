package com.quavatro.cyvozo.business.room.train.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * One state of a room's user train, as the room pushes it: the batch it belongs to, the head
 * user, the users in the cars (oldest first), the user who just boarded, the car count, the
 * seconds left and whether the run was extended (delay 1).
 */
public class TrainInfoEntity extends BaseModel {
    public String batch_number;
    public UserModel head;
    public ArrayList<UserModel> cars;
    public UserModel user;
    public int car_num;
    public int duration;
    public int delay;

    public boolean isShowDelay() {
        return delay == 1;
    }
}
