package com.quavatro.cyvozo.business.multiaccount;

/**
 * 账号已关联的事件
 */
public class AccountBoundEvent {
}
