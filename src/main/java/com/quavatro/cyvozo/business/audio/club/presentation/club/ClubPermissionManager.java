/*
 * Holds the current user's club permission model in one static field and answers role queries from
 * it, each query returning false while no model is set. setPermission also pushes the manager
 * result into AdminManager, setting its admin and pending flags to the same value.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;

public class ClubPermissionManager {
    private static ClubPermissionModel permission;

    public static void setPermission(ClubPermissionModel permission2) {
        permission = permission2;
        if (permission2 != null) {
            ClubLogger.log("ClubPermissionManager", "setPermission::" + permission2.toString());
        } else {
            ClubLogger.log("ClubPermissionManager", "setPermission::null");
        }
        // Managers get admin and pending turned on; anyone else, including a null permission, gets
        // both turned off.
        if (isManager()) {
            AdminManager.getInstance().setAdmin(true);
            AdminManager.getInstance().setPending(true);
            return;
        }
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setPending(false);
    }

    public static void clearPermission() {
        // Only drops the model; AdminManager keeps whatever flags the last setPermission call gave
        // it.
        permission = null;
    }

    /**
     * ClubLinkButtonPresenter reads this to decide whether a linked user still sees pending
     * applicants.
     */
    public static boolean isManager() {
        ClubPermissionModel clubPermissionModel = permission;
        if (clubPermissionModel == null) {
            return false;
        }
        return clubPermissionModel.isManager();
    }

    public static boolean isOnlineHost() {
        ClubPermissionModel clubPermissionModel = permission;
        if (clubPermissionModel == null) {
            return false;
        }
        return clubPermissionModel.isOnlineHost();
    }

    public static boolean isCreator() {
        ClubPermissionModel clubPermissionModel = permission;
        if (clubPermissionModel == null) {
            return false;
        }
        return clubPermissionModel.isCreator();
    }

    public static boolean isOfflineHost() {
        ClubPermissionModel clubPermissionModel = permission;
        if (clubPermissionModel == null) {
            return false;
        }
        return clubPermissionModel.isOfflineHost();
    }

    public static boolean isOnlyManager() {
        ClubPermissionModel clubPermissionModel = permission;
        if (clubPermissionModel == null) {
            return false;
        }
        return clubPermissionModel.isOnlyManager();
    }
}
