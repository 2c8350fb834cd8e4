/*
 * Returns the first registered provider of a service type found through ServiceLoader with that
 * type's own class loader, or null after logging.
 */
package cn.garnotra.app.iotsdk.socket.common.interfaces.utils;

import cn.garnotra.app.iotsdk.core.utils.SLog;

import java.util.Iterator;
import java.util.ServiceLoader;

public class SPIUtils {

    public static <E> E load(Class<E> clz) {
        if (clz == null) {
            SLog.e("load null clz error!");
            return null;
        }

        Iterator<E> it = ServiceLoader.load(clz, clz.getClassLoader()).iterator();

        // Providers are loaded lazily in hasNext and next, so loading errors surface and are
        // caught here.
        try {
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Throwable throwable) {
            SLog.e("load " + clz.getSimpleName() + " error! " + throwable.getMessage());
        }

        return null;
    }

}
