package com.quavatro.cyvozo.business.commercial.gain.mygain.entity;

import java.io.Serializable;

/** The identity certification state: status 1 is certified; title is the prompt shown otherwise. */
public class CertificationStatusModel implements Serializable {
    private int status;
    private String title;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
