/*
 * Holds a list of CommonAction entries under the field views.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

import java.util.List;

public class CommonActionResult {

    public List<CommonAction> views;
}
