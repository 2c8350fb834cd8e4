/*
 * Shows image attachments full screen in a ViewPager next to a rotating music icon, growing the
 * pager out of the tapped thumbnail's rectangle on entry and shrinking it back into that rectangle
 * on exit. onCreate reads the intent extras and builds GalleryPagerAdapter, then waits for the
 * first pre-draw, when the pager has a size, to run prepareScene and playEnterAnimation. onResume
 * and onPause start and stop the 2000 ms auto-advance and the icon rotation, and post
 * DynamicVisibilityEvent over EventBus to report the play state. CountHolder(2) is posted on
 * entry, CountHolder(1) in finish, and NamedCount with the current page when the exit animation
 * ends. Both touch listeners share downX and downY: a horizontal drag stops auto-play, and a
 * downward drag while the image's top is visible closes the page.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils
import com.quavatro.cyvozo.mechanism.image.ImageLoader2
import com.quavatro.cyvozo.base.ui.photodraweeview.OnPhotoTapListener
import com.quavatro.cyvozo.base.ui.photodraweeview.PhotoDraweeView
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity
import com.quavatro.cyvozo.base.utils.AppContext
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.dynamiccomponent.R
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity
import com.quavatro.cyvozo.dynamiccomponent.event.CountHolder
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicVisibilityEvent
import com.quavatro.cyvozo.dynamiccomponent.event.NamedCount
import com.quavatro.cyvozo.dynamiccomponent.view.show.TouchViewPager
import com.quavatro.cyvozo.logger.IKLog
import com.quavatro.cyvozo.serviceinfo.image.HostResolver
import de.greenrobot.event.EventBus
import kotlin.math.abs

class DynamicMusicGalleryDetailActivity : CyvoZoBaseActivity() {

    private lateinit var mViewPager: TouchViewPager
    private lateinit var mBottomContainer: ViewGroup
    private lateinit var mIconImageView: ImageView
    private lateinit var mIndexView: TextView
    /**
     * Created lazily by startRotation; mAnimationPaused records a pause so the next start resumes
     * it instead of restarting.
     */
    private var mAnimator: ObjectAnimator? = null
    private var mAnimationPaused = false

    private lateinit var mViewPagerAdapter: GalleryPagerAdapter
    private var mAutoPlayHandler: Handler = Handler()
    /**
     * Gates mAutoPlayRunnable, so clearing it ends the chain even when a run is already posted.
     */
    private var mImagesAutoPlay = false
    private var mCurrentIndex = 0

    private var mAudioUrl: String? = null
    /**
     * Flipped by taps on the bottom container and reported in each DynamicVisibilityEvent; it
     * defaults to true when the extra is absent.
     */
    private var mPlaying = true
    private var mPosition = 0
    /**
     * Lets onResume tell the first resume apart from returns to this page.
     */
    private var mFirstResume = true
    /**
     * Set only in the exit animation's end action, so the onPause that follows the exit posts no
     * not-visible event.
     */
    private var mFinishing : Boolean = false
    /**
     * Starting angle of the icon from the caller; the rotation animation runs from this angle to
     * this angle plus 360.
     */
    private var mRotation: Float = 0F

    // 传过来的参数
    var mFrom: String? = null
    /**
     * Compared with the pager's getLocationOnScreen result in prepareScene, so the origin
     * rectangle must use the same screen coordinates.
     */
    var originViewLeft = 0
    var originViewTop = 0
    var originViewWidth = 0
    var originViewHeight = 0
    /**
     * Computed once in prepareScene and reused by exitWithAnimation to send the pager back to the
     * thumbnail rectangle.
     */
    var scaleX = 0f
    var scaleY = 0f
    var deltaX = 0f
    var deltaY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.component_activity_dynamic_music_gallery_detail)

        mViewPager = findViewById<View>(R.id.gallery_view_pager) as TouchViewPager
        mBottomContainer = findViewById<View>(R.id.gallery_bottom_container) as ViewGroup
        mIconImageView = findViewById<View>(R.id.gallery_music_img) as ImageView
        mIndexView = findViewById<View>(R.id.gallery_music_index_tv) as TextView

        // Captured by both touch listeners; only onTouchDown writes them.
        var downX = 0f
        var downY = 0f
        mViewPager.setOnViewPagerTouchEventListener(object : TouchViewPager.OnViewPagerTouchEventListener {
            override fun onTouchUp(ev: MotionEvent) {
                var isImageCanScroll = true
                // 左右滑动，停止自动轮播
                if (abs(ev.x - downX) >= abs(ev.y - downY)) {
                    if (mImagesAutoPlay) {
                        stopAutoPlay()
                    }
                    // 上下滑动, 滑到头则关闭当前页面
                } else {
                    // Only a downward vertical drag can close the page, and only when the image is
                    // not scrolled down.
                    if (ev.y - downY > 0) {
                        isImageCanScroll = isImageAtTop()
                        if (isImageCanScroll) {
                            exitWithAnimation()
                        }
                    }
                }
            }

            override fun onTouchDown(ev: MotionEvent) {
                downX = ev.x
                downY = ev.y
            }
        })

        mViewPager.setOnViewPagerTouchMoveEventListener(object : TouchViewPager.OnViewPagerTouchMoveEventListener {
            override fun onTouchMove(event: MotionEvent) {
                // 左右滑动，停止自动轮播
                if (abs(event.x - downX) >= abs(event.y - downY)) {
                    if (mImagesAutoPlay) {
                        stopAutoPlay()
                    }
                }
            }
        })

        if (intent != null) {
            val gallery = intent.getSerializableExtra("data") as ArrayList<DynamicAttachmentEntity>
            val position = intent.getIntExtra("index", 0)

            // 传递过来的参数
            originViewLeft = intent.getIntExtra("left", 0)
            originViewTop = intent.getIntExtra("top", 0)
            originViewWidth = intent.getIntExtra("width", 0)
            originViewHeight = intent.getIntExtra("height", 0)

            mAudioUrl = intent.getStringExtra("mAudioUrl")
            mFrom = intent.getStringExtra("from")
            mPlaying = intent.getBooleanExtra("playStatus", true)
            // Defaults to -1 and is only passed back in the events this page posts.
            mPosition = intent.getIntExtra("position", -1)
            mRotation = intent.getFloatExtra("rotation", 0F)

            mIconImageView.rotation = mRotation
            // The label is 1-based: position 0 of a 3-item gallery shows "1/3".
            mIndexView.text = "${position + 1}/${gallery.size}"

            mViewPagerAdapter = GalleryPagerAdapter(this, gallery)
            mViewPager.setAdapter(mViewPagerAdapter)
            mViewPager.setCurrentItem(position)
            mCurrentIndex = position
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Only the index label follows swipes and auto-advance; mCurrentIndex is not
                // updated here.
                override fun onPageSelected(position: Int) {
                    mIndexView.text = "${position + 1}/${gallery.size}"
                }
            })

            // Wait until the first draw to get the size of the photo
            mViewPager.getViewTreeObserver().addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The listener is removed first so the scene is prepared once; the
                            // pager must be measured before the scale can be worked out.
                            mViewPager.getViewTreeObserver().removeOnPreDrawListener(this)
                            prepareScene()
                            playEnterAnimation()
                            // Returning true lets this first frame draw with the scale and offset
                            // already applied.
                            return true
                        }
                    })

            // A tap toggles mPlaying, starts or pauses the icon rotation to match, and reports the
            // new state; fast repeat clicks are ignored.
            mBottomContainer.setOnClickListener { clickListener ->
                if (ClickUtils.isFastClick(clickListener)) {
                    return@setOnClickListener
                }

                mPlaying = !mPlaying
                if (mPlaying) {
                    startRotation()
                } else {
                    pauseRotation()
                }
                EventBus.getDefault().post(DynamicVisibilityEvent(mFrom, mPlaying, mPosition))
            }

            // 进入
            EventBus.getDefault().post(CountHolder(2))
        } else {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, which restarts the auto-advance that onPause stopped.
        startAutoPlay(mViewPagerAdapter.getCount())

        if (mPlaying) {
            startRotation()
        }
        // 不是第一次进入，且是播放状态，那么发送不重新播放的event
        if (!mFirstResume && mPlaying) {
            EventBus.getDefault().post(DynamicVisibilityEvent(mFrom, true, mPosition))
        }

        // 第一次进入，但是是暂停状态，那么发送不重新播放的event
        if (mFirstResume && !mPlaying) {
            startRotation()
            EventBus.getDefault().post(DynamicVisibilityEvent(mFrom, true, mPosition))
        }

        mFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        stopAutoPlay()
        pauseRotation()
        // Leaving without finishing while playing reports false; after exitWithAnimation this is
        // skipped.
        if (!mFinishing) {
            if (mPlaying) {
                EventBus.getDefault().post(DynamicVisibilityEvent(mFrom, false, mPosition))
            }
        }
    }

    /**
     * Returns true when there is no current page, photo view or display rect; otherwise the
     * image's top must be at or above -10 px, e.g. top -5 gives true and top -40 gives false.
     */
    private fun isImageAtTop() : Boolean {
        mViewPagerAdapter.currentView?.let {
            val photoDraweeView = it.findViewById<PhotoDraweeView>(R.id.item_adapter_photo_view) ?: return true
            val info = photoDraweeView.attacher?.displayRect ?: return true
            IKLog.info("GalleryDetailActivity", "isImageCanScorll top: " + info.top)
            return info.top >= -10
        }

        return true
    }

    private fun startRotation() {
        var animator = mAnimator
        if (animator == null) {
            // A linear turn of 360 degrees every 4000 ms, repeating forever.
            animator = ObjectAnimator.ofFloat(mIconImageView, View.ROTATION, mRotation, 360F + mRotation).apply {
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                duration = 4000L
            }
            mAnimator = animator
        }

        // A resume needs pause support (KitKat and later) and an earlier pause; otherwise the
        // rotation is reset and the animator starts from mRotation again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mAnimationPaused) {
            animator!!.resume()
            mAnimationPaused = false
        } else {
            mIconImageView.rotation = 0F
            animator!!.start()
        }
    }

    private fun pauseRotation() {
        val animator = mAnimator
        // Does nothing if the rotation was never started or is not running.
        if (animator == null || !animator!!.isRunning()) {
            return
        }
        // Before KitKat there is no pause, so the animator is cancelled and the next start begins
        // again from the start angle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator!!.pause()
            mAnimationPaused = true
        } else {
            animator!!.cancel()
        }
    }

    private fun prepareScene() {
        val location = IntArray(2)
        mViewPager.getLocationOnScreen(location)

        Log.i("GalleryDetailActivity", "prepareScene prepareScene: " + location[0] + "===" + location[1])

        // 设置缩放比例
        scaleX = originViewWidth.toFloat() / mViewPager.getWidth()
        scaleY = originViewHeight.toFloat() / mViewPager.getHeight()

        Log.i("GalleryDetailActivity", "prepareScene scaleX: " + scaleX + "===" + scaleY)

        mViewPager.scaleX = scaleX
        mViewPager.scaleY = scaleY

        Log.i("GalleryDetailActivity", "prepareScene deltaX: " + deltaX + "===" + deltaY)

        // 计算偏移量
        deltaX = originViewLeft.toFloat() - location[0] - (mViewPager.getWidth() - originViewWidth).toFloat() / 2
        mViewPager.translationX = deltaX
        deltaY = originViewTop.toFloat() - location[1] - (mViewPager.getHeight() - originViewHeight).toFloat() / 2
        mViewPager.translationY = deltaY
    }

    private fun playEnterAnimation() {
        mViewPager.setVisibility(View.VISIBLE)
        // Animates back to full size and no offset over 200 ms.
        mViewPager.animate().setDuration(200).scaleX(1F).scaleY(1F).translationX(0F).translationY(0F).start()
    }

    private fun exitWithAnimation() {
        // The reverse of playEnterAnimation, using the values saved by prepareScene.
        mViewPager.animate().setDuration(200).scaleX(scaleX).scaleY(scaleY)
                .translationX(deltaX).translationY(deltaY).withEndAction{
                    // Set before finish so the onPause that follows skips its visibility event.
                    mFinishing = true
                    EventBus.getDefault().post(NamedCount(mFrom, mViewPager.currentItem))
                    this@DynamicMusicGalleryDetailActivity.finish()
                    // Zero animations turn off the default window transition, so only the shrink
                    // animation is seen.
                    this@DynamicMusicGalleryDetailActivity.overridePendingTransition(0,0)
                }.start()
    }

    override fun onBackPressed() {
        // Back animates out instead of closing the page at once.
        exitWithAnimation()
    }


    /**
     * 轮播动画处理，用定时Runnable代替定时的handler触发
     *
     */
    private val mAutoPlayRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mImagesAutoPlay) {
                mCurrentIndex += 1

                if (mCurrentIndex > mViewPagerAdapter.getCount() - 1) {
                    mCurrentIndex = 0
                    mViewPager.setCurrentItem(mCurrentIndex, false)
                } else {
                    mViewPager.setCurrentItem(mCurrentIndex)
                }
                mAutoPlayHandler.postDelayed(this, 2000)
            }
        }
    }

    /**
     * 多页才开启自动播放
     *
     * @param count 图片的数量
     */
    private fun startAutoPlay(count: Int) {
        // A gallery of zero or one image never auto-advances.
        if (count <= 1) {
            return
        }
        mImagesAutoPlay = true
        // Removing the runnable before posting keeps repeated resumes from starting a second
        // chain.
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable)
        mAutoPlayHandler.postDelayed(mAutoPlayRunnable, 2000)
    }

    private fun stopAutoPlay() {
        // Clearing the flag first makes any run that is already posted return without advancing or
        // posting again.
        mImagesAutoPlay = false
        mAutoPlayHandler.removeCallbacksAndMessages(mAutoPlayRunnable)
    }

    override fun finish() {
        super.finish()
        // Every finish posts the exit count, including the finish called when there is no intent.
        EventBus.getDefault().post(CountHolder(1))
    }

    /**
     * Inner so its pages can call exitWithAnimation; currentView tracks the page the pager treats
     * as primary, which isImageAtTop reads.
     */
    inner class GalleryPagerAdapter(context: Context, modelList: ArrayList<DynamicAttachmentEntity>) : PagerAdapter() {

        // 获取手机信息
        val screenWidth: Int = DensityUtils.getScreenWidth(AppContext.getApplication())
        val screenHeight: Int = DensityUtils.getScreenHeight(AppContext.getApplication())

        var currentView: View? = null
            private set

        private var mContext: Context
        private var mModelList: ArrayList<DynamicAttachmentEntity>

        init {
            mContext = context
            mModelList = modelList
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            currentView = obj as View
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page is inflated anew; tapping the page or the photo closes the gallery with
            // the exit animation.
            val view = LayoutInflater.from(container.context)
                    .inflate(R.layout.component_item_gallery_music_activity_page_item, null)
            bindPhoto(view, mModelList[position])
            view.setOnClickListener { exitWithAnimation() }
            try {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself, so the key matches by identity.
            return view == obj
        }

        override fun getCount(): Int {
            return mModelList.size
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun bindPhoto(view: View, attachment: DynamicAttachmentEntity) {

            val photoView = view.findViewById<View>(R.id.item_adapter_photo_view) as PhotoDraweeView
            photoView.setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: View, x: Float, y: Float) {
                    exitWithAnimation()
                }
            })

            // Only type 1 attachments load an image; other types leave an empty photo view.
            if (attachment.type == 1) {
                // attachment.data may be null, in which case the URL stays empty.
                var imageUrl: String = attachment.data?.url ?: ""
                // 判断url是否可以使用
                if (attachment.data != null) {
                    imageUrl = scaledUrl(attachment.data.url, attachment.data.w, attachment.data.h, screenWidth)
                }

                ImageLoader2.loadImage(photoView as SimpleDraweeView, imageUrl, screenWidth, screenHeight, ImageRequest.CacheChoice.DEFAULT, object : BaseControllerListener<ImageInfo?>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        if (imageInfo == null) {
                            return
                        }

                        //具体控制放大倍数，当因图片过小，出现的放大图片的效果，可自行更改放大系数，这里用size，作为放大依据
                        if (imageInfo.width < screenWidth) {
                            val scaleX = 1.0F * screenWidth / imageInfo.width
                            val scaleY = 1.0F * imageInfo.height / screenHeight

                            photoView.setMaximumScale(3 * scaleX)
                            photoView.setMediumScale(scaleX)

                            // Posted, so it runs in a later message, after the update() call below
                            // has applied the image size.
                            photoView.post {
                                photoView.setScale(scaleX * scaleY, 0.0f, 0.0f, false)
                            }
                        }

                        photoView.update(imageInfo.width, imageInfo.height)
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        // On a load failure it falls back to the unscaled URL from the attachment.
                        photoView.setImageURI(attachment.data?.url)
                    }
                })
            }
        }

        /**
         * Zero width or height, or a width within maxWidth, gives a plain resolve; a wider image
         * gets a range with its height scaled to match, e.g. 2160x1440 with maxWidth 1080 gives a
         * ratio of 2 and a height of 720.
         */
        private fun scaledUrl(imageUrl: String, width: Int, height: Int, maxWidth: Int): String {
            val service = ServiceLocator.getInstance().getService(HostResolver::class.java)

            if (width == 0 || height == 0) {
                return service.resolve(imageUrl)
            } else {
                if (width > maxWidth) {
                    // 按照比例来换算高度
                    return service.resolveInRange(imageUrl, maxWidth, Math.round((height * 1F) / (width * 1F / maxWidth)))
                } else {
                    return service.resolve(imageUrl)
                }
            }
        }

    }
    companion object
}
