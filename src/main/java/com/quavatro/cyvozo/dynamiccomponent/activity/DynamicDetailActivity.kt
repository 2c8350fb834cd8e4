/*
 * Shows the detail page for one feed item, fetched by the feed id in the launching intent.
 * onCreate sets up the title bar and a share watcher and then requests the detail.
 * onDetailResponse builds a single item holder from HomeHallDynamicAdapter, binds it into the
 * header and wires the comment list. It then sets up the audio, video or gallery view that later
 * lifecycle callbacks and EventBus events play, pause or mute. The inner handler serves the
 * holder's more button with share actions, deletion and the cooperate-record flow. That flow may
 * ask for record permissions and resume from the permission callbacks.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.wellara.share.sdk.core.ShareMessage
import com.quavatro.cyvozo.base.ui.toast.ToastUtils
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar
import com.quavatro.cyvozo.base.utils.AppContext
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper
import com.quavatro.cyvozo.common.util.AppUtils2
import com.quavatro.cyvozo.base.utils.ClipboardUtils
import com.quavatro.cyvozo.dynamiccomponent.R
import com.quavatro.cyvozo.dynamiccomponent.adapter.HomeHallDynamicAdapter
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.AudioHolder
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.BannerAudioHolder
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.DynamicMessageHolder
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.VideoHolder
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicDetailEntity
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicVisibilityEvent
import com.quavatro.cyvozo.dynamiccomponent.event.CountHolder
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicPlayEvent
import com.quavatro.cyvozo.dynamiccomponent.event.NamedCount
import com.quavatro.cyvozo.dynamiccomponent.event.StringPair
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter
import com.quavatro.cyvozo.dynamiccomponent.manager.MusicResLoader
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator
import com.quavatro.cyvozo.dynamiccomponent.model.FeedBrowseModel
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager
import com.quavatro.cyvozo.dynamiccomponent.share.DynamicShareManager
import com.quavatro.cyvozo.dynamiccomponent.share.ShareWatcherFragment
import com.quavatro.cyvozo.dynamiccomponent.utils.DynamicMediaSaver
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedViewReporter
import com.quavatro.cyvozo.dynamiccomponent.utils.NetworkPolicy
import com.quavatro.cyvozo.dynamiccomponent.view.DynamicCommentListView
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicAudioView
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicGalleryMusicView
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicVideoPreView
import com.quavatro.cyvozo.logger.IKLog
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent
import com.quavatro.cyvozo.mechanism.permission.PermissionManager
import com.quavatro.cyvozo.mechanism.http.BaseModel
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog
import com.quavatro.meelivevideo.VideoPlayer
import de.greenrobot.event.EventBus
import rx.functions.Action1
import java.io.File
import java.io.Serializable

/**
 * 动态详情页Activity
 */
class DynamicDetailActivity : OnePageSwipebackActivity(), PermissionHelper.PermissionCallbacks {

    /**
     * 动态和评论项Holder
     */
    private var mDynamicHolder: DynamicMessageHolder? = null
    /**
     * 动态信息的Entity
     */
    private var mDynamicMessageEntity: DynamicMessageEntity? = null
    /**
     * Read from the FROM extra; onEventMainThread(NamedCount) compares it with the event's name
     * before moving the gallery page.
     */
    private var mFrom: String? = null

    /**
     * 动态更多按钮事件处理器
     */
    private var mOperaListener: DynamicOperaHandler? = null

    /**
     * 视频预览View
     */
    private var mDynamicMediaPlayer: DynamicVideoPreView? = null
    /**
     * Set only when the feed resolves to type 1003; resumePlayback and pausePlayback check it
     * before the audio and video views.
     */
    private var mGalleryView: DynamicGalleryMusicView? = null
    /**
     * Set only when the feed resolves to type 1001; pausePlayback checks it after the gallery view
     * and before the video preview.
     */
    private var mAudioView: DynamicAudioView? = null
    /**
     * Used here only to create and later release one holder for the loaded feed; onDestroy calls
     * release on it.
     */
    private var mAdapter: HomeHallDynamicAdapter? = null
    /**
     * Stays -1 until a detail response resolves a type; -1 from DynamicItemConverter also leads to
     * the empty state.
     */
    private var mDynamicType = -1
    /**
     * A StringPair event tagged ENTER sets this to false. The next onPause then skips pausing and
     * the next onResume skips resuming, and onResume sets it back to true, so only one
     * pause/resume pass is skipped.
     */
    private var mResumeEnabled = true
    /**
     * 是否被暂停过
     */
    private var mWasPaused: Boolean = false
    /**
     * Holds the cooperate-material download subscriptions so that onDestroy can unsubscribe them
     * all at once.
     */
    private val mSubscriptions = rx.subscriptions.CompositeSubscription()

    /**
     * FEED_ID, COMMENT_ID and FROM are intent extra keys; ENTER is passed to the adapter and video
     * preview and is the tag that event handlers compare against.
     */
    companion object {
        const val FEED_ID = "feed_id"
        const val COMMENT_ID = "comment_id"
        const val ENTER = "feed_detail"
        const val FROM = "from"
    }

    /**
     * Installed on the holder as its more-button listener; it keeps its own reference to the feed
     * entity it was built with and creates a new share manager on every share.
     */
    private inner class DynamicOperaHandler internal constructor(context: Context, dynamicMessageEntity: DynamicMessageEntity) : DynamicMessageHolder.OnMoreBtnListener {

        /**
         * 动态信息的Entity
         */
        private var mDynamicEntity: DynamicMessageEntity? = dynamicMessageEntity

        /**
         * The cast throws ClassCastException unless the given context is an Activity; the caller
         * passes the holder's itemView context.
         */
        private val mContext: Activity = context as Activity

        /**
         * 分享管理类
         */
        private lateinit var mDynamicShareManager: DynamicShareManager

        /**
         * 更多按钮点击
         *
         * @param position
         */
        override fun onMoreClick(position: Int) {
            // Every more-button click goes straight to sharing, whatever the position.
            share()
        }

        /**
         * 分享点击
         */
        private fun share() {
            // A new manager is built on each share, so copyShareLink and openAggregatePage read
            // the one from the most recent share; both are reached only through this manager's
            // dialog listener, after this assignment.
            mDynamicShareManager = DynamicShareManager.createWithDefaults(mContext, mDynamicEntity)
            mDynamicShareManager.share()
            // The listener is set after share() is called, so it applies to clicks made in the
            // dialog that share() opened.
            mDynamicShareManager.setOnItemClickListener(object : DynamicNewShareDialog.ShareItemClickListener {
                override fun onShareItemClick(sharseItem: ShareItem) {
                    if (mDynamicEntity == null) {
                        return
                    }
                    // Only the in-memory share count is raised; nothing else here sends it
                    // anywhere.
                    mDynamicEntity!!.share_num++
                }

                override fun onShareActionClick(actionItem: ShareActionItem) {
                    if (mDynamicEntity == null) {
                        return
                    }
                    // Position is passed as 0 because the detail page shows just this one item.
                    dispatchShareAction(actionItem, mDynamicEntity!!, 0)
                }
            })
            DynamicTrackReporter.shareFeed(mDynamicEntity)
        }

        /**
         * 功能点击
         *
         * @param actionItem
         */
        private fun dispatchShareAction(actionItem: ShareActionItem, newEntity: DynamicMessageEntity, position: Int) {
            // The flags are checked in order and only the first one that is set is acted on.
            if (actionItem.isSaveMedia) {
                DynamicMediaSaver.saveDynamic(mContext, newEntity)
            } else if (actionItem.isCopyLink) {
                copyShareLink()
            } else if (actionItem.isReport) {
                DynamicMediaSaver.reportDynamic(newEntity.feed_id, newEntity.user.id)
            } else if (actionItem.isDelete) {
                showDeleteConfirm(newEntity, position)
            } else if (actionItem.isCooperate) {
                gotoCooperate(newEntity)
            } else if (actionItem.isAggregate) {
                openAggregatePage(newEntity)
            }
        }

        /**
         * 复制分享链接。
         */
        private fun copyShareLink() {
            if (mDynamicShareManager == null) {
                return
            }
            // The link comes from the share content the manager built for this feed; with no
            // content, nothing is copied.
            val shareMessage: ShareMessage? = mDynamicShareManager.getShareContent()
            if (shareMessage != null) {
                ClipboardUtils.copyText(mContext, shareMessage.url)
            }
        }

        /**
         * 打开合拍聚合页
         *
         * @param newEntity
         */
        private fun openAggregatePage(newEntity: DynamicMessageEntity) {
            val intent = Intent(mContext, AggregatePageActivity::class.java)
            // The entity goes along as a Serializable extra, together with the result of
            // hasSelectedChannel from the current share manager.
            intent.putExtra("AGGREGATE_PAGE_DATA", newEntity as Serializable)
            intent.putExtra("aggregate_page_supprotcoorptevate", mDynamicShareManager.hasSelectedChannel())
            ActivityLauncher.startActivity(mContext, intent)
        }

        /**
         * 删除动态点击
         */
        private fun showDeleteConfirm(entity: DynamicMessageEntity, position: Int) {
            // Only the confirm button goes on to deletion; both buttons dismiss the dialog first.
            DialogHelper.createTwoButtonWithLabels(mContext, mContext.resources.getString(R.string.str_dialog_content),
                    mContext.resources.getString(R.string.str_dialog_cancel),
                    mContext.resources.getString(R.string.str_dialog_confirm), object : InkeDialogTwoButton.ClickListener {
                override fun onCancel(dialog: InkeDialogTwoButton) {
                    dialog.dismiss()
                }

                override fun onConfirm(dialog: InkeDialogTwoButton) {
                    dialog.dismiss()
                    deleteDynamic(entity)
                }
            })
        }

        private fun deleteDynamic(entity: DynamicMessageEntity) {
            // The user id falls back to 0 when the entity has no user. A successful response
            // closes this page; any other response shows the delete-failed toast.
            FeedBrowseModel().deleteMessage(entity.feed_id, if (entity.user == null) 0 else entity.user.id)
                    .doOnNext(Action1<BaseModel> { responseBaseModel ->
                        if (responseBaseModel != null && responseBaseModel.isSuccess) {
                            finish()
                        } else {
                            ToastUtils.show(AppContext.getString(R.string.feed_browse_delete_fail))
                        }
                    })
                    .subscribe(DefaultSubscriber("DynamicDetailActivity-->deleteDynamicConfirm"))
        }

        /**
         * 合拍
         */
        fun gotoCooperate(dynamicMessageEntity: DynamicMessageEntity) {
            // The flow checks record permissions, picks the root feed, downloads the first
            // attachment and then opens the together-record screen.
            IKLog.info("DynamicDetailActivity", "gotoCooperate: ")

            // 先检查权限
            if (!PermissionHelper.hasPermissions(*PermissionManager.RECORD_PERMISSIONS)) {
                val deniedPermissions = PermissionManager.getDeniedPermissions(this@DynamicDetailActivity, *PermissionManager.RECORD_PERMISSIONS)
                if (deniedPermissions != null && deniedPermissions.size > 0) {
                    PermissionHelper.requestPermissions(this@DynamicDetailActivity, AppContext.getString(R.string.apply_for_permission), 1104, *deniedPermissions)
                }
                return
            }

            val content = dynamicMessageEntity.content
            // With no content the method does nothing.
            if (content != null) {
                val videoTrace = content.trace
                val wid = dynamicMessageEntity.feed_id
                var rootId: String
                var rootUid: Int
                // A trace with a root id means this feed was itself recorded from another one, so
                // that root's id and uid are used. For example, a trace root_id "r1" with root_uid
                // 7 gives rootId "r1" and rootUid 7. Otherwise this feed's own id and author are
                // the root.
                if (videoTrace != null && !TextUtils.isEmpty(videoTrace.root_id)) { // 转拍
                    rootId = videoTrace.root_id
                    rootUid = videoTrace.root_uid
                } else {
                    rootId = dynamicMessageEntity.feed_id
                    rootUid = dynamicMessageEntity.user.id
                }

                var attachmentDataEntity: DynamicAttachmentDataEntity? = null
                // Only the first attachment is used; with no attachments or no data, nothing is
                // downloaded.
                if (content.attachments.size > 0) {
                    attachmentDataEntity = content.attachments[0].data
                }

                if (attachmentDataEntity == null) {
                    return
                }

                // The loader downloads the attachment url to "together_record.mp4" while it shows
                // its loading dialog.
                val loader = MusicResLoader()
                val duration = attachmentDataEntity.duration
                val downloadSub = loader.loadMusic(this@DynamicDetailActivity, "together_record.mp4",
                        "正在加载合拍素材", attachmentDataEntity.url)
                        .doOnNext(Action1<String> {
                            // The dialog is dismissed before the result is checked, so it also
                            // closes when the downloaded file is missing.
                            loader.dismissDialog()

                            val bgm = loader.audioUrl
                            val textJson = loader.audioPath
                            // Recording starts only if the path from loader.audioUrl names an
                            // existing file; it is passed as the bgm path, and audioPath is passed
                            // as the text JSON.
                            if (bgm != null && File(bgm).exists()) {
                                val newParams = TogetherRecordParam(rootId, wid, rootUid, dynamicMessageEntity.user.nick,
                                        content.bgm, textJson, bgm, duration)
                                ShortVideoNavigator.startTogetherRecord(this@DynamicDetailActivity, "Feed", newParams)
                            }
                        }
                        ).subscribe(DefaultSubscriber("Download cooperate video"))

                // Kept so that leaving the page cancels a pending download.
                mSubscriptions.add(downloadSub)
                return
            }
        }
    }

    /**
     * The title bar's back button finishes the page; the detail request starts at once from the
     * intent extras.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.component_activity_dynamic_detail)
        findViewById<GlobalTitleBar>(R.id.mTitleBar).setStyle(0)
        findViewById<GlobalTitleBar>(R.id.mTitleBar).setTitle(resources.getString(R.string.dynamic_detail))
        findViewById<GlobalTitleBar>(R.id.mTitleBar).setOnClick(object : GlobalTitleBar.BackClickListener {
            override fun onBack() {
                finish()
            }
        })
        ShareWatcherFragment.attach(this)

        loadFromIntent()
    }

    /**
     * Nothing is requested for a missing or empty feed id or for "0", so the page keeps its layout
     * as it is.
     */
    private fun loadFromIntent() {
        val intent = intent
        val feedId = intent.getStringExtra(FEED_ID)
        val commendId = intent.getStringExtra(COMMENT_ID)
        mFrom = intent.getStringExtra(FROM)
        if (TextUtils.isEmpty(feedId) || TextUtils.equals("0", feedId)) {
            return
        }
        requestDetail(feedId, commendId)
    }

    private fun requestDetail(feedId: String, commendId: String?) {
        // The comment id, which may be null, is passed along with the feed id to the detail
        // request.
        DynamicNetManager.fetchFeedDetail(feedId, commendId)
                .subscribe { detailResp -> onDetailResponse(detailResp) }
    }

    /**
     * Checks run in order: error code 3002 shows the deleted message. A failure, a missing feed or
     * a missing user shows the no-feed message. An unresolvable type or holder shows the same
     * message.
     */
    private fun onDetailResponse(detailResp: HttpResponse2<DynamicDetailEntity>) {
        if (detailResp.getErrorCode() == 3002) {
            showEmptyState("该动态已被删除")
            return
        }

        // Any null link in the response chain yields null and so leads to the empty state.
        val feedEntity = detailResp.getResultEntity()?.data?.feed_info
        if (!detailResp.isSuccess || feedEntity == null || feedEntity.user == null) {
            showEmptyState("暂无动态")
            return
        }

        mDynamicMessageEntity = feedEntity
        mDynamicType = DynamicItemConverter.resolveFeedItemType(feedEntity)
        if (mDynamicType == -1) {
            showEmptyState("暂无动态")
            return
        }

        mAdapter = HomeHallDynamicAdapter(this, ENTER, "")
        // The holder is created with no parent, and the safe cast leaves null if the adapter
        // returns some other holder type.
        mDynamicHolder = mAdapter!!.onCreateBaseViewHolder(null, mDynamicType) as? DynamicMessageHolder
        if (mDynamicHolder == null) {
            showEmptyState("暂无动态")
            return
        }

        // Bound at position 0, matching the position the operation handler uses.
        mDynamicHolder!!.bindData(feedEntity, 0)
        // The handler gets the feed entity from this response, not a later value of
        // mDynamicMessageEntity.
        mOperaListener = DynamicOperaHandler(mDynamicHolder!!.itemView.context, feedEntity)
        mDynamicHolder!!.setOnDynamicItemOperaListener(mOperaListener)
        // The holder's view fills the header container.
        findViewById<LinearLayout>(R.id.llHeaderContent).addView(mDynamicHolder!!.itemView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val cmtListView = findViewById<DynamicCommentListView>(R.id.dynamicList)
        // Runs when the comment list changes the count. Zero or less hides the counter; otherwise
        // the count is shown through formatCountWithWanDecimal.
        cmtListView.setData(mDynamicMessageEntity) {
            // The callback reads comment_num from mDynamicMessageEntity.
            if (mDynamicHolder != null) {
                val toolBar = mDynamicHolder!!.getToolBar()
                val tvComment = toolBar?.tvComment
                if (tvComment != null) {
                    if (mDynamicMessageEntity!!.comment_num <= 0) {
                        tvComment.visibility = View.GONE
                    } else {
                        tvComment.visibility = View.VISIBLE
                        tvComment.text = AppUtils2.formatCountWithWanDecimal(mDynamicMessageEntity!!.comment_num)
                    }
                }
            }
        }

        // Exposure is reported before the media setup, so it also happens for types that return
        // early below.
        trackExposure(feedEntity)

        // Types 1000 and 1004 get no media view. mDynamicMediaPlayer then stays null, so
        // DynamicPlayEvent and CountHolder events do nothing for them.
        if (mDynamicType == 1000 || mDynamicType == 1004) {
            return
        }

        // The preview is created for every remaining type, but it is added to the layout only for
        // type 1002; the audio path in onEventMainThread(DynamicPlayEvent) plays through its
        // player.
        mDynamicMediaPlayer = DynamicVideoPreView(this, ENTER)
        when (mDynamicType) {
            1001 -> {
                // 语音
                val audioHolder = mDynamicHolder as AudioHolder
                // The cast assumes the adapter returns an AudioHolder for type 1001.
                mAudioView = audioHolder.getAudioView()
            }

            1002 -> {
                // 视频
                if (!hasVideoAttachment(feedEntity)) {
                    return
                }

                val videoHolder = mDynamicHolder as VideoHolder
                val video = videoHolder.getVideoContainer()
                // The non-null assertions rely on hasVideoAttachment having checked content, the
                // first attachment and its data.
                val attachmentEntity = feedEntity.content!!.attachments[0]
                val playUrl = attachmentEntity.data!!.url
                mDynamicMediaPlayer!!.setLogInfo(feedEntity)
                mDynamicMediaPlayer!!.setPlayInfo(attachmentEntity.type,
                        attachmentEntity.data.cover, attachmentEntity.data.duration, playUrl)
                video.addView(mDynamicMediaPlayer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }

            // The gallery starts playing as soon as it is found, without waiting for onResume.
            1003 -> {
                val bannerAudioHolder = mDynamicHolder as BannerAudioHolder
                mGalleryView = bannerAudioHolder.getGalleryMusicView()
                mGalleryView!!.play()
            }
        }
    }

    /**
     * The view is reported if the reporter marks the feed as reportable. It is also reported when
     * auto-play is allowed by the network policy and the feed counts as exposed. Each call sends
     * at most one report.
     */
    private fun trackExposure(entity: DynamicMessageEntity) {
        val reporter = FeedViewReporter.getInstance()
        val reportable = reporter.isReportableFeed(entity)
        val exposed = NetworkPolicy.isAutoPlayAllowed() && reporter.isExposedFeed(entity)
        if (reportable || exposed) {
            reporter.reportFeedView(ENTER, entity.feed_id)
        }
    }

    /**
     * The first attachment must exist, have type 2 or 4, and carry data with a non-empty url. For
     * example, type 4 with url "" gives false.
     */
    private fun hasVideoAttachment(entity: DynamicMessageEntity): Boolean {
        if (entity.content == null || CollectionUtils.isEmpty(entity.content!!.attachments)) {
            return false
        }

        val attachmentEntity = entity.content!!.attachments[0]
        return if (attachmentEntity == null || (attachmentEntity.type != 2
                        && attachmentEntity.type != 4)
                || attachmentEntity.data == null || TextUtils.isEmpty(attachmentEntity.data!!.url)) {
            false
        } else true
    }

    /**
     * Hides both the header container and the comment list, so only the message text stays
     * visible.
     */
    private fun showEmptyState(msg: String) {
        val emptyTV = findViewById<TextView>(R.id.mEmptyView)
        emptyTV?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.mEmptyView)?.text = msg
        findViewById<LinearLayout>(R.id.llStickHeader)?.visibility = View.GONE
        findViewById<DynamicCommentListView>(R.id.dynamicList)?.visibility = View.GONE
    }

    /**
     * The registration check avoids registering twice; registration lasts only while the window is
     * attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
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
     * resumePlayback is skipped once after a StringPair event, and the flag is set back to true in
     * either case.
     */
    override fun onResume() {
        super.onResume()
        if (mResumeEnabled) {
            resumePlayback()
        }
        mResumeEnabled = true
    }

    /**
     * The same flag as onResume decides this, so a skipped pause is paired with a skipped resume.
     */
    override fun onPause() {
        super.onPause()
        if (mResumeEnabled) {
            pausePlayback()
        }
    }

    /**
     * The adapter is released and the subscriptions cancelled first. The sticky visibility event
     * is then cleared, and the video preview is removed from its parent before it is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.release()
        mSubscriptions.unsubscribe()
        DynamicVisibilityEvent.clearSticky()
        val videoPreView = mDynamicMediaPlayer
        if (videoPreView != null) {
            // The parent is cast to ViewGroup to remove the preview, so release runs on a detached
            // view.
            if (videoPreView.getParent() != null) {
                (videoPreView.getParent() as ViewGroup).removeView(videoPreView)
            }

            videoPreView.release()
        }
    }

    /**
     * The gallery takes precedence over the video preview; the audio view is not resumed here.
     */
    private fun resumePlayback() {
        if (mGalleryView != null) {
            mGalleryView!!.play()
        } else if (mDynamicMediaPlayer != null) {
            mDynamicMediaPlayer!!.play(false, false)
        }
    }

    /**
     * Only the first view found is considered, in the order gallery, audio, video, and it is
     * paused only if it is currently playing.
     */
    private fun pausePlayback() {
        if (mGalleryView != null) {
            // 图片轮播暂停
            if (mGalleryView!!.isAutoPlaying()) {
                mGalleryView!!.pause()
            }
        } else if (mAudioView != null) {
            // 语音播放暂停
            if (mAudioView!!.isPlaying()) {
                mAudioView!!.playAudio()
            }
        } else if (mDynamicMediaPlayer != null) {
            // 视频播放暂停
            if (mDynamicMediaPlayer!!.isPlaying()) {
                mDynamicMediaPlayer!!.pause()
            }
        }
    }

    /**
     * Only events tagged ENTER are handled, and only when a video preview exists. The play field
     * decides between pausing and starting.
     */
    fun onEventMainThread(event: DynamicPlayEvent) {
        if (mDynamicMediaPlayer == null) {
            return
        }

        if (!TextUtils.equals(event.tag, ENTER)) {
            return
        }

        // A stop request pauses the preview's player and records that it was paused, so that the
        // next play request can continue instead of restarting.
        if (!event.play) {
            val player = mDynamicMediaPlayer!!.getVideoPlayer()
            player!!.pause()
            mWasPaused = true
            return
        }
        when (event.playType) {
            // A previous pause with a live native player continues in place. Otherwise the stream
            // restarts with looping on and mute taken from the saved switch.
            1003 -> {
                // 图片
                val player = mDynamicMediaPlayer!!.getVideoPlayer()
                if (mWasPaused && player.ijkMediaPlayer != null) {
                    player.ijkMediaPlayer.start()
                } else {
                    player.reset()
                    player.setAudioMute(DynamicPlayManager.isMuteSwitchOn())
                    player.setStreamUrl(event.url, false)
                    player.setLoopPlay(true)
                    player.start()
                }
            }

            1001 -> {
                // 语音
                val player = mDynamicMediaPlayer!!.getVideoPlayer()
                if (mWasPaused && player.ijkMediaPlayer != null) {
                    // Playback continues only if more than 1000 ms remain. For example, duration
                    // 30000 and position 29500 leave 500, so the stream restarts from the start
                    // without looping.
                    if (player.duration - player.currentPosition > 1000) {
                        player.ijkMediaPlayer.start()
                    } else {
                        player.reset()
                        player.setAudioMute(false)
                        player.setStreamUrl(event.url, false)
                        player.setLoopPlay(false)
                        player.start()
                    }
                } else {
                    player.reset()
                    player.setAudioMute(false)
                    player.setStreamUrl(event.url, false)
                    player.setLoopPlay(false)
                    player.start()
                }
                // The cast assumes the holder is an AudioHolder when a 1001 play event arrives;
                // the audio view is then linked to the preview's player.
                val audioHolder = mDynamicHolder as AudioHolder
                val view = audioHolder.getAudioView()
                if (view != null) {
                    view.setVideoPlayer(mDynamicMediaPlayer!!.getVideoPlayer() as VideoPlayer?)
                }
            }
        }
        // Cleared after every handled play request, including play types with no matching branch.
        mWasPaused = false
    }

    /**
     * Events for other tags, or arriving when there is no gallery, are ignored. Visible starts
     * auto-play if it is stopped, and hidden pauses it if it is running.
     */
    fun onEventMainThread(event: DynamicVisibilityEvent) {
        if (!TextUtils.equals(event.tag, ENTER)) {
            return
        }

        if (mGalleryView == null) {
            return
        }

        if (event.visible) {
            // 图片轮播启动
            if (!mGalleryView!!.isAutoPlaying()) {
                mGalleryView!!.play()
            }
        }

        // 图片轮播暂停
        if (!event.visible) {
            if (mGalleryView!!.isAutoPlaying()) {
                mGalleryView!!.pause()
            }
        }
    }

    /**
     * Count 2 unmutes and saves that choice. Count 1 applies and saves the default mute setting.
     * Any other count reapplies the saved switch without saving.
     */
    fun onEventMainThread(event: CountHolder) {
        when (event.count) {
            2 -> {
                mDynamicMediaPlayer?.getVideoPlayer()?.setAudioMute(false)
                DynamicPlayManager.saveMuteSwitch(false)
            }

            1 -> {
                mDynamicMediaPlayer?.getVideoPlayer()?.setAudioMute(DynamicPlayManager.isDefaultMuted())
                DynamicPlayManager.saveMuteSwitch(DynamicPlayManager.isDefaultMuted())
            }

            else -> mDynamicMediaPlayer?.getVideoPlayer()?.setAudioMute(DynamicPlayManager.isMuteSwitchOn())
        }
    }

    /**
     * Only the first string of the pair is compared with ENTER.
     */
    fun onEventMainThread(event: StringPair) {
        if (!TextUtils.equals(event.first, ENTER)) {
            return
        }
        mResumeEnabled = false
    }

    /**
     * The event's count is used as the gallery page index.
     */
    fun onEventMainThread(holder: NamedCount?) {
        if (holder == null) {
            return
        }

        if (!TextUtils.equals(holder.name, mFrom)) {
            return
        }

        val currentItem = holder.count
        mGalleryView?.setCurrentItem(currentItem)
    }

    /**
     * Kept for EventBus, which finds onEventMainThread methods by reflection.
     */
    @Keep
    fun onEventMainThread(event: PermissionEvent?) {
        // Reacts only to request code 1103. The cooperate flow runs again with the activity's
        // stored entity only if every record permission is now held.
        if (event != null && event.requestCode == 1103) {
            if (PermissionHelper.hasPermissions(*PermissionManager.RECORD_PERMISSIONS)) {
                // Granted
                if (mOperaListener != null && mDynamicMessageEntity != null) {
                    mOperaListener!!.gotoCooperate(mDynamicMessageEntity!!)
                }
            }
        }
    }

    /**
     * For code 1104, camera or audio being among the granted permissions leads to a full
     * record-permission check. Only if that passes does the cooperate flow run again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        if (requestCode == 1104) {
            if (perms!!.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO)) {
                // Granted by camera or audio
                if (PermissionHelper.hasPermissions(*PermissionManager.RECORD_PERMISSIONS)) {
                    // Granted
                    if (mOperaListener != null && mDynamicMessageEntity != null) {
                        mOperaListener!!.gotoCooperate(mDynamicMessageEntity!!)
                    }
                }
            }
        }
    }

    /**
     * An empty or null list is ignored. For code 1104, a denied camera or audio permission shows
     * the settings dialog with the record-permission message.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        if (CollectionUtils.isEmpty(perms)) {
            return
        }
        if (requestCode == 1104) {
            if (perms!!.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO)) {
                // Denied by camera or audio
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, *PermissionManager.RECORD_PERMISSIONS),
                        "取消", false)
            }
        }
    }

    /**
     * Intentionally empty; this page reads its intent only in loadFromIntent during onCreate.
     */
    override fun handleIntent() {

    }
}
