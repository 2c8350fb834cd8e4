/*
 * Shows the verification entries passed in through the intent, lets the user pick one and submits
 * the chosen id. handleIntent fills verifyList from the DATA extra and reads FROM. initViews,
 * called from onCreate, always builds the title bar, but adds the save action and the list only
 * when entries exist. Tapping a row marks it as the single selection and stores its id and reason.
 * Saving sends that id through UserVerifyNetManager; on success, when FROM is "uc_edit", it writes
 * the choice into the current user, then shows a dialog that closes the screen. The pending
 * request is kept in subscription and cancelled on a new save or in onDestroy.
 */
package com.quavatro.cyvozo.business.user.verify

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton
import com.quavatro.cyvozo.base.ui.toast.ToastUtils
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar
import com.quavatro.cyvozo.base.utils.AppContext
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils
import com.quavatro.cyvozo.business.user.verify.adapter.VerifyAdapter
import com.quavatro.cyvozo.business.user.verify.model.UserVerifyNetManager
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.mechanism.http.BaseModel
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService
import rx.Subscription
import rx.functions.Action1

class UserVerifySelectActivity : OnePageSwipebackActivity() {
    companion object {
        const val FROM = "from"
        const val DATA = "data"
    }

    private var verifyList: ArrayList<UserModel.VerifyInfo>? = null
    private var selectedReason: String? = null
    /**
     * 0 means no row has been picked; submitVerify sends nothing while it stays 0.
     */
    private var selectedId: Int = 0
    private lateinit var userVerifySelectAdapter: VerifyAdapter
    private var subscription: Subscription? = null
    // 来源页面，uc_edit 表示从uc edit页面进入
    private var from: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun handleIntent() {
        // Null items are dropped while copying; if the extra is absent, verifyList stays null and
        // initViews shows only the title bar.
        var data = intent.getSerializableExtra(DATA) as ArrayList<UserModel.VerifyInfo>?
        if (data != null) {
            verifyList = ArrayList()
            for (verify in data) {
                if (verify != null) {
                    verifyList!!.add(verify)
                }
            }
        }

        from = intent.getStringExtra(FROM)
    }

    private fun initViews() {
        setContentView(R.layout.activity_select_verify)
        val titleBar = this.findViewById(R.id.title_bar) as GlobalTitleBar
        titleBar.setStyle(5)
        titleBar.setTitle(AppContext.getString(R.string.my_verify))
        titleBar.setOnCancelClick(object : GlobalTitleBar.CancelClickListener {
            override
            fun onCancel() {
                finish()
            }
        })

        // With a null or empty list the lateinit adapter is never set, but selectItem is only
        // reached through that adapter's click listener.
        if (CollectionUtils.isEmpty(verifyList)) {
            return
        }

        titleBar.setSubTitle(AppContext.getString(R.string.global_save))
        titleBar.setSubTitleStyle(this, R.style.user_verify_sub_title)
        titleBar.setOnSubTitleClick(object : GlobalTitleBar.SubTitleClickListener {
            override fun click() {
                submitVerify()
            }
        })

        val verity_list = this.findViewById(R.id.verity_list) as RecyclerView
        verity_list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))

        userVerifySelectAdapter = VerifyAdapter(this, verifyList!!)
        userVerifySelectAdapter.setOnItemClickListener(object : VerifyAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                selectItem(position)
            }
        })

        verity_list.adapter = userVerifySelectAdapter
    }

    private fun selectItem(position: Int) {
        // Single selection: tapping position 2 sets row 2's is_selected, keeps its id and reason,
        // and clears every other row before the whole list is redrawn.
        verifyList?.forEachIndexed { index, verifyInfo ->
            if (index == position) {
                verifyInfo.is_selected = true
                selectedId = verifyInfo.id
                selectedReason = verifyInfo.reason
            } else {
                verifyInfo.is_selected = false
            }
        }

        userVerifySelectAdapter.notifyDataSetChanged()
    }

    private fun submitVerify() {
        if (selectedId == 0) {
            return
        }
        // Cancels an earlier request that is still running, so only the latest save's result shows
        // a dialog or toast.
        if (subscription != null) {
            subscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
        }

        subscription = UserVerifyNetManager.verifySelect(selectedId).subscribe(object : Action1<Any> {
            override fun call(t: Any?) {
                var response = t as HttpResponse2<BaseModel>
                if (response.isSuccess()) {
                    // The cached user is rewritten only when the screen was opened from the edit
                    // page.
                    if (TextUtils.equals(from, "uc_edit")) {
                        updateUserInfo()
                    }
                    DialogHelper.showConfirmNoTitle(this@UserVerifySelectActivity, "认证切换成功", "知道了", object : InkeDialogOneButton.OnConfirmListener {
                        override fun onConfirm(dialog: Dialog) {
                            dialog.dismiss()
                            finish()
                        }
                    })
                } else {
                    // Error code -1 shows a fixed failure text; any other code shows the
                    // response's errorMessage.
                    var desc = if (response.getErrorCode() == -1) "认证切换失败" else response.errorMessage
                    ToastUtils.show(desc)
                }
            }
        })

    }

    private fun updateUserInfo() {
        var userInfoService = ServiceLocator.getInstance().getService(UserInfoService::class.java)

        var userModel = userInfoService.getCurrentUser()
        // Without a current user, nothing is stored and no update event is posted.
        if (userModel != null) {
            userModel.rank_veri = selectedId
            userModel.veri_info= selectedReason
            userModel.verify_list = verifyList
            // The user is stored before the event is posted, so listeners that react to the event
            // read the new verification values.
            userInfoService.setCurrentUser(userModel)
            ServiceLocator.getInstance().postEvent("notify_user_info_update")
        }
    }

    override
    fun onDestroy() {
        super.onDestroy();
        // Dropping the subscription keeps the callback from showing a dialog or calling finish
        // after the activity is destroyed.
        if (subscription != null) {
            subscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
        }
    }
}
