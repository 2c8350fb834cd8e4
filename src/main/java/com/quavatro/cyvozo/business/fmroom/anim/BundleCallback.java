/*
 * Single-method callback that receives an Android Bundle through onBundle.
 */
package com.quavatro.cyvozo.business.fmroom.anim;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle b);
}
