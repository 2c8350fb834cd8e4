package com.quavatro.cyvozo.business.room.train.session;

import com.quavatro.cyvozo.business.room.train.entity.TrainInfoEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowEntity;

/**
 * The train events of one room, as TrainSession reads them from the room's pushes.
 */
public interface TrainEventListener {
    void onEnterRoomTrainInfo(TrainInfoEntity trainInfoEntity);

    void onTrainStart(TrainInfoEntity trainInfoEntity);

    void onTrainEnd(TrainInfoEntity trainInfoEntity);

    void onTrainAddHead(TrainInfoEntity trainInfoEntity);

    void onTrainAddCar(TrainInfoEntity trainInfoEntity);

    void onTrainWindow(TrainWindowEntity trainWindowEntity);
}
