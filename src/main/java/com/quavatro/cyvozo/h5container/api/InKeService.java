/*
 * Gives one process-wide InKeService through double-checked locking. The first getInKeH5Service
 * call creates an InKeH5ServiceImpl, which later calls return.
 */
package com.quavatro.cyvozo.h5container.api;

import com.quavatro.cyvozo.h5container.impl.InKeH5ServiceImpl;

public class InKeService {
    /**
     * volatile lets threads reading outside the lock see a fully built instance.
     */
    private static volatile InKeService sInstance = null;
    private InKeH5Service mInKeH5Service;
    private final String TAG = InKeService.class.getSimpleName();

    private InKeService() {
    }

    public static InKeService getInstance() {
        if (sInstance == null) {
            synchronized (InKeService.class) {
                if (sInstance == null) {
                    sInstance = new InKeService();
                }
            }
        }
        return sInstance;
    }

    public InKeH5Service getInKeH5Service() {
        if (this.mInKeH5Service == null) {
            this.mInKeH5Service = new InKeH5ServiceImpl();
        }
        return this.mInKeH5Service;
    }
}
