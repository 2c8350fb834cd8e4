/*
 * An image view that acts as a floating link entry, sending every touch straight to a
 * GestureDetector that uses this view as its listener. A single tap hides the view and, once
 * setSchemeEntity has supplied an entity, opens that entity's type string as a URI with an
 * ACTION_VIEW intent. A fling whose end point lies more than 15 pixels left of its start hides the
 * view without opening anything. updateTopMargin places the view two thirds of the way down the
 * screen.
 */
package com.quavatro.cyvozo.business.sub.tab.view.scheme

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils
import kotlin.math.abs

/**
 * 悬浮的 scheme 入口，点击打开 scheme，左滑隐藏
 */
class SchemeFloatingView : SimpleDraweeView, GestureDetector.OnGestureListener {
    companion object {

    }

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    private var schemeEntity: SchemeEntity? = null

    /**
     * Built with this view as the listener, so the gesture callbacks below receive the events that
     * onTouchEvent forwards.
     */
    private val gestureDetector = GestureDetector(this)

    fun setSchemeEntity(schemeEntity: SchemeEntity) {
        this.schemeEntity = schemeEntity
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // super is not called, so the view's own click and long-click handling never runs; only
        // the detector decides.
        return gestureDetector.onTouchEvent(event)
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        openScheme()
        return true
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // movex > 15检测为滑动
        if ((e1.x - e2.x) > 15 && abs(velocityX) > 0) {
            visibility = View.GONE
        }
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Returning true claims the gesture; without it the detector would not receive the rest of
        // the touch sequence.
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }


    override fun onLongPress(e: MotionEvent?) {

    }

    private fun openScheme() {
        visibility = View.GONE
        // If no entity was set, nothing is opened; the view is already hidden before the
        // activity starts.
        val type = schemeEntity?.type ?: return
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(type))
        // If no app can handle the URI, the exception is swallowed and the view simply stays
        // hidden.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun updateTopMargin() {
        val screenHeight = DensityUtils.getScreenHeight(context)
        val lp: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        // Integer division runs first: a screen height of 1920 gives 1920 / 3 * 2 = 1280, and 1000
        // gives 333 * 2 = 666.
        lp.topMargin = screenHeight / 3 * 2
    }


}
