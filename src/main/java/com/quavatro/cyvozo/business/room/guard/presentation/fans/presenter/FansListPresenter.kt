/*
 * Loads fan-list pages for a FansListView and cleans them before display. loadData resets the
 * model cursor on a fresh load and requests a page. On success it stores the returned offset and
 * has_next in the model and strips entries with no user before calling showData, and failures
 * become a showError message. The view is held softly, so results that arrive after it is gone are
 * dropped.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.fans.presenter

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity
import com.quavatro.cyvozo.business.room.guard.presentation.counter.FansListContract
import com.quavatro.cyvozo.business.room.guard.presentation.counter.FansListModel
import java.lang.ref.SoftReference
import rx.Subscription

class FansListPresenter(view: FansListContract.FansListView) : FansListContract.FansListPresenterContract {
    /**
     * Once the view is cleared, the success callback returns without updating the model.
     */
    private val viewRef = SoftReference<FansListContract.FansListView>(view)
    private var offset = 0
    private val model = FansListModel()
    private var subscription: Subscription? = null

    /**
     * This value, not the model cursor, is passed as fetchPage's first argument.
     */
    override fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun loadData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            model.offset = 0
        }

        // Only the latest request's Subscription is kept, and model.offset is the page start, 0 on
        // a fresh load.
        subscription = model.fetchPage(offset, model.offset).subscribe({ response ->
            val refsView = viewRef.get() ?: return@subscribe
            if (!response.isSuccess) {
                var errorMsg = "获取真爱团用户人数失败"
                // A server message replaces the default only when errorCode is not -1 and the
                // message is not blank.
                if (response.errorCode != -1) {
                    val serverMsg = response.errorMessage
                    if (!serverMsg.isBlank()) {
                        errorMsg = serverMsg
                    }
                }
                refsView.showError(isLoadMore, errorMsg)
            }else{
                val data =  response.resultEntity
                if (data == null || data.data == null) {
                    // A missing body still reaches the view, as an empty result with zero counts.
                    refsView.showData(isLoadMore,null,null,0,0,0,null)
                } else {
                    model.hasNext = data.data.has_next
                    model.offset = data.data.offset
                    val itemList = data.data.item_list
                    val commanderList = data.data.commander_list
                    // drop entries without a user
                    if (null != itemList) {
                        var iterator: MutableIterator<FansTeamUserEntity?> = itemList.iterator()
                        while (iterator.hasNext()){
                            // Null entries are removed too, since a null entry's user reads as
                            // null.
                            if (iterator.next()?.user == null) {
                                iterator.remove()
                            }
                        }
                    }

                    if (null != commanderList) {
                        var iterator: MutableIterator<FansTeamUserEntity?> = commanderList.iterator()
                        while (iterator.hasNext()){
                            if(iterator.next()?.user == null) {
                                iterator.remove()
                            }
                        }

                    }
                    refsView.showData(isLoadMore,itemList, commanderList, data.data.total_count, data.data.member_status, data.data.fans_type,data.data.bottom_text)
                }
            }
        }, { _ ->
            viewRef.get()?.showError(isLoadMore, "获取真爱团用户人数失败")
        })
    }

    override fun hasMore(): Boolean {
        return model.hasNext

    }
}
