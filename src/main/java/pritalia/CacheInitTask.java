/*
 * Background job that warms DualSimDataManager's cache by loading seven fixed ids one after
 * another, then sets the manager's asyncInited flag and logs the time taken.
 */
package pritalia;

class CacheInitTask implements Runnable {
    final DualSimDataManager manager;

    CacheInitTask(DualSimDataManager dualSimDataManager) {
        this.manager = dualSimDataManager;
    }

    @Override // java.lang.Runnable
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        Logger2.verbose("DualSimDataManager", "begin to inti cache data" + currentTimeMillis);
        // force=true lets each id load even if asyncInited is false at this moment.
        this.manager.getDataById(1001, true);
        this.manager.getDataById(1033, true);
        this.manager.getDataById(1006, true);
        this.manager.getDataById(1007, true);
        this.manager.getDataById(1003, true);
        this.manager.getDataById(1004, true);
        this.manager.getDataById(1022, true);
        // Set only after every preload call has returned; getDataById checks this flag before
        // loading a non-forced miss.
        this.manager.asyncInited = true;
        Logger2.verbose("DualSimDataManager", "finish to inti cache data cost=" + (System.currentTimeMillis() - currentTimeMillis));
    }
}
