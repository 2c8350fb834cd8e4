package com.quavatro.cyvozo.component;

import android.app.Application;

import com.wellara.core.component.AppComponent;

/**
 * A component that is also told when the first activity is created, and created again once the
 * user has confirmed the privacy terms.
 */
public interface InkeComponent extends AppComponent {

    default void reCreate(Application application) {
    }

    default void onFirstActivityCreate() {
    }
}
