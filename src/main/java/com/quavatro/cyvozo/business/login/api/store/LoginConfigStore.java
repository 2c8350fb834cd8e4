package com.quavatro.cyvozo.business.login.api.store;

/**
 * The carrier one-click login's stored authorization: whether it is ready, the masked number and
 * the operator it came from. OneKeyAuthStoreImpl keeps it in the preferences.
 */
public interface LoginConfigStore {
    void setReady(boolean isReady);

    boolean isReady();

    void setNumber(String number);

    String getNumber();

    void setOperator(String operator);

    String getOperator();

    void clear();
}
