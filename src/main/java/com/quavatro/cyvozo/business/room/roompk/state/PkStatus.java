/*
 * Three int status codes: 0 idle, 1 running, 2 finished.
 */
package com.quavatro.cyvozo.business.room.roompk.state;

public class PkStatus {
    public static int STATUS_IDLE   = 0;
    public static int STATUS_RUNNING = 1;
    public static int STATUS_FINISHED = 2;
}
