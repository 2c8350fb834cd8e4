/*
 * Recording parameters with no fields beyond those inherited from RecordParam.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

public class FlashRecordParam extends RecordParam {
    public FlashRecordParam() {
    }
}
