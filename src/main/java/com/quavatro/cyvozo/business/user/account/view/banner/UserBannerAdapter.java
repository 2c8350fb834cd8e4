/*
 * Builds the pages of a profile banner pager from portrait album entries. Entries whose type is
 * "video" get a VideoHolder that plays the stream muted and looped on a TextureView; other entries
 * get a PhotoHolder that loads an image. instantiateItem picks the holder, binds it and adds its
 * root to the container, and each holder tags its root with itself so destroyItem can find and
 * release a video holder. The adapter keeps the most recently created VideoHolder in a field, and
 * the public play, pause, stop, release and selectPage calls act only on that one. A video starts
 * only once its surface exists and the selected page equals the page it was bound to.
 */
package com.quavatro.cyvozo.business.user.account.view.banner;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.ArrayList;

import okio.ByteString;

public class UserBannerAdapter extends BannerAdapter<UserModel.UserAuthExtra.PortraitAlbum> {
    private LayoutInflater inflater;
    /**
     * Last VideoHolder built by instantiateItem. Each new video page overwrites it, and every
     * video control method acts on it alone.
     */
    private VideoHolder videoHolder;

    UserBannerAdapter(Activity activity, int widthPrimary, int heightSecondary) {
        super(widthPrimary, heightSecondary);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    protected BannerHolder<UserModel.UserAuthExtra.PortraitAlbum> createHolder() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root;
        BannerHolder holder;
        // The pager position is mapped to an index into the item list before the lookup, and that
        // mapped index is what both the holder and the click callback receive.
        int p = getRealPosition(position);
        final UserModel.UserAuthExtra.PortraitAlbum item = getItems().get(p);

        // A null entry yields a null page object, and nothing is added to the container.
        if (item == null) {
            return null;
        }

        if ("video".equals(item.type)) {
            // Video pages get no click listener, so taps on them never reach the item click
            // callback.
            holder = videoHolder = new VideoHolder(inflater, primarySize, secondarySize);
            root = holder.getItemView();
        }
        else {
            holder = new PhotoHolder(inflater, primarySize, secondarySize);
            root = holder.getItemView();

            //添加点击监听器
            final BannerAdapter.BannerItemClickListener listener = getItemClickListener();
            // The listener is read once here, so a listener set after this page is built does not
            // apply to it.
            if (root != null && listener != null) {
                root.setOnClickListener(v -> dispatchItemClick(listener, p, v));
            }
        }

        holder.bindData(item, p);

        container.addView(root);
        return root;
    }

    private static void dispatchItemClick(BannerItemClickListener listener, int position, View v) {
        listener.onItemClick(v, position);
    }

    @Override
    public int getCount() {
        ArrayList<UserModel.UserAuthExtra.PortraitAlbum> items = getItems();
        // When the first entry is a video, the count is the exact item count, which matches the
        // non-looping mode UserBannerView selects in that case; otherwise the base class count is
        // used.
        if (items != null && items.size() > 0 && "video".equals(items.get(0).type)) {
            return items.size();
        }

        return super.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Holders tag their root view with themselves under uh_tag_first, and only a video holder
        // needs releasing before the base class removes the page.
        Object tag = ((View) object).getTag(R.id.uh_tag_first);
        if (tag instanceof VideoHolder) {
            ((VideoHolder) tag).release();
        }

        super.destroyItem(container, position, object);
    }

    public void selectPage(int position) {
        // The raw pager position is mapped first so it can be compared with the bound index the
        // VideoHolder stored from instantiateItem.
        position = getRealPosition(position);

        Log.i("GANG", "onPageSelected " + position);

        if (videoHolder != null) {
            videoHolder.onPageChanged(position);
        }
    }

    public void releaseVideo() {
        if (videoHolder != null) {
            videoHolder.release();
        }
    }

    public void playVideo() {
        if (videoHolder != null) {
            videoHolder.play();
        }
    }

    public void pauseVideo() {
        if (videoHolder != null) {
            videoHolder.pause();
        }
    }

    public void stopVideo() {
        if (videoHolder != null) {
            videoHolder.stop();
        }
    }

    private static String md5Hex(String s) {
        // Cache key for the video: empty input gives an empty string, otherwise the lowercase hex
        // MD5 of the UTF-8 bytes, 32 characters long.
        return TextUtils.isEmpty(s) ? "" : ByteString.encodeUtf8(s).md5().hex();
    }

    private static void loadImage(String url, SimpleDraweeView imageView, int defalut) {
        // A non-empty url goes through HostResolver.resolveDns before loading. An empty one falls
        // back to the given drawable resource only when its id is positive, and otherwise leaves
        // the view as it is.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.loadImage(imageView, ServiceLocator.getInstance().getService(HostResolver.class).resolveDns(url), ImageRequest.CacheChoice.DEFAULT);
        }
        else if (defalut > 0) {
            imageView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + defalut));
        }
    }

    private static class PhotoHolder extends BannerHolder<UserModel.UserAuthExtra.PortraitAlbum> {
        private SimpleDraweeView photo;

        PhotoHolder(LayoutInflater inflater, int widthPrimary, int heightSecondary) {
            super(inflater, widthPrimary, heightSecondary);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.user_ticker_home_rec_cell;
        }

        @Override
        protected void initViews(View v) {
            if (itemView == null) return;
            photo = itemView.findViewById(R.id.photo_show);
            // The self-tag is what destroyItem reads; for a photo holder it is found but not acted
            // on.
            itemView.setTag(R.id.uh_tag_first, this);
        }

        @Override
        public void bindData(UserModel.UserAuthExtra.PortraitAlbum data, int position) {
            if (data == null) {
                return;
            }
            loadImage(data.img, photo, R.drawable.tab_room_moren);
        }
    }

    private static class VideoHolder extends BannerHolder<UserModel.UserAuthExtra.PortraitAlbum>
            implements TextureView.SurfaceTextureListener {
        private SimpleDraweeView cover;
        private TextureView textureView;
        private ProgressBar progressBar;

        private VideoPlayer player;
        private Surface surface;

        /**
         * paused means the existing player should be resumed rather than restarted. stopped stops
         * playback from starting automatically when the surface becomes available, until play
         * clears it.
         */
        private boolean paused;
        private boolean stopped;
        /**
         * Page index this holder shows. -1 means not yet bound, and only the first bind sets it.
         */
        private int boundPosition = -1;
        /**
         * Last selected page index from onPageChanged. Because it starts at 0, a video bound to
         * page 0 can play before any page is selected.
         */
        private int position2 = 0;
        private String videoUrl;

        VideoHolder(LayoutInflater inflater, int widthPrimary, int heightSecondary) {
            super(inflater, widthPrimary, heightSecondary);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.user_ticker_home_rec_cell_video;
        }

        @Override
        protected void initViews(View v) {
            if (itemView == null) return;
            cover = itemView.findViewById(R.id.sv_cover);
            textureView = itemView.findViewById(R.id.tv_prevideo);
            textureView.setSurfaceTextureListener(this);

            itemView.setTag(R.id.uh_tag_first, this);

            progressBar = itemView.findViewById(R.id.progress_bar);
        }

        @Override
        public void bindData(UserModel.UserAuthExtra.PortraitAlbum data, int position) {
            // For video entries, img carries the stream url that play later hands to the player.
            if (data == null || TextUtils.isEmpty(data.img)) {
                return;
            }

            if (boundPosition == -1) {
                boundPosition = position;
            }

            videoUrl = data.img;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture t, int width, int height) {
            Log.i("GANG", "VideoHolder onSurfaceTextureAvailable ");

            // After stop, a surface that becomes available again does not restart playback on its
            // own; only an explicit play does.
            if (stopped) {
                return;
            }

            // The Surface wraps the current SurfaceTexture and is cleared in
            // onSurfaceTextureDestroyed or release, so a recreated texture gets a new Surface
            // here.
            if (surface == null) {
                surface = new Surface(t);
            }

            play();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i("GANG", "VideoHolder onSurfaceTextureDestroyed ");

            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself, since this
            // holder keeps no reference to it after dropping the Surface.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        public void onPageChanged(int position) {
            // Stored even when it does not match, so later play calls from the lifecycle still
            // check it.
            position2 = position;

            if (boundPosition == position) {
                play();
            }
            else {
                pause();
            }
        }

        public void release() {
            Log.i("GANG", "VideoHolder release ");
            // pause sets paused, which is then cleared because the player is dropped, so the next
            // play builds a new player instead of trying to resume.
            pause();
            paused = false;

            if (player != null) {
                player.release();
                player = null;
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }
        }

        public void pause() {
            paused = true;
            if (player != null) {
                Log.i("GANG", "VideoHolder pause ");
                player.pause();
            }
        }

        public void stop() {
            // The player is only paused here; stopped affects just the surface-available path.
            pause();
            stopped = true;
        }

        /**
         * Three guards in order: a surface must exist, the player must not already be playing, and
         * the selected page must equal the bound page. Example: with bound page 2 and position2
         * still 0, this returns until onPageChanged(2) arrives.
         */
        public synchronized void play() {
            if (surface == null) {
                return;
            }

            if (player != null && player.isPlaying()) {
                return;
            }

            if (position2 != boundPosition) {
                return;
            }

            stopped = false;
            // A paused existing player is resumed on the current surface, which may be new if the
            // texture was recreated.
            if (player != null && paused) {
                Log.i("GANG", "VideoHolder resume " + hashCode());
                player.setDisplay(surface);
                player.ijkMediaPlayer.start();
                paused = false;
            }
            else {
                Log.i("GANG", "VideoHolder play " + hashCode());

                if (player == null) {
                    player = new VideoPlayer(AppContext.getContext());
                }

                // Fresh start: the player is reset and set up for a muted, looping on-demand
                // stream, then playCache receives the url's MD5 as key.
                player.reset();
                player.setEventListener(this::onPlayerEvent);
                player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
                player.setStreamUrl(videoUrl, false);
                player.setDisplay(surface);
                player.setLoopPlay(true);
                player.start();
                player.setVolume(0);

                String key = UserBannerAdapter.md5Hex(videoUrl);
                player.playCache(key, videoUrl);
            }
        }

        private void onPlayerEvent(int what) {
            // 事件 6 时隐藏加载进度条
            if (what == 6) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
