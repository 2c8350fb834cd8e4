/*
 * Request for getUserInfo, sent under the key USER_INFO. with_album defaults to true and aggs to
 * an empty string, so a new instance needs only id before it is sent.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_INFO")
public class UserInfoReqParam extends ParamEntity {

    /**
     * description : 表示需要标签
     */
    public static final String LIKE_TAGS = "like_tags";
    public int id;
    public String source;
    public String target;
    public boolean with_album = true;
    public String aggs = "";
}
