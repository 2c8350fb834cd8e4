package com.quavatro.cyvozo.business.commercial.gain.mygain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The answer to the certification check: the state under data. */
public class CertificationCheckStatusModel extends BaseModel {
    private CertificationStatusModel data;

    public CertificationStatusModel getData() {
        return data;
    }
}
