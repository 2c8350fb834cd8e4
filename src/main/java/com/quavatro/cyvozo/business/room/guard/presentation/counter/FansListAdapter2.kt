/*
 * Shows a fan list in a RecyclerView with one header row above the fan rows. Position 0 always
 * holds a FansListHeaderView fed the commander list, and each later position p shows data[p - 1],
 * so every index conversion shifts by one. appendData grows the shared data list and notifies only
 * the new range, and a single click listener serves both the header and the rows.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.counter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity
import com.quavatro.cyvozo.business.room.guard.view.FansListHeaderView
import com.quavatro.cyvozo.business.room.guard.view.ItemFansExtendView
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.view.UserListItemView

class FansListAdapter2(private val data: ArrayList<FansTeamUserEntity>, private var commanderList: ArrayList<FansTeamUserEntity>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only builds BaseHolder subclasses.
        bindHolder(holder as BaseHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private var TYPE_ITEM = 1
    }


    open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun createHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(FansListHeaderView(parent.context))
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_fans_list_new, parent, false)
            ItemHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the header row, so with 3 fans the list has 4 rows.
        return data.size + 1
    }

    fun bindHolder(holder: BaseHolder, position: Int) {
        if (position == 0) {
            holder as HeaderHolder
            holder.setCommanderList(commanderList)
        } else {
            holder as ItemHolder
            // Position 2 maps to data[1], since the header takes position 0.
            holder.bindEntity(data.get(position - 1))
        }
    }

    fun appendData(newData: ArrayList<FansTeamUserEntity>, newCommanderList: ArrayList<FansTeamUserEntity>?) {
        // The first new row index counts the header: with 3 fans already shown, new rows start at
        // position 4.
        val oldPosition = data.size + 1
        data.addAll(newData)
        notifyItemRangeInserted(oldPosition, newData.size)
        // A null commander list keeps the current header, while a non-null one replaces it and
        // rebinds row 0.
        if(null!=newCommanderList){
            commanderList = newCommanderList
            notifyItemChanged(0)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }
        return TYPE_ITEM
    }

    inner class HeaderHolder(itemView: FansListHeaderView) : BaseHolder(itemView) {
        init {
            // The listener is read once when the header holder is built, so setOnItemClickListener
            // must run before then to reach the header.
            itemView.setOnItemClickListener(itemClickListener)
        }
        @SuppressLint("SetTextI18n")
        fun setCommanderList(commanderList: ArrayList<FansTeamUserEntity>?) {
            (itemView as FansListHeaderView).bindFans(commanderList)
        }
    }

    inner class ItemHolder(itemView: View) : BaseHolder(itemView) {
        private val itemOperateView = ItemFansExtendView(itemView.context)
        /**
         * Stays 0 until bindEntity runs, and clicks report whichever user was bound last.
         */
        private var userId:Int = 0

        init {
            val userItemView = itemView.findViewById<UserListItemView>(R.id.user_item_view)
            userItemView.setExtendView(itemOperateView)
            itemView.setOnClickListener(View.OnClickListener {view ->
                if(ClickUtils.isFastClick(view)){
                    return@OnClickListener
                }
                // The listener is read at click time, so one set after the row was created still
                // fires.
                itemClickListener?.onItemClick(userId)
            })
        }

        @SuppressLint("SetTextI18n")
        fun bindEntity(entity: FansTeamUserEntity) {
            var users = entity.user
            val userItemView = itemView.findViewById<UserListItemView>(R.id.user_item_view)
            userItemView.setUser(entity.user, false, true)
            userId = users.id
            itemOperateView.companyValueView.text = "本月陪伴值 " + entity.accompany
            itemOperateView.companyDayView.text = "累计陪伴 " + entity.accompany_days + " 天"
        }
    }

    interface OnItemClickListener{
        fun onItemClick(senderId: Int)
    }


    fun setOnItemClickListener(sl : OnItemClickListener?){
        itemClickListener = sl
    }

}
