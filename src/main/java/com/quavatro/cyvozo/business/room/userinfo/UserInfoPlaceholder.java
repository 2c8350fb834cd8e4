/*
 * Declares an empty class with no fields or methods.
 */
package com.quavatro.cyvozo.business.room.userinfo;

public class UserInfoPlaceholder {
}
