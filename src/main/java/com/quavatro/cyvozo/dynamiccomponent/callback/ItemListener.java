/*
 * Callback reporting, by list position, that an item was removed or its checked state changed.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

public interface ItemListener {
    void onItemRemoved(int position);
    void onItemChecked(int position, boolean checked);

}
