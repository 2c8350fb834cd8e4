/*
 * Keeps a process-wide, lazily created list of user ids without duplicates, plus an enabled flag
 * that adding and lookup never check.
 */
package com.quavatro.cyvozo.business.room.userinfo.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户弹窗缓存
 * <p>
 * 记录最多 30 个用户 id
 */
public class UserInfoDialogCache {
   private boolean enabled = false;
   private List<String> recentUsers;

   private UserInfoDialogCache() {
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   private static class InstanceHolder {
      private static final UserInfoDialogCache INSTANCE = new UserInfoDialogCache();
   }

   private static UserInfoDialogCache instance;

   public static UserInfoDialogCache getInstance() {
      if (instance == null) {
         return InstanceHolder.INSTANCE;
      }
      return instance;
   }

   public void addRecentUser(String uid) {
      // The list is created on the first add, so lookups before any add return false.
      if (recentUsers == null) {
         recentUsers = new ArrayList<>();
      }
      // A repeated id is ignored, so each id is kept once at its first position.
      if (recentUsers.contains(uid)) {
         return;
      }
      recentUsers.add(uid);
      if (recentUsers.size() > 30) {
         recentUsers.remove(recentUsers.get(recentUsers.size() - 1));
      }
   }

   public boolean containsRecentUser(String uid) {
      return recentUsers != null && recentUsers.contains(uid);
   }
}
