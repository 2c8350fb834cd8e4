/*
 * Holds one shared mutable static hall tag, null until assigned.
 */
package com.quavatro.cyvozo.business.homehall.api;

public class HallConstants {
    public static String hallTag;
}
