/*
 * Response body of the task list request, holding the tasks the adapter displays.
 */
package com.quavatro.cyvozo.business.task.center.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class TaskCenterModel extends BaseModel {
    public ArrayList<AnchorTaskModel> tasks;
}
