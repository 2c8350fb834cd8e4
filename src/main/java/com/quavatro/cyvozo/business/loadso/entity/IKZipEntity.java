/*
 * Holds a zip archive's download URL and the MD5 value that goes with it.
 */
package com.quavatro.cyvozo.business.loadso.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IKZipEntity implements ProguardKeep {

    public String zip_md5;
    public String zip_url;

}
