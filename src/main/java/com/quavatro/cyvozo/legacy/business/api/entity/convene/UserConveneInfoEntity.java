/*
 * Describes one user entry in a convene item: nick, portrait, level image, uid, gender and a
 * c_time string.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.convene;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserConveneInfoEntity extends BaseModel {
    public String nick;
    public String level_img;
    public int uid;
    public int gender;
    public String portrait;
    public String c_time;
}
