package com.quavatro.cyvozo.component.api;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** How many task-centre rewards are still to be collected. */
public class TaskCenterSurplusModel extends BaseModel {
    private int num;

    public int getNum() {
        return num;
    }
}
