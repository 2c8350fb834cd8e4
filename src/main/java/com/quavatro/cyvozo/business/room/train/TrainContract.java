/*
 * Declares what a train display must answer: whether it is running or finished, and commands to
 * set data, start, add a car and set the duration.
 */
package com.quavatro.cyvozo.business.room.train;

import com.quavatro.cyvozo.business.room.train.entity.TrainInfoEntity;

/**
 * 列车的view，contract
 */
public class TrainContract {
    public interface TrainView {
        void setTrainData(TrainInfoEntity trainInfoEntity);

        boolean isRunning();

        boolean isCompleted();

        void startTrain(TrainInfoEntity trainInfoEntity);

        void addTrainCar(TrainInfoEntity trainInfoEntity);

        void setDuration(TrainInfoEntity trainInfoEntity);
    }
}
