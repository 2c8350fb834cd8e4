/*
 * Small constants for link types: which type codes are accepted and a fixed aspect ratio.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain;

public class LinkTypes {
    /**
     * Only 1 and 2 return true; every other value, including 0 and negatives, is rejected.
     */
    public static boolean isValidType(int type) {
        switch (type) {
            case 1:
            case 2:
                return true;
        }
        return false;
    }

    /**
     * 4 / 3f is float division, about 1.3333, widened to double; plain 4 / 3 would give the
     * integer 1.
     */
    public static double aspectRatio = 4 / 3f;
}
