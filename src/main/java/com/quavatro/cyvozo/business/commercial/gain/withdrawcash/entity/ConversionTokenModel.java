/*
 * Reply model holding one token String, which is null unless a value is set.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ConversionTokenModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String token;
}
