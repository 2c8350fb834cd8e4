/*
 * Extends the topic entity with a mutable isSelect flag for selection lists.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTopicEntity;

public class DynamicTopicSelectEntity extends DynamicTopicEntity {

    public boolean isSelect;

}
