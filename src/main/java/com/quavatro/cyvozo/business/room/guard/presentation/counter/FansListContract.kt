/*
 * Pairs the fan-list view, which gets either an error or a page of fans with header commanders,
 * counts and status, with a presenter that loads pages and reports whether more remain.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.counter

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity

interface FansListContract {

    interface FansListView {

        fun showError(isLoadMore: Boolean, errorMsg: String)

        fun showData(isLoadMore: Boolean, itemList: ArrayList<FansTeamUserEntity>?, commanderList: ArrayList<FansTeamUserEntity>?, total_count: Int, memberStatus: Int, type: Int, bottomText:String?)
    }

    interface FansListPresenterContract {
        fun setOffset(offset: Int)

        fun loadData(isLoadMore: Boolean)

        fun hasMore(): Boolean
    }
}
