/*
 * Holds two integer grades, highgrade and lowgrade, with content text and a link.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveAwardInfoModel extends BaseModel {
    public int highgrade;
    public int lowgrade;
    public String content;
    public String link;
}
