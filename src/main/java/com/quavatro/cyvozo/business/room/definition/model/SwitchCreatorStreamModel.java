/*
 * BaseModel subclass carrying a single string field, publish_addr.
 */
package com.quavatro.cyvozo.business.room.definition.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SwitchCreatorStreamModel extends BaseModel {
    public String publish_addr;
}
