/*
 * Parsed form of the batch reply; data holds one key/value entry per config.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.reqparam;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 批量配置反馈的实体类
 */
public class BatchConfigList extends BaseModel {

    public List<BatchConfigModel> data;
}
