/*
 * Carries a hot-list tab key, an appearance value and a grade; toString prints these three fields.
 */
package com.quavatro.cyvozo.business.room.ui.event

data class RoomHotListEvent(val appearance: String?, val tabKey: String?, val grade: Int) {
    override fun toString(): String {
        return "RoomHotListEvent(appearance=$appearance, tabkey=$tabKey, grade=$grade)"
    }

}
