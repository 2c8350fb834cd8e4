package com.belvonix.jni;

/**
 * 客户端原生库 libBelvoNix.so 的 Java 入口
 */
public class JNIBelvoNix {
    public static native void initSo();

    public static native void setConnectedStatus(int status);
}
