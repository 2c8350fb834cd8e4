package com.wellara.conn.core.connect;

import com.wellara.conn.core.InkeConnection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;

/**
 * 连接管理接口
 * 负责连接，断开连接
 * 提供连接状态，活跃通道
 */
public interface ConnectStrategy {
    /**
     * 开始连接
     */
    void connect(Bootstrap bootstrap, InkeConnection listener);

    /**
     * 是否正在连接
     */
    boolean isConnecting();

    /**
     * 取消连接
     */
    void cancel();

    /**
     * 获取可用的长连接
     */
    Channel getActiveChannel();
}
