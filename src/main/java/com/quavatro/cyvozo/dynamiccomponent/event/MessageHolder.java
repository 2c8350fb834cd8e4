/*
 * Wraps a DynamicMessageEntity that is set once by the constructor and read through getMessage;
 * the reference can't be replaced afterwards.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

public class MessageHolder {
    private DynamicMessageEntity message;

    public MessageHolder(DynamicMessageEntity message) {
        this.message = message;
    }

    public DynamicMessageEntity getMessage() {
        return message;
    }
}
