/*
 * Reads and updates the relation strings "following", "befollow", "mutual", "null" and "self".
 * isFollowing is true only for "following" and "mutual". convertFollowStatus gives the relation
 * after the current user follows (add true) or unfollows (add false).
 */
package com.quavatro.cyvozo.business.me.view2;

import android.text.TextUtils;

public class FollowStatusHelper {
    public static boolean isFollowing(String relation) {
        if (relation == null) {
            return false;
        }

        // Matching is exact, so any other value, including a different letter case, falls through
        // to false.
        if (relation.equals("following")) {
            // 已关注
            return true;
        } else if (relation.equals("befollow")) {
            // 被关注
            return false;
        } else if (relation.equals("mutual")) {
            // 互相关注
            return true;
        } else if (relation.equals("null")) {
            // 未关注
            return false;
        } else if (relation.equals("self")) {
            // 自己
            return false;
        }
        return false;
    }


    /**
     * Example: "befollow" with add becomes "mutual", and "mutual" without add falls back to
     * "befollow"; "self" never changes, and empty or unknown input yields an empty string.
     */
    public static String convertFollowStatus(String currentStatus, boolean add) {
        if (TextUtils.isEmpty(currentStatus)) {
            return "";
        }
        if (currentStatus.equals("following")) {
            // 已关注
            if (add) {
                return "following";
            } else {
                return "null";
            }
        } else if (currentStatus.equals("befollow")) {
            // 被关注
            if (add) {
                return "mutual";
            } else {
                return "befollow";
            }
        } else if (currentStatus.equals("mutual")) {
            // 互相关注
            if (add) {
                return "mutual";
            } else {
                return "befollow";
            }
        } else if (currentStatus.equals("null")) {
            // 未关注
            if (add) {
                return "following";
            }
            return "null";
        } else if (currentStatus.equals("self")) {
            // 自己
            return "self";
        }
        return "";
    }
}
