/*
 * Declares the callback a listener implements to learn that dancing started, with its entity, or
 * was cancelled.
 */
package com.quavatro.cyvozo.business.room;

import com.quavatro.cyvozo.business.room.entity.DanceStartEntity;

/**
 * 描述: 已加入蹦迪房调度
 */
public interface DanceStartContract {
    public interface DanceStartListener
    {
        /**
         * 已开始蹦迪
         */
        void onDanceStart(DanceStartEntity entity );

        /**
         * 已取消蹦迪
         */
        void onDanceCancel();
    }
}
