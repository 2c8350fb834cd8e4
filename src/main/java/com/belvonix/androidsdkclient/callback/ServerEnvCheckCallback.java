package com.belvonix.androidsdkclient.callback;

/**
 * 服务端环境检测：未安装、运行中断、鉴权失败、运行时异常
 */
public interface ServerEnvCheckCallback {
    void onServerNotInstall();

    void onServerNotAlive();

    void onClientAuthFail();

    void onRuntimeException(int code, String msg);
}
