/*
 * Maps a rank to a level code; the shown method returns 0 for any rank.
 */
package com.quavatro.cyvozo.resourcemanage.userResource.ranklevel;

public class RankLevelResolver {
    private static final int[] EMPTY = new int[0];
    
    public int getRankLevelCode(int rank) {
        return 0;
    }
}
