/*
 * Event object whose isSuccess starts true; the class has no setter, so only code in the same
 * package can change it.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

/**
 * 从ＵＣＥＮＴＥＲ发射一个黑名单移除事件
 */

public class IKEventPopOutBlackList {

    boolean isSuccess = true;

    public boolean isSuccess() {
        return isSuccess;
    }
}
