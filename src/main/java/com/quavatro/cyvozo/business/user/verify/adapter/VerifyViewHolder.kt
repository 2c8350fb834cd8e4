/*
 * Fills one verification row from a VerifyInfo: an icon from RankService, a title made of prefix
 * and reason, the expiry text, and a mark shown only for the selected entry. The four views are
 * looked up once in init, so bind, which runs again on every reuse, only sets values. Each view is
 * set on every bind, so a recycled row keeps nothing from the entry it showed before.
 */
package com.quavatro.cyvozo.business.user.verify.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.resourcemanage.api.service.RankService

class VerifyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: SimpleDraweeView
    private val titleView: TextView
    private val descView: TextView
    private val selectedView: ImageView

    init {
        this.icon = itemView.findViewById(R.id.verify_icon) as SimpleDraweeView
        this.titleView = itemView.findViewById(R.id.verify_title) as TextView
        this.descView = itemView.findViewById(R.id.verify_desc) as TextView
        this.selectedView = itemView.findViewById(R.id.verify_selected) as ImageView
    }

    fun bind(verifyInfo: UserModel.VerifyInfo) {
        val rankService = ServiceLocator.getInstance().getService(RankService::class.java)
        rankService.bindIcon(icon, verifyInfo.id)
        this.icon.setVisibility(View.VISIBLE)
        // A null or empty verified_prefix falls back to a fixed default label; no separator is
        // added, so prefix "A" with reason "B" gives "AB".
        val prefix = if (TextUtils.isEmpty(verifyInfo.verified_prefix)) "认证：" else verifyInfo.verified_prefix
        this.titleView.text = prefix + verifyInfo.reason
        this.descView.text = verifyInfo.expire_at_str
        // INVISIBLE keeps the mark's space, so selected and unselected rows lay out the same.
        this.selectedView.setVisibility(if (!verifyInfo.is_selected) View.INVISIBLE else View.VISIBLE)
    }
}
