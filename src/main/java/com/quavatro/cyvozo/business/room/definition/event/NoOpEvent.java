package com.quavatro.cyvozo.business.room.definition.event;

/**
 * <pre>
 *  无效事件
 * </pre>
 */
public class NoOpEvent {
}
