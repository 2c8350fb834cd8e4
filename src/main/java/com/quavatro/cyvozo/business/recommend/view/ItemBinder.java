/*
 * Callback through which card holders pass a click and its data model back to the adapter.
 */
package com.quavatro.cyvozo.business.recommend.view;

import android.view.View;

public interface ItemBinder<T> {
    void onCardClick(View view, T dataModel);
}
