package com.quavatro.cyvozo.record.list.model;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * 历史直播列表和个人中心列表
 */
public interface RecordListApi {
    /**
     * 获取历史列表 带分页
     *
     * @param offset   跳过多少个
     * @param limit    限制返回多少个
     * @param callback 通用回调
     */

    void fetchRecordsPage(int uid, int offset, int limit, int type_id, HttpCallback<LiveRecordListModel> callback);

    /**
     * 获取历史列表 带分页
     *
     * @param skip     跳过多少个
     * @param limit    限制返回多少个
     * @param callback 通用回调
     */

    void fetchRecords(int skip, int limit, HttpCallback<LiveRecordListModel> callback);
}
