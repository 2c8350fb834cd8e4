/*
 * Serializable holder for device-adaptation flags parsed from JSON; the model copies five of them
 * into ShortVideoRecordManager.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.page;

import java.io.Serializable;

public class PhoneInformationModel implements Serializable {
    public int beauty = 0;
    public int hardcode = 0;
    public int link = 0;
    public int magic = 0;
    public int reverse = 0;
    public String server_api_ver = "";
    public int st_effect = 0;
}
