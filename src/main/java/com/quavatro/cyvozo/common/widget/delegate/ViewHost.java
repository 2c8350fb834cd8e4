/*
 * Exposes the view lookup and context that delegates need from their host.
 */
package com.quavatro.cyvozo.common.widget.delegate;

import android.content.Context;
import android.view.View;

public interface ViewHost {
    <T extends View> T findViewById(int id);

    Context getContext();
}
