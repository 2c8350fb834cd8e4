/*
 * Shows one audio attachment of a feed item as a play/pause icon, a seconds label and an SVGA
 * animation that replaces a static background while playing. setData binds the first attachment
 * when it is valid and resets the view to idle. A click toggles the `playing` flag, swaps the icon
 * and animation, and posts a DynamicPlayEvent over EventBus with the page key, url, play flag,
 * position and 1001. setVideoPlayer stores a player and starts ProgressTicker, which counts down
 * the label every 500 ms until `stopped` is set by a pause click or by playAudio.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils
import com.quavatro.cyvozo.business.dynamic.base.svga.SvgaDownloadManager
import com.quavatro.cyvozo.dynamiccomponent.R
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicPlayEvent
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedViewReporter
import com.quavatro.meelivevideo.VideoPlayer
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.greenrobot.event.EventBus
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

/**
 * 音频播放控件view
 */
@SuppressLint("StringFormatMatches")
class DynamicAudioView : RelativeLayout {
    private lateinit var mPlayBtn: ImageView
    private lateinit var mBackgroundView: ImageView
    private lateinit var mSvgaView: SVGAImageView
    private lateinit var mPlayLength: TextView
    private var videoPlayer: VideoPlayer? = null
    /**
     * True from a play click until the next pause click or playAudio; it decides which way the
     * next click toggles.
     */
    private var playing: Boolean = false
    private var attachmentData: DynamicAttachmentDataEntity? = null
    /**
     * Set by a pause click or playAudio, cleared only by setVideoPlayer; ProgressTicker checks it
     * first on each run and schedules no further tick once it is true.
     */
    private var stopped: Boolean = false
    /**
     * from and position go into every DynamicPlayEvent, while feedId is only used for the view
     * report on play.
     */
    private var from = ""
    private var feedId = ""
    private var position = -1
    private val progressTicker = ProgressTicker()

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context)
        view.inflate(R.layout.component_dynamic_item_audio_view, this, true)
        mPlayBtn = findViewById<View>(R.id.item_audio_play_imv) as ImageView
        mBackgroundView = findViewById<View>(R.id.bg_view) as ImageView
        mSvgaView = findViewById<View>(R.id.svg_view) as SVGAImageView

        mPlayLength = findViewById<View>(R.id.item_audio_play_length) as TextView
        // The listener is on the whole layout, so a tap anywhere on it toggles playback, not only
        // a tap on the icon.
        setOnClickListener(::onClickPlayBtn)
    }

    /**
     * 设置数据
     * @param from  传递页面  用于分页通信
     * @param position  索引
     * @param attachments  附件列表
     * @param feedId  feedId 上报用
     */
    fun setData(from: String, position: Int, attachments: ArrayList<DynamicAttachmentEntity>, feedId: String) {
        this.from = from
        this.feedId = feedId
        this.position = position
        // Every bind returns to the idle look, so a view bound again to new data keeps no icon or
        // animation from before.
        playing = false
        mPlayBtn.setImageResource(R.drawable.dynamic_tip_pause)
        hideSvga(mSvgaView)
        if (hasValidAudio(attachments)) {
            attachmentData = attachments[0].data
            // The duration in milliseconds is rounded up to whole seconds, e.g. 2300 ms gives 2.3
            // and then 3.
            mPlayLength.text = resources.getString(R.string.str_audio_duration,
                    Math.ceil((attachmentData!!.duration.toFloat() / 1000f).toDouble()).toInt())
        } else {
            attachmentData = null
            // With no valid audio attachmentData stays null, so clicks return early and nothing is
            // posted.
            mPlayLength.text = "0'"
        }
    }

    /**
     * Despite its name this resets the view to idle and posts an event with play set to false; it
     * also sets `stopped` so the ticker ends.
     */
    fun playAudio() {
        mPlayBtn.setImageResource(R.drawable.dynamic_tip_pause)
        hideSvga(mSvgaView)
        // Puts back the full duration, the same value setData shows, in place of the countdown.
        val durationStr = if (attachmentData == null) "0'"
        else
            resources.getString(R.string.str_audio_duration,
                    Math.ceil((attachmentData!!.duration.toFloat() / 1000f).toDouble()).toInt())
        mPlayLength.text = durationStr
        stopped = true
        val url = attachmentData!!.url
        EventBus.getDefault().post(DynamicPlayEvent(this.from,
                url, false, this.position, 1001))
        playing = false
    }

    fun isPlaying(): Boolean {
        return playing
    }

    private fun hasValidAudio(datas: ArrayList<DynamicAttachmentEntity>): Boolean {
        // Only the first attachment is checked; it counts when the list is non-empty and the first
        // entry is non-null, has type 3 and carries data.
        return !CollectionUtils.isEmpty(datas) && datas[0] != null && datas[0].type == 3
                && datas[0].data != null
    }

    private fun onClickPlayBtn(view: android.view.View) {
        // Quick repeat clicks are dropped before any state changes.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        if (attachmentData == null) {
            return
        }
        val play = !playing
        if (play) {
            mPlayBtn.setImageResource(R.drawable.dynamic_tip_play)
            loadSvga(context, mSvgaView)
            // The view report and the service event are sent only when starting, not when pausing.
            FeedViewReporter.getInstance().reportFeedView(this.from, this.feedId)
            ServiceLocator.getInstance().postEvent("event_dynamic_list_play")
        } else {
            mPlayBtn.setImageResource(R.drawable.dynamic_tip_pause)
            hideSvga(mSvgaView)
            stopped = true
        }

        val url = attachmentData!!.url
        EventBus.getDefault().post(DynamicPlayEvent(this.from,
                url, play, this.position, 1001))
        // The flag is flipped only after the event is posted, so `playing` still shows the old
        // state while the event goes out.
        playing = play
    }

    /**
     * A local file for the "yinbo" key is used first, then the remote url. With no url, a
     * malformed url or a parse error, the background image stays and no animation is shown.
     */
    private fun loadSvga(context: Context, svga: SVGAImageView) {
        var parser = SVGAParser(context)
        var filePath = SvgaDownloadManager.getInstance().getLocalPath("yinbo")
        if (!TextUtils.isEmpty(filePath)) {
            loadSvgaFromFile(svga, parser, filePath)
            return
        }
        var url = SvgaDownloadManager.getInstance().getUrl("yinbo")
        if (TextUtils.isEmpty(url)) {
            return
        }
        var urlPath: URL? = null
        try {
            urlPath = URL(url)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        if (urlPath == null) {
            return
        }
        parser.decodeFromURL(urlPath, object : SVGAParser.ParseCompletion {

            override fun onError() {
            }

            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                // The background and the animation take turns: one is gone while the other is
                // visible, the reverse of hideSvga.
                mBackgroundView.visibility = View.GONE
                svga.visibility = View.VISIBLE
                val svgaDrawable = SVGADrawable(svgaVideoEntity)
                svga.setImageDrawable(svgaDrawable)
                svga.startAnimation()
            }
        })
    }

    private fun loadSvgaFromFile(svga: SVGAImageView, parser: SVGAParser?, filePath: String) {
        // A null parser or empty path leaves the background in place.
        if (parser == null || TextUtils.isEmpty(filePath)) {
            return
        }
        var file: InputStream? = null
        try {
            file = BufferedInputStream(FileInputStream(filePath))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // A missing file has already been logged, so return quietly and keep the background.
        if (file == null){
            return
        }
        parser.decodeFromInputStream(file, filePath,
                object : SVGAParser.ParseCompletion {

                    override fun onError() {
                    }

                    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                        mBackgroundView.visibility = View.GONE
                        svga.visibility = View.VISIBLE
                        val svgaDrawable = SVGADrawable(svgaVideoEntity)
                        svga.setImageDrawable(svgaDrawable)
                        svga.startAnimation()
                    }
                }, true)
    }

    /**
     * Stops the animation with its clear flag set to true, then shows the static background again;
     * it is used by setData, playAudio and pause clicks.
     */
    private fun hideSvga(view: SVGAImageView) {
        view.stopAnimation(true)
        view.visibility = View.GONE
        mBackgroundView.visibility = View.VISIBLE
    }

    /**
     * 设置正在播放的播放器
     */
    fun setVideoPlayer(videoPlayer: VideoPlayer?) {
        // A null player is ignored, so the previous player and the `stopped` flag are kept.
        if (videoPlayer == null) {
            return
        }
        this.videoPlayer = videoPlayer
        // This must be cleared before the first tick is posted; otherwise ProgressTicker would
        // return at once and never update.
        stopped = false
        //一个个的更新进度
        post(progressTicker)
    }

    /**
     * 用该Ticker去更新音频播放进度时间条
     */
    private inner class ProgressTicker : Runnable {
        override fun run() {
            if (stopped) {
                return
            }
            val video = videoPlayer
            // With no player the ticker simply ends without posting again.
            if (video != null) {
                val duration: Long
                duration = video.duration.toLong()
                // A zero duration is read as not yet known, so the label is left alone and the
                // check is retried in 500 ms.
                if (duration == 0L) {
                    postDelayed(this, 500L)
                    return
                }
                val currentPosition = video.currentPosition.toLong()
                // Integer division cuts toward zero, e.g. a duration of 10000 with a position of
                // 7400 gives 2600 / 1000 = 2 seconds.
                val remainingTime = (duration - currentPosition) / 1000

                mPlayLength.text = resources.getString(R.string.str_audio_duration, remainingTime)
                // Below 1000 ms remaining the result is 0, so the view is reset through playAudio
                // and no further tick is scheduled.
                if (remainingTime < 1) {
                    playAudio()
                    return
                }
                postDelayed(this, 500L)
            }
        }

    }

    companion object
}
