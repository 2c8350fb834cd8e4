package com.quavatro.cyvozo.business.hall.event;

/**
 * 处理同城权限开关导致修改列表项
 */
public class CityPermissionEvent {
}
