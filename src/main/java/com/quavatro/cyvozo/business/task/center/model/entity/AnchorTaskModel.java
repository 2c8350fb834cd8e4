/*
 * One task entry of the list response. The adapter shows status 1 as running and any other value
 * as ended, and opens detail_url on tap.
 */
package com.quavatro.cyvozo.business.task.center.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AnchorTaskModel extends BaseModel {

    /**
     * image : 图片地址
     * status : 状态
     * detail_url : 跳转详情地址
     */

    public int task_id;
    public String task_name;
    public String task_begin;
    public String task_end;
    public String image;
    public int status;
    public String detail_url;
}
