/*
 * Serializable version record from the update check: name, code, download URL and md5.
 */
package com.quavatro.cyvozo.business.main.appupdate.entity;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public String version_name;
    public int version_code;
    public String down_url;
    public String md5;
}
