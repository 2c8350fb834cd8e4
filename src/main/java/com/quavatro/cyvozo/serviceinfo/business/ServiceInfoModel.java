/*
 * Service info payload bound to the JSON names md5, logid, switch and server; toString also prints
 * dm_error and error_msg from BaseModel.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchModel;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlModel;

import java.util.Collections;
import java.util.List;

public class ServiceInfoModel extends BaseModel implements ProguardKeep {
    @SerializedName("md5")
    public volatile String                md5        = "";
    @SerializedName("logid")
    public volatile String                logId      = "";
    @SerializedName("switch")
    public volatile List<SwitchModel> switchs    = Collections.emptyList();
    @SerializedName("server")
    public volatile List<ServerUrlModel> servers = Collections.emptyList();


    @Override
    public String toString() {
        // Prints every field, including the inherited dm_error and error_msg;
        // ServerInfoServiceImpl's debug log uses this text.
        return "ServiceInfoModel{"
                + "md5='"
                + md5
                + '\''
                + ", logId='"
                + logId
                + '\''
                + ", dm_error="
                + dm_error
                + ", switchs="
                + switchs
                + ", error_msg='"
                + error_msg
                + '\''
                + ", servers="
                + servers
                + '}';
    }
}
