package com.belvonix.androidsdkclient.c1;

/**
 * C1 扫描设置：为 true 时扫描到第一个手柄就立即连接（一次性）
 */
public class Constant {
    public static volatile boolean isImmediately = false;
}
