/*
 * Holds a label with total, success and failed integer counts.
 */
package com.quavatro.cyvozo.business.room.livefinish.entity;

public class LiveFinishCountItem {

    public int total;
    public int success;
    public int failed;
    public String label;

}
