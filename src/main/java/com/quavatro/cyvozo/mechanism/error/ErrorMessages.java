/*
 * Maps a numeric error code to a localized message read through AppContext. A code with no case
 * here yields an empty string, so callers can test the result with isEmpty.
 */
package com.quavatro.cyvozo.mechanism.error;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.iknetwork.R;

public class ErrorMessages {
    public static String getErrorMessage(int code) {
        // Starting empty lets the default branch skip any assignment and still return a value.
        String message = "";
        // Case order does not matter in a switch, so the 600 to 604 group placed after 200101
        // behaves like any other case.
        switch (code) {
            case 18:
                message = AppContext.getString(R.string.play_fail_disk_full);
                break;
            // Codes 19 through 33 all fall through to one shared message,
            // network_connect_server_error, while 18, just below that range, has its own.
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                message = AppContext.getString(R.string.network_connect_server_error);
                break;
            case 41:
                message = AppContext.getString(R.string.request_service_canceled);
                break;
            case 900:
                message = AppContext.getString(R.string.account_email_need_activation);
                break;
            case 902:
                message = AppContext.getString(R.string.account_email_activated);
                break;
            case 903:

                message = AppContext.getString(R.string.account_mobile_need_activation);
                break;
            case 904:

                message = AppContext.getString(R.string.account_need_activation);
                break;
            case 905:

                message = AppContext.getString(R.string.account_mobile_activated);
                break;
            case 906:

                message = AppContext.getString(R.string.account_mobile_used);
                break;
            case 907:
                //验证码有误或过期
                message = AppContext.getString(R.string.account_captcha_invalid);
                break;
            case 908:
                //绑定邮箱错误:邮箱已被绑定
                message = AppContext.getString(R.string.account_eeail_used);
                break;
            case 909:
                message = AppContext.getString(R.string.account_smscode_request_toomuch);
                //短信请求量过大
                break;
            case 1302:
                message = AppContext.getString(R.string.account_photo_over_max);
                break;
            case 1401:
                message = AppContext.getString(R.string.login_nick_name_exist);
                break;
            // This is the only six-digit code handled; every other case lies between 18 and 1401.
            case 200101:
                message = AppContext.getString(R.string.modify_chance_runout);
                break;
            case 600:
                //部分关注添加失败
                message = AppContext.getString(R.string.add_specific_focus_fail);
                break;
            case 601:
                //注册的用户已存在
                message = AppContext.getString(R.string.login_name_exist);
                break;
            case 602:
                //用户名不存在
                message = AppContext.getString(R.string.login_name_no_exist);
                break;
            case 603:
                //用户/密码错误
                message = AppContext.getString(R.string.account_user_pass_error);
                break;
            case 604:
                message = AppContext.getString(R.string.login_session_timeout);
                break;
            // Any other code, including 0 and negative values, leaves message at its initial empty
            // string.
            default:
                break;
        }
        return message;
    }

}
