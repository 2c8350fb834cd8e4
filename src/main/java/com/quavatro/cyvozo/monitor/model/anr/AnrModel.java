/*
 * Serializable ANR record of a time and a stack trace; toString prints an "AnrTime:" line followed
 * by the tab-indented trace.
 */
package com.quavatro.cyvozo.monitor.model.anr;

import java.io.Serializable;

public class AnrModel implements Serializable{

    public long anrTime;
    public String anrStackTrace;

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("AnrTime:");
        sb.append(anrTime);
        sb.append("\n\t");
        sb.append(anrStackTrace);
        return sb.toString();
    }
}
