/*
 * Pages through a music post's image attachments in a ViewPager, one page per attachment, and
 * opens DynamicMusicGalleryDetailActivity when a page is tapped. instantiateItem inflates a page,
 * starts its image load and adds it to the container. destroyItem removes that same view, and
 * isViewFromObject matches by equality because the page view is itself the key object. setSize has
 * to be called before pages are created for a resized URL to be used; pages built earlier keep the
 * raw URL.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.mechanism.image.ImageLoader2
import com.quavatro.cyvozo.dynamiccomponent.R
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicMusicGalleryDetailActivity
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity
import com.quavatro.cyvozo.dynamiccomponent.event.StringPair
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicGalleryMusicView
import com.quavatro.cyvozo.logger.IKLog
import com.quavatro.cyvozo.serviceinfo.image.HostResolver
import de.greenrobot.event.EventBus

class DynamicGalleryPagerAdapter(private var ownerView: DynamicGalleryMusicView, private var attachmentData: ArrayList<DynamicAttachmentEntity>, private val audioUrl: String?, private val from: String?) : PagerAdapter() {
    /**
     * Zero means no size is known; loadImage then uses the raw URL.
     */
    private var width: Int = 0
    private var height: Int = 0

    companion object {}

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no parent, so the layout's own root parameters are dropped; addView below
        // supplies MATCH_PARENT for both sides instead.
        val itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.component_item_gallery_music_page_item, null)
        val data = attachmentData.get(position)
        loadImage(position, itemView, data)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The StringPair of from and audioUrl is posted on every tap, before the detail
                // activity is started.
                EventBus.getDefault().post(StringPair(from, audioUrl))
                val intent = Intent(container.getContext(), DynamicMusicGalleryDetailActivity::class.java)
                // getLocationOnScreen writes the owner view's x and y into this array; with its
                // width and height they give the screen rectangle, for example left 0, top 300,
                // width 1080, height 600.
                val location = intArrayOf(0, 0)
                ownerView.getLocationOnScreen(location)
                // The detail activity gets the whole attachment list plus the tapped index, so it
                // can show every page starting from this one. It must read these keys under the
                // same names.
                intent.putExtra("data", attachmentData)
                intent.putExtra("mAudioUrl", audioUrl)
                intent.putExtra("index", position)
                intent.putExtra("left", location[0])
                intent.putExtra("top", location[1])
                intent.putExtra("width", ownerView.getWidth())
                intent.putExtra("height", ownerView.getHeight())
                intent.putExtra("playStatus", ownerView.isAutoPlaying())
                intent.putExtra("from", from)
                intent.putExtra("rotation", ownerView.getMusicIconRotation())
                intent.putExtra("position", ownerView.getPositionInView())
                // overridePendingTransition(0, 0) after startActivity turns off the default
                // transition animation.
                container.getContext().startActivity(intent)
                (container.getContext() as Activity).overridePendingTransition(0, 0)
            }
        })
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return attachmentData.size
    }

    fun setSize(width: Double, height: Double) {
        // toInt truncates, so 359.8 becomes 359. A value below 1 becomes 0, which turns resizing
        // off.
        this.width = width.toInt()
        this.height = height.toInt()
    }

    private fun loadImage(position: Int, container: View, data: DynamicAttachmentEntity) {
        val feedView = container.findViewById<SimpleDraweeView>(R.id.item_gallery_music_view_pager_image)
        val url: String
        // Both sides must be nonzero; width 360 with height 0 still loads the raw URL.
        if (width != 0 && height != 0) {
            val hostResolver = ServiceLocator.getInstance().getService(HostResolver::class.java)
            url = hostResolver.resolveInRange(data.data.url, width, height)
        } else {
            url = data.data.url
        }
        // The listener carries position, view and entity so a failed load can be logged and
        // retried.
        ImageLoader2.loadImage(feedView, url, ImageRequest.CacheChoice.DEFAULT, ImageLoadListener(position, feedView, data))
    }

    class ImageLoadListener(private val position: Int, private val view: SimpleDraweeView?, private val entity: DynamicAttachmentEntity?) : BaseControllerListener<ImageInfo>() {

        override fun onFailure(id: String?, throwable: Throwable?) {
            // printStackTrace() writes the trace to stderr; its Unit result is what ends up in the message
            IKLog.info("GalleryPagerAdapter", "onFailure==" + position + " :" + throwable!!.printStackTrace() + " ")
            // A failed load is retried with the attachment's raw URL, even when the first attempt
            // used the resized one.
            view!!.setImageURI(entity!!.data.url)
        }
    }
}
