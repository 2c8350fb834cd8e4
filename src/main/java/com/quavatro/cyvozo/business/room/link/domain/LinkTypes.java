/*
 * Accepts link type codes 1 and 2 only; every other int is rejected.
 */
package com.quavatro.cyvozo.business.room.link.domain;

public class LinkTypes {

    public static boolean isValidType(int type) {
        return type == 1 || type == 2;
    }
}
