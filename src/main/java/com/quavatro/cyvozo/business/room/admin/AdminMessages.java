/*
 * Turns an admin action code and its server result into a message string for the user.
 * getResultMessage uses the success text when the result reports success. Otherwise it uses the
 * server's own error text for a fixed set of codes, and after that a per-action fallback. Several
 * actions map to an empty string, so callers can receive "" in either branch.
 */
package com.quavatro.cyvozo.business.room.admin;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.admin.entity.ActionResultEntity;

public class AdminMessages {

    public static String getResultMessage(String action, ActionResultEntity result) {

        if (result.isSuccess()) {
            return getSuccessMessage(action);
        }

        // Server error text is used only for the codes listed below; for any other code, say 500,
        // the server text is ignored and the per-action fallback is returned.
        String errorMsg = null;
        switch (result.dm_error) {
            case 1002:
            case 1003:
            case 2000:
            case 3000:
            case 10000:
            case 10001:
                errorMsg = result.error_msg;
                break;
        }
        // Example: dm_error 2000 with an empty error_msg lands here, so action "kick_user_1h"
        // yields the kick-failure text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getFailureMessage(action);
        }
        return errorMsg;
    }

    private static String getSuccessMessage(String action) {

        // Switching on a null action throws NullPointerException; unknown actions fall to default
        // and give "".
        switch (action) {
            case "set_manager":
                return "设置管理员成功!";
            case "del_manager":
                return "取消管理员成功!";
            case "kick_user_1h":
            case "kick_user_24h":
            case "kick_user_forever":
                return "踢出直播间成功！";
            case "chat_forbid_5m":
            case "chat_forbid_1h":
            case "chat_forbid_24h":
            case "chat_forbid_forever":
                return "";
            case "set_helper":
                return "设置小助手成功!";
            case "del_helper":
                return "取消小助手成功!";
            case "del_chat_forbid":
                return "解除禁言成功!";
            case "del_kick_user":
                return "解除踢出直播间成功!";
            default:
                return "";
        }
    }

    public static String getFailureMessage(String action) {

        switch (action) {
            case "set_manager":
                return "";
            case "del_manager":
                return "";
            case "kick_user_1h":
            case "kick_user_24h":
            case "kick_user_forever":
                return "踢出直播间失败，请稍后重试";
            case "chat_forbid_5m":
            case "chat_forbid_1h":
            case "chat_forbid_24h":
            case "chat_forbid_forever":
                return "";
            case "set_helper":
                return "设置小助手失败!";
            case "del_helper":
                return "取消小助手失败!";
            case "del_chat_forbid":
                return "";
            case "del_kick_user":
                return "";
            default:
                return "";
        }
    }
}
