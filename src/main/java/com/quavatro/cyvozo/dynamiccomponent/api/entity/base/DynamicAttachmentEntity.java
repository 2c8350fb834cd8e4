/*
 * One post attachment: an int type code, an optional animation, and its media data, which carries
 * the url-based equality.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicImageAnimationEntity;

import java.io.Serializable;

public class DynamicAttachmentEntity implements Serializable {
    public int type;
    public DynamicImageAnimationEntity animation;
    public DynamicAttachmentDataEntity data;
}
