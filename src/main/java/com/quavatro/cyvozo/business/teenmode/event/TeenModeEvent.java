package com.quavatro.cyvozo.business.teenmode.event;

/**
 * 青少年模式切换事件
 */
public class TeenModeEvent {
}
