/*
 * Shows a list of UserModel.VerifyInfo entries in a RecyclerView, one cell_select_verify row each,
 * and reports which row was tapped. onCreateViewHolder and onBindViewHolder only hand off to
 * createItemView and bindItem. The adapter holds the caller's list itself, so later changes to
 * that list show up only after a notify call.
 */
package com.quavatro.cyvozo.business.user.verify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.common.plugin.model.UserModel
import java.util.ArrayList

class VerifyAdapter(context: Context, private val verifyInfoArray: ArrayList<UserModel.VerifyInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemView(parent, viewType)

    /**
     * The cast holds because createItemView builds every holder this adapter returns.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder as VerifyViewHolder, position)

    fun createItemView(parent: ViewGroup, i: Int): VerifyViewHolder {
        var holder: VerifyViewHolder
        val view = this.inflater.inflate(R.layout.cell_select_verify, parent, false)
        holder = VerifyViewHolder(view)
        // The listener is read when the row is tapped, not when it is created, so a later
        // setOnItemClickListener still reaches rows that already exist; with no listener set the
        // tap is ignored.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val listener = this@VerifyAdapter.itemClickListener
                if (listener == null) {
                    return
                }

                // adapterPosition gives the row's current place in the adapter, which stays
                // correct after items move, unlike an index captured at bind time.
                listener.onItemClick(holder!!.adapterPosition)
            }
        })

        return holder
    }

    fun setOnItemClickListener(itemClick: VerifyAdapter.ItemClickListener) {
        this.itemClickListener = itemClick
    }

    override fun getItemCount(): Int = this.verifyInfoArray.size

    fun bindItem(holder: VerifyViewHolder, position: Int) {
        val verifyInfo = this.verifyInfoArray[position] as UserModel.VerifyInfo
        holder.bind(verifyInfo)
    }
}
