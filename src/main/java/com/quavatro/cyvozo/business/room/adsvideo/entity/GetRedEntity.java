package com.quavatro.cyvozo.business.room.adsvideo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to claiming an ads task's reward: status 0 when the claim failed, and the gold won.
 */
public class GetRedEntity extends BaseModel {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int gold;

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }
}
