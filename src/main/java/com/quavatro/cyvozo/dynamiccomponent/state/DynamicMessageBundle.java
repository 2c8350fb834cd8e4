/*
 * A plain holder that groups a list of message entities with a key, a label and string tags.
 */
package com.quavatro.cyvozo.dynamiccomponent.state;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

import java.util.List;

public class DynamicMessageBundle {
    public List<DynamicMessageEntity> messages;
    public String key;
    public String label;
    public List<String> tags;
}
