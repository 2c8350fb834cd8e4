package com.quavatro.cyvozo.increase.base;

/**
 * One handler of the growth messages: the key its messages come under, the model class their
 * payload is read into, and what it does with one model.
 */
public abstract class BaseIncreaseHandler<T> {

    protected abstract Class<T> getModelClass();

    protected abstract void handleModel(T model);

    protected abstract String getMessageKey();
}
