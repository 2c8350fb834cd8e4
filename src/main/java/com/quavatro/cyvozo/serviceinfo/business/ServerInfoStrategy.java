/*
 * Start contract for refresh strategies, plus a factory and a block/unblock listener; create
 * ignores flag and always builds an IntervalRefreshStrategy.
 */
package com.quavatro.cyvozo.serviceinfo.business;

public interface ServerInfoStrategy {
    void start();

    static ServerInfoStrategy create(int flag, EnvironmentConfig environment,String path) {
        return new IntervalRefreshStrategy(environment, path);
    }

    interface BlockListener {

        void unblock();

        void block();
    }
}
