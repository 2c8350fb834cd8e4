/*
 * Shows a guard-star count text for a target user, opens a guard card dialog when tapped, and
 * refreshes itself on GuardCounter events while attached to a window. setData must come first,
 * because it sets the target user, live id and the isSelf flag that refresh and the event handler
 * read. refresh calls GuardApi.getGuardStar, passes the response through GuardStarFilter, and only
 * responses that pass reach the text update; errors go to GuardStarErrorHandler, which logs them.
 * The view becomes visible only once a count text arrives, and hide hides it again.
 */
package com.quavatro.cyvozo.business.room.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear
import com.quavatro.cyvozo.base.utils.AppContext
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.logger.IKLog
import com.quavatro.cyvozo.business.login.api.LoginService
import com.quavatro.cyvozo.business.room.entity.GuardStarModel
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog
import com.quavatro.cyvozo.business.room.guard.presentation.counter.GuardCounter
import com.quavatro.cyvozo.business.user.account.model.GuardApi
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.network.http.response.HttpResponse
import de.greenrobot.event.EventBus
import rx.functions.Action1
import rx.functions.Func1

class RoomGuardView : CustomBaseViewLinear, View.OnClickListener {

    private var liveId: String? = null
    private var link: String? = null
    private var targetUserId: Int = 0
    private lateinit var mTvFansOrGuard: TextView
    private lateinit var liveType: String

    private var isSelf = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun getLayoutId(): Int {
        return R.layout.room_guard
    }

    override fun initViews() {
        mTvFansOrGuard = findViewById<TextView>(R.id.txt_prefix)
        setOnClickListener(this)
    }


    fun setData(targetUserId: Int, live_id: String, liveType: String) {
        this.targetUserId = targetUserId
        val loginService = ServiceLocator.getInstance().getService(LoginService::class.java)
        // isSelf reflects the signed-in user at the time setData is called, and the event handler
        // uses it to skip refreshes.
        isSelf = targetUserId == loginService.getUid()
        this.liveId = live_id
        this.liveType = liveType
    }

    fun refresh() {
        loadGuardStar()

    }

    private fun loadGuardStar() {
        GuardApi.getGuardStar(targetUserId).filter(GuardStarFilter).subscribe(object : Action1<HttpResponse<GuardStarModel>> {
            override fun call(resp: HttpResponse<GuardStarModel>) {
                val body = resp.resultEntity.data
                val guardStarBean = body.guard_star
                link = guardStarBean?.link
                // GuardStarFilter has already dropped responses without a guard star, so the
                // non-null assertion holds here.
                val countText = guardStarBean!!.count_text
                if (countText != null) {
                    setFansOrGuardText(countText)
                }

            }

        }, GuardStarErrorHandler)
    }

    private fun setFansOrGuardText(countText: String) {
        // When count_text is null the visibility is left untouched, so a hidden view stays hidden.
        visibility = View.VISIBLE
        mTvFansOrGuard.text = countText
    }

    override fun onClick(v: View?) {
        // Repeated fast taps are dropped, so only one dialog opens.
        if (ClickUtils.isFastClick(this)) {
            return
        }

        val dialog = FansGuardCardDialog(getContext())
        dialog.setAnchorInfo(targetUserId, liveId)
        if (ServiceLocator.getInstance().getService(LoginService::class.java).getUid() != targetUserId) {
            // Page type 4 is chosen only when the viewer is not the target user and the label
            // still equals the guard_request string; every other case uses page type 3.
            if (AppContext.getString(R.string.guard_request) == mTvFansOrGuard.text ) {
                dialog.setPageType(4)
            } else {
                dialog.setPageType(3)
            }
        } else {
            dialog.setPageType(3)
        }
        dialog.show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered check keeps the view from registering twice when it is re-attached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus delivers events to this method on the main thread, so refresh may update views
     * directly; a refresh runs only when the event's count equals targetUserId and the view is not
     * showing the viewer's own data.
     */
    fun onEventMainThread(event: GuardCounter) {
        val count = event.count
        if (count != targetUserId || isSelf) {
            return
        }
        refresh()
    }

    fun hide() {
        visibility = View.GONE
    }

    // lets through only successful responses that carry a guard star
    private object GuardStarFilter : Func1<HttpResponse<GuardStarModel>, Boolean> {
        override fun call(resp: HttpResponse<GuardStarModel>): Boolean {
            return isValidGuardStar(resp)
        }

        fun isValidGuardStar(resp: HttpResponse<GuardStarModel>): Boolean {
            // A response that failed, has no result entity, has no data or has no guard_star is
            // filtered out, so the subscriber never sees it.
            if (!resp.isSuccess) return false
            val result = resp.resultEntity
            if (result != null) {
                val body = result.data
                if (body != null && body.guard_star != null) {
                    return true
                }
            }
            return false
        }
    }

    private object GuardStarErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }


        fun logError(e: Throwable) {
            // When the throwable has no message, Kotlin string concatenation writes "null" before
            // the suffix.
            IKLog.error(e.message + " \t getGuardAndNum")
        }
    }
}
