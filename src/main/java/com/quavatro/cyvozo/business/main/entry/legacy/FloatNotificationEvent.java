package com.quavatro.cyvozo.business.main.entry.legacy;

import android.content.Intent;

import com.quavatro.cyvozo.business.api.entity.PushModel;

/**
 * A notification shown floating over the main screen: its category (1: a message of the user's
 * own, 2: a push that carries its intent), the push and the optional intent to open.
 */
public class FloatNotificationEvent {
    private int category;
    private PushModel pushModel;
    private Intent intent;

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return category;
    }

    public void setPushModel(PushModel pushModel) {
        this.pushModel = pushModel;
    }

    public PushModel getModel() {
        return pushModel;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
