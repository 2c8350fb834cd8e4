/*
 * Empty event type that carries no data, only its own type.
 */
package com.quavatro.cyvozo.business.user.edit.main.event;

public class UserInfoRefreshEvent {
}
