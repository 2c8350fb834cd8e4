/*
 * Full-screen viewer for the cast picture. onCreate reads the source scene and the picture URI
 * from the intent, then chooses the visible buttons and the enter animation for that scene and
 * loads the image. When the load completes, the image view is resized to the screen width with the
 * image's aspect ratio kept, and a tracking event is sent for that scene. The activity is
 * registered on EventBus from onCreate to onDestroy: it reloads the picture on CastPicUriEvent and
 * finishes on CastPicCloseEvent. The cast and cancel-cast buttons act through the CastPicManager
 * singleton and then finish the activity, and the overridden finish plays the exit animation for
 * the scene.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.detail;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicCloseEvent;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicUriEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicBig;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicBigCancel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicScreen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicUserBig;

import de.greenrobot.event.EventBus;

/**
 * 放大的图片展示
 */
@StatusBarStyle
public class CastPicDetailActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    //容器
    private RelativeLayout container;

    /**
     * 图片展示
     */
    private SimpleDraweeView detailPic;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 更多按钮
     */
    private ImageView moreButton;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 发射按钮
     */
    private TextView castButton;

    /**
     * 取消发射展示
     */
    private TextView cancelCastButton;

    //图片展示区域距离屏幕上部的距离
    private int topOffset = 0;

    //屏幕宽度
    private int screenWidth;

    //图片的uri
    private String picUri;

    // 上个界面的ID常量
    public static final int FROM_SCENE_AUDIO_CREATE_ROOM = 0;
    public static final int FROM_SCENE_AUDIO_ROOM = 1;
    public static final int FROM_SCENE_PICKER_DIALOG = 2;
    private int fromScene;

    public static final String CAST_PIC_FROM = "CAST_PIC_FROM";

    public static final String CAST_PIC_URI = "CAST_PIC_URI";

    /**
     * 展示图片的过渡动画名称
     */
    public static final String CAST_PIC_TRANSLATION_NAME="cast_pic_detail";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        setContentView(R.layout.activity_cast_pic_detail);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // This is half the height left over when a square as wide as the screen is centered. For
        // example, a 1080x1920 screen gives (1920-1080)/2 = 420.
        topOffset = (displayMetrics.heightPixels - screenWidth) / 2;

        Intent intent = getIntent();
        String uri = intent.getStringExtra(CAST_PIC_URI);
        // A missing extra is treated as the create-room scene.
        this.fromScene = intent.getIntExtra(CAST_PIC_FROM,FROM_SCENE_AUDIO_CREATE_ROOM);

        if (this.fromScene == FROM_SCENE_PICKER_DIALOG) {
            // The picker scene slides in from the right; the other scenes fade in. finish plays
            // the matching exit animation.
            overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        } else {
            overridePendingTransition(R.anim.anim_alpha, R.anim.empyt_anim);
        }

        container = (RelativeLayout) findViewById(R.id.detail_container);
        container.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        castButton = (TextView) findViewById(R.id.cast);
        castButton.setOnClickListener(this);

        cancelCastButton = (TextView) findViewById(R.id.cancel_cast);
        cancelCastButton.setOnClickListener(this);

        // Every button is set up above, but only the ones listed here are made visible for each
        // scene. A scene value not listed here makes none of them visible.
        switch (fromScene) {
            case FROM_SCENE_AUDIO_CREATE_ROOM: {
                closeButton.setVisibility(View.VISIBLE);
                cancelCastButton.setVisibility(View.VISIBLE);
                break;
            }
            case FROM_SCENE_AUDIO_ROOM: {
                moreButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                break;
            }
            case FROM_SCENE_PICKER_DIALOG: {
                backButton.setVisibility(View.VISIBLE);
                castButton.setVisibility(View.VISIBLE);
                break;
            }
        }

        detailPic = (SimpleDraweeView) findViewById(R.id.pic_card_viewer);

        // From the picker, the extra is a local file path. The raw path is kept in picUri for
        // casting, and the file URI form is used for display. picUri is set only on this branch.
        if (this.fromScene == FROM_SCENE_PICKER_DIALOG) {
            picUri = uri;
            uri = "file://" + uri;
        }

        // With no URI, the activity stays open with nothing loaded and no tracking event.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        loadCastPic(uri);
    }

    /**
     * 加载图片
     *
     * @param uri 图片uri
     */
    public void loadCastPic(String uri) {
        // The listener runs once the final image is set, which is the point at which its real
        // pixel size is known.
        ImageLoader2.loadImage(detailPic, uri, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfoObj, Animatable anim) {
                ImageInfo imageInfo = (ImageInfo) imageInfoObj;
                adjustLayoutForImage(id, imageInfo, anim);
            }

            public void adjustLayoutForImage(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                int imageHeight = imageInfo.getHeight();
                // The ratio scales the image to the screen width. For example, a 2160x1440 image
                // on a 1080-pixel-wide screen gives a ratio of 2.0, so the view becomes 1080x720.
                float ratio = imageInfo.getWidth() / ((float) screenWidth);
                ViewGroup.LayoutParams params = detailPic.getLayoutParams();
                params.width = screenWidth;
                params.height = (int) (imageHeight / ratio);
                detailPic.setLayoutParams(params);

                //图片加载完后埋点
                if(fromScene==FROM_SCENE_AUDIO_CREATE_ROOM){

                    //房主自己看自己的大图
                    TrackRadioPicBig trackRaidoPicBig = new TrackRadioPicBig();
                    // The create-room scene reports the live id only. The audio-room scene below
                    // also reports the creator id. The picker scene sends no event here.
                    trackRaidoPicBig.live_id = CastPicManager.getInstance().getLiveId();
                    RoomTracker.track(trackRaidoPicBig);
                }else if(fromScene==FROM_SCENE_AUDIO_ROOM){

                    //非房主看房主的大图
                    TrackRadioPicUserBig trackRadioPicUserBig = new TrackRadioPicUserBig();
                    trackRadioPicUserBig.live_id=CastPicManager.getInstance().getLiveId();
                    trackRadioPicUserBig.live_uid=CastPicManager.getInstance().getCreatorId();
                    RoomTracker.track(trackRadioPicUserBig);
                }
            }
        });
    }


    /**
     * EventBus delivers this on the main thread. The new URL is stored in the manager before the
     * reload, so the manager holds the URL that is now shown. The URL is used as given, with no
     * file prefix added.
     */
    public void onEventMainThread(CastPicUriEvent uriEvent) {
        CastPicManager.getInstance().setImageUrl(uriEvent.uri);
        loadCastPic(uriEvent.uri);
    }

    /**
     * Lets other screens close this viewer without holding a reference to it.
     */
    public void onEventMainThread(CastPicCloseEvent closeEvent) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            // The operations dialog acts on the image URL held in the manager, not on this view.
            CastPicOperDialog dialog = new CastPicOperDialog(this);
            dialog.show();
        } else if (id == R.id.detail_container||id == R.id.close || id == R.id.pic_card_viewer || id == R.id.back) {
            //关闭页面
            finish();
        } else if (id == R.id.cast) {
            //发射图片
            CastPicManager.getInstance().castPic(picUri, "image", "audiolive");
            // The raw path from picUri is handed to the manager before finishing. notifyCardEvent
            // then posts the change event only for the picker scene.
            finish();
            notifyCardEvent();

            //埋点
            TrackRadioPicScreen trackRadioPicScreen = new TrackRadioPicScreen();
            trackRadioPicScreen.live_id=CastPicManager.getInstance().getLiveId();
            trackRadioPicScreen.pos="2";
            RoomTracker.track(trackRadioPicScreen);
        } else if (id == R.id.cancel_cast) {
            //房主取消发射
            CastPicManager.getInstance().sendCancelPrintEvent();
            // The manager sends the cancel first, then the activity finishes and notifies, in the
            // same order as the cast branch.
            finish();
            notifyCardEvent();

            //埋点
            TrackRadioPicBigCancel trackRadioPicBigCancel = new TrackRadioPicBigCancel();
            trackRadioPicBigCancel.live_id=CastPicManager.getInstance().getLiveId();
            RoomTracker.track(trackRadioPicBigCancel);
        }
    }

    /**
     * Only the picker scene posts CastPicChangedEvent; the room scenes post nothing.
     */
    private void notifyCardEvent(){
        if (this.fromScene == FROM_SCENE_PICKER_DIALOG) {
            EventBus.getDefault().post(new CastPicChangedEvent());
        }
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so it replaces the default exit
        // animation. The picker scene slides out to the right; the other scenes use empyt_anim for
        // both directions.
        super.finish();
        if (this.fromScene == FROM_SCENE_PICKER_DIALOG) {
            overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
        } else {
            overridePendingTransition(R.anim.empyt_anim, R.anim.empyt_anim);
        }
    }

    private void registerEventBus() {
        // EventBus throws if register is called for a subscriber that is already registered, so
        // the check makes this call safe to repeat.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity and from
        // keeping a reference to it.
        unregisterEventBus();
    }

}
