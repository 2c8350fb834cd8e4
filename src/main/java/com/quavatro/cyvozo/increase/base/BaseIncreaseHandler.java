package com.quavatro.cyvozo.increase.base;

import com.quavatro.cyvozo.json.JsonUtils;

import org.json.JSONObject;

/**
 * One handler of the growth messages: the key its messages come under, the model class their
 * payload is read into, and what it does with one model.
 */
public abstract class BaseIncreaseHandler<T> {

    protected abstract Class<T> getModelClass();

    protected abstract void handleModel(T model);

    protected abstract String getMessageKey();

    /**
     * Takes one growth message entry when its "tp" is this handler's key: its fields are read
     * into the model, which is then handled. Answers whether the entry was this handler's.
     */
    public final boolean handle(JSONObject entry) {
        if (!getMessageKey().equals(entry.optString("tp"))) {
            return false;
        }
        T model = JsonUtils.fromJson(entry.toString(), getModelClass());
        if (model != null) {
            handleModel(model);
        }
        return true;
    }
}
