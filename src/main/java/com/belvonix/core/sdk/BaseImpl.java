package com.belvonix.core.sdk;

import android.content.Context;

/**
 * 数据管理的基类：各个后端（BLE、IPC）共用的上下文。
 * mContext 是静态的，最后构建的后端的上下文对所有子类可见。
 */
public abstract class BaseImpl implements NDataMngHandler {
    protected static Context mContext;

    protected BaseImpl(Context context) {
        mContext = context;
    }

    /**
     * 后端初始化
     */
    public abstract void init();
}
