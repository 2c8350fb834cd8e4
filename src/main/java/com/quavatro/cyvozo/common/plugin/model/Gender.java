/*
 * Holds sex codes and converts them to the nearby page's codes, where the order differs.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class Gender implements ProguardKeep {
    public static final int FEMALE = 0;
    public static final int MALE = 1;
    public static final int DEFAULT = 3;


    //附近页的性别参数，见getInterestParam
    public static final int NEARBY_DEFAULT = 0;
    public static final int NEARBY_FEMALE = 1;
    public static final int NEARBY_MALE = 2;

    /**
     * Female 0 becomes 1 and male 1 becomes 2, matching NEARBY_FEMALE and NEARBY_MALE; DEFAULT and
     * any unlisted value, such as 2, give 0.
     */
    public static int getInterestParam(int sex) {
        int temp = 0;
        switch (sex) {
            case FEMALE:
                temp = 1;
                break;
            case MALE:
                temp = 2;
                break;
            case DEFAULT:
                temp = 0;
                break;
        }
        return temp;
    }

}
