package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;
import com.sensetime.stmobile.model.STHumanAction;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
	SurfaceHolder  mSurfaceHolder = null;
	Surface mSurface = null;

    /**
     * Values of mLinkType, chosen in setStreamUrl. start, stop, isPlaying, release and the volume
     * and mute calls branch on them. DEFAULT_LINK is the value before any URL is set and after
     * release.
     */
    static final int ZEGO_LINK = -100;
    static final int PW_LINK = -200;
    static final int DEFAULT_LINK = -300;
    static final int KRNS_LINK = -400;
    public static final int SYNC_STREAM_TYPE_MASTER = 926365495;
    public static final int SYNC_STREAM_TYPE_SLAVE = 1936946035;

	public static final int CHORUS_PULLER_ROLE_EMCEE = 1;

	   static private String psGlobalInitPath = VideoManager.mLogPath;
	   static private boolean psGlobalInited = false;
	   
	   /**
	    * Static, so these timing figures are shared by every player and hold whatever the last
	    * reporting player wrote. mRenderFirstFrameTime is the start mark that first-frame render
	    * time is measured from.
	    */
	   private  static String mFirstRenderDuration;
	   private static  String mCacheDuration;
	   private static long mLoadingDuration;
	   private static long mRenderFirstFrameTime = 0;

	   private static Handler filterHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
			}
		};

	/**
	 * Only IDLE, PLAYING and STOPED are assigned in this class. setStreamUrl works only in IDLE,
	 * normalStart moves to PLAYING and stop moves to STOPED. release, reset, switchUrl and
	 * mErrorRunnable move back to IDLE.
	 */
	private static final int STATE_ERROR		   = -1;
	private static final int STATE_IDLE            = 0;
    private static final int STATE_PREPARING       = 1;
    private static final int STATE_PREPARED        = 2;
    private static final int STATE_PLAYING         = 3;
    private static final int STATE_STOPED          = 4;

	private int mKronosSlot ;
	private int mKronosDisSlot;
	private long mKronosSSRC;
	private String mKronosRoomID;
	private KronosRoom mKronosRoom;
	private PlayerExtraEventListener mExtraEventListener;

	private static String mSpeed;
	private static String mFsize;
	private static String mUrl;
	private static String mServerIp;
	private static String mVid;
	/**
	 * Shared by all players and replaced by each new VideoPlayer. release clears it only once the
	 * registry is empty. netWorkState and the Zego setup read it through the weak reference, so a
	 * collected context is skipped.
	 */
	private static WeakReference<Context> mContext = null;
	private static AudioManager mAudioManager = null;
	/**
	 * Registry of live players, filled by the constructor and setSwitchUrlMessage and emptied by
	 * release. setAllAudioMute walks it, and release gives up audio focus when it becomes empty.
	 */
	private static Vector<VideoPlayer> sVideoPlayerVec = null;
	/**
	 * Ignores the requested library name and loads the engine libraries through VideoEngine for
	 * every load the native player asks for.
	 */
	private static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
		@Override
		public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
			VideoEngine.loadLibraries();
		}
	};

	/**
	 * Registered by requestAudioFocus. A permanent loss mutes every player and gives focus up. Any
	 * transient loss, including one that allows ducking, only mutes. A regain unmutes every
	 * player.
	 */
	private static AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
		  @Override
		  public void onAudioFocusChange(int focusChange) {
		    switch (focusChange) {
		      case AudioManager.AUDIOFOCUS_GAIN:
		    	Log.d("videoPlayer", "AUDIOFOCUS_GAIN");
		    	VideoPlayer.setAllAudioMute(false);
		        break;
		      case AudioManager.AUDIOFOCUS_LOSS:
		    	Log.d("videoPlayer","AUDIOFOCUS_LOSS");
		    	VideoPlayer.setAllAudioMute(true);
		      	VideoPlayer.abandonAudioFocus();
		    	break;
		      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		    	Log.d("videoPlayer","AUDIOFOCUS_LOSS_TRANSIENT");
		    	VideoPlayer.setAllAudioMute(true);
		        break;
		      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		    	Log.d("videoPlayer","AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
		    	VideoPlayer.setAllAudioMute(true);
		    	  break;
		      default:
		    	break;
		    }
		    
		  }
		};

	/**
	 * Delegates with a display slot and thread ID of zero.
	 */
	public VideoPlayer(Context context) {
		this(context, 0, 0);
	}

	public void setForceUseFastStream(boolean enable) {
		forceUseFastStream = enable;
	}

	/**
	 * Server address for the current stream. It holds the Zego UID on that path, a PZSP node IP,
	 * the IP reported by the native player, or "quic_fake_ip" for QUIC streams.
	 */
	public String getCurIPString() {
		return curIPString;
	}

	/**
	 * JSON-like open-timing report built at the first rendered frame or the native open event;
	 * null before either.
	 */
	public String getPlayerOpenDetail() {
		return playerOpenDetail;
	}

	/**
	 * Field initializers run before this body and set ijkMediaPlayer to null, so a fresh native
	 * player is created here. The static context is replaced with this one before initPlayer reads
	 * it for the audio manager.
	 */
	public VideoPlayer(Context context, int kronosDisSlot, long threadId) {
		Log.e("ljc", "this:" + this + " VideoPlayer");
		if (ijkMediaPlayer == null) {
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		}

		mContext = new WeakReference<Context>(context);
		initPlayer();
		
		if (sVideoPlayerVec == null) {
			sVideoPlayerVec = new Vector<VideoPlayer>();
		}
		sVideoPlayerVec.add(this);
   }
	/**
	 * Wires the native player and creates two QualityAssurancePoly contexts, one for live and one
	 * for short video. Every replacement native player needs these listeners registered again;
	 * setSwitchUrlMessage, switchUrl and reset each do that by hand. Lag observation defaults to a
	 * 60 second window with limits of 5 buffering events and 20 seconds of buffering.
	 */
	private void initPlayer() {
		Log.e("ljc", "this:" + this + " initPlayer");
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

		setIJKPlayerOption();
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);

		QAContext = new QualityAssurancePoly();
		QAContextShortVideo = new QualityAssurancePoly();
		// live log type
		QAContext.changeLogType(512);
		setObserveParameters(60 * 1000, 5, 20 * 1000);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
        // The audio manager is static and is taken once, from the first player's context.
        if (mAudioManager == null) {
        	mAudioManager = (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
        }
	}
	
	/**
	 * Applies the base options to the current native player. These include the Kronos room values
	 * and the mute flag saved by the last setStreamUrl and setAudioMute calls, so a replacement
	 * native player inherits them. It also writes inke_live_stream as 1 whatever mPlayerStreamType
	 * holds.
	 */
	private void setIJKPlayerOption() {
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", (curIsMain ? 1 : 0));
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", curStreamType);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
		setAudioMute(curMuteFlag);
	}
    public void setExtraEventListener(PlayerExtraEventListener listener) {
		Log.e("ljc", "setExtraEventListener:" + listener);
		mExtraEventListener = listener;
    }
	private String mZegoRoomID;
	private String mZegoStreamID;
	private String mZegoAllStreamID;

	/**
	 * Last value from native report 6000 with arg1 91000; zero until the first such report.
	 */
	public int getCurPlayerBitrate() {
		return mCurBitrate;

	}

	/**
	 * Returns 1 when the shared context exists and the active network is available and connected.
	 * It returns 0 in every other case, including when a lookup throws.
	 */
	public int netWorkState()
	{
		int iNetworkState = 0;

		try {
			if (mContext != null) {
				Context context = mContext.get();
				if (null != context) {
					ConnectivityManager conManagerNetwork = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conManagerNetwork.getActiveNetworkInfo();
                    if (info != null && info.isAvailable() && info.isConnected()) {
                    	iNetworkState = 1;
                    }
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iNetworkState;
	}

    public void setSwitchUrlMessage(String msg){
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject json = new JSONObject(msg);
                // A missing key makes getInt or getJSONArray throw JSONException. The catch below
                // swallows it and leaves the current player untouched. Example:
                // {"dm_error":0,"addr":[{"addr":"U"}]} plays U.
                int dm_error = json.getInt("dm_error");
                if (dm_error != 0) {
                    String error_msg = json.getString("error_msg");

                } else {
                    JSONArray jsonArray = json.getJSONArray("addr");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String newUrl = jsonArray.getJSONObject(0).getString("addr");
                        if (!TextUtils.isEmpty(newUrl)) {
                        	// A successful reply replaces the native player and plays the first
                        	// "addr" entry as a live stream. A non-zero dm_error is ignored.
                        	// The shared context is kept, as release clears it when this is the last player.
                        	WeakReference<Context> context = mContext;
                        	release();
                        	mContext = context;
                        	ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
                        	setIJKPlayerOption();
                        	ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
                        	ijkMediaPlayer.setOnErrorListener(mErrorListener);
                        	ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
                        	ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
                        	ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
                        	// release removed this player from the registry, so it is added back;
                        	// without it setAllAudioMute would skip this player.
                        	sVideoPlayerVec.add(this);
                        	// The new native player is marked as live before the URL is applied,
                        	// because setStreamType writes the live option onto it.
                        	setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
                            setStreamUrl(newUrl, false);
                            start();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
 
	/**
	 * Sets the lag window checked at each buffering start. interval, in milliseconds, bounds how
	 * old kept snapshots may be. The two limits are compared with the growth in buffering count
	 * and total buffering milliseconds across the window. An interval or count of zero turns the
	 * check off.
	 */
	public void setObserveParameters(int interval, int bufferedCount,
			int bufferedDuration) {
		observedInterval = interval;
		observedBufferedCount = bufferedCount;
		observedBufferedDuration = bufferedDuration;

	}

	/**
	 * Records the stream type, writes inke_live_stream as 1 only for live, and switches the live
	 * QA context's log type by type. Returns 0 in every path. With no native player, nothing is
	 * recorded.
	 */
	public int setStreamType(PlayerStreamType playerStreamType) {

		if (ijkMediaPlayer == null) {
			return 0;
		}

		int ret = 0;

		mPlayerStreamType = playerStreamType;

        long isLive_ = 0;
		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			isLive_ = 1;
		}

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", isLive_);

		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			QAContext.changeLogType(512);
		}
		else 
		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
				QAContext.changeLogType(4096);
		}
		else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
			QAContext.changeLogType(4352);
		}else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
			QAContext.changeLogType(4608);
		}

		return ret;
	}
	/**
	 * Stores the room values so setIJKPlayerOption can reapply them to a replacement native
	 * player, writes them to the current one, then applies the URL. enterTime is stored in curUid
	 * and masterStartTs in curEnterTime. The QUIC watchdog reuses all four values.
	 */
	public void setStreamUrl(String url, boolean isNeedOptimize, long enterTime, long masterStartTs, boolean isMainRoom, int streamType) {
		curUid = enterTime;
		curEnterTime = masterStartTs;
		curIsMain =isMainRoom;
		curStreamType = streamType;
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", enterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", masterStartTs);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", (isMainRoom ? 1 : 0));
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", streamType);
		setStreamUrl(url,isNeedOptimize);
	}
	/**
	 * Same as the six-argument form, but curStreamType and the stream type option are left as they
	 * were.
	 */
	public void setStreamUrl(String url, boolean isNeedOptimize, long enterTime, long masterStartTs, boolean isMainRoom) {
		curUid = enterTime;
		curEnterTime = masterStartTs;
		curIsMain =isMainRoom;
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", enterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", masterStartTs);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", (isMainRoom ? 1 : 0));
		setStreamUrl(url,isNeedOptimize);
	}

	private boolean forceUseFastStream = false;

	/**
	 * Applies a URL and picks the link path. It only works while the target state is IDLE, so
	 * after stop the player must be reset, released or switched first. Empty URLs are ignored.
	 * Decoder, chase-rate and audio-output options are written to the native player before the
	 * path is chosen. Playback itself begins only in start.
	 */
	public void setStreamUrl(String url, boolean isNeedOptimize) {

		Log.e("ljc", "this:" + this + " setStreamUrl:" + url);
		if (mTargetState != STATE_IDLE) {
			Log.e("ljc", "not STATE_IDLE do not change URL");
			return;
		} 

		    if (TextUtils.isEmpty(url)) {
		    	Log.e("startSend", "The url is null!");
		    	return;
		    }
		// String.replace changes every occurrence, so a URL holding "at=0" twice gets both changed
		// to "at=1".
		if (mPullerRole == CHORUS_PULLER_ROLE_EMCEE) {
			url = url.replace("at=0", "at=1");
			Log.e("ljc", "EMCEE pull");
		}

		if (forceUseFastStream) {
			String strKrns = SDKToolkit.getKrnsRoomID(url);
			int idxOfAt = strKrns.indexOf("_");
			int idxOfDot = strKrns.indexOf(".");
			if (idxOfAt > 0) {
				strKrns = strKrns.substring(0, idxOfAt);
			} else if (idxOfDot > 0) {
				strKrns = strKrns.substring(0, idxOfDot);
			}

			url = "krns://LinkServerAddr/" + strKrns +"?&ikKnSlot=0";
			Log.e("ljc", "play old url change krns:" + url);
		}

		SDKToolkit.setParseUrl(url);

		float slowRate = SDKToolkit.getSlowChaseRate();
		float fastRate = SDKToolkit.getFastChaseRate();

		int minDelay = SDKToolkit.getMinDelayForChase();
		int maxDelay = SDKToolkit.getMaxDelayForChase();
		int decodeMode = SDKToolkit.getDecoderMode();
		// Decoder mode 1 is forced to 0 when SDKToolkit.getIntValue(1000) returns 1, the same
		// value written as inke_kronos_fm.
		if (decodeMode == 1 && SDKToolkit.getIntValue(1000) == 1) {
			Log.e("ljc", "fm close video mediacodec");
			decodeMode = 0;
		}
		int useHevc = SDKToolkit.getPullHevc();
		if (ijkMediaPlayer == null)
		{
			return;
		}

		if (mEnableChaseRate) {
			// Chase rates are pushed only when at least one differs from 1.0; a pair of 1.0 leaves
			// this call from setting them.
			if (slowRate != 1.0f || fastRate != 1.0f) {
				Log.e("lhf", "[setPlaybackChaseRate]:slowChaseRate:"+slowRate+"fastChaseRate:"+fastRate+"minDelayForChase:"+minDelay+"maxDelayForChase:"+maxDelay);
				ijkMediaPlayer.setPlaybackChaseRate(true, slowRate, fastRate, minDelay, maxDelay);
			}
		}

		// Hardware decoding needs both a positive decoder mode and mEnableHardDecode. AVC is set
		// first and then overwritten with HEVC when both the pull flag and the adapted HEVC mode
		// are 1. The codec itself is picked by WhiltelistMediaCodecSelector.
		if (decodeMode > 0 && mEnableHardDecode) {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);

			//set video mime type to avc
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");

			Log.i("lmm", "useHevc: " + useHevc + " getHevcDecodeMode: "+ AdaptConfigMgr.getInstance().getHevcDecodeMode());
			if (useHevc == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode()==1) {
				//set video mime type to hevc
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");

				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
				Log.i("lmm", "set hevc decoder parameters success.");
			}

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cdn-url-backup", url);
		} else {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
		}

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", SDKToolkit.getPlayerAOut());

		//ZEGO PART
		linkPathType = SDKToolkit.getForceZegoAudio()?1:SDKToolkit.getLinkPath();
		pushHost = SDKToolkit.getPushHost();
        if(linkPathType > 0) {                    //ZEGO LINK
			// Only the part before the first "?" is used for the IDs. Example: linkTypeIndex
			// "mlinkm" and roomIdIndex "42" give stream ID "s-mlinkm-42" and, in the branch below,
			// room ID "#m-42". start logs in to that room because the stream ID contains "mlinkm".
			String[] roomInfo = url.split("\\?");
			roomIdIndex = SDKToolkit.getStreamId(roomInfo[0]);
			linkTypeIndex = SDKToolkit.getRoomId(roomInfo[0]);
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			zegoSaber.setMeetStream(false);
			zegoSaber.setOriginUrl(url);
			zegoSaber.setAlScale(SDKToolkit.getAlScale());
			mZegoStreamID = "s-"+linkTypeIndex+"-"+roomIdIndex;
			zegoSaber.setPlayerEventCallback(mEventListener, mZegoStreamID);
			if (linkTypeIndex.equals("mlinkm")){
				if (mContext != null) {
					Context context = mContext.get();
					if (null != context) {
						zegoSaber.initSDK(context, linkPathType);
					}
				}
				mZegoRoomID = "#m-"+roomIdIndex;
			}

			// A surface attached earlier through setDisplay(Surface) is bound now; a later
			// setDisplay binds it itself.
			if (mSurface != null) {
				zegoSaber.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
			zegoSaber.setIsFastPull(SDKToolkit.getNeedFastPull());
            mLinkType = ZEGO_LINK;
            curIPString = zegoSaber.getUID();
			mStreamUrl = url;
		//KRNS PART
		} else if (url.startsWith("krns://")) {
			mKronosSlot = SDKToolkit.getKronosSlot();
			mKronosRoomID = SDKToolkit.getKrnsRoomID(url);
			String UID = SDKToolkit.getUID();
			Log.e("ljc", this + " go Kronos,UID=" + UID + ",mKronosRoomID=" + mKronosRoomID + ",mKronosSlot=" + mKronosSlot);
			if (!TextUtils.isEmpty(mKronosRoomID) && !TextUtils.isEmpty(UID)) {
				int ret = kronosLoginRoom(mKronosRoomID, UID);
				Log.e("ljc", "kronosLoginRoom ret=" + ret);
			}
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
			mLinkType = KRNS_LINK;
			mStreamUrl = url;
        } else {
			mStreamUrl = url;
			// This push host switches the shared Zego wrapper into meet-stream mode; release
			// switches it back for the default link type.
			if ("ext.zego.link.inke.cn".equals(pushHost)){
				IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
				zegoSaber.setMeetStream(true);
			}

			// Preloads this URL through FastServerSelector and resets the QA timing before start.
			// normalStart later uses mDetectFastServerFlag as the fast-server flag when isPZSP is
			// set.
			String[] allSteamUrl = {url};
			FastServerSelector.getInstance().preloadLiveStream(allSteamUrl);

        	mDetectFastServerFlag = SDKToolkit.setParseUrl(url) && SDKToolkit.getNeedOptimize();

			QAContext.resetData();
			QAContext.setStartTimeNode();
			mLinkType = PW_LINK;
			Log.e("ljc", "PW_LINK or others");
		}
	}
	private int linkPathType;
	private String linkTypeIndex;
	private String pushHost;
	private String roomIdIndex;
    private QualityAssurancePoly QAContext;
    private QualityAssurancePoly QAContextShortVideo;
	/**
	 * Returns -1 for an empty room or user ID. It returns 1 without initializing the room when
	 * SDKToolkit reports the "pk" domain, and otherwise returns the result of initRoomManager. The
	 * environment is set on KronosRoom first. The room object is created once per player, with
	 * this player as owner, and reused until kronosLogoutRoom.
	 */
	public int kronosLoginRoom(String roomID, String UID) {
		Log.e("ljc", this + " kronosLoginRoom roomId=" + roomID + ",userId=" + UID);
		if (!TextUtils.isEmpty(roomID) && !TextUtils.isEmpty(UID)) {
			KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());
			if (mKronosRoom == null) {
				mKronosRoom = new KronosRoom(this);
			}
			String domain = SDKToolkit.getDoMain();
			if (!TextUtils.isEmpty(domain)) {
				if (domain.equals("pk")) {
					Log.e("ljc", this + " kronosLoginRoom pk");
					return 1;
				}
			}
			KronosRoom.kronosSetUserID(UID);
			return mKronosRoom.initRoomManager(roomID, UID,0);
		} else {
			Log.e("ljc", this + " kronosLoginRoom params error");
			return -1;
		}
	}

	/**
	 * Stops Kronos playback, releases the room and drops it, so the next login builds a new
	 * KronosRoom.
	 */
	public void kronosLogoutRoom() {
		Log.e("ljc", this + " kronosLogoutRoom");
		 if (mKronosRoom != null) {
			 mKronosRoom.kronosStopPlay();
			 mKronosRoom.release();
			 mKronosRoom = null;
		 } else {
			 Log.e("ljc", this + " kronosLogoutRoom params error");
		 }
	}

	/**
	 * Hard-decode switches. setStreamUrl reads mEnableHardDecode, and WhiltelistMediaCodecSelector
	 * reads the other two. There, mEnableHardDecNoWhiteList skips the whitelist gate. release
	 * turns mEnableHardDecNoWhiteList back off.
	 */
	private boolean mEnableHardDecode = true;
	private boolean mEnableWhiteList = true;
	private boolean mEnableHardDecNoWhiteList = false;

	public void setForceHardDecode(boolean enable) {
		Log.e("ljc", "setForceHardDecode isForceHardDec:" + enable);
		this.mEnableHardDecNoWhiteList = enable;
	}

	public void setHardDecode(boolean enable, boolean enableWhiteList) {
		Log.e("ljc", "setHardDecode enableHardDecode:" + enable + ", enableWhiteList:" + enableWhiteList);
		this.mEnableHardDecode = enable;
		this.mEnableWhiteList = enableWhiteList;
	}

    /**
     * The holder is kept so normalStart can attach it again, and it takes priority over a Surface
     * there.
     */
    public void setDisplay(SurfaceHolder holder) {
		Log.e("ljc", "this:" + this + " setDisplay:" + holder);
		if (ijkMediaPlayer == null)
		{
			return;
		}

		ijkMediaPlayer.setDisplay(holder);
		mSurfaceHolder = holder;
	}

    /**
     * The surface is kept even when no native player exists, so normalStart, attachViewAndStart
     * and a later Zego setStreamUrl can use it.
     */
    public void setDisplay(Surface holder) {
		Log.e("ljc", "this:" + this + " setDisplay:" + holder);
		mSurface = holder;
		if (linkPathType > 0) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mSurface != null) {
				zegoSaber.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
		}
		if (ijkMediaPlayer == null)
		{
			return;
		}

		ijkMediaPlayer.setDisplay(holder);
    }

	/**
	 * Binds the surface for the Zego path and installs the frame listener on the native player,
	 * without calling setDisplay on it. normalStart attaches mSurface later when no SurfaceHolder
	 * is set.
	 */
	public void setDisplay(Surface holder, IjkMediaPlayer.DisplayVideoDataListener displayVideoDataListener, boolean sendDisplayVideoData) {
		mSurface = holder;
		if (linkPathType > 0) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mSurface != null) {
				zegoSaber.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
		}
		if (ijkMediaPlayer == null)
		{
			return;
		}

		ijkMediaPlayer.setDisplayInterface(displayVideoDataListener, sendDisplayVideoData);
	}

	/**
	 * Starts by link type. Kronos checks for a room ID, a slot from 0 to 10 and a user ID, then
	 * asks the room to play. Its native player starts only once room info has arrived, either here
	 * or later from streamInfoCallback. The default path starts the native player at once. The
	 * Zego path plays through the shared wrapper, logging in first for mlinkm streams. With
	 * DEFAULT_LINK nothing happens.
	 */
	public void start() {
		Log.e("ljc", "start() this:" + this);
		if (mLinkType == KRNS_LINK) {
			//for kronos
			if (mKronosRoomInfoGet) {
				Log.e("ljc", "krns already get info just start!!");
				normalStart();
				return;
			}
			Log.e("ljc", "play start rid:" + mKronosRoomID + " slot:"
						+ mKronosSlot);
			String UID = SDKToolkit.getUID();
			if (mKronosRoomID == null || mKronosRoomID.isEmpty() ||
					 mKronosSlot < 0 || mKronosSlot > 10 || TextUtils.isEmpty(UID)) {
				return;
			}

			// A forced fast stream requests room info again with the stored URL, slot and display
			// slot before play begins.
			if (forceUseFastStream) {
				Log.e("ljc", "forceUseFastStream");
				mKronosRoom.initRoomManager(mKronosRoomID, UID, 0);
				mKronosRoom.kronosSetRoomInfo(mStreamUrl, mKronosRoomID, mKronosSlot, mKronosDisSlot);
				mKronosRoom.kronosStartGetInfo();
			}

			mKronosRoom.kronosStartPlay(mKronosRoomID, mKronosSlot);
		} else if (mLinkType == PW_LINK) {
			normalStart();
		} else if (mLinkType == ZEGO_LINK) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mZegoStreamID.contains("mlinkm")) {
				ZegoLog.i("First stream need to be login room!");
				zegoSaber.loginRoom(mZegoRoomID, mZegoStreamID, 2);
			}
			zegoSaber.startPlay(mZegoStreamID);
		}
	}

	//just for test plugin krns decode
	public void testStartPlayKrns(String testUrl) {
		mStreamUrl = testUrl;
		normalStart();
	}

	/**
	 * Asks for transient focus on the music stream and unmutes every player whatever the result.
	 * Returns whether focus was granted, or false when no audio manager exists yet, which is the
	 * case before the first player is built.
	 */
	public static boolean requestAudioFocus() {
		if (mAudioManager == null) {
			return false;
		}
		int result = mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		setAllAudioMute(false);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public static void abandonAudioFocus() {
		if(null != mAudioManager){
			mAudioManager.abandonAudioFocus(mAudioFocusChange);
		}
	}

	/**
	 * Walks the static registry, which the first constructor creates.
	 */
	public static void setAllAudioMute(boolean isMute) {
		for (VideoPlayer vp: sVideoPlayerVec) {
			vp.setAudioMute(isMute);
		}
	}

	/**
	 * Opens the native player on the resolved URL. It is skipped while already playing or already
	 * targeting PLAYING, so repeated calls do not reopen. The URL can be replaced three ways:
	 * Kronos uses the URL built in streamInfoCallback, ws hosts use fast-server info, and ikDnsOp
	 * URLs use a rebuilt optimal link. Errors while resolving or setting the source are logged,
	 * and prepareAsync still runs.
	 */
	private void normalStart() {
		Log.e("ljc", "normalStart");

		if (ijkMediaPlayer == null)
		{
			return;
		}

		if (isPlaying() || mTargetState == STATE_PLAYING) {
			return;
		}

		try {
			if (mLinkType == KRNS_LINK) {
				mStreamUrl = mStreamUrlKrns;
			}
			String finalString = mStreamUrl;
			String serverIp = "";
			if (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE &&
					mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
				serverIp = SDKToolkit.getUrlHost(mStreamUrl);
			}
			boolean fastServerFlag = false;
			// The server info is three fields split on "|": a flag, the URL to open and the server
			// host. Example: "1|U|H" opens U, reports H and marks a fast server; "0|U|H" opens U
			// without the mark. Any other field count, or an empty field, leaves the URL
			// unchanged.
			if (mStreamUrl.contains("ikHost=ws") && mStreamUrl.contains("ikOp=1")) {
				String fullServerInfo = SDKToolkit.getFastServerInfo(mStreamUrl);
				if (!fullServerInfo.isEmpty()) {
					String[] infos = fullServerInfo.split("\\|");
					if (infos != null && infos.length == 3
							&& infos[0] != null && !infos[0].isEmpty()
							&& infos[1] != null && !infos[1].isEmpty()
							&& infos[2] != null && !infos[2].isEmpty()) {
						char fastServerChar = infos[0].charAt(0);
						if (fastServerChar == '1') {
							fastServerFlag = true;
						}
						finalString = infos[1];
						serverIp = infos[2];
					}
				}

				Log.e("lmm", "fastServerFlag " + fastServerFlag + " finalString: " + finalString + " serverIp: " + serverIp);
			}

			// InkeOptimalLevel_None has ordinal 1, so only levels from InkeOptimalLevel_LocalDNS
			// upward rebuild the URL; BanOptimal and None keep it. The ping text is kept for
			// getSdkDebugInfo even when no rebuild happens.
			if (!mStreamUrl.contains("ikHost=pz") && mStreamUrl.contains("ikDnsOp=")) {

				int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
				InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(mStreamUrl);
				pingDebugInfo = info.pingDebugInfo;
				if (info.optimalLevel > optimizeLevel) {
					String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(mStreamUrl, info.optimalIp, info.optimalPort);
					if (!rebuildUrl.isEmpty()) {
						serverIp = info.optimalIp;
						Log.e("lmm", "[start] rebuildUrl : " + rebuildUrl + " mStreamUrl : " + mStreamUrl + " info.optimalLevel: " + info.optimalLevel + " optimizeLevel:" + optimizeLevel);
						finalString = rebuildUrl;
						// a rebuilt optimal link is reported as a fast server
						fastServerFlag = true;
					}
				}
			}

			// QUIC streams get an 8 second watchdog. The first rendered frame cancels it;
			// otherwise mTimeoutRunnable switches to the backup URL.
			if (isQuicStream(mStreamUrl)) {
				mTimeoutHandler.postDelayed(mTimeoutRunnable, 8 * 1000);
			}
			// For PZSP, the flag computed in setStreamUrl replaces both earlier rules.
			if (isPZSP) {
				fastServerFlag = mDetectFastServerFlag;
			}

			// Kronos streams have their URL reported to QA in streamInfoCallback instead.
			if (mLinkType != KRNS_LINK) {
				QAContext.setStreamURL(false, mStreamUrl, finalString, serverIp, fastServerFlag);
			}
			ijkMediaPlayer.setDataSource(finalString);
			Log.e("ljc", "setDataSource : " + finalString);
			QAContext.submitPlayerOpenInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Event 5 is sent before prepareAsync, and the render timer starts here, so
		// mFirstRenderDuration runs from this point to the first rendered frame.
		if(mEventListener != null)
		{
			mEventListener.onVideoEvent(5);
		}

		mRenderFirstFrameTime = System.currentTimeMillis();
		try {
			ijkMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("ljc", "start prepareAsync fail for:"+e);
		}

		mEnterRoomTime = System.currentTimeMillis();

		// The target becomes PLAYING even if prepareAsync threw, which blocks a second normalStart
		// until stop, reset or release.
		mTargetState = STATE_PLAYING;

		// The display is attached after prepareAsync, with the holder preferred over the surface.
		if(mSurfaceHolder != null)
		{
			ijkMediaPlayer.setDisplay(mSurfaceHolder);
		}
		else if(mSurface != null)
		{
			ijkMediaPlayer.setDisplay(mSurface);
		}
	}
	/**
	 * Zego players ask the shared wrapper about their stream ID. Others ask the native player, and
	 * get false when there is none.
	 */
	public boolean isPlaying() {
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			return zegoSaber.isPlayingStream(mZegoStreamID);
		} else {
			if (ijkMediaPlayer == null) {
				return false;
			} else {
				return ijkMediaPlayer.isPlaying();
			}
		}
	}
	/**
	 * The Zego path only stops the stream and leaves mTargetState as it was. Otherwise an idle
	 * target returns early. CDN cache figures are read while no more than 60 bitrate reports have
	 * arrived. Then the native player stops, the target becomes STOPED and the live QA summary is
	 * submitted.
	 */
	public void stop() {
		Log.e("ljc", "player this:"+this+" stop mTargetState:"+mTargetState);
		if (mLinkType == ZEGO_LINK) {
			ZegoLog.i("ZegoPlayer stopped stream: "+mZegoStreamID);
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			zegoSaber.stopPlay(mZegoStreamID);
		} else {
			if (ijkMediaPlayer == null)
			{
				return;
			}

			netWorkState();
			 if (mTargetState == STATE_IDLE) {
	        	 return;
			 }

			 if (mCDNCacheInvokeCount <= 60) {
				 long TotalSize =  ijkMediaPlayer.getDebugInfoLong(100);
				 long testSize =  ijkMediaPlayer.getDebugInfoLong(101);
				 long inSize =  ijkMediaPlayer.getDebugInfoLong(102);
				 long readTime =  ijkMediaPlayer.getDebugInfoLong(103);
				 long inNoSize =  ijkMediaPlayer.getDebugInfoLong(104);
				 long noReadTime =  ijkMediaPlayer.getDebugInfoLong(105);
				 long dropDura =  ijkMediaPlayer.getDebugInfoLong(106);

				 QAContext.setCdnCacheInfo(TotalSize, inSize, readTime, inNoSize, noReadTime, dropDura);
			 }

			 ijkMediaPlayer.stop();
			 mTargetState = STATE_STOPED;
			 QAContext.submitNormalInfo();
		}
	}

	public void pause() {
		if (ijkMediaPlayer == null)
		{
			return;
		}

        if (ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
        }
	}

	public void setLoopPlay(boolean loopPlay) {
		Log.e("ljc", "setLoopPlay:" + loopPlay + " this:" + this);
		if (ijkMediaPlayer == null)
		{
			return;
		}

		ijkMediaPlayer.setLooping(loopPlay);
	}

	/**
	 * One executor per player, so this player's releases, cache plays and transforms run one at a
	 * time in the order queued.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	/**
	 * The job holds the player passed in, so the field can be nulled or replaced right after
	 * queuing.
	 */
	private void asyncReleasePlayer(final IjkMediaPlayer rleasePlayer) {
		Log.e("ljc", "asyncReleasePlayer start");
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The flag is set while the release runs and cleared when it ends, so cache-play or
				// transform jobs queued later for a new native player from reset() still run.
				isPlayReleaseing = true;
				rleasePlayer.release();
				isPlayReleaseing = false;
				Log.e("ljc", "asyncReleasePlayer over");
			}
		});
	}

	/**
	 * Removes this player from the registry and gives up audio focus when none are left, then
	 * tears down by link type. Zego leaves the meet room for mlinkm streams and queues the native
	 * release. Other paths stop, log out of Kronos, queue the native release and return to IDLE.
	 * The native release runs on the executor, so it finishes after this method returns.
	 */
	public void release() {

		Log.e("ljc", "release() call:" + this + " mZegoStreamID:" + mZegoStreamID + " mLinkType:" + mLinkType);

		if (null != sVideoPlayerVec) {
			for (VideoPlayer vp: sVideoPlayerVec) {
				// Breaking right after remove keeps the for-each from advancing its iterator over
				// the changed Vector, which would throw ConcurrentModificationException.
				if (vp == this) {
					sVideoPlayerVec.remove(vp);
					break;
				}
			}

			if (sVideoPlayerVec.isEmpty()) {
				abandonAudioFocus();
			}
		}

		if (mLinkType == ZEGO_LINK) {
			if (!TextUtils.isEmpty(mZegoStreamID) && mZegoStreamID.contains("mlinkm")) {
				IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
				zegoSaber.setMeetStream(false);
				zegoSaber.logoutRoom();
			}
			if (ijkMediaPlayer != null) {
				asyncReleasePlayer(ijkMediaPlayer);
				ijkMediaPlayer = null;
			}
		} else {
			// For non-Zego links, a missing native player returns early, and an idle target state
			// frees the native player and returns early.
			// The hard-decode flag and the link type below are then left unreset.
			if (ijkMediaPlayer == null) {
				return;
			}
			 if (mTargetState == STATE_IDLE) {
				asyncReleasePlayer(ijkMediaPlayer);
				ijkMediaPlayer = null;
	        	 return;
			 }

			// Undoes the meet-stream mode that setStreamUrl turned on for this push host.
			if (mLinkType == PW_LINK && "ext.zego.link.inke.cn".equals(pushHost)){
				IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
				zegoSaber.setMeetStream(false);
			}

			// On this path the link type is not Zego, so isPlaying reports the native player's
			// state.
			if (isPlaying()) {
				stop();
			}

			Log.e("ljc", "mLinkType=" + mLinkType);
			if (mLinkType == KRNS_LINK) {
				kronosLogoutRoom();
			}

			asyncReleasePlayer(ijkMediaPlayer);

			ijkMediaPlayer = null;

			// Pending retries are removed so mErrorRunnable does not restart a released player.
			mTargetState = STATE_IDLE;
			if (mErrorHandler != null) {
				mErrorHandler.removeCallbacks(mErrorRunnable);
			}

			if (mErrorRunnable != null)
				mErrorRunnable = null;

			// The context reference is static and shared by all players, so it is cleared only
			// when the last player is released.
			if (mContext != null && sVideoPlayerVec != null && sVideoPlayerVec.isEmpty()) {
				mContext = null;
			}
			// Cleared so the next Kronos start waits for fresh room info.
			mKronosRoomInfoGet = false;
		}
		mEnableHardDecNoWhiteList = false;
		mLinkType = DEFAULT_LINK;
	}
	
	/**
	 * Kept so setIJKPlayerOption can mute a replacement native player again.
	 */
	private boolean curMuteFlag = false;
	/**
	 * Zego streams are muted by setting their volume to 0 and unmuted by setting it to 40; other
	 * paths use the native mute.
	 */
	public void setAudioMute(boolean isMute) {
		Log.e("ljc", "VideoPlayer this:" + this + " setAudioMute,mute=" + isMute);
		curMuteFlag = isMute;
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			zegoSaber.setVolume(mZegoStreamID, isMute?0:40);
		} else {
			if (ijkMediaPlayer != null) {
				ijkMediaPlayer.setAudioMute(isMute);
			}
		}
	}
	private static String mVideoDuration;
	private static String mBitRate;
	private static String mDownloadTime;
	/**
	 * Takes a comma-separated message of download time, speed, file size, URL and server IP, and
	 * stores the parts in static fields for getShortVideoLog. StringTokenizer skips empty fields,
	 * so the message needs five non-empty fields or nextToken throws NoSuchElementException.
	 * Example: "120,300,2048,U,H" sets mDownloadTime to "120" and mServerIp to "H".
	 */
	private static void get_video_play_info(String msg, String vid)
	{
		StringTokenizer st = new StringTokenizer(msg, ",");
		mDownloadTime = st.nextToken();
		mSpeed = st.nextToken();
		mFsize = st.nextToken();
		mUrl = st.nextToken();
		mServerIp = st.nextToken();
		mVid = vid;
		if (mCacheDownloadInfoListener != null) {
			mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(msg, vid);
		}
	}

	/**
	 * Forwards SEI data to the static listener, which is shared by all players.
	 */
	private static  void get_video_play_sei_info(int seiCode, int contentSize, ByteBuffer msgInfo) {

		if (mSeiEventListener != null) {
			mSeiEventListener.onSeiInfo(seiCode,contentSize,msgInfo);
		}
	}



	/**
	 * Keeps the duration and bitrate as strings in static fields for getShortVideoLog.
	 */
	private static void get_video_metadata_info(String resolution, float mDurationUs, int bitrate)
	{
		com.quavatro.meelivevideo.Log.e("lhf", "bitrate:"+bitrate);
		mVideoDuration = String.valueOf(mDurationUs);
		mBitRate = String.valueOf(bitrate);

	}

	/**
	 * Milliseconds of the last buffering pause reported by any player; null until a buffering end
	 * arrives.
	 */
	public static String getCacheDuration()
	{
		return mCacheDuration;
	}
	/**
	 * Milliseconds from the last normalStart or cache-play job to the first rendered frame, for
	 * whichever player rendered last; null before that.
	 */
	public static String getRenderFirstFrameTime()
	{
		return mFirstRenderDuration;
	}
	public void setEventListener(VideoEvent.EventListener l) {
    		mEventListener = l;
	}
	/**
	 * The SEI listener is static, so setting it on one player replaces it for all.
	 */
	public void setSeiInfoEventListener(VideoEvent.VideoPlayerSeiInfoEventListener sl) {
		mSeiEventListener = sl;
	}
	public void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener l) {
		mCacheDownloadProListener = l;
    }
	public void setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener l) {
		mCacheDownloadErrorCodeListener = l;
    }
	public void setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener l) {
		mRotationChangedListener = l;
    }
	public void setVideoSizeChangedListener(VideoEvent.VideoSizeChangedListener l) {
		mVideoSizeChangedListener = l;
    }
	/**
	 * Static, so one listener serves every player.
	 */
	public static void setCacheDownloadInfoListener(VideoEvent.CacheDownloadInfoEventListener l) {
		mCacheDownloadInfoListener = l;
	}
    /**
     * Captures the native player current when the job is queued, so a job queued before reset
     * still targets the old player.
     */
    private void asyncTransform(final IjkMediaPlayer playCachePlayer, final String aPath) {
		Log.e("ljc", "asyncTransform start");
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Because the executor runs jobs in order, a release queued earlier always finishes
				// first and has cleared this flag again before these jobs are checked.
				if (isPlayReleaseing) {
					Log.e("ljc", "asyncTransform is releasing return");
					return;
				}
				try {
					mRenderFirstFrameTime = System.currentTimeMillis();
					//需要转换的文件给asyncTransform，这样才能触发播放这个手机里面的文件
					playCachePlayer.transform(aPath);
				} catch (Exception e) {
					Log.e("ljc", "asyncTransform fail for:" + e);
				}
				Log.e("ljc", "asyncTransform over");
			}
		});
	}

	/**
	 * Does nothing without a native player; the transform runs later on the executor.
	 */
	public void transform(String aPath) {
		if (ijkMediaPlayer == null) {
			return;
		}

		asyncTransform(ijkMediaPlayer, aPath);
	}
	/**
	 * Follows the same pattern as asyncTransform, and restarts the first-frame timer just before
	 * asking the player to play the cached file.
	 */
	private void asyncPlayCache(final IjkMediaPlayer playCachePlayer, final String aVid, final String aPath) {
		Log.e("ljc", "asyncPlayCache start");
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (isPlayReleaseing) {
					Log.e("ljc", "asyncPlayCache is releasing return");
					return;
				}
				try {
					mRenderFirstFrameTime = System.currentTimeMillis();
					playCachePlayer.playCache(aVid, aPath);
				} catch (Exception e) {
					Log.e("ljc", "playCache fail for:" + e);
				}
				Log.e("ljc", "asyncPlayCache over");
			}
		});
	}
	public void playCache(String aVid, String aPath) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		asyncPlayCache(ijkMediaPlayer, aVid, aPath);
	}

	/**
	 * Runs on the calling thread, unlike playCache, and only for paths containing ".mp4"; other
	 * paths are ignored without notice.
	 */
	public void playCacheBackground(String aVid, String aPath) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		try {

			mRenderFirstFrameTime = System.currentTimeMillis();
			if (aPath.contains(".mp4")) {
				ijkMediaPlayer.playCacheBackground(aVid, aPath);
			}
		} catch (Exception e) {
			Log.e("ljc", "playCacheBackground fail for:" + e);
		}
	}

	/**
	 * Returns false without a native player or when the check throws.
	 */
	public boolean checkPreDownloadedFile(String aPath) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return false;
		}

		boolean ret = false;
		try {
			ret = ijkMediaPlayer.checkPreDownloadedFile(aPath);
		} catch (Exception e) {
			Log.e("ljc", "playCacheBackground fail for:" + e);
		}

		return ret;
	}
	public void enableFilter (boolean flag) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.enableFilter(flag);
	}
    public void setFilterType (String resPath, int resType) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }

        ijkMediaPlayer.setFilterType(resPath, resType);
    }
	public void enableVideoFadeOut (boolean flag) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.enableVideoFadeOut(flag);
	}

	/**
	 * Marks the seek so the next buffering end sends event 17; messages 2 and 100 clear the mark.
	 */
	public void Seek(long offset) {
		if (ijkMediaPlayer == null) {
			return;
		}

		isJustDoSeek = true;

		ijkMediaPlayer.seekTo(offset);
	}

	public long getCurrentPosition() {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.getCurrentPosition();
	}
	public long getDuration() {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		return ijkMediaPlayer.getDuration();
	}
	
	public int setAudioDumpPath(String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		
		return ijkMediaPlayer.setAudioDumpPath(path);
	}
	public int setAudioDumpStart() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		
		return ijkMediaPlayer.setAudioDumpStart();
	}
	public int setAudioDumpStop() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		
		return ijkMediaPlayer.setAudioDumpStop();
	}

	public void setAudioFade(int fade) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioFade(fade);
	}

	public void setAudioGain(int gain) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioGain(gain);
	}

	/**
	 * The Zego volume is an integer percent, truncated: 0.5 gives 50 and 0.999 gives 99.
	 */
	public void setVolume(float v) {
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			zegoSaber.setVolume(mZegoStreamID, (int)(100*v));
		} else {
			if (ijkMediaPlayer == null) {
				return;
			}
			ijkMediaPlayer.setVolume_(v);
		}
	}

	/**
	 * An empty stream ID is passed to the Zego wrapper, and the native player gets the same factor
	 * when one exists.
	 */
	public void setAllVolume(float v) {
		mZegoAllStreamID = "";
		IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
		zegoSaber.setVolume(mZegoAllStreamID, (int) (100f*v));

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAllVolume_(v);
	}

	public void setPlayerCachePreload(String aVid, long startTime) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setPlayerCachePreload(aVid, startTime);
	}
	public void stopPlayerCachePreload() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.stopPlayerCachePreload();
	}

	/**
	 * Kept so the error and completion handlers can restore the audio stream ID after resetting
	 * the native player.
	 */
	private int curSid = -1;
	public void setAudioSID(int sid) {
		curSid =  sid;
		if(ijkMediaPlayer != null)
			ijkMediaPlayer.setAudioSID(sid);
	}
	/**
	 * Returns zero on the non-Zego path when no native player exists.
	 */
	public int getVoicePower() {
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			return zegoSaber.getSoundLevelOfStream(mZegoStreamID);
		} else{
			if (ijkMediaPlayer != null) {
				return ijkMediaPlayer.getVoicePower();
			}
		}
		return 0;
	}
	
	/**
	 * Builds the short-video report from the static figures left by get_video_play_info and
	 * get_video_metadata_info; fields never filled are passed as null.
	 */
	public void getShortVideoLog(String extraInfo) {
		// short video log type
		QAContextShortVideo.changeLogType(768);
		QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed, mFsize, mVid, extraInfo);
		QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
		QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
		QAContextShortVideo.submitShortVideoInfo();
	}

	public void startPlayTime(long posMs)
	{
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.startPlayTime(posMs);
	}

    /**
     * Transforms to the file and then starts at pos, on the calling thread, unlike transform,
     * which queues the job.
     */
    public void playMusic(String path, long pos)
    {
    	Log.e("ljc", "music path:"+path+" pos:"+pos);
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.transform(path);
    	ijkMediaPlayer.startPlayTime(pos);
    }

	/**
	 * Comma-joined fields: width, height, buffering count and total buffering milliseconds, then
	 * the native metadata and cache strings.
	 */
	public String getPlayerDebugInfo() {
		String debugInfo = "";
		if (ijkMediaPlayer == null) {
			return debugInfo;
		}

		debugInfo += ijkMediaPlayer.getVideoWidth();
		debugInfo += ",";
		debugInfo += ijkMediaPlayer.getVideoHeight();
		debugInfo += ",";
		debugInfo += bufferedCount;
		debugInfo += ",";
		debugInfo += totalBufferedDuration;
		debugInfo += ",";
		debugInfo += ijkMediaPlayer.getDebugMetaData();
		debugInfo += ",";
		debugInfo += ijkMediaPlayer.getDebugCacheInfo();

		return debugInfo;
	}

	/**
	 * Builds a multi-line debug text; without a native player every figure is a zero or null
	 * placeholder.
	 */
	public String getSdkDebugInfo() {
		StringBuilder sb = new StringBuilder();
		if (ijkMediaPlayer == null) {
			sb.append("URL: ")
					.append("null")
					.append("\n")
					.append("宽高: ")
					.append("null")
					.append(" 秒开:")
					.append(0)
					.append("ms")
					.append(" IP: ")
					.append("null")
					.append("\n")
					.append("缓冲:")
					.append(0)
					.append("ms")
					.append(" 倍速:")
					.append(0.f)
					.append(" 观察时长:")
					.append(0)
					.append("s")
					.append(" 追赶:")
					.append(0)
					.append("次")
					.append("\n")
					.append("当前码率:")
					.append(0)
					.append("KB/s")
					.append(" 帧率:")
					.append(0)
					.append("fps")
					.append("\n")
					.append("总共卡顿次数:")
					.append(0)
					.append(" 总卡顿时间:")
					.append(0)
					.append("\n")
					.append("Ping:")
					.append("<off>");
			return sb.toString();
		}
		// Open time is debug value 8 minus value 1, divided by 1000 and labelled as milliseconds,
		// with results below zero shown as 0. Example: 1,250,000 and 1,000,000 give 250.
		long ms =  (ijkMediaPlayer.getDebugInfoLong(8) - ijkMediaPlayer.getDebugInfoLong(1)) / 1000;
		String codecType = "NA";
		// mVideoCodecID comes from native report 6000 with arg1 92000; 2 shows H.265, 1 shows
		// H.264 and anything else shows NA.
		if(2 == mVideoCodecID ){
			codecType = "H.265";
		}else if(1 == mVideoCodecID){
			codecType = "H.264";
		}

		// The decoder label reads "close" when the native decoder is 1, which the open-report code
		// treats as the software decoder.
		String decodeType = "open";
		if (ijkMediaPlayer.getVideoDecoder()==1){
			decodeType = "close";
		}
		// Bitrate is shown as getCurPlayerBitrate() * 8 / 1000 with a kbps label, so 250000 shows
		// 2000. Debug value 11 is divided by 1000 as a float, so 1250 shows 1.25. Value 12 uses
		// integer division by 1000.
		sb.append("URL:")
			.append(mStreamUrl)
			.append("\n")
			.append("视频:")
			.append(codecType)
			.append("\n")
			.append("宽高:")
			.append(ijkMediaPlayer.getVideoWidth())
			.append("x")
			.append(ijkMediaPlayer.getVideoHeight())
			.append("\n")
			.append("硬解:")
			.append(decodeType)
			.append(" 秒开:")
			.append(ms > 0 ? ms : 0)
			.append("ms")
			.append(" IP:")
			.append(curIPString)
			.append("\n")
			.append("缓冲:")
			.append(ijkMediaPlayer.getDebugInfoLong(9))
			.append("ms")
			.append(" 倍速:")
			.append((float) ijkMediaPlayer.getDebugInfoLong(11) / 1000.)
			.append(" 观察时长:")
			.append(ijkMediaPlayer.getDebugInfoLong(12) / 1000)
			.append(" 追赶:")
			.append(ijkMediaPlayer.getDebugInfoLong(14))
			.append("次")
			.append("\n")
			.append("当前码率:")
			.append(getCurPlayerBitrate() * 8 / 1000)
			.append("kbps")
			.append(" 帧率:")
			.append(ijkMediaPlayer.getDebugInfoLong(13))
			.append("fps")
			.append("\n")
			.append("总共卡顿次数:")
			.append(bufferedCount)
			.append(" 总卡顿时间:")
			.append(totalBufferedDuration)
			.append("\n")
			.append("Ping:")
			.append(pingDebugInfo);
		return sb.toString();
	}

	/**
	 * Replaces the native player on this thread and plays the new URL as a live stream. Nothing
	 * happens on the Zego path, without a native player, for an empty URL, or while the target is
	 * IDLE. The target is set to IDLE before setStreamUrl because setStreamUrl refuses any other
	 * state. Every listener is registered again on the new native player.
	 */
	public void switchUrl(String url, int disSlot, long threadId) {

		if (mLinkType == ZEGO_LINK)
		{
			return;
		}
		if (ijkMediaPlayer == null) {
			return;
		}
		Log.e("ljc", "2 switch new newUrl:" + url);
		if (!TextUtils.isEmpty(url)) {
			if (mTargetState == STATE_IDLE) {
	        	 return;
			}
			if (isPlaying()) {
			   		 stop();
			   		// Kronos also logs out and forgets the room info, so the new URL goes through
			   		// login again.
			   		if (mLinkType == KRNS_LINK) {
			   			kronosLogoutRoom();
			   			mKronosRoomInfoGet = false;
			   		}
			}
			
			// Released on this thread, unlike release and reset, which queue it on the executor.
			ijkMediaPlayer.release();
			mTargetState = STATE_IDLE;
			
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
			setIJKPlayerOption();
			ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
			ijkMediaPlayer.setOnErrorListener(mErrorListener);
            ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
			ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
			
			ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
			setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
			
			setStreamUrl(url, false);
			start();
		}
	}

	/**
	 * Same as the three-argument switchUrl, but also forces the audio stream ID onto the new
	 * native player and keeps it in curSid for later resets.
	 */
	public void switchUrl(String url, int disSlot, long threadId, int forceSid) {
		if (mLinkType == ZEGO_LINK)
		{
			return;
		}
		if (ijkMediaPlayer == null) {
			return;
		}
		Log.e("ljc", "switch new newUrl:" + url);
		if (!TextUtils.isEmpty(url)) {
			if (mTargetState == STATE_IDLE) {
	        	 return;
			}
			if (isPlaying()) {
			   		 stop();
			   		if (mLinkType == KRNS_LINK) {
			   			kronosLogoutRoom();
			   			mKronosRoomInfoGet = false;
			   		}
			}
			
			ijkMediaPlayer.release();
			mTargetState = STATE_IDLE;
			
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
			setIJKPlayerOption();
			ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
			ijkMediaPlayer.setOnErrorListener(mErrorListener);
            ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
			ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);

			ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
			curSid = forceSid;
			ijkMediaPlayer.setAudioSID(forceSid);

			setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);

			setStreamUrl(url, false);
			start();

		}
	}

	/**
	 * Queues release of the current native player and builds a new one with options and listeners,
	 * leaving the target IDLE so a new URL can be set. It returns early without a player or when
	 * already idle. The new player gets inke_live_stream 1 from setIJKPlayerOption whatever
	 * mPlayerStreamType holds, until setStreamType is called.
	 */
	public void reset() {
		Log.e("ljc", "reset new this:" + this);
		if (ijkMediaPlayer == null)
		{
			return;
		}

			 if (mTargetState == STATE_IDLE) {
	        	 return;
			 }
			 if (isPlaying()) {
			   		 stop();
			 }

		asyncReleasePlayer(ijkMediaPlayer);
		mTargetState = STATE_IDLE;

		ijkMediaPlayer = null;

		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
		setIJKPlayerOption();
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
	}

	public String getStreamURL()
	{
		return mStreamUrl;
	}

	public Surface getSurface()
	{
		return mSurface;
	}


	private boolean isQuicStream(String url) {
		if (!TextUtils.isEmpty(url) && url.length() > 7) {
			String quicKey = url.substring(0, 7);
			if ("ikqc://".equals(quicKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * stop leaves the target at STOPED rather than PLAYING, so a later attachViewAndStart can
	 * reach normalStart again.
	 */
	public void detachViewAndStop() {
		stop();
		if (ijkMediaPlayer != null) {
			ijkMediaPlayer.setDisplay((Surface)null);
			ijkMediaPlayer.reset();
		}
	}

	public void attachViewAndStart() {
		if (ijkMediaPlayer != null) {
			ijkMediaPlayer.setDisplay(mSurface);
		}
		start();
	}
	/**
	 * Kronos room callback. A non-zero status is ignored. On success it builds the krns URL from
	 * the server address and SSRCs, marks the room info as received and keeps the remote SSRC for
	 * redispatch. Each video SSRC is the audio SSRC plus one: local 100 and remote 200 give
	 * L_SSRC_A=100, L_SSRC_V=101, R_SSRC_A=200 and R_SSRC_V=201.
	 */
	public void streamInfoCallback(int reqSeq, int status, long local_ssrc, long dst_ssrc, String cls_srv_ip, int port) {
		Log.e("ljc", "play streamInfoCallback reqSeq:" + reqSeq + " status:" + status
				 + " local_ssrc:" + local_ssrc + " dst_ssrc:" + dst_ssrc
				 + " cls_srv_ip:" + cls_srv_ip + " port:" + port);
		if (status != 0) { // not success
			return;
		}

		// Reports the Kronos server to QA as "ip:port ssrc:local" before playback starts.
		QAContext.setStreamURL(false, mStreamUrl, cls_srv_ip + ":" + port + " ssrc:" + local_ssrc, cls_srv_ip, false);

		mKronosRoomInfoGet = true;
		mKronosSSRC = dst_ssrc;
		mStreamUrlKrns = "krns://" + cls_srv_ip + ":" + port +"/channel/fakeLiveId?"
					   + "L_SSRC_A=" + local_ssrc + "&L_SSRC_V=" + (local_ssrc + 1)
					   + "&R_SSRC_A=" + dst_ssrc + "&R_SSRC_V=" + (dst_ssrc + 1)
					   + "&ikKnRoomID=" + mKronosRoomID + "&ikKnSlot=" + mKronosSlot;
		LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).addLogString("mStreamUrlKrns:" + mStreamUrlKrns);
		// normalStart is posted to the main looper rather than run on the callback's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VideoPlayer.this.normalStart();
			}
		});
	}
	/**
	 * Returns true for the types it handles itself. For other types it reads their "url" and "ip"
	 * entries and returns false. Nothing is handled while no native player or event listener is
	 * set.
	 */
	private IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {

		@Override
		public boolean onNativeInvoke(int type, Bundle bundle)
		{

			if (ijkMediaPlayer == null || mEventListener == null) {
				return true;
			}
			// Open report: the debug timestamps become per-phase costs divided by 1000 and go to
			// QA as a JSON-like string, followed by events 6 and 602. Example: values 1 and 2 of
			// 1,000,000 and 1,300,000 give init_time 300.
			if (type == 538382358) {
				Log.e("ljc", "sync player open event");
				if (isPZSP) {
					String serverIP = ijkMediaPlayer.getNodeIp();
					Log.e("ljc", "pzsp serverIP:"+serverIP);
					QAContext.setServerIP(serverIP);
					curIPString = serverIP;
				}

				long timeAfterPrepareAsync = ijkMediaPlayer.getDebugInfoLong(1);
				long timeAfterLinkCreated = ijkMediaPlayer.getDebugInfoLong(2);
				long timeConnected = ijkMediaPlayer.getDebugInfoLong(3);
				long timeFirstResponse = ijkMediaPlayer.getDebugInfoLong(4);
				long statusCode = ijkMediaPlayer.getDebugInfoLong(5);
				long timeOpenSuccess = ijkMediaPlayer.getDebugInfoLong(6);
				long timeFirstDecode = ijkMediaPlayer.getDebugInfoLong(7);
				long timeFirstRender = ijkMediaPlayer.getDebugInfoLong(8);

				long InitTime = (timeAfterLinkCreated - timeAfterPrepareAsync) / 1000;
				long ConnectTime = (timeConnected - timeAfterLinkCreated) / 1000;
				long FirstRspTime = (timeFirstResponse - timeConnected) / 1000;
				long OpenSuccessTime = (timeOpenSuccess - timeFirstResponse) / 1000;
				long DecodeOpenCost = (timeFirstDecode - timeOpenSuccess) / 1000;
				long RenderCost = (timeFirstRender - timeFirstDecode) / 1000;
				long TotalCost = (timeFirstRender - timeAfterPrepareAsync) / 1000;

				// Decoder 1 maps to mode 0, decoder 2 to mode 1, and anything else to -1.
				int type_DecoderMode = -1;
				int videoDecoder = ijkMediaPlayer.getVideoDecoder();
				switch (videoDecoder) {
					case 1: // software decoder
						type_DecoderMode = 0;
						break;
					case 2: // MediaCodec
						type_DecoderMode = 1;
						break;
				}
				playerOpenDetail = "{";
				playerOpenDetail += "\"init_time\":" + InitTime + ",";
				playerOpenDetail += "\"connect_time\":" + ConnectTime + ",";
				playerOpenDetail += "\"first_rsp_time\":" + FirstRspTime + ",";
				playerOpenDetail += "\"open_success_t\":" + OpenSuccessTime + ",";
				playerOpenDetail += "\"decode_fft\":" + DecodeOpenCost + ",";
				playerOpenDetail += "\"render_fft\":" + RenderCost + ",";
				playerOpenDetail += "\"http_code\":" + statusCode + ",";
				playerOpenDetail += "\"all_time\":" + TotalCost + ",";
				playerOpenDetail += "\"DecoderMode\":" + type_DecoderMode + ",";
				playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
				playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"}";

				if(isQuicStream(mStreamUrl)) {
					curIPString = "quic_fake_ip";
				}

				Log.e("ljc", "player" + this + " open use time:" + TotalCost + " playerOpenDetail:" + playerOpenDetail);
				QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);

				if (mEventListener != null) {
					mEventListener.onVideoEvent(6);
					mEventListener.onVideoEvent(602);
				}

				QAContext.submitPlayerOpenInfo();
				return true;
			}
				else if (type == 538448160) {
				// Human-action SEI is type 1002 with a registered listener, and its JSON has
				// "type" equal to "SDK HumanAction Data". Its "msg" string is parsed by Gson into
				// STHumanAction. Parse errors are printed and dropped.
				int seiCode = bundle.getInt("sei_type");
				String infoString = bundle.getString("sei_msg");
				boolean isBeautySEI = seiCode == 1002;

				//通过code和接收到的数据判断接收到的是人脸检测数据
				if (isBeautySEI && VideoEvent.getHumanActionDataListener() != null) {

					Gson gson = new Gson();

					try {
						JSONObject jsonObject = new JSONObject(infoString);
						if ("SDK HumanAction Data".equals(jsonObject.get("type"))) {
							String humanAction = jsonObject.getString("msg");
							STHumanAction data = gson.fromJson(humanAction, STHumanAction.class);
							VideoEvent.getHumanActionDataListener().onGetHumanActionData(data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return true;

			}else if (type == 538509849){ // lyric timestamp
				// Stores the lyric timestamp for getCurChorusMusicTime, logs one report in 37, and
				// reports event 1 with the current chorus ID.
				int lrcTs = bundle.getInt("lrc_ts_ms");
				mRemoteLrcTs  = lrcTs;
				mLogCount++;
				if (mLogCount%37==0) {
					Log.e("ljc", "player LRC" + " timestamp recvd:" + lrcTs + "ms.");
				}
				if (mExtraEventListener != null) {
					mExtraEventListener.reportEvent(1, mRemoteLrcTs, mCurChorusID);
				}
				return true;
			}else if(type == 538509864){ // extra user message
				// The message is comma-separated with a numeric type first: "1,ID" sets the chorus
				// ID to ID and "2" reports event 2. A non-numeric type is logged and ignored.
				String msgInfo = bundle.getString("extra_umsg");
				Log.e("ljc", "extra_umsg:"+msgInfo);
				if (msgInfo !=null) {
					String[] args = msgInfo.split(",");
					int type_1 = -1;
					try {
						type_1 = Integer.parseInt(args[0]);
					} catch (NumberFormatException e) {
						Log.e("ljc", "extra_umsg invalid type:" + args[0]);
					}
					if (type_1 == 1) {
						if (args.length > 1) {
							mCurChorusID = args[1];
						}
					} else if (type_1 == 2) {
						if (mExtraEventListener != null) {
							mExtraEventListener.reportEvent(2, 0, null);
						}
					}
				}
				return true;
			}else {
				Log.e("ljc", "player onNativeInvoke bundle:" + bundle.toString());
			}

			// Other types carry the final URL and server IP; a non-null IP updates QA and
			// curIPString.
			mFinalStreamUrl = bundle.getString("url");
			String serverIP = bundle.getString("ip");
			if (serverIP != null) {
				Log.e("ljc", "player onNativeInvoke get ip:" + serverIP);
				QAContext.setServerIP(serverIP);
				curIPString = serverIP;
			}
			return false;
		}

	};

	/**
	 * Each native-player listener returns early while this is null, so events are dropped until
	 * setEventListener is called.
	 */
	VideoEvent.EventListener mEventListener = null;
	VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener = null;
	VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener=null;
	/**
	 * Static, so both listeners are shared by every player.
	 */
	private static VideoEvent.CacheDownloadInfoEventListener mCacheDownloadInfoListener = null;
	private static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;

	VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null;
	VideoEvent.VideoSizeChangedListener mVideoSizeChangedListener = null;
	ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
	PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;
	public IjkMediaPlayer ijkMediaPlayer = null;

	private boolean isPZSP = false;

	/**
	 * Order matters: normalStart compares optimalLevel with the ordinal of InkeOptimalLevel_None,
	 * so reordering shifts which levels rebuild the URL.
	 */
	public enum InkeOptimalLevel
	{
		InkeOptimalLevel_BanOptimal,
		InkeOptimalLevel_None,
		InkeOptimalLevel_LocalDNS,
		InkeOptimalLevel_Domain,
		InkeOptimalLevel_Stream,
		InkeOptimalLevel_LocalDNS_With_Ping,
		InkeOptimalLevel_Domain_With_Ping,
		InkeOptimalLevel_Stream_With_Ping,
		InkeOptimalLevel_LocalDNS_Best_With_Ping,
		InkeOptimalLevel_Count
	}

	/**
	 * Buffering history for lag detection. Each buffering end appends a snapshot of the running
	 * totals and drops entries older than observedInterval relative to the newest one.
	 */
	private ArrayList<BufferedBlockObject> bufferedList = new ArrayList<BufferedBlockObject>();
	private boolean isBufferedStart = false;
	/**
	 * Stays -1 until the first buffering start, so a buffering end before any start is not
	 * counted.
	 */
	private long lastBufferedStartTime = -1;
	private long bufferedCount = 0;
	private long totalBufferedDuration = 0;
	private String mStreamUrl = "";
	private String mStreamUrlKrns = "";
	private String mFinalStreamUrl = "";
	private int mTargetState = STATE_IDLE;
	/**
	 * Starts at -1 so a first progress of 0 is still forwarded. The error code starts at 0, so an
	 * initial error code of 0 is not forwarded.
	 */
	private int mLastCachePro = -1;
	private int mLastCacheErrorCode= 0;
	private int mCurBitrate = 0;
	/**
	 * Counts bitrate reports; CDN cache figures are sampled only while it is at most 60.
	 */
	private int mCDNCacheInvokeCount = 0;
	private boolean mDetectFastServerFlag = false;

	private int observedInterval = 0;
	private int observedBufferedCount = 0;
	private int observedBufferedDuration = 0;
	
	private String curIPString = null;
	private String playerOpenDetail = null;
	private boolean isJustDoSeek = false;

	private boolean mKronosRoomInfoGet = false;

	private long mEnterRoomTime = System.currentTimeMillis();

	/**
	 * new Handler() binds to the constructing thread's Looper and throws when that thread has
	 * none, so players must be built on a Looper thread. Retries and the QUIC watchdog run there.
	 */
	private Handler mErrorHandler = new Handler();
	private String pingDebugInfo = "<off>";

	/**
	 * Snapshot of the running totals at one buffering end; the lag check compares the first and
	 * last snapshots.
	 */
	class BufferedBlockObject {
		private long curTime;
		private long totalBufferedDuration;
		private long bufferedCount;

		public BufferedBlockObject(long curTime, long totalBufferedDuration, long bufferedCount) {
			super();
			this.curTime = curTime;
			this.totalBufferedDuration = totalBufferedDuration;
			this.bufferedCount = bufferedCount;
		}

		public long getCurTime() {
			return curTime;
		}

		public void setCurTime(long curTime) {
			this.curTime = curTime;
		}

		public long getTotalBufferedDuration() {
			return totalBufferedDuration;
		}

		public void setTotalBufferedDuration(long totalBufferedDuration) {
			this.totalBufferedDuration = totalBufferedDuration;
		}

		public long getBufferedCount() {
			return bufferedCount;
		}

		public void setBufferedCount(int bufferedCount) {
			this.bufferedCount = bufferedCount;
		}
	}
	private int mVideoCodecID = 0;
	/**
	 * Retry after an error or flv completion. It gives up if the player went idle and waits in 1
	 * second steps while the network is down. Otherwise it sets the target to IDLE, because
	 * setStreamUrl refuses any other state. It then reapplies the saved URL and type and starts
	 * again.
	 */
	private Runnable mErrorRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e("ljc", "mErrorRunnable mTargetState:" + mTargetState);
			if (mTargetState == STATE_IDLE) {
				return;
			}

	   		 int state = netWorkState();
	   		 Log.e("ljc", "mErrorRunnable netWorkState:" + state);
	   		 if (1 == state) {
			   		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
			   		ijkMediaPlayer.setOnErrorListener(mErrorListener);
			   		mTargetState = STATE_IDLE;
			   		setStreamUrl(mStreamUrl, mDetectFastServerFlag);
			   		setStreamType(mPlayerStreamType);
			   		start();
			   	} else {
			   		mErrorHandler.postDelayed(mErrorRunnable, 1000);
			   	}
		}
	};
	private Handler mTimeoutHandler = new Handler();
	/**
	 * QUIC watchdog. If 8 seconds pass without a rendered frame while playing or targeting
	 * PLAYING, the player is reset. It then restarts on the URL-decoded backup URL, with the saved
	 * room values and the current stream type.
	 */
	private Runnable mTimeoutRunnable = () -> {
		if (isQuicStream(mStreamUrl) && (isPlaying() || mTargetState == STATE_PLAYING)) {
			//reset quic
			String backUrl = SDKToolkit.getBackUrl();

			reset();
			setStreamUrl(URLDecoder.decode(backUrl), false, this.curUid, this.curEnterTime, this.curIsMain, this.curStreamType);

			ijkMediaPlayer.setOnInkeMessageListener(this.mInkeMessageListener);
			ijkMediaPlayer.setOnErrorListener(this.mErrorListener);
			setStreamType(mPlayerStreamType);
			start();
		}
	};

	/**
	 * Event 3 is sent only for error -10000. Every error stops the player, resets the native
	 * player in place, restores the audio stream ID and options, and queues mErrorRunnable to run
	 * in 1 second. Returning true marks the error as handled.
	 */
	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.e("ljc", "player Error: " + what + "," + extra);
			if (ijkMediaPlayer == null || mEventListener == null) {
				return true;
			} else {
				Log.e("ljc", "player Error 2");
				if (what == -10000) {
					mEventListener.onVideoEvent(3);
				}
				stop();
				
				ijkMediaPlayer.reset();
				ijkMediaPlayer.setAudioSID(curSid);

				setIJKPlayerOption();
				mErrorHandler.postDelayed(mErrorRunnable, 1000);
				return true;
			}
		}

	};
	
	/**
	 * A URL containing ".flv" after its first character has its completion treated like an error
	 * and retried through mErrorRunnable. Event 19 is sent in every case past the null check.
	 */
	private IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
	    	Log.e("ljc", "stream onCompletion call this:" + this);
            if (ijkMediaPlayer == null || mEventListener == null) {
                return ;
            }
			if (mStreamUrl.indexOf(".flv") > 0) {
				Log.e("ljc", "stream onCompletion reset");
				stop();
				ijkMediaPlayer.reset();
				ijkMediaPlayer.setAudioSID(curSid);
				setIJKPlayerOption();
				mErrorHandler.postDelayed(mErrorRunnable, 1000);
			}
            mEventListener.onVideoEvent(19);
        }

    };
	
	/**
	 * Routes native messages to events and QA. what 200 carries a media-info code in arg1, and
	 * 6000 carries a sub-report code in arg1 with its value in arg2. The other codes map directly.
	 */
	private IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
		@Override
		public void onMessage(Message msg, Object obj) {
			
			if(mEventListener == null || ijkMediaPlayer == null)
			{
				return;
			}
			
			switch (msg.what) {
				case 200: { // media info
					
					switch(msg.arg1){
						case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						{	
							// First frame: measures from mRenderFirstFrameTime and builds the open
							// report with extra audio and video open costs. It then cancels the
							// QUIC watchdog and sends events 6 and 602.
							mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);
							if (isPZSP) {
								String serverIP = ijkMediaPlayer.getNodeIp();
								Log.e("ljc", "pzsp serverIP:"+serverIP);
								QAContext.setServerIP(serverIP);
								curIPString = serverIP;
							}
							long timeAfterPrepareAsync = ijkMediaPlayer.getDebugInfoLong(1);
							long timeAfterLinkCreated = ijkMediaPlayer.getDebugInfoLong(2);
							long timeConnected = ijkMediaPlayer.getDebugInfoLong(3);
							long timeFirstResponse = ijkMediaPlayer.getDebugInfoLong(4);
							long statusCode = ijkMediaPlayer.getDebugInfoLong(5);
							long timeOpenSuccess = ijkMediaPlayer.getDebugInfoLong(6);
							long timeFirstDecode = ijkMediaPlayer.getDebugInfoLong(7);
							long timeFirstRender = ijkMediaPlayer.getDebugInfoLong(8);

							long timeAudioOpenStart = ijkMediaPlayer.getDebugInfoLong(15);
							long timeAudioOpenEnd = ijkMediaPlayer.getDebugInfoLong(16);
							long timeVideoOpenStart = ijkMediaPlayer.getDebugInfoLong(17);
							long timeVideoOpenEnd = ijkMediaPlayer.getDebugInfoLong(18);

							long InitTime = (timeAfterLinkCreated - timeAfterPrepareAsync) / 1000;
							long ConnectTime = (timeConnected - timeAfterLinkCreated) / 1000;
							long FirstRspTime = (timeFirstResponse - timeConnected) / 1000;
							long OpenSuccessTime = (timeOpenSuccess - timeFirstResponse) / 1000;
							long DecodeOpenCost = (timeFirstDecode - timeOpenSuccess) / 1000;
							long RenderCost = (timeFirstRender - timeFirstDecode) / 1000;
							long TotalCost = (timeFirstRender - timeAfterPrepareAsync) / 1000;

							long audioOpenCost = (timeAudioOpenEnd - timeAudioOpenStart) / 1000;
							long videoOpenCost = (timeVideoOpenEnd - timeVideoOpenStart) / 1000;
							// Gap from the end of video open to the first decode, in the same
							// units as the other costs.
							long videoEndToXcode = (timeFirstDecode - timeVideoOpenEnd) / 1000;

							int type_DecoderMode = -1;
							int videoDecoder = ijkMediaPlayer.getVideoDecoder();
							switch (videoDecoder) {
								case 1: // software decoder
									type_DecoderMode = 0;
									break;
								case 2: // MediaCodec
									type_DecoderMode = 1;
									break;
							}
							playerOpenDetail = "{";
							playerOpenDetail += "\"init_time\":"+InitTime+",";
							playerOpenDetail += "\"connect_time\":"+ConnectTime+",";
							playerOpenDetail += "\"first_rsp_time\":"+FirstRspTime+",";
							playerOpenDetail += "\"open_success_t\":"+OpenSuccessTime+",";
							playerOpenDetail += "\"decode_fft\":"+DecodeOpenCost+",";
							playerOpenDetail += "\"render_fft\":"+RenderCost+",";
							playerOpenDetail += "\"http_code\":"+statusCode+",";
							playerOpenDetail += "\"all_time\":"+TotalCost+",";
							playerOpenDetail += "\"audio_open\":"+audioOpenCost+",";
							playerOpenDetail += "\"video_open\":"+videoOpenCost+",";
							playerOpenDetail += "\"video_end_to_first_decode\":"+videoEndToXcode+",";
							playerOpenDetail += "\"DecoderMode\":"+type_DecoderMode+",";
							playerOpenDetail += "\"stream_url\":\""+ mStreamUrl +"\",";
							playerOpenDetail += "\"final_stream_url\":\""+ mFinalStreamUrl +"\"}" ;

							if(isQuicStream(mStreamUrl)) {
								curIPString = "quic_fake_ip";
								mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
							}
							Log.e("ljc", "player" + this + " open use time:" + TotalCost + " playerOpenDetail:" + playerOpenDetail);
							QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
							mEventListener.onVideoEvent(6);
							mEventListener.onVideoEvent(602);
							QAContext.submitPlayerOpenInfo();
								 
						}		 
						 break;
						case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
						{
							// The buffering start time is static, so the duration computed at
							// buffering end comes from whichever player last started buffering.
							mLoadingDuration = System.currentTimeMillis();
							Log.e("ljc2", "player setInteruption");
							QAContext.setInteruption();
							mEventListener.onVideoEvent(5);
							mEventListener.onVideoEvent(110);
						}
						break;
						case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
						{	String cacheDuration = "";
							cacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
							mCacheDuration = cacheDuration;
							QAContext.setContinue();
							if (isPZSP) {
									// For PZSP, the node IP is filled in here only when no IP has
									// been set yet.
									if (curIPString == null) {
										String serverIP = ijkMediaPlayer.getNodeIp();
										Log.e("ljc", "pzsp  MEDIA_INFO_BUFFERING_END serverIP:" + serverIP);
										curIPString = serverIP;
									}
							}
							if (isJustDoSeek) {
								isJustDoSeek = false;
								mEventListener.onVideoEvent(17);
							}
							mEventListener.onVideoEvent(6);
						}
						break;
						case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
						{	
							if (mRotationChangedListener != null) 
							{
								mRotationChangedListener.OnVideoRotationChangedDegree(msg.arg2);
							}
						}
						break;
						case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: {
							Log.e("ljc", "MEDIA_INFO_AUDIO_RENDERING_START");
							if (mEventListener != null) {
								mEventListener.onVideoEvent(604);
							}
						}
						break;
						default:
						 break;
					}
				}
				break;
				case 1: {
					QAContext.setConnectionFinish();
					mEventListener.onVideoEvent(603);
				}
				break;
				case 2: {
					isJustDoSeek = false;
					mEventListener.onVideoEvent(9);
					mEventListener.onVideoEvent(18);
				}
				break;
	        	 case 5:{ // video size
	        		 QAContext.setVideoSize(msg.arg1, msg.arg2);
	        		 Log.e("lzq", "video size:" + msg.arg1);
					 if (mVideoSizeChangedListener != null)
					 {
					 	mVideoSizeChangedListener.OnVideoSizeChanged(msg.arg1, msg.arg2);
					 }
				 }
	        	 break;

				case 100:{ // playback error
					isJustDoSeek = false;
					QAContext.submitExceptionInfo();
					break;
				}
	        	 
	        	 case 10016: { // cache download progress
	        		// Forwarded only when arg2 changes: progress 40, 40, 41 forwards 40 and then
	        		// 41.
	        		if(mCacheDownloadProListener != null && mLastCachePro!=msg.arg2)
					{
						mLastCachePro = msg.arg2;
	        		 mCacheDownloadProListener.onCacheVideoDownloadEvent(msg.arg1,msg.arg2,(String)obj);
					}
	     		 }
	        	 break;
	        	case 10017: { // cache download error code
					if(mCacheDownloadErrorCodeListener != null && mLastCacheErrorCode != msg.arg2)
					{
						mLastCacheErrorCode = msg.arg2;
						com.quavatro.meelivevideo.Log.e("lhf", "______________________msg");
						mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(msg.arg1,msg.arg2,(String)obj);
					}
	     		 }
				break;
				case 10018: {
					mEventListener.onVideoEvent(16);
				}
				break;

				case 6000:
				{
				switch (msg.arg1)
				{
					case 92000: { // video decoder opened
						mVideoCodecID = msg.arg2;
						Log.e("ljc", "Video Player video codec ID:" + mVideoCodecID);
					}
					break;
	        		case 91000: { // bitrate report
						mCurBitrate = msg.arg2;
						mEventListener.onVideoEvent(501);

						QAContext.setStreamBitrate(msg.arg2, (int)ijkMediaPlayer.getAudioCachedDuration());
						QAContext.setNetworkBitrate(msg.arg2);
						QAContext.setVideoBitrate(msg.arg2);

						// CDN cache figures are sampled only for the first 60 reports, and only
						// when a report lands in a wall-clock second divisible by 5. They are kept
						// only when debug values 101 and 102 match.
						mCDNCacheInvokeCount++;

						if (mCDNCacheInvokeCount <= 60 && (System.currentTimeMillis()/1000)%5 == 0) {
							long TotalSize = ijkMediaPlayer.getDebugInfoLong(100);
							long testSize = ijkMediaPlayer.getDebugInfoLong(101);
							long inSize = ijkMediaPlayer.getDebugInfoLong(102);
							long readTime = ijkMediaPlayer.getDebugInfoLong(103);
							long inNoSize = ijkMediaPlayer.getDebugInfoLong(104);
							long noReadTime = ijkMediaPlayer.getDebugInfoLong(105);
							long dropDura = ijkMediaPlayer.getDebugInfoLong(106);

							if (testSize == inSize) {
								QAContext.setCdnCacheInfo(TotalSize, inSize, readTime, inNoSize, noReadTime, dropDura);
							}
						}

					}
					break;
	        		case 91005: { // kronos play info as JSON
	        			if (msg.obj != null)
						{
							String jsonData = (String)msg.obj;
							QAContext.setKronosPlayInfo(jsonData);
						}
					}
					break;
					case 91060: {
						QAContext.setPowerInfoDiffTime(msg.arg2);
					}
					break;
					case 91070: {
						QAContext.setPowerInfoBuffTime(msg.arg2);
					}
					break;

					default:
						break;
				}
					break;
				}

	        	 // Stops the native player and asks the room to redispatch with the remote SSRC
	        	 // kept by streamInfoCallback.
	        	 case 91006: { // kronos link redispatch
	        		 Log.e("ljc", "Kronos player redispatch, SSRC : " + mKronosSSRC);

	        		 stop();

	        		 mKronosRoom.kronosRedispatch(false, mKronosSSRC);
					 break;
	        	 }
	        	 
	        	 // Lag check at each buffering start, using the history before this block. It
	        	 // compares the first and last snapshots and sends event 502 when either the
	        	 // buffering milliseconds or the count grew past its limit. Example with the
	        	 // defaults 20000 and 5: totals of 1000 and then 25000 give 24000, which is above
	        	 // 20000, so 502 fires even if the count rose by only 3.
	        	 case 91040: // buffered start
				 {
					 isBufferedStart = true;
					 lastBufferedStartTime = System.currentTimeMillis();
					 
					 if (observedInterval != 0 && observedBufferedCount != 0)
					 {
						if (!bufferedList.isEmpty())
						{
							BufferedBlockObject firstObj = bufferedList.get(0);
							BufferedBlockObject lastObj = bufferedList.get(bufferedList.size() - 1);

							int observedDuration = (int) Math.abs(firstObj.getTotalBufferedDuration() - lastObj.getTotalBufferedDuration());
							int observedCount = (int) Math.abs(firstObj.getBufferedCount() - lastObj.getBufferedCount());

							// report lag only when the observed window exceeds the thresholds
							if (!(observedDuration <= observedBufferedDuration && observedCount <= observedBufferedCount)) {
						     mEventListener.onVideoEvent(502);
							}
						}
					 }

				 }
				 break;
	        	 // Counts a block only after a start was seen and adds its length to the total. It
	        	 // then prunes snapshots older than observedInterval relative to now and appends
	        	 // the new one.
	        	 case 91050: // buffered end
				 {
					 if (isBufferedStart && lastBufferedStartTime > 0)
					 {
						 bufferedCount++;

						 long current = System.currentTimeMillis();
						 long usedDuration = (int)(current - lastBufferedStartTime);
						 totalBufferedDuration += usedDuration;						 
						 
						 BufferedBlockObject blockObj = new BufferedBlockObject(current, totalBufferedDuration, bufferedCount);

						 Iterator<BufferedBlockObject> iterator = bufferedList.iterator();
						 while(iterator.hasNext())
						 {
							 BufferedBlockObject element = iterator.next();
							 
							 if (blockObj.getCurTime() - element.getCurTime() > observedInterval)
							 {
								 iterator.remove();
							 }
						 }

						 bufferedList.add(blockObj);
					 }

				 }
				 break;
				 default:
					 break;
		    	}
		}
	};

	/**
	 * Last lyric timestamp received, in milliseconds, cast to int.
	 */
	public int getCurChorusMusicTime() {
		return (int)mRemoteLrcTs;
	}
	public String getCurChorusID() {
		return mCurChorusID;
	}
	/**
	 * When false, setStreamUrl does not push chase rates.
	 */
	private boolean mEnableChaseRate = true;
	public void enableChaseRate(boolean enable)
	{
		mEnableChaseRate=enable;
	}
	public void setSpeed(float v)
	{
		if (ijkMediaPlayer == null) {
			return;
		}
		
		ijkMediaPlayer.setAudioSpeed(v);
	}

	private long mRemoteLrcTs = 0;
	private String mCurChorusID = "";
	/**
	 * Compared with CHORUS_PULLER_ROLE_EMCEE in setStreamUrl.
	 */
	private int mPullerRole = 0;
	public void setPullerRole(int role) {
		mPullerRole = role;
	}

	private boolean isPlayReleaseing = false;
	/**
	 * Read by start when a forced fast stream sends room info.
	 */
	public void KronosSetDisPlaySlot(int disSlot) {
		Log.e("ljc", "KronosSetDisPlaySlot:"+disSlot);
		mKronosDisSlot = disSlot;
	}
	private int mLinkType = DEFAULT_LINK;

	/**
	 * Room values saved by setStreamUrl. setIJKPlayerOption writes them to each new native player,
	 * and the QUIC watchdog passes them on with the backup URL.
	 */
	private long curUid = 0;
	private long curEnterTime = 0;
	private boolean curIsMain = false;
	private int curStreamType = 0;

	/**
	 * eventType 1 carries a lyric timestamp and chorus ID; eventType 2 carries 0 and null.
	 */
	public interface PlayerExtraEventListener {
		void reportEvent(int eventType, long value, String info);
	}
	
	/**
	 * Drives the live option and QA log type in setStreamType; VOD also stops
	 * WhiltelistMediaCodecSelector from naming a codec.
	 */
	public enum PlayerStreamType
	{
		PLAYER_STREAM_TYPE_LIVE,
		PLAYER_STREAM_TYPE_VOD,
		PLAYER_STREAM_TYPE_LOCAL_FILE,
		PLAYER_STREAM_TYPE_PIPE
	};

	public enum ServiceProviderType
	{
		SPStandardHTTP_RTMP,
		SPChinaNetCenter,
		SPPowerinfo
	};

	private int mLogCount = 0;

	/**
	 * Picks a hardware decoder name for the native player, or returns null to name none. Null is
	 * returned below API 16, for VOD, for an empty MIME type, and when the whitelist gate is on
	 * and the adapted decode mode is not 1, unless hard decoding is forced. Otherwise each decoder
	 * listing the MIME type becomes a candidate. The highest mRank wins, with the earliest kept on
	 * ties, and a winner below RANK_ACCEPTABLE gives null.
	 */
	private IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector =
			new IjkMediaPlayer.OnMediaCodecSelectListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						return null;
					}

					if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
						return null;
					}

					if (TextUtils.isEmpty(mimeType))
						return null;

					if (!mEnableHardDecNoWhiteList && mEnableWhiteList&&AdaptConfigMgr.getInstance().getDecodeMode()!=1) {
						return null;
					}

					Log.i("=====dc", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
					ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
					int numCodecs = MediaCodecList.getCodecCount();
					for (int i = 0; i < numCodecs; i++) {
						MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
						Log.d("=====dc", String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
						if (codecInfo.isEncoder())
							continue;

						String[] types = codecInfo.getSupportedTypes();
						if (types == null)
							continue;

						for(String type : types) {
							if (TextUtils.isEmpty(type))
								continue;
							Log.d("=====dc", String.format(Locale.US, "    mime: %s", type));
							if (type.equalsIgnoreCase(mimeType)) {
								IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
								if (candidate == null)
									continue;

								candidateCodecList.add(candidate);
								Log.i("=====dc", String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
								candidate.dumpProfileLevels(mimeType);
							}
						}
					}

					if (candidateCodecList.isEmpty())
						return null;

					IjkMediaCodecInfo bestCandidate = candidateCodecList.get(0);
					for (IjkMediaCodecInfo candidate : candidateCodecList) {
						if (candidate.mRank > bestCandidate.mRank)
							bestCandidate = candidate;
					}

					if (bestCandidate.mRank < IjkMediaCodecInfo.RANK_ACCEPTABLE) {
						Log.w("=====dc", String.format(Locale.US, "unaccetable codec: %s", bestCandidate.mCodecInfo.getName()));
						return null;
					}

					Log.i("=====dc", String.format(Locale.US, "selected codec: %s rank=%d", bestCandidate.mCodecInfo.getName(), bestCandidate.mRank));
					return bestCandidate.mCodecInfo.getName();
				}
			};
}
