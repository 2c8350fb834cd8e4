/*
 * Holds one process-wide Store of the current UserModel, created on the first getStore call with a
 * null initial state. The reducer ignores both the action tag and the previous state and returns
 * the dispatched pair's second element, so every dispatch replaces the whole model.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.base.utils.store.MainThreadMiddleware;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserInfoStore {

    public enum UserInfoAction {
        Update
    }

    private static final Store.Reducer<Pair2<UserInfoAction, UserModel>, UserModel> reducer = (pair, state) -> pair.second;
    private static Store<Pair2<UserInfoAction, UserModel>, UserModel> store = null;

    private UserInfoStore() {
    }

    public static Store<Pair2<UserInfoAction, UserModel>, UserModel> getStore() {
        if (store == null) {
            store = createStore(null);
        }
        return store;
    }

    /**
     * Builds a new store on every call and keeps no reference to it; only getStore keeps a store
     * in the static field.
     */
    public static Store<Pair2<UserInfoAction, UserModel>, UserModel> createStore(UserModel initialState) {
        return new Store<>(reducer, initialState, new MainThreadMiddleware<>());
    }
}
