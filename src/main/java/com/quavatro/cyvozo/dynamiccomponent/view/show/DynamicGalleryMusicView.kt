/*
 * Shows a swipeable gallery of a feed message's image attachments, with a spinning music disc and
 * a mute toggle. setData filters the attachments, binds a pager adapter and resets state. play
 * then starts a self-repeating handler that turns the page every 2 seconds. If the network policy
 * allows it and the message has a music url, play also starts the disc rotation and posts a
 * DynamicPlayEvent to EventBus. pause, a drag on the pager or a new setData stops these again. The
 * playing flag, the paused flag and the single animator must stay in step, so stop events are
 * posted only after a start event.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils
import com.quavatro.cyvozo.dynamiccomponent.R
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicGalleryPagerAdapter
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicMusicEntity
import com.quavatro.cyvozo.dynamiccomponent.event.CountHolder
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicPlayEvent
import com.quavatro.cyvozo.dynamiccomponent.event.EmptyHolder
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter
import com.quavatro.cyvozo.dynamiccomponent.utils.NetworkPolicy
import de.greenrobot.event.EventBus

/**
 * desc: 专辑播放唱片view
 */
class DynamicGalleryMusicView : RelativeLayout {
    private lateinit var viewPager: TouchViewPager//图片列表
    private lateinit var bottomContainer: ViewGroup//音乐图标容器
    private lateinit var musicIcon: ImageView//音乐图标
    private lateinit var muteIcon: ImageView//静音图标
    private lateinit var indexText: TextView//小标
    /**
     * One handler per view. Its message 1 drives the auto-scroll loop, and isAutoPlaying and
     * cancelAutoScroll check and remove that same message.
     */
    private val handler = MusicPageHandler()
    private var adapter: DynamicGalleryPagerAdapter? = null//适配器
    /**
     * Set only after a start event is posted, so pause and setData post a stop event just when one
     * is owed.
     */
    private var playing = false//音乐是否在播放
    private var music: DynamicMusicEntity? = null//音乐
    private var rotationAnimator: ObjectAnimator? = null//唱片转动动画
    /**
     * True while the animator is paused on API 19+, so the next startRotation resumes from the
     * current angle instead of restarting at 0.
     */
    private var paused = false
    private var message: DynamicMessageEntity? = null
    private var from: String = ""
    /**
     * Stays -1 until setData runs. It is sent in every play event and returned by
     * getPositionInView.
     */
    private var position: Int = -1

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_dynamic_item_gallery_music_view, this, true)
        bottomContainer = findViewById<View>(R.id.gallery_bottom_container) as ViewGroup
        musicIcon = findViewById<View>(R.id.gallery_music_img) as ImageView
        muteIcon = findViewById<View>(R.id.iv_mute) as ImageView
        indexText = findViewById<View>(R.id.gallery_music_index_tv) as TextView
        viewPager = findViewById<View>(R.id.gallery_music_view_pager) as TouchViewPager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Shows a 1-based counter; for example, page index 2 of 5 becomes "3/5".
                indexText.text = "${position + 1}/${adapter!!.count}"
            }
        })

        viewPager.setOnViewPagerTouchMoveEventListener(object : TouchViewPager.OnViewPagerTouchMoveEventListener {
            override fun onTouchMove(event: MotionEvent?) {
                // A drag stops auto-scrolling, and only a later play call restarts it.
                cancelAutoScroll()
            }
        })

        bottomContainer.setOnClickListener(ActionClickListener(this::onClickMusicIcon))
        muteIcon.setOnClickListener(ActionClickListener(this::onClikcMuteIcon))

    }

    /**
     * 刷新列表
     */
    @SuppressLint("SetTextI18n")
    fun setData(dynamicMessageEntity: DynamicMessageEntity, from: String, position: Int, maxWidth: Double, maxHeight: Double) {
        // Stops the previous item's music before the fields are overwritten, so the stop event
        // still carries the old from, url and position.
        if (playing) {
            pauseRotation()
            EventBus.getDefault().post(DynamicPlayEvent(this.from, music!!.url, false, this.position, 1003))
            playing = false
        }
        this.message = dynamicMessageEntity
        this.from = from
        this.position = position
        // Clearing paused makes the next startRotation restart the disc from 0 instead of resuming
        // the previous item's angle.
        this.paused = false
        this.music = dynamicMessageEntity.content.bgm
        bindAttachments(dynamicMessageEntity.content.attachments, maxWidth, maxHeight)
        // The count is read after bindAttachments, so it reflects only the attachments that
        // survived the filter.
        indexText.text = "1/" + dynamicMessageEntity.content.attachments.size
        setIconMute()
    }

    private fun bindAttachments(attachments: ArrayList<DynamicAttachmentEntity>, maxWidth: Double, maxHeight: Double) {
        // The old pages and adapter are dropped first, so a reused view never shows the previous
        // item's pages.
        viewPager.removeAllViews()
        adapter = null

        // 过滤列表数据，只保留 type 为 1 的附件
        if (!CollectionUtils.isEmpty(attachments)) {
            // The filter removes entries from the passed list itself, so afterwards the message
            // entity holds only type 1 attachments.
            val iterator = attachments.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next == null || next.type != 1) {
                    iterator.remove()
                }
            }
        }

        if (CollectionUtils.isEmpty(attachments)) {
            indexText.text = null
            return
        }

        // adapter stays null when nothing survives the filter; play, setCurrentItem and
        // handleMessage check for that before using it.
        adapter = DynamicGalleryPagerAdapter(this, attachments, music?.url, from)
        adapter!!.setSize(maxWidth, maxHeight)
        viewPager.adapter = adapter
    }

    fun setCurrentItem(positionInItem: Int) {
        // Does nothing if setData has not bound an adapter, since adapter is null when no
        // attachments survive the filter.
        if ((adapter?.count ?: 0) > 0)
            viewPager.setCurrentItem(positionInItem, false)
    }

    fun play() {
        // This null check also guards the adapter!! in scheduleAutoScroll.
        if (adapter == null) {
            return
        }
        // Auto-scroll starts whatever the network policy says; only the music depends on the
        // policy.
        scheduleAutoScroll()
        if (NetworkPolicy.isAutoPlayAllowed()) {
            music?.let {
                if (!TextUtils.isEmpty(it.url)) {
                    startRotation()
                    EventBus.getDefault().post(DynamicPlayEvent(from, music!!.url, true, position, 1003))
                    playing = true
                    // Posted each time music starts, both here and in onClickMusicIcon.
                    ServiceLocator.getInstance().postEvent("event_dynamic_list_play")
                }
            }
        }
    }

    fun pause() {
        // Pausing always cancels the scroll loop, but the stop event goes out only if music was
        // started.
        cancelAutoScroll()
        if (playing) {
            pauseRotation()
            EventBus.getDefault().post(DynamicPlayEvent(from, music!!.url, false, position, 1003))
            playing = false
        }
    }

    // 多于一张图时, 每 2 秒自动翻页
    private fun scheduleAutoScroll() {
        // Cancelling first keeps a single message chain. With 3 images the pages go 0, 1, 2, 0,
        // each step 2 seconds apart.
        if (adapter!!.count > 1) {
            cancelAutoScroll()
            handler.sendEmptyMessageDelayed(1, 2000)
        }
    }

    private fun cancelAutoScroll() {
        handler.removeMessages(1)
    }

    fun isAutoPlaying(): Boolean {
        // True while music plays or while a scroll step is still queued.
        return playing || handler.hasMessages(1)
    }

    fun getPositionInView(): Int {
        return position
    }

    fun getMusicIconRotation(): Float {
        return musicIcon.rotation
    }

    private fun onClickMusicIcon(view: View) {
        // Rapid repeat taps, as judged by ClickUtils.isFastClick, are ignored.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        if (music == null || TextUtils.isEmpty(music!!.url)) {
            return
        }
        // Each tap flips the state: the disc spins or pauses, a matching event is posted, and then
        // the flag is updated.
        val play = !playing
        if (play) {
            startRotation()
        } else {
            pauseRotation()
        }
        EventBus.getDefault().post(DynamicPlayEvent(from, music!!.url, play, position, 1003))
        playing = play
        if (playing) {
            ServiceLocator.getInstance().postEvent("event_dynamic_list_play")
        }

    }

    private fun startRotation() {
        musicIcon.visibility = View.VISIBLE
        if (rotationAnimator == null) {
            // Created once and reused: one full turn every 4 seconds, linear, repeating without
            // end.
            rotationAnimator = ObjectAnimator.ofFloat(musicIcon, View.ROTATION, 0.0f, 360.0f)
                .apply {
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    duration = 4000
                }
        }
        // Pause and resume exist only from API 19, so older devices always restart the turn from
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (paused) {
                rotationAnimator!!.resume()
                paused = false
            } else {
                musicIcon.rotation = 0f
                rotationAnimator!!.start()
            }
        } else {
            musicIcon.rotation = 0f
            rotationAnimator!!.start()
        }
    }

    private fun pauseRotation() {
        // Does nothing when no rotation is running. Below API 19 the animation is cancelled and
        // paused stays false, so the next start begins at 0.
        if (rotationAnimator != null && rotationAnimator!!.isRunning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotationAnimator!!.pause()
                paused = true
            } else {
                rotationAnimator!!.cancel()
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private inner class MusicPageHandler : Handler() {

        override fun handleMessage(msg: Message) {
            if (adapter == null) {
                return
            }
            // Advances one page and wraps. For example, with count 3 and current item 2, next is
            // (2 + 1) % 3 = 0, and the jump back to the first page is made without animation.
            val position = viewPager.currentItem
            val next = (position + 1) % adapter!!.count
            if (next == 0) {
                viewPager.setCurrentItem(0, false)
            } else {
                viewPager.setCurrentItem(next, true)
            }

            // Re-posts itself, so the loop runs until cancelAutoScroll removes message 1.
            sendEmptyMessageDelayed(1, 2000)
        }
    }

    private fun onClikcMuteIcon(v: View) {
        // The mute switch is global in DynamicPlayManager. EmptyHolder and CountHolder tell other
        // subscribers that it changed.
        DynamicPlayManager.toggleMuteSwitch()
        EventBus.getDefault().post(EmptyHolder())
        EventBus.getDefault().post(CountHolder())
        val muteSwitch = DynamicPlayManager.isMuteSwitchOn()
        // The report code is "1" when mute was turned on and "2" when it was turned off, sent with
        // the message's feed_id.
        if (muteSwitch) {
            muteIcon.setImageResource(R.drawable.icon_mute_true)
            DynamicTrackReporter.reportMuteClick("1", message?.feed_id)
        } else {
            muteIcon.setImageResource(R.drawable.icon_mute_false)
            DynamicTrackReporter.reportMuteClick("2", message?.feed_id)
        }
    }

    /**
     * Under greenrobot EventBus naming, this runs on the main thread when an EmptyHolder reaches a
     * registered instance. It keeps the icon in step with mute toggles made elsewhere.
     */
    fun onEventMainThread(event: EmptyHolder) {
        setIconMute()
    }

    /**
     * Matches the icon to the global mute switch. setData calls it, so a reused view shows the
     * current state.
     */
    fun setIconMute() {
        val muteSwitch = DynamicPlayManager.isMuteSwitchOn()

        if (muteSwitch) {
            muteIcon.setImageResource(R.drawable.icon_mute_true)
        } else {
            muteIcon.setImageResource(R.drawable.icon_mute_false)
        }
    }

}
