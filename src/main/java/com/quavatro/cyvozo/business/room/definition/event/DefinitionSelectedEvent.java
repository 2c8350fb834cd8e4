/*
 * EventBus payload carrying the definition the user just picked, posted by
 * DefinitionManager.selectDefinition.
 */
package com.quavatro.cyvozo.business.room.definition.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.DefinitionModel;

/**
 * <pre>
 *  用户选择的清晰度模型 event
 * </pre>
 */
public class DefinitionSelectedEvent {

    public DefinitionModel definition;

    public DefinitionSelectedEvent(DefinitionModel model) {
        definition = model;
    }
}
