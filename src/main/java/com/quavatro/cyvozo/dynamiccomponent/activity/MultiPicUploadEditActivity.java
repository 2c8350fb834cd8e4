/*
 * Shows the pictures passed in the "select_data" extra in a pager with a "current/total" counter,
 * lets the user change background music, and continues to the issue screen. With two or more
 * pictures, a runnable advances the pager every 2 seconds and wraps around until the user drags a
 * page, which stops auto-play for good. MusicPlayerManager holds the chosen music and offset: it
 * is paused and resumed with the activity lifecycle and replaced by the music picker's result. On
 * the next step, the music is cut on an IO thread while a loading dialog blocks input, and then
 * the issue screen opens with the pictures and the cut music.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.widget.dialog.SVLoadingDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.MultiImageAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.MusicPlayerManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MultiPicUploadEditActivity extends CyvoZoBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Subscription subscription;
    private TextView pageInfo;
    private List<IssueMediaItem> mediaItems = new ArrayList<>();
    private TextView musicText;
    private ImageView musicImage;
    private MusicPlayerManager musicManager;
    /**
     * Index of the page auto-play last moved to; only the auto-play runnable reads or changes it.
     */
    private int currentPage = 0;
    /**
     * Set to true only in initData and to false by a drag, so once the user drags, auto-play never
     * resumes for this instance.
     */
    private boolean autoPlaying;
    /**
     * Created only when auto-play starts, so it stays null for fewer than two pictures.
     */
    private Handler handler;
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.component_activity_upload_multi_pic_upload);
        initViews();
        initData();
    }

    // 初始化视图
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImageView finishEditImageView = (ImageView) findViewById(R.id.back);
        ImageView nextImageView = (ImageView) findViewById(R.id.next_step_img);
        LinearLayout musicRootView = (LinearLayout) findViewById(R.id.music_root_view);
        musicText = (TextView) findViewById(R.id.music_text);
        musicImage = (ImageView) findViewById(R.id.music_img);

        pageInfo = (TextView) findViewById(R.id.page_info);

        finishEditImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
        musicRootView.setOnClickListener(this);

        // 注册ViewPager的监听事件
        viewPager.addOnPageChangeListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {

        musicManager = new MusicPlayerManager(this);

        Intent intent = getIntent();
        // Without the extra, no adapter is set, pageCount stays 0 and only a debug log is written.
        if (intent != null && intent.getParcelableExtra("select_data") != null) {
            CommonShowParam commonShowParam = intent.getParcelableExtra("select_data");
            mediaItems = commonShowParam.pictures;
            if (commonShowParam.music != null) {
                musicManager.setCurrentMusic(commonShowParam.music);
                // The offset comes from the passed music, so playback starts where the earlier
                // screen left it.
                musicManager.setOffset(commonShowParam.music.play_offset);
            }

            pageCount = mediaItems.size();
            // 以屏幕尺寸创建适配器
            MultiImageAdapter adapter = new MultiImageAdapter(this, AppContext.getDisplayMetrics().widthPixels, AppContext.getDisplayMetrics().heightPixels, mediaItems.size());
            adapter.setItems(mediaItems);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            pageInfo.setText("1/" + pageCount);

            // Example: with 1 picture the counter stays at "1/1" and no runnable is posted; with 3
            // pictures the first advance happens after 2000 ms.
            if (mediaItems.size() < 2) {
                autoPlaying = false;
            } else {
                autoPlaying = true;
                handler = new Handler();
                handler.postDelayed(autoPlayRunnable, 2000);
            }

            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("MultiPicUploadEdit-",  " select data is empty");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info( "onPause:");
        }
        // Music pauses here and resumes in onResume, so it does not play while another screen,
        // such as the music picker, is in front.
        musicManager.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        musicManager.resumeMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
        mHandler.removeCallbacksAndMessages(null);
        if (handler != null) {
            // Removing the pending runnable ends the auto-play loop, because the loop reschedules
            // only from inside run().
            handler.removeCallbacks(autoPlayRunnable);
        }

        musicManager.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    private Runnable autoPlayRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Once auto-play is off, this returns without reposting, so the loop ends after at
            // most one more tick.
            if (!autoPlaying) {
                return;
            }
            // Example with 3 pages: currentPage goes 0 to 1 ("2/3"), then to 2 ("3/3"), then to 3,
            // which equals pageCount, so it wraps to 0 without animation and shows "1/3".
            currentPage++;
            if (currentPage == pageCount) {
                currentPage = 0;
                pageInfo.setText("1/" + pageCount);
                viewPager.setCurrentItem(currentPage, false);
            } else {
                pageInfo.setText((currentPage + 1) + "/" + pageCount);
                viewPager.setCurrentItem(currentPage);
            }
            handler.postDelayed(autoPlayRunnable, 2000);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {// 取消按钮
            musicManager.showExitDialog();

        } else if (id == R.id.next_step_img) {// 完成按钮，提交编辑
            submitEdit();

        } else if (id == R.id.music_root_view) {// 音乐
            openMusicPicker();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        // While auto-play is on, the runnable writes the counter itself, so this updates it only
        // after the user has taken over.
        if (!autoPlaying) {
            pageInfo.setText((position + 1) + "/" + pageCount);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the start of a drag turns auto-play off; programmatic page changes do not.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            autoPlaying = false;
        }
    }

    //  添加音乐
    private void openMusicPicker() {
        // The picker opens only when a current user exists; otherwise the tap does nothing.
        if (ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser() != null) {
            ShortVideoNavigator.startRecordWithMusic(this, "", musicManager.getCurrentMusic(), false, "MUSIC_PAGE_FROM_MULTI_PIC_EDIT");
        }
    }

    //  完成编辑
    private void submitEdit() {
        CommonShowParam data = new CommonShowParam();
        // With no pictures the method returns before the loading dialog is created, so the tap has
        // no visible effect.
        if (mediaItems.size() == 0) {
            return;
        }
        data.pictures = mediaItems;

        // The dialog cannot be cancelled by the user; it closes only in finishCut or when the
        // chain reports an error.
        SVLoadingDialog loadingDialog = SVLoadingDialog.create(this, "正在处理");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.showIfAble();

        // attachMusic runs on an IO thread and finishCut on the main thread. If cutting throws,
        // doOnError dismisses the dialog and the issue screen is not opened.
        subscription = Observable.just(musicManager).observeOn(Schedulers.io()).doOnNext(musicManager1 -> {
            attachMusic(data, musicManager1);
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(musicManager1 -> {
            finishCut(loadingDialog, data, musicManager1);
        }).doOnError(throwable -> loadingDialog.dismissIfAble()).subscribe(new DefaultSubscriber("裁剪音乐"));
    }


    /**
     * Replaces the music with the cut version only when a music is selected; otherwise the
     * parameter is left without music.
     */
    private static void attachMusic(CommonShowParam cameraParam, MusicPlayerManager musicAbility) {
        ShortVideoMusicModel musicModel = musicAbility.getCurrentMusic();
        if (musicModel != null) {
            cameraParam.music = musicAbility.cutMusic(musicModel);
        }
    }

    private void finishCut(SVLoadingDialog loadingDialog, CommonShowParam data, MusicPlayerManager musicManager) {
        loadingDialog.dismissIfAble();
        ShortVideoNavigator.startIssue(this, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with these request and result codes that carries the MUSIC_RESULT_ENTITY
        // extra is handled; any other result leaves the current music unchanged.
        if (requestCode == 3 && resultCode == 4 && data != null && data.hasExtra("MUSIC_RESULT_ENTITY")) {
            ShortVideoMusicModel music = (ShortVideoMusicModel) data.getSerializableExtra("MUSIC_RESULT_ENTITY");
            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("MultiPicUploadEdit-", "MultiPicUploadEditActivity：onActivityResult " + music);
            }
            // A non-null music is stored and played, and the label shows its title, or the generic
            // music string when the title is empty; a null entry stops playback and clears the
            // music and offset.
            if (music != null) {
                musicManager.setCurrentMusic(music);
                musicManager.setOffset(music.play_offset);
                musicManager.playMusic(music);
                String title = !TextUtils.isEmpty(music.title) ? music.title : getString(R.string.music);
                musicText.setText(title);
                musicText.setSelected(true);
                musicImage.setImageResource(R.drawable.short_video_music_choose);
            } else {
                musicManager.stopPlay();
                musicManager.setCurrentMusic(null);
                musicManager.setOffset(0);
            }
        }
    }
}
