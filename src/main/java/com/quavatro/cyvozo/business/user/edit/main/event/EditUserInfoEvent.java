/*
 * Marker event with no fields, so a receiver learns only that the event occurred.
 */
package com.quavatro.cyvozo.business.user.edit.main.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class EditUserInfoEvent implements ProguardKeep{
}
