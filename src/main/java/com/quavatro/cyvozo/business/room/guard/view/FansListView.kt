/*
 * Shows a vertically scrolling, paged list of a publisher's fan team and loads further pages as
 * the user scrolls near the end. Loading runs through FansListPresenter, which reports back into
 * showData or showError with an isAppend flag that tells a first page from an appended one. The
 * first page, requested on attach, builds a new FansListAdapter2; later pages are appended to that
 * adapter. The isLoadingMore flag is shared between the scroll path and the two callbacks, so at
 * most one appended page is in flight. Tapping a row goes through onItemClick, which picks a
 * destination based on logSource.
 */
package com.quavatro.cyvozo.business.room.guard.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.base.ui.toast.ToastUtils
import com.quavatro.cyvozo.business.room.guard.event.GuardValue
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity
import com.quavatro.cyvozo.business.room.guard.presentation.counter.FansListAdapter2
import com.quavatro.cyvozo.business.room.guard.presentation.counter.FansListContract
import com.quavatro.cyvozo.business.room.guard.presentation.fans.presenter.FansListPresenter
import com.quavatro.cyvozo.business.room.model.manager.RoomManager
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.mechanism.route.DMGT
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.view_fans_list.view.*

class FansListView : LinearLayout, FansListAdapter2.OnItemClickListener, FansListContract.FansListView {

    companion object {
        /**
         * Distance from the end that triggers a load: with 20 items, last visible index 17 gives
         * 17 + 3 = 20, not above 20, so nothing loads; index 18 gives 21 and the next page is
         * requested.
         */
        const val LOAD_MORE_POSITION = 3
    }

    private var roomId: String? = null
    private var publisherId: Int = 0
    private var liveType: String? = null
    private var logSource: String? = null
    private var isLoadingMore = false
    private var ownerDialog: Dialog? = null
    private var guardCount: Int = 0

    override fun onItemClick(uid: Int) {
        // Only this logSource value leads to the user's home page; any other value, null included,
        // opens the user info dialog inside the current room.
        if ("4" == logSource) {
            DMGT.gotoOtherUserHome(context, uid)
        } else {
            val roomActivity = RoomManager.ins().roomActivity
            DMGT.showRoomUserInfoDialog(roomActivity, uid, RoomManager.ins().privateChatListener)
        }
    }

    // Initialized before any secondary constructor body runs, so the scroll listener and
    // onAttachedToWindow can use it.
    private val presenter: FansListContract.FansListPresenterContract = FansListPresenter(this)


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {

        inflate(context, R.layout.view_fans_list, this)

        // A zero change duration stops the default cross-fade when rows are updated.
        mDataListView.itemAnimator!!.setChangeDuration(0L)

        mDataListView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mDataListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                loadMoreIfNeeded()
            }
        })

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first page loads once the list is on screen; later pages follow the scroll.
        presenter.loadData(false)
    }

    fun loadMoreIfNeeded() {
        // The adapter stays null until the first non-empty page arrives, so scrolling before that
        // requests nothing.
        val adapter = mDataListView.adapter ?: return
        if (!presenter.hasMore()) {
            return
        }
        val totalItemCount = adapter.itemCount
        // The cast holds because initView installs a LinearLayoutManager.
        val layoutManager = mDataListView.layoutManager as LinearLayoutManager
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // request the next page once the list is scrolled close to its end
        if (!isLoadingMore && lastVisibleItem + LOAD_MORE_POSITION > totalItemCount) {
            // Only one page is requested at a time; isLoadingMore clears when that page or its
            // error arrives.
            presenter.loadData(true)
            isLoadingMore = true
        }
    }

    // Call before the view is attached, since onAttachedToWindow loads the first page; the
    // publisher id goes to the presenter through setOffset.
    fun setPublisherID(publisherId: Int, roomId: String) {
        this.publisherId = publisherId
        this.roomId = roomId
        presenter.setOffset(this.publisherId)
    }

    fun setLogData(liveType: String, logSource: String?) {
        this.liveType = liveType
        this.logSource = logSource
    }

    fun setOwnerDialog(dialog: Dialog) {
        this.ownerDialog = dialog
    }

    override fun showData(isAppend: Boolean, guardTeam: ArrayList<FansTeamUserEntity>?, goodFans: ArrayList<FansTeamUserEntity>?, hasmore: Int, value: Int, guard_count: Int, msg: String?) {
        // An empty first page hides the list, while an empty appended page only clears the loading
        // flag so a later scroll can try again.
        if (guardTeam == null || guardTeam.size <= 0) {
            if (!isAppend) {
                hideList()
            } else {
                isLoadingMore = false
            }
            return
        } else {

            if (isAppend) {
                // The cast relies on a first page having already installed a FansListAdapter2;
                // appended pages neither post GuardValue nor update guardCount.
                val adapter = mDataListView.adapter as FansListAdapter2
                adapter.appendData(guardTeam, goodFans)
                isLoadingMore = false
                return
            }

            EventBus.getDefault().post(GuardValue(hasmore))
            this.guardCount = guard_count

            mDataListView.visibility = View.VISIBLE
            // Each first-page result replaces the adapter, so the list starts again from the top.
            mDataListView.adapter = FansListAdapter2(guardTeam, goodFans)
            val adapter = mDataListView.adapter as FansListAdapter2
            adapter.setOnItemClickListener(this)
        }
    }

    override fun showError(isAppend: Boolean, errorMsg: String) {
        ToastUtils.show(errorMsg)
        // A failed first page hides the list; a failed appended page clears the flag so the next
        // scroll retries.
        if (!isAppend) {
            hideList()
        } else {
            isLoadingMore = false
        }
    }

    private fun hideList() {
        mDataListView.visibility = View.GONE
    }

}
