package com.quavatro.cyvozo.business.room.adsvideo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to an ads video played to its end: status 1 when it counts, and the reward it earns
 * (its task, the reward's id and the gold).
 */
public class FinishPlayAdsEntity extends BaseModel {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String task_id;
        private String r_id;
        private int gold;

        public String getTask_id() {
            return task_id;
        }

        public String getR_id() {
            return r_id;
        }

        public int getGold() {
            return gold;
        }
    }
}
