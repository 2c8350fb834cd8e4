/*
 * Shows a category list and, when the launch extras carry a stream URL, a small rounded live
 * preview that opens the live room. initViews reads the extras, adds or reuses a
 * CategoryListFragment, and wires it to a ChannelPresenter that follows the activity's lifecycle.
 * The preview plays through one static VideoPlayer that every instance shares. Once the
 * TextureView's surface is available, the player gets that surface, starts the stream and sets
 * streamReady. A click on the preview or a back press then forwards the live model, resource
 * strings and channel list to RoomActivity. onPause, onResume and onDestroy detach, replay and
 * release the player.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.channel.ChannelDataSource;
import com.quavatro.cyvozo.business.room.channel.ChannelPresenter;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.CategoryListFragment;
import com.quavatro.cyvozo.business.room.ui.view.ChannelRoundView;
import com.quavatro.cyvozo.business.room.ui.view.RoundOutlineProvider;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveFloatClose;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ChannelActivity
  extends OnePageSwipebackActivity
{
  /**
   * Extra keys for this screen; the code below writes the matching literal strings instead, and
   * the gradient colour key "channel_res_gradient_color" has no constant here.
   */
  public static final String BUNDLE_EXTRA = "bundle_extra";
  public static final String CATEGORY_KEY = "category_key";
  public static final String CATEGORY_POS = "category_pos";
  public static final String CHANNEL_DATA = "channel_data";
  public static final String CHANNEL_FROM = "channel_from";
  public static final String CHANNEL_RES_BG = "resource_bg";
  public static final String CHANNEL_RES_BG_COLOR = "resource_bg_color";
  public static final String CHANNEL_RES_ICON = "resource_icon";
  public static final String CHANNEL_RES_TABKEY = "tab_key";
  public static final String CHANNEL_RES_TEXT = "resource_text";
  public static final String DISCOVERY_KEY = "discovery_key";
  public static final String KEYWORD = "keyword";
  public static final String LIVE_INFO = "live_info";
  public static final String PRE_POSITION = "pre_pos";
  public static final String RECOMMEND_TABKEY = "recommend_tab_key";
  public static final String SEARCH_TYPE = "type";
  public static final String STREAM_URL = "streamUrl";
  public static final String TITLE_NAME = "title_name";
  public static final String TURN_POSITION = "turn_pos";
  /**
   * Static, so every ChannelActivity shares it; onDestroy of any instance with a stream URL
   * releases it and sets it to null, and the next ensurePlayer call builds a fresh one.
   */
  private static VideoPlayer player;
  /**
   * Filled in by PlayerEventHandler; both stay 0 until the player reports a size, and while either
   * is 0 adjustVideoSize does nothing.
   */
  private static int videoHeight;
  private static int videoWidth;
  private View container;
  private ArrayList<String> gradientColors;
  private ChannelDataSource dataSource;
  private LinearLayout closeButton;
  private TextureView liveTexture;
  /**
   * Built from the "channel_data" extras and re-wrapped as parcelables whenever the room is
   * opened.
   */
  private ArrayList<LiveModel> channelList = new ArrayList();
  private LiveModel liveModel;
  private ChannelPresenter presenter;
  private String resourceBg;
  private String resourceBgColor;
  private String resourceIcon;
  private String resourceText;
  private ChannelRoundView roundView;
  private String streamUrl;
  private Surface surface;
  private String tabKey;
  /**
   * Set to true only after the surface is available and playback has started, and set back to
   * false by the close button; it decides whether a click or a back press opens RoomActivity.
   */
  private boolean streamReady;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.channel_activity_common);
    initViews();
  }
  
  /**
   * Does nothing until the player, the round view, its layout params and a non-zero video size all
   * exist; it then passes a fixed 110 by 145 dp box, converted to pixels, together with the
   * video's own size to setRealHW.
   */
  private void adjustVideoSize() {
    if ((this.roundView != null) && (player != null) && (videoWidth != 0) && (videoHeight != 0)) {
      if (this.roundView.getLayoutParams() == null) {
        return;
      }
      int width = DensityUtils.dpToPx(AppContext.getContext(), 110.0F);
      int height = DensityUtils.dpToPx(AppContext.getContext(), 145.0F);
      this.roundView.setRealHW(width, height, videoWidth, videoHeight);
    }
  }
  
  /**
   * commit() only schedules the transaction, so the fragment is not yet attached when this
   * returns.
   */
  public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(containerId, fragment);
    transaction.commit();
  }
  
  /**
   * Builds the shared player only once; this.surface may still be null here, in which case
   * onSurfaceTextureAvailable attaches the real surface later.
   */
  private void ensurePlayer() {
    if (player == null) {
      player = new VideoPlayer(AppContext.getContext());
      player.setDisplay((Surface)null);
      player.setDisplay(this.surface);
      // The handler holds the activity only weakly, so the static player does not keep a finished
      // activity alive.
      player.setEventListener(new PlayerEventHandler(this));
    }
  }
  
  private void initViews() {
    // Reusing a fragment already in the container, for example after the activity is recreated,
    // avoids adding a second copy.
    CategoryListFragment categoryListFragment = (CategoryListFragment)getSupportFragmentManager().findFragmentById(R.id.content_channel_container);
    if (categoryListFragment == null) {
      categoryListFragment = CategoryListFragment.newInstance();
      addFragmentToActivity(getSupportFragmentManager(), categoryListFragment, R.id.content_channel_container);
      categoryListFragment.setArguments(getIntent().getExtras());
    }
    
    this.liveTexture = ((TextureView)findViewById(R.id.channel_live));
    this.roundView = ((ChannelRoundView)findViewById(R.id.channel_live_container));
    this.container = findViewById(R.id.fl_container);
    this.closeButton = ((LinearLayout)findViewById(R.id.channel_live_close));
    
    Intent intent = getIntent();
    Bundle bundle;
    if (intent != null) {
      bundle = intent.getExtras();
      if (bundle != null) {
        this.streamUrl = bundle.getString("streamUrl");
        this.resourceBg = bundle.getString("resource_bg");
        this.resourceBgColor = bundle.getString("resource_bg_color");
        this.gradientColors = bundle.getStringArrayList("channel_res_gradient_color");
        this.resourceText = bundle.getString("resource_text");
        this.resourceIcon = bundle.getString("resource_icon");
        this.tabKey = bundle.getString("tab_key");
        LiveParcelableParam liveParcelableParam = (LiveParcelableParam)bundle.getParcelable("live_info");
        // Without "live_info", liveModel stays null and the fragment receives no model.
        if (liveParcelableParam != null) {
          this.liveModel = liveParcelableParam.toLiveModel();
          categoryListFragment.setLiveModel(this.liveModel);
        }
        
        // Null entries are skipped; a missing or empty list leaves channelList empty.
        ArrayList arrayList = bundle.getParcelableArrayList("channel_data");
        if ((arrayList != null) && (!CollectionUtils.isEmpty(arrayList))) {
          Iterator iterator = arrayList.iterator();
          while (iterator.hasNext()) {
            liveParcelableParam = (LiveParcelableParam)iterator.next();
            if (liveParcelableParam != null) {
              this.channelList.add(liveParcelableParam.toLiveModel());
            }
          } 
        } 
        
        if (!TextUtils.isEmpty(bundle.getString(TITLE_NAME))) {
          categoryListFragment.setTitle(bundle.getString(TITLE_NAME));
        }
      } 
    } 
    
    // The presenter is created and started whether or not there is a stream, so onPause, onResume
    // and onDestroy can call it unconditionally.
    this.dataSource = new ChannelDataSource();
    this.presenter = new ChannelPresenter(categoryListFragment, this.dataSource);
    categoryListFragment.setPresenter(this.presenter);
    this.presenter.start();
    // With no stream URL, the container visibility, texture listener and close button are left
    // untouched, and every player method below returns early.
    if (!TextUtils.isEmpty(this.streamUrl)) {
      this.container.setVisibility(View.VISIBLE);
      this.liveTexture.setSurfaceTextureListener(new SurfaceTextureHandler());
      // Outline clipping needs API 21 or later; on older versions the texture gets no rounded
      // corners from this step.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.liveTexture.setOutlineProvider(new RoundOutlineProvider(8.0F));
        this.liveTexture.setClipToOutline(true);
      } 
      
      // Builds the same room bundle as onBackPressed, but with logFrom "live_float" and
      // channel_from "channel"; it sets from and logFrom on the shared liveModel itself, so they
      // stay changed afterwards.
      this.liveTexture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              if (ChannelActivity.this.streamReady) {
                Intent intent = RoomActivity.getStartIntent(ChannelActivity.this);
                Bundle bundle = new Bundle();
                LiveModel liveModel = ChannelActivity.this.liveModel;
                liveModel.from = "recommend";
                liveModel.logFrom = "live_float";
                bundle.putParcelable("live_info", new LiveParcelableParam(liveModel));
                bundle.putString("resource_bg", ChannelActivity.this.resourceBg);
                bundle.putString("resource_bg_color", ChannelActivity.this.resourceBgColor);
                bundle.putStringArrayList("channel_res_gradient_color", ChannelActivity.this.gradientColors);
                bundle.putString("resource_text", ChannelActivity.this.resourceText);
                bundle.putString("resource_icon", ChannelActivity.this.resourceIcon);
                bundle.putString("channel_from", "channel");
                bundle.putString("tab_key", ChannelActivity.this.tabKey);
                bundle.putString("category_key", ChannelActivity.this.tabKey);
                
                ArrayList arrayList = new ArrayList();
                Iterator iterator = ChannelActivity.this.channelList.iterator();
                while (iterator.hasNext()) {
                  LiveModel channelModel = (LiveModel)iterator.next();
                  arrayList.add(new LiveParcelableParam(channelModel));
                } 
                bundle.putParcelableArrayList("channel_data", arrayList);
                intent.putExtra("bundle_extra", bundle);
                // If startActivity throws, the exception is printed and the view report is
                // skipped, because the report comes after the start inside the try.
                try {
                  view.getContext().startActivity(intent);
                  LiveTrackLogger.reportLiveView(liveModel.id, liveModel.creator.id, liveModel.logFrom, "0", liveModel.online_users, liveModel.distance, "normal", "click", liveModel.token, "");
                } catch (Exception exception) {
                  exception.printStackTrace();
                } 
              } 
              
              // The channel screen closes on every click, whether or not the room was opened.
              ChannelActivity.this.finish();
            }
          });
      this.closeButton.setOnClickListener(view -> onCloseClicked(view));
    } 
  }
  
  /**
   * The presenter is always stopped; the shared player is released only if this instance had a
   * stream URL.
   */
  protected void onDestroy() {
    super.onDestroy();
    this.presenter.stop();
    
    if (TextUtils.isEmpty(this.streamUrl)) {
      return;
    }
    
    if (player != null) {
      player.setDisplay((Surface)null);
      player.stop();
      player.release();
      player = null;
    } 
  }
  
  /**
   * Detaches the display from the player, but only while it is playing; the player itself is not
   * stopped here.
   */
  protected void onPause() {
    super.onPause();
    this.presenter.onPause();
    if (TextUtils.isEmpty(this.streamUrl)) {
      return;
    }
    
    if (player != null && player.isPlaying()) {
      player.setDisplay((SurfaceHolder)null);
    }
  }
  
  /**
   * Replays the stream and reattaches the surface, as long as the preview is still shown.
   */
  protected void onResume() {
    super.onResume();
    this.presenter.onResume();
    if (TextUtils.isEmpty(this.streamUrl)) {
      return;
    }
    
    // Once onCloseClicked has hidden the preview, playback is not restarted.
    if (this.container.getVisibility() != View.VISIBLE) {
      return;
    }
    // playStream also creates the player when needed.
    playStream(this.streamUrl);
    // The surface is reattached only if it still exists (onSurfaceTextureDestroyed nulls it) and
    // RoomManager does not report isPhoning.
    if (player != null && this.surface != null && !RoomManager.ins().isPhoning) {
      player.setDisplay(this.surface);
    }
  }
  
  /**
   * The superclass handles the back press first; the room opens afterwards only if the stream was
   * ready, with logFrom "live_channel" and no channel_from extra.
   */
  public void onBackPressed() {
    super.onBackPressed();
    if (TextUtils.isEmpty(this.streamUrl)) {
      return;
    }
    if (this.streamReady) {
      Intent intent = RoomActivity.getStartIntent(this);
      Bundle bundle = new Bundle();
      this.liveModel.from = "recommend";
      this.liveModel.logFrom = "live_channel";
      bundle.putParcelable("live_info", new LiveParcelableParam(this.liveModel));
      bundle.putString("resource_bg", this.resourceBg);
      bundle.putString("resource_bg_color", this.resourceBgColor);
      bundle.putStringArrayList("channel_res_gradient_color", this.gradientColors);
      bundle.putString("resource_text", this.resourceText);
      bundle.putString("resource_icon", this.resourceIcon);
      bundle.putString("tab_key", this.tabKey);
      bundle.putString("category_key", this.tabKey);
      
      ArrayList arrayList = new ArrayList();
      Iterator<LiveModel> iterator = this.channelList.iterator();
      while (iterator.hasNext()) {
        LiveModel liveModel = iterator.next();
        arrayList.add(new LiveParcelableParam(liveModel));
      } 
      bundle.putParcelableArrayList("channel_data", arrayList);
      intent.putExtra("bundle_extra", bundle);
      try {
        startActivity(intent);
      } catch (Exception exception) {
        exception.printStackTrace();
      } 
    } 
  }
  
  /**
   * Left empty: onCreate and initViews read the intent here.
   */
  protected void handleIntent() {}
  
  /**
   * Tracks the close, clears streamReady so later clicks or back presses do not open the room,
   * stops playback and hides the container, which also makes onResume skip the replay.
   */
  private void onCloseClicked(View view) {
    if (TextUtils.isEmpty(this.streamUrl)) {
      return;
    }
    RoomTracker.track(new TrackLiveFloatClose());
    this.streamReady = false;
    if (player != null && player.isPlaying()) {
      player.setDisplay((SurfaceHolder)null);
    }
    player.stop();
    this.container.setVisibility(View.GONE);
  }
  
  /**
   * Synchronized on the activity. The player is created even when url is empty. The URL is set on
   * every call, but start() runs only when the player is not already playing.
   */
  private synchronized void playStream(String url) {
    ensurePlayer();
    if (TextUtils.isEmpty(url)) {
      return;
    }
    player.setStreamUrl(url, false);
    if (!player.isPlaying()) {
      player.start();
    }
  }
  
  private static class PlayerEventHandler
    implements VideoEvent.EventListener
  {
    private WeakReference<ChannelActivity> activityRef;
    
    PlayerEventHandler(ChannelActivity activity) {
      this.activityRef = new WeakReference(activity);
    }
    
    public void onVideoEvent(int event) {
      if (this.activityRef == null) {
        return;
      }
      ChannelActivity channelActivity = this.activityRef.get();
      if (channelActivity == null) {
        return;
      }
      // Only event 6 does any work; codes 3, 4, 5, 110 and every other code return at once.
      switch (event) {
        case 3:
        
        case 4:
        
        case 5:
        case 110:
          return;
            
        case 6:
          // The video size is known now, so the rounded preview is resized to it.
          ChannelActivity.videoWidth = ChannelActivity.player.ijkMediaPlayer.getVideoWidth();
          ChannelActivity.videoHeight = ChannelActivity.player.ijkMediaPlayer.getVideoHeight();
          // A radius of 8 matches the 8.0F outline set on the texture in initViews.
          channelActivity.roundView.setRoundLayoutRadius(8.0F);
          channelActivity.adjustVideoSize();
          break;
        
        default:
          return;
      } 
    }
  }
  
  /**
   * Links the TextureView's surface lifecycle to the shared player and sets streamReady once
   * playback begins.
   */
  private class SurfaceTextureHandler
    implements TextureView.SurfaceTextureListener
  {
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
      if (surfaceTexture == null) {
        return;
      }
      // Wraps the new texture in a Surface and hands it to the player before starting, so the
      // first frames have a target.
      ChannelActivity.this.surface = new Surface(surfaceTexture);
      ChannelActivity.this.ensurePlayer();
      if (ChannelActivity.player != null) {
        ChannelActivity.player.setDisplay(ChannelActivity.this.surface);
      }
      if (!TextUtils.isEmpty(ChannelActivity.this.streamUrl)) {
        ChannelActivity.this.playStream(ChannelActivity.this.streamUrl);
        ChannelActivity.this.streamReady = true;
      } 
    }
    
    /**
     * Returning true lets the TextureView release the SurfaceTexture; the Surface is released and
     * nulled here so onResume cannot reattach a stale one.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
      if (ChannelActivity.player != null) {
        ChannelActivity.player.setDisplay((Surface)null);
      }
      if (ChannelActivity.this.surface != null) {
        ChannelActivity.this.surface.release();
      }
      ChannelActivity.this.surface = null;
      return true;
    }
    
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}
    
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
    
    private SurfaceTextureHandler() {}
  }
}
