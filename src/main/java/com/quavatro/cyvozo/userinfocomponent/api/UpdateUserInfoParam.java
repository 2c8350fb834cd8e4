/*
 * Fields for updateUserInfo and updateUserInfoResult, sent under the key USER_UPDATE_INFO. gender,
 * verified and force are boxed Integers, so unlike int fields they can stay null when a caller
 * leaves them unset.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_UPDATE_INFO")
public class UpdateUserInfoParam extends ParamEntity {
    public String nick;
    public String portrait;
    public Integer gender;
    public String location;
    public Integer verified;
    public String verified_reason;
    public String description;
    public Integer force;
}
