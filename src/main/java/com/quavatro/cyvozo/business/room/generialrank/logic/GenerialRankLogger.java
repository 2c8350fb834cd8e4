/*
 * Writes rank logs through IKLog with one tag per topic: logic, gift or rec. logDisabled ignores
 * its input and writes nothing.
 */
package com.quavatro.cyvozo.business.room.generialrank.logic;

import com.quavatro.cyvozo.logger.IKLog;

public class GenerialRankLogger {

    public static void logLogic(String content){
        IKLog.info("ge_logic: %s", content);
    }

    public static void logGift(String content){
        IKLog.info("ge_gift: %s", content);
    }


    public static void logRec(String content){
        IKLog.info("ge_rec: %s", content);
    }

    public static void logDisabled(String content){
    }
}
