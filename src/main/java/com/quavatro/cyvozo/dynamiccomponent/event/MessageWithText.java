/*
 * Pairs a DynamicMessageEntity with a String in public, mutable fields; unlike MessageHolder, both
 * can be reassigned after construction.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

public class MessageWithText {
    public DynamicMessageEntity message;
    public String text;

    public MessageWithText(DynamicMessageEntity message, String text) {
        this.message = message;
        this.text = text;
    }
}
