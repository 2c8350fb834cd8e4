package com.quavatro.cyvozo.monitor.speedtest;

/** Measures how fast one address of a host answers. */
public interface ISpeedtest {

    /** The cost in milliseconds of reaching ip for host, -1 when it cannot be reached. */
    int speedTest(String ip, String host);
}
