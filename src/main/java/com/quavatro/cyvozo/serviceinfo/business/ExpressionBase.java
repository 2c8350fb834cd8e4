/*
 * Base for lookups that answer a key from a shared ServiceInfoStore; subclasses must override
 * evaluate, because this one always throws.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import static com.quavatro.cyvozo.serviceinfo.business.Contracts.requireNonNull;

public abstract class ExpressionBase<T> {
    protected ServiceInfoStore store;

    public ExpressionBase(ServiceInfoStore store) {
        this.store = requireNonNull(store);
    }

    public T evaluate(String hostKey) {
        throw new RuntimeException("You need to implement toExpression on this class.");
    }
}
