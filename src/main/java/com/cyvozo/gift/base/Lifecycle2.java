/*
 * Four lifecycle callbacks, start, resume, pause and destroy, for implementers to handle.
 */
package com.cyvozo.gift.base;

public interface Lifecycle2 {

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

}
