package com.quavatro.cyvozo.base.utils;

/**
 * 混淆保留标记接口
 */
public interface ProguardKeep {
}
