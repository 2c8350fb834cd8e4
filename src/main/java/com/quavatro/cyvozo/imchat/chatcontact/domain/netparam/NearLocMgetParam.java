/*
 * Request parameters for the NEAR_LOC_MGET endpoint, whose ids string can be built from contact
 * entities by listToStringParam.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.List;

@ApiAnnotations.RequestSpec(
        urlKey = "NEAR_LOC_MGET",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class NearLocMgetParam extends ParamEntity implements ProguardKeep {
    public String ids;

    /**
     * Joins the uid of each entity whose uid is positive, each followed by a comma. For example,
     * uids 12, 0, 34 give "12,34," and an empty list gives "". The result is returned, not stored
     * in ids.
     */
    public String listToStringParam(List<IMChatCommonEntity> datas) {
        StringBuilder sb = new StringBuilder();
        for (IMChatCommonEntity data : datas) {
            if (data.getUid() > 0) {
                sb.append(data.getUid());
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
