/*
 * Extends UserModel with link-list fields: a status string, a mute value, a class id and
 * friend_rand_id.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class AudioLinkUserModel extends UserModel {

    public String status;
    public int mute;
    public int class_id;
    public String friend_rand_id;

}
