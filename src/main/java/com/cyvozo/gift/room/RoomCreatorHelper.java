/*
 * Reads the current room creator id by reflection, calling ins() on RoomManager and then
 * getCurrentCreatorId() on its result; it returns 0 when reflection fails with a ReflectException.
 */
package com.cyvozo.gift.room;

import com.quavatro.cyvozo.base.utils.reflect.Reflect;
import com.quavatro.cyvozo.base.utils.reflect.ReflectException;

public class RoomCreatorHelper {

    public static int getCurrentCreatorId() {
        try {
            return (Integer) Reflect.on("com.quavatro.cyvozo.business.room.model.manager.RoomManager")
                    .call("ins").call("getCurrentCreatorId").get();
        } catch (ReflectException e) {
            return 0;
        }
    }
}
