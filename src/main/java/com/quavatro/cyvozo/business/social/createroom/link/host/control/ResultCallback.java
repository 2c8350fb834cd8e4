/*
 * Reports a single true or false outcome, as checkBalance does for the balance check.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.control;

public interface ResultCallback {
    void onResult(boolean success);
}
