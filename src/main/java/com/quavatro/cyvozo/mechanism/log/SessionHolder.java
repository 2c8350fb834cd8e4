/*
 * Holds one lazily created instance whose current string value starts empty and can be read or
 * replaced.
 */
package com.quavatro.cyvozo.mechanism.log;

public class SessionHolder {
    private static volatile SessionHolder instance;

    public static SessionHolder getInstance() {
        // Double-checked locking: the volatile field makes the fully constructed instance visible
        // to threads that pass the unlocked first check.
        if (instance == null) {
            synchronized (SessionHolder.class) {
                if (instance == null) {
                    instance = new SessionHolder();
                }
            }
        }
        return instance;
    }

    private String pendingValue = "";

    private String currentValue = "";

    public String getCurrentValue() {
        return this.currentValue;
    }

    public void setCurrentValue(String value) {
        this.currentValue = value;
    }

}
