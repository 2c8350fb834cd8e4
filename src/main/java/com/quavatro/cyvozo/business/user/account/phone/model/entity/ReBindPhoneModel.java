package com.quavatro.cyvozo.business.user.account.phone.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 账号安全变更手机相关
 */

public class ReBindPhoneModel extends BaseModel{

    /** session校验错误 */
    public static final int REBIND_SESSION_ERROR = 604;

    /** 绑定成功 */
    public static final int REBIND_SUCCESS = 0;

    /** 短信码有误 */
    public static final int UNBIND_SHORT_CODE_ERROR = 300001;

    /** 短信验证码限制条数已达上限 */
    public static final int REBIND_SHORT_CODE_BUSY_ERROR = 300002;

    /** 手机号码不正确 */
    public static final int REBIND_PHONE_NUM_INVAILD_ERROR = 300003;

    /** 短信验证码已过期 */
    public static final int REBIND_SHORT_CODE_LOSE_EFFICACY_ERROR = 300004;

    /** 短时间内获取短信次数过多 */
    public static final int REBIND_SHORT_CODE_MUCH_TIME_ERROR = 300005;

    /** 最近已修改过手机 */
    public static final int REBIND_NEAR_ERROR = 300006;

    /** 该手机号已绑定了其他账号 */
    public static final int REBIND_BINDED_OTHER_ERROR = 100005;

    /** id和认证信息不匹配 */
    public static final int REBIND_NOT_BINDED_ID_ERROR = 100007;

    /** 该账号未绑定该手机 */
    public static final int REBIND_NOT_BINDED_PHONE_ERROR = 100008;

}
