/*
 * Holds the skin resource indexes as one shared constant array, in ascending order with 3 and 4
 * absent.
 */
package com.quavatro.cyvozo.business.skin;

public class SkinIndexes {
    // skin resource indexes
    public final static int[] stateIds = new int[]{1
            , 2
            , 5
            , 6
            , 7
            , 8
            , 9
            , 10
            , 11
            , 12
            , 13
            , 14
            , 15};
}
