/*
 * Writes a definition-switch log line with a fixed prefix, at verbose level in debug builds and at
 * info level otherwise.
 */
package com.quavatro.cyvozo.business.room.definition;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * Description: 清晰度切换LOG
 */
public class DefinitionLog {
    public static  void log(String msg) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("delog  " + msg);
        } else {
            IKLog.info("delog  " + msg);
        }
    }
}
