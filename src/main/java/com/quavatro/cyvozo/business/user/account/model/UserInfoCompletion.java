/*
 * Keeps a running profile completion score in one shared instance. checkCompletion tests a
 * UserModel's portrait, nick and gender, and each test that passes and whose key check accepts
 * adds 10 points through upgradeCompletion. check stores keys in a set, so a key already seen adds
 * nothing more. When the set holds exactly nine keys, upgradeCompletion passes the total to the
 * registered listener and then drops it. reset clears the score and keys, release also drops the
 * listener, and lastCompletion is kept apart and survives both.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.HashSet;

import rx.functions.Action1;
import rx.functions.Actions;

/**
 * 获取个人信息补全百分比
 */
@Deprecated
public class UserInfoCompletion {

    private static final UserInfoCompletion ourInstance = new UserInfoCompletion();

    /**
     * Eager singleton: every caller shares the same score, key set and listener.
     */
    public static UserInfoCompletion ins() {
        return ourInstance;
    }

    private int completion = 0;
    private int lastCompletion = -1;

    /**
     * Starts as a no-op action, so reaching the threshold before any listener is set does nothing;
     * after firing or release it is null, which the check in upgradeCompletion guards.
     */
    private Action1<Integer> action = Actions.empty();
    private HashSet<String> mItems = new HashSet<>();

    private UserInfoCompletion() {
    }

    public void checkCompletion(UserModel user) {
        if (check("") &&!TextUtils.isEmpty(user.portrait)) {
            Log.d("feature-user-profile", "");
            upgradeCompletion(10);
        }

        if (check("") &&!TextUtils.isEmpty(user.nick)) {
            Log.d("feature-user-profile", "");
            upgradeCompletion(10);
        }

        if (check("") && user.gender != 3) {
            Log.d("feature-user-profile", "");
            upgradeCompletion(10);
        }
    }
    /**
     * Returns true only the first time a key is seen since the last reset, and adds it to the set;
     * a repeat returns false and changes nothing.
     */
    public boolean check(String item) {
        if (mItems.contains(item)) {
            return false;
        }
        mItems.add(item);
        return true;
    }
    public void upgradeCompletion(int score) {
        completion += score;
        Log.d("feature-user-profile", Thread.currentThread().getName() + " completion: " + completion);
        // The comparison is for exactly nine, so the listener fires once when the set reaches that
        // size and is null afterwards until addCompleteListener sets a new one.
        if (mItems.size() == 9) {
            if (this.action != null) {
                action.call(completion);
            }
            this.action = null;
        }
    }



    public void addCompleteListener(Action1<Integer> listener) {
        this.action = listener;
    }

    /**
     * 清空action，清空items的hash表
     */
    public void release() {
        Log.d("feature-user-profile", "UserInfoCompletion: release: ");
        this.action = null;
        reset();
    }

    /**
     * 清空items
     */
    public void reset() {
        Log.d("feature-user-profile", "UserInfoCompletion: reset: ");
        completion = 0;
        mItems.clear();
    }

    public int getLast() {
        return lastCompletion;
    }

    /**
     * Unboxes the Integer, so a null argument throws NullPointerException.
     */
    public void setLast(Integer last) {
        lastCompletion = last;
    }
}
