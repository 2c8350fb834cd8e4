/*
 * Fetches one configuration value from a Configurations source and passes it to deliver only when
 * the fetch result is non-null; subclasses supply both steps.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.increase.config.Configurations;
import com.quavatro.cyvozo.base.utils.functional.Optional;

public abstract class ConfigLoader<T> {

    /**
     * 获取配置，非空时发送
     */
    final void loadAndDeliver(Configurations configurations) {
        // A null result ends the call here, so deliver is never handed null.
        Optional.ofNullable(fetch(configurations))
                .ifPresent(this::deliver);
    }

    /**
     * 获取配置
     */
    protected abstract T fetch(Configurations configurations);

    /**
     * 发送配置
     */
    protected abstract void deliver(T t);
}
