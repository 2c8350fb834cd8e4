/*
 * Declares paged message loading: MessageListModel fetches a list of DynamicMessageEntity given
 * lastTimeId and lastId, reports hasMore and takes a search keyword, and MessageListView shows a
 * list.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

import java.util.List;

/**
 * 动态消息列表契约
 */
public interface DynamicMessageListContract {

    interface MessageListModel {
        // 拉取消息
        rx.Observable<List<DynamicMessageEntity>> fetchMessages(String lastTimeId, int lastId);

        // 是否还有更多数据
        boolean hasMore();

        void search(String keyword);
    }

    interface MessageListView {
        void showMessages(List<DynamicMessageEntity> list);
    }
}
