package com.quavatro.cyvozo.increase.share.room;

/**
 * 引流和微信好友分享轮询展示
 */
interface RoomShareShow {
    /**
     * 启动：每15秒轮询更新，永久轮询停止
     */
    void start();

    /**
     * 重置：自动关停，回到初始样式
     */
    void reset();

    /**
     * 永久关停
     */
    void release();
}
