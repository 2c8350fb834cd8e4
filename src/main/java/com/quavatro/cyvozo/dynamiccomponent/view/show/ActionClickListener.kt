/*
 * Wraps a lambda as a View.OnClickListener and passes each clicked view to it.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show

import android.view.View

internal class ActionClickListener(private val clickAction: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        clickAction(v)
    }
}
