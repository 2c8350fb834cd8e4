/*
 * Response model whose data payload is the zip description for a load request.
 */
package com.quavatro.cyvozo.business.loadso.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class IKEntityModel extends BaseModel implements ProguardKeep {

    public IKZipEntity data;
}
