/*
 * Process-wide singleton that hands out one ServiceManager per class. The first getManager call
 * builds the registry with the application context from TMDUALSDKContextStub. obtainManager checks
 * a strong map, then a weak map. On a miss it creates the class through its no-arg constructor,
 * attaches the context and caches the new manager according to its getLevel result. All lookups
 * and creation run under a single lock.
 */
package pritalia;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import tmsdk.common.TMDUALSDKContextStub;

public final class ManagerRegistry {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built registry to
     * other threads.
     */
    private static volatile ManagerRegistry instance;
    private final Object lock = new Object();
    private Context appContext;
    private HashMap<Class<?>, ServiceManager> managers = new HashMap<>();
    /**
     * The garbage collector can clear these references, so a level-0 manager may be created and
     * attached again later. A cleared entry stays in the map until it is overwritten.
     */
    private HashMap<Class<?>, WeakReference<ServiceManager>> weakManagers = new HashMap<>();

    private ManagerRegistry(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static ServiceManager getManager(Class managerClass) {
        return ManagerRegistry.getInstance().obtainManager(managerClass);
    }

    static ManagerRegistry getInstance() {
        if (instance == null) {
            synchronized (ManagerRegistry.class) {
                if (instance == null) {
                    Context context = TMDUALSDKContextStub.getApplicaionContext();
                    instance = new ManagerRegistry(context);
                }
            }
        }
        return instance;
    }

    private ServiceManager obtainManager(Class managerClass) {
        if (managerClass == null) {
            throw new NullPointerException("the param of getManager can't be null.");
        }
        synchronized (lock) {
            ServiceManager manager = (ServiceManager) managerClass.cast(managers.get(managerClass));
            if (manager == null) {
                WeakReference<ServiceManager> ref = weakManagers.get(managerClass);
                if (ref != null) {
                    manager = (ServiceManager) managerClass.cast(ref.get());
                }
            }
            // A level other than 0 or 1 is not cached, so every call for that class builds and
            // attaches a new instance.
            if (manager == null) {
                try {
                    manager = (ServiceManager) managerClass.newInstance();
                    manager.attach(appContext);
                    // Level 1 managers are kept strongly, level 0 only weakly.
                    if (manager.getLevel() == 1) {
                        managers.put(managerClass, manager);
                    } else if (manager.getLevel() == 0) {
                        weakManagers.put(managerClass, new WeakReference(manager));
                    }
                } catch (Exception e) {
                    // Reflection failures, a cast failure for a non-ServiceManager class, and
                    // exceptions from attach all surface as an unchecked RuntimeException.
                    throw new RuntimeException(e);
                }
            }
            return manager;
        }
    }
}
