/*
 * HTTP response model that carries one name field on top of the BaseModel fields.
 */
package com.quavatro.cyvozo.business.fmroom.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AnonymousNameBean extends BaseModel implements ProguardKeep {
    public String name;
}
