/*
 * Response model for the bind check; MyGainView caches it and branches on bind, where
 * handleBindState picks different navigation for each of the values 0 to 3.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ConversionIsBindModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public int bind;
    public String account;
    public String image;

    @Override
    public String toString() {
        return "ConversionIsBindModel [bind=" + bind + ", account=" + account + ", image=" + image + "]";
    }
}
