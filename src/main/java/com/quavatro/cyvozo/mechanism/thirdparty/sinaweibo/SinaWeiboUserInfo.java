package com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user's profile as the open API's users/show answers it.
 */
public class SinaWeiboUserInfo {
    public String id;
    public String screenName;
    /** The name shown for the account (the screen name). */
    public String nick;
    public String gender;
    public String description;
    /** The profile's address on Weibo. */
    public String url;
    /** The small profile image. */
    public String avatar;
    public String avatarLarge;
    public boolean verified;
    public String verifiedReason;

    /** Null when the text is empty or no user object. */
    public static SinaWeiboUserInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("id") && !object.has("idstr")) {
                return null;
            }
            SinaWeiboUserInfo info = new SinaWeiboUserInfo();
            info.id = object.optString("idstr", object.optString("id"));
            info.screenName = object.optString("screen_name");
            info.nick = info.screenName;
            info.gender = object.optString("gender");
            info.description = object.optString("description");
            String profile = object.optString("profile_url");
            info.url = TextUtils.isEmpty(profile) ? object.optString("url") : "https://weibo.com/" + profile;
            info.avatar = object.optString("profile_image_url");
            info.avatarLarge = object.optString("avatar_large", info.avatar);
            info.verified = object.optBoolean("verified");
            info.verifiedReason = object.optString("verified_reason");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
