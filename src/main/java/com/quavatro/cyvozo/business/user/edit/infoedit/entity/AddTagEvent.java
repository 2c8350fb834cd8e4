package com.quavatro.cyvozo.business.user.edit.infoedit.entity;

/**
 * 添加自定义标签的事件
 */

public class AddTagEvent {
}
