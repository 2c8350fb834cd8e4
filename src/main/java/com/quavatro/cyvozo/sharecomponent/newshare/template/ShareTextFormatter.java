/*
 * Fills share-text templates by literally replacing {$...} placeholders. formatShareText resolves
 * the full set of placeholders for the current user and falls back to a default text when the
 * result is empty. The other methods each replace one or two placeholders. They can be chained on
 * any template string, including one that formatShareText returned.
 */
package com.quavatro.cyvozo.sharecomponent.newshare.template;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareConfig;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class ShareTextFormatter {
    /**
     * All placeholders are replaced in one chain, and a null or empty argument blanks its
     * placeholder instead of leaving it in the text. format must not be null. self chooses which
     * default text is used when the filled text comes out empty.
     */
    public static String formatShareText(String format, boolean self, String attribute, String creatorName, String liveName, String myName, String userNumber, String point) {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        String userid = "";
        if (user != null) {
            userid = String.valueOf(user.id);
        }

        // an unchanged default nickname of the current user is shown as "me"
        if (myName != null && myName.startsWith(AppContext.getString(R.string.default_nick_name)) && myName.contains(userid)) {
            myName = AppContext.getString(R.string.me_txt);
        }

        // {$nickname} receives creatorName, the same value as {$creatorname}, while myName goes
        // into {$username}. Example: "{$username} watches {$livename}" with myName "u1" and
        // liveName "Quiz" becomes "u1 watches Quiz".
        String shareText = format.replace("{$attribute}", StringUtils.isEmpty((CharSequence) attribute) ? "" : attribute).replace("{$creatorname}", StringUtils.isEmpty((CharSequence) creatorName) ? "" : creatorName).replace("{$livename}", StringUtils.isEmpty((CharSequence) liveName) ? "" : liveName).replace("{$username}", StringUtils.isEmpty((CharSequence) myName) ? "" : myName).replace("{$usernu}", StringUtils.isEmpty((CharSequence) userNumber) ? "" : userNumber).replace("{$point}", StringUtils.isEmpty((CharSequence) point) ? "" : point).replace("{$nickname}", StringUtils.isEmpty((CharSequence) creatorName) ? "" : creatorName);
        // Only an entirely empty result falls back to a default. A template made only of
        // placeholders whose arguments were all empty also lands here.
        if (StringUtils.isEmpty((CharSequence) shareText)) {
            if (self) {
                shareText = AppContext.getString(ShareConfig.DEFAULT_SHARE_TEXT_SELF);
            } else {
                shareText = AppContext.getString(ShareConfig.DEFAULT_SHARE_TEXT);
            }
        }

        return shareText;
    }

    /**
     * Replaces every {$shareurl}. String.replace rejects a null replacement, so qrData must not be
     * null, and the same holds for the two single-placeholder methods below.
     */
    public static String replaceShareUrl(String format, String qrData) {
        return format.replace("{$shareurl}", qrData);
    }

    public static String replaceNickname(String format, String nickName) {
        return format.replace("{$nickname}", nickName);
    }

    public static String replaceLiveName(String format, String liveName) {
        return format.replace("{$livename}", liveName);
    }

    /**
     * Unlike formatShareText, an empty liveName or nickName leaves its placeholder untouched, and
     * a null or empty format is returned unchanged.
     */
    public static String replaceLiveNameAndNickname(String format, String liveName, String nickName) {
        if (TextUtils.isEmpty(format)) {
            return format;
        } else {
            String shareText = format;
            if (!TextUtils.isEmpty(liveName)) {
                shareText = format.replace("{$livename}", liveName);
            }

            if (!TextUtils.isEmpty(nickName)) {
                shareText = shareText.replace("{$nickname}", nickName);
            }

            return shareText;
        }
    }
}
