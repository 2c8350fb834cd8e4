/*
 * Parses requestTaskStatus: total accompany points plus the fans task list with descriptions,
 * rewards, completion state and finish counts.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Unlike the other reply models here, it does not extend BaseModel, yet it is still wrapped in
 * HttpResponse2.
 */
public class FansTaskEntity implements ProguardKeep {
    public FansTaskDataEntity data;

    public static class FansTaskDataEntity implements ProguardKeep {
        public int total_accompany;
        public List<FansTaskDataItemEntity> fans_task_items;
    }

    public static class FansTaskDataItemEntity implements ProguardKeep {
        public int task_id;
        public String task_desc; // 任务名称
        public int reward_accompany; // 伴随积分
        public String reward_desc; // 传入奖励描述，超链可以使用{{}}传入
        public int state; // 用户的完成情况，1：已完成，2未完成
        public int finish_count; // 任务完成人数
    }
}
