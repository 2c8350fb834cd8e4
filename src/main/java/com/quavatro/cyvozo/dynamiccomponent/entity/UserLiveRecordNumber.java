/*
 * Server reply carrying a single count in number; serialVersionUID is fixed at 1 so serialized
 * forms keep a stable class version.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserLiveRecordNumber extends BaseModel {
    private static final long serialVersionUID = 1;
    public int number;

    @Override
    public String toString() {
        return "UserLiveRecordNumber{number=" + this.number + '}';
    }
}
