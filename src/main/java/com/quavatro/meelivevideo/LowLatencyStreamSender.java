/*
 * Wraps a LowLatencyAudioEngine to publish audio and to run a chorus session in which a main
 * singer and a partner sing over the same music track. The constructor sets the engine's audio
 * parameters and registers for connectivity broadcasts; initSender wires engine events back into
 * the chorus logic; startPublish starts sending and starts a once-a-second timer; unInitSender
 * tears all of it down. Chorus state lives in mChorusEventStep, mIsMainSinger and
 * mIsChorusJustStop, and main-looper Handler reposts and Timer tasks read and change it. Each
 * audio frame updates the latest PTS, a periodic quality report, and, for a partner, the music
 * timestamp taken from the partner player.
 */
package com.quavatro.meelivevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LowLatencyStreamSender extends BroadcastReceiver {
    private static Object lock = new Object();
    VideoEvent.EventListener mEventListener;
    static boolean isGlobalInit = false;
    static byte[] fakeH264I = {0, 0, 0, 1, 103, 100, 0, 10, -84, -39, 94, -1, -64, 4, -64, 5, 4, 0, 0, 3, 0, 4, 0, 0, 3,
            0, -56, 60, 72, -106, 88, 0, 0, 0, 1, 104, -21, -29, -53, 34, -64, 0, 0, 1, 101, -120, -124, 0, 43, -1, -2,
            -40, -25, -13, 44, -84, 101, -14, -80, 45};
    static byte[] fakeH264P1 = {0, 0, 0, 1, 65, -102, 36, 108, 66, -65, -2, -64};
    private String mStreamUrl;
    private EGLContext mEglContext;
    private int mTcsMode;
    private int mVideoHeight;
    private int mVideoWidth;

    private int mAudioSampleRate=48000;

    private boolean isSenderInited = false;
    private long latestAudioPTS = -1; //record the latest audio pts
    private long latestSendKeepAlviePTS = -1; //record the audio pts of the latest keep-alive
    private long qualityAssurancePTS = -1;
    private Future<Integer> mCurStreamID;

    private String mCurChorusID="";
    private int mChorusEventStep = 0;   //0-no chorus,1-create chorus,2-join chorus
    private boolean mIsMusicPlayed =false;
    private boolean mIsMainSinger =false;
    private boolean mIsChorusJustStop = false;
    private Timer mMusicPlayTimeOutTimer = new Timer();
    private TimerTask mMusicPlayTimeOutTask = null;
    private long mCurMusicTs=-1;

    private final int AUDIENCE_MSG_TYPE_CHORUS_ID=1;
    private final int AUDIENCE_MSG_TYPE_CHORUS_END=2;

    private boolean isPublishing = false;
    private String mCurJoinMusicPath;
    private String mCurJoinCid;
    private String mCurMusicPath = null;
    private int mLogCount=0;
    private int audioEncodeBitRate = 128*1024;
    private int audioEncodeLev = 1;

    private Timer mNetStateTimer = null;
    private int mNetStateTotalCheckCount = 0;
    private int mNetStateSendA50Count = 0;
    private int mNetStateReceiveA50Count = 0;

    private String mCurSendChorusId = null;
    private Boolean mIsDelayOK = true;

    private WeakReference<VideoPlayer> mPartnerPlayer;

    private QualityAssurancePoly mQAContext = new QualityAssurancePoly();

    private double mCurPlr = 0.0;
    private int mIsSingle = -1;
    private int mSingerRole=0;
    private int mPusherRole=0;
    private int mChorusMode=0;
    private int mSendVideoGop = 50;
    private long mLastSendMusicTime = 0;
    private int mCurDelayTime = 0;
    private int mPartnerType = 0;
    /**
     * Per-partner-type offsets, indexed by mPartnerType, so mPartnerType must stay in 0..2; the
     * constructor fills them and request() can overwrite indices 1 and 2.
     */
    private int []mPartnerMtsOffset = new int[3];
    private int mAudioCaptureType = 0;
    private boolean mIsNeedMute = true;

    /**
     * Worker pool created with the sender; nothing in this class submits to it.
     */
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private Context mContext;
    public LowLatencyStreamSender(Context context) {
        mContext = context;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        String sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // parseInt throws NumberFormatException if the platform returns null or a non-numeric
        // property, so construction fails in that case.
        int sampleRate = Integer.parseInt(sampleRateStr);
        String framePerBufferStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int framePerBuffer = Integer.parseInt(framePerBufferStr);

        Log.e("ljc","llsender  get sampleRate:" + sampleRate +" framesPerBuffer:" + framePerBufferStr);

        // A reported buffer size of 0 falls back to 256 frames before it reaches the engine.
        if(framePerBuffer == 0) {
            framePerBuffer = 256;
        }
        // Both branches yield 48000, so the engine always runs at 48 kHz; the queried rate is only
        // logged.
        mAudioSampleRate = (sampleRate == 48000) ? sampleRate : 48000;

        llAudioEngine.setAudioParams(16, 2, mAudioSampleRate,
                framePerBuffer,  AdaptConfigMgr.getInstance().getMixMtsOffset());
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver registered here is unregistered in unInitSender, which also nulls mContext
        // so it is unregistered only once.
        mContext.registerReceiver(this,filter);

        //init mts offset
        mPartnerMtsOffset[0] = -500;
        mPartnerMtsOffset[1] = -470;
        mPartnerMtsOffset[2] = -530;
        int iosPartnerMts = AdaptConfigMgr.getInstance().getMtsOffsetOfiOS();
        if(iosPartnerMts != 0) {
            mPartnerMtsOffset[1] = iosPartnerMts;
        }
        int AndroidPartnerMts = AdaptConfigMgr.getInstance().getMtsOffsetOfAndroid();
        if(AndroidPartnerMts != 0) {
            // An Android override puts the value in index 2 and one less in index 0; for example a
            // configured 520 gives index 0 = 519 and index 2 = 520, while index 1 keeps -470
            // unless the iOS override is non-zero.
            mPartnerMtsOffset[0] = AndroidPartnerMts - 1;
            mPartnerMtsOffset[2] = AndroidPartnerMts;
        }

        Log.e("ljc","mts_offset1:"+mPartnerMtsOffset[1]+" 2:"+mPartnerMtsOffset[2]);
    }

    public boolean isSenderInited() {
        return this.isSenderInited;
    }

    public void setAudioBitrate(int bitrate,int lev) {
        audioEncodeBitRate = bitrate;
        audioEncodeLev = lev;
    }

    /**
     * Runs only once until unInitSender clears isSenderInited; later calls return at once. Only
     * the source size and capture type are stored; the capture type is used by startPublish.
     */
    public void initSender(int srcVideoWidth, int srcVideoHeight, int capFPS, EGLContext eglContext,int videoWidth, int videoHeight, int videoBitrate,int audioCaptureType) {
        if(this.isSenderInited) {
            return;
        }
        this.isSenderInited = true;
        mAudioCaptureType = audioCaptureType;
        Log.e("ljc","srcVideoWidth:"+srcVideoWidth+" srcVideoHeight:"+srcVideoHeight+" capFPS:"+capFPS+" eglContext:"+eglContext);

        llAudioEngine.setLLsender(this);
        llAudioEngine.setEventListener(new LowLatencyAudioEngine.AudioEngineEventListener() {
            @Override
            public boolean onEvent(int event) {
                // Engine event 10 ends the chorus locally, tells the audience five times 300 ms
                // apart, and 1.5 s later reports 36866 to the listener on the main thread.
                if(event == 10) {
                    stopChorus("");
                    sendMsgToAudience("end",AUDIENCE_MSG_TYPE_CHORUS_END,5);
                    sendEndChorusEvent();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mEventListener != null) {
                                mEventListener.onVideoEvent(36866);
                            }
                        }
                    },1500);

                }
                // Returning false is the same answer for every event.
                return false;
            }
        });

        mVideoWidth = srcVideoWidth;
        mVideoHeight = srcVideoHeight;
        getServerIP(10);
    }
    /**
     * Reposts itself on the main looper every second with loopCount decremented, so the call from
     * initSender with 10 runs eleven times before loopCount reaches 0, clearing the quality
     * context's server IP each time.
     */
    public void getServerIP(final int loopCount) {
        String ip = null;
        Log.e("ljc","push server ip:"+ip);

        if(ip != null && ip.length() > 1) {
            return ;
        }

        if(mQAContext != null) {
            mQAContext.setServerIP(null);
        }

        if(loopCount > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getServerIP(loopCount-1);
                }
            }, 1000);
        }
    }

    /**
     * Blocking HTTP GET, so it has to run off the main thread, where Android rejects network
     * calls. It tries at most three times: a non-200 status or an exception before a 200 leaves
     * retCode unequal to 200 and loops again, so three 500 responses give three attempts and then
     * it gives up.
     */
    public void request(String urlString) {       //网络请求
        int retCode = 0;
        int loopCount =3;
        while(retCode != 200 && loopCount-- > 0) {
            URL url = null;
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    retCode = conn.getResponseCode();
                    Log.e("ljc", "http err retCode:"+retCode);
                } else {
                    // the server answered; a failure while reading the body is not retried
                    retCode = 200;
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    String retStr = sb.toString();

                    Log.e("ljc","http get:"+retStr);
                    JsonParser parser = new JsonParser();
                    JsonObject json = (JsonObject)parser.parse(retStr);
                    // Key "android1" fills index 1 and "android2" fills index 2; a missing key
                    // keeps the current value, and a non-numeric value throws inside the try and
                    // is only logged.
                    JsonElement android1Offset = json.get("android1");
                    JsonElement android2Offset = json.get("android2");
                    if(android1Offset != null) {
                        mPartnerMtsOffset[1] = android1Offset.getAsInt();
                    }
                    if(android2Offset != null) {
                        mPartnerMtsOffset[2] = android2Offset.getAsInt();
                    }
                    Log.e("ljc","offset mts1:"+mPartnerMtsOffset[1]+" mts2:"+mPartnerMtsOffset[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ljc","http exp");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private LowLatencyAudioEngine llAudioEngine = new LowLatencyAudioEngine();
    public void inputAudioDataFirstChannel(byte []array,long pts) {
		// Stores pts divided by 100; the keep-alive test and the video PTS both use this scaled
		// value.
		this.latestAudioPTS = pts/100;

        // A report fires when the scaled PTS has moved more than 30,000,000 past the last one.
        // With the initial -1, the first frame to fire needs a scaled PTS of at least 30,000,000;
        // after that, for example, 30,000,000 fires again only above 60,000,000.
        if(latestAudioPTS - latestSendKeepAlviePTS > 30*1000*1000) {
            latestSendKeepAlviePTS = latestAudioPTS;
            Log.e("ljc","kpal diff:"+(System.currentTimeMillis()-mLastSendMusicTime)+" mCurDelayTime:"+mCurDelayTime);

            if(mEventListener != null) {
                mEventListener.onVideoEvent(4096);
            }

            // Reports fixed values for a50 and pull_delay, plus the current role, loss rate and
            // the offset chosen by mPartnerType.
            String jsonStr = "{\"single\":\""+mIsSingle+"\",\"pos\":\""+mSingerRole+"\",\"a50\":\"0\",\"pull_delay\":\""+9999+"\",\"plr\":\""+mCurPlr+"\"" +
                    ",\"mts_offset\":\""+mPartnerMtsOffset[mPartnerType]+"\",}";
            mQAContext.setCustomJsonString(jsonStr);
        }

        // Only a partner takes the music timestamp from the partner player; the main singer asks
        // the engine in getMusicTime.
        if(!mIsMainSinger) {
            try {
                // get() is called several times here and the weak referent can be cleared between
                // calls, which is why a NullPointerException is caught below.
                if (mPartnerPlayer != null && mPartnerPlayer.get() != null && mPartnerPlayer.get().ijkMediaPlayer != null) {
                    mCurMusicTs = mPartnerPlayer.get().ijkMediaPlayer.getExtraTS();
                    mLogCount++;
                    // Throttles the log to every 137th frame.
                    if(mLogCount%137 == 0) {
                        Log.e("ljc", "431 mCurMusicTs:" + mCurMusicTs);
                    }
                }
            } catch (NullPointerException e) {
                Log.e("ljc", "NullPointerException e=" + e.toString());
            }
        }
    }

    public void inputAudioDataSecondChannel(byte []array,long pts, long lantency) {
        // Only the arrival time is kept, and it is read by the keep-alive log.
        mLastSendMusicTime = System.currentTimeMillis();
    }


    //only records the latest audio pts as the video pts
    public void inputVideoData(byte []videoData) {
        // Only positive values are copied, so nothing happens before the first audio frame with a
        // positive scaled PTS.
        if(latestAudioPTS >0 && latestVideoPTS != latestAudioPTS){
            long nowPTS = latestAudioPTS;
            latestVideoPTS = nowPTS;
        }
    }
    private long latestVideoPTS = -1;
    /**
     * Same PTS copy as inputVideoData; the texture id is not used.
     */
    public void inputVideoTexture(int videoTextureId) {
        if(latestAudioPTS >0 && latestVideoPTS != latestAudioPTS){
            long nowPTS = latestAudioPTS;
            latestVideoPTS = nowPTS;
        }
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        Log.e("ljc","setEventListener");
        this.mEventListener = listener;
    }

    public void setStreamURL(String streamURL) {
        this.mStreamUrl = streamURL;
        // The same URL is passed in both URL positions of the quality context.
        mQAContext.setStreamURL(true,streamURL,streamURL,"",false);
    }

    public void startPublish() {
        Log.e("ljc","startPublish");
        // Repeated calls while publishing do nothing until stopPublish clears the flag.
        if(!isPublishing) {

            llAudioEngine.startSend(1,mAudioCaptureType,65536);
            isPublishing = true;

            // A path saved by prepareChorusMusic before publishing started is played now and then
            // cleared so it is not played twice.
            if(mCurMusicPath != null) {
                prepareChorusMusic(mCurMusicPath);
                mCurMusicPath = null;
            }

            mQAContext.changeLogType(256);
            mQAContext.submitInitStreamLog();

            // Each start schedules another repeating task on mNetStateTimer; only unInitSender
            // cancels that timer.
            startCheckTimer();
        }
    }

    public void stopPublish() {
        Log.e("ljc","stopPublish");
        // Stops the engine's send but leaves the chorus, music and check timer running.
        if(isPublishing) {
            isPublishing = false;
            llAudioEngine.stopSend();
        }
    }

    public void unInitSender() {
        Log.e("ljc","unInitSender");
        this.isSenderInited = false;
        // Ends any chorus first so music stops and its timeout task is cancelled.
        stopChorus("");
        if(mNetStateTimer != null) {
            try {
                // Once cancelled, a Timer cannot be rescheduled, so the field is nulled and
                // startCheckTimer creates a new one.
                mNetStateTimer.cancel();
            } catch (Exception e) {
                Log.e("ljc","mNetStateTimer exception");
            }
            mNetStateTimer = null;
            Log.e("ljc","mNetStateTimer stoped");

        }
        // Unregistering twice would throw IllegalArgumentException, so mContext is nulled after
        // the first time.
        if(mContext != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }

    public boolean isSending() {
        return isPublishing;
    }

    private void sendMsgToAudience(final String msg,final int type, final int loopCount) {
        // Messages over 127 characters are dropped with a log.
        if(msg.length() > 127) {
            Log.e("ljc", "cid shoud not more than 127");
            return;
        }
        // Runs once per loopCount from the given value up to 9, 300 ms apart: 5 gives five runs (5
        // to 9), 9 gives a single run.
        if(loopCount < 10) {
            String custome_msg = "{\"eventtype\":36,\"msg\":\"" + type + "," + msg + "\"}";
            Log.e("ljc","send to aud:"+msg+" loopCount:"+loopCount);
            if(loopCount+1 < 10) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMsgToAudience(msg,type, loopCount+1);
                    }
                }, 300);
            }
        }
    }


    private void sendEndChorusEvent() {
        String custome_msg = "{\"type\":36866,\"cid\":\""+mCurChorusID+"\",\"mode\":0}";
    }

    private void sendCreateChorusEvent() {
        // Stops once the sender is uninitialized.
        if(!isSenderInited) {
            return;
        }
        Log.e("ljc","sendCreateChorusEvent");
        String custome_msg = "{\"type\":36864,\"cid\":\""+mCurChorusID+"\",\"mode\":0,\"os\":2}";
        // Reposts every 300 ms while the step is not 2; joinChorus, joinChorusHalfway or the 3 s
        // music timeout moving the step to 2 ends the loop.
        if(mChorusEventStep != 2) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCreateChorusEvent();
                }
            }, 300);
        }
    }

    private void sendJoinChorusEvent() {
        String custome_msg = "{\"type\":36865,\"cid\":\""+mCurChorusID+"\",\"mode\":0}";
    }

    private void sendjoinChorusHalfwayEvent(final int count) {
        Log.e("ljc","sendjoinChorusHalfwayEvent,count="+count);
        String custome_msg = "{\"type\":36871,\"cid\":\""+mCurChorusID+"\",\"mode\":0}";
        // Starting from 5, counts 5 down to 0 give six runs, 700 ms apart.
        if(count > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendjoinChorusHalfwayEvent(count-1);
                }
            }, 700);
        }
    }

    private void sendJoinChorusHalfwaySUCESSEvent() {
        Log.e("ljc","sendQuitChorusHalfwayEvent");
        String custome_msg = "{\"type\":36872,\"cid\":\""+mCurChorusID+"\",\"mode\":0,\"os\":2}";
    }

    private void prepareChorusMusic(String musicPath) {
        // Before publishing, only the path is saved and startPublish plays it later; while
        // publishing, mIsMusicPlayed keeps the music from starting twice.
        if(isPublishing) {
            Log.e("ljc", "prepareChorusMusic right now");
            if(!mIsMusicPlayed){
                mIsMusicPlayed = true;
                llAudioEngine.playMusicRightNow(true);
                llAudioEngine.playMusic(musicPath,0);
                // Runs on the Timer thread 3 s after the music starts: if no one has moved the
                // step to 2 by then, the session is marked single and the step is forced to 2,
                // which also ends the create-event repost loop.
                TimerTask tt = new TimerTask() {
                    public void run() {
                        if(mChorusEventStep!=2) {
                            mIsSingle = 1;
                            mChorusEventStep = 2;
                        }
                    }
                };
                // Timer.schedule throws if the timer was cancelled or the task was already
                // scheduled; that is logged and the timeout is skipped.
                try{
                    if(mChorusEventStep!=2) {
                        mMusicPlayTimeOutTimer.schedule( tt,3000);
                        mMusicPlayTimeOutTask = tt;
                    }
                }catch (Exception e){
                    Log.e("ljc", "Exception:" + e.toString());
                }
            }
        } else {
            Log.e("ljc", "prepareChorusMusic right later");
            mCurMusicPath = musicPath;
        }
    }

    public void createChorus(String musicPath,String cid) {
        Log.e("ljc", "createChorus musicPath:"+musicPath);

        // Only acts from the idle step 0; a second create during a chorus is ignored.
        if(mChorusEventStep == 0) {
            mIsSingle = 0;
            mSingerRole=1;
            mIsMainSinger=true;
            mIsChorusJustStop = false;
            mChorusEventStep = 1;
            prepareChorusMusic(musicPath);
            // The chorus id has to be set before sendCreateChorusEvent, which reads mCurChorusID
            // on every repost.
            mCurChorusID=cid;
            sendCreateChorusEvent();
            if(mEventListener != null) {
                mEventListener.onVideoEvent(36867);
            }
        }
    }

    public void joinChorus(String musicPath,String cid,boolean isRetry) {
        Log.e("ljc", "joinChorus musicPath:"+musicPath);
        // The just-stopped flag is cleared on first read: a retry posted before a stop is dropped,
        // while a fresh call goes on.
        if(mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if(isRetry) {
                return;
            }
        }
        if(mChorusEventStep == 2) {   //already in chorus
            return;
        }
        mSingerRole = 2;
        mIsChorusJustStop = false;
        // Retries read these fields instead of the original arguments, so the latest call's path
        // and id win.
        mCurJoinMusicPath = musicPath;
        mCurJoinCid = cid;
        mCurChorusID=cid;
        // From step 1 the join completes at once and moves to 2; from step 0 it retries every 300
        // ms until step 1 is reached or a stop cancels the retries.
        if(mChorusEventStep == 1) {
            sendJoinChorusEvent();
            mChorusEventStep = 2;
            if(mEventListener != null) {
                mEventListener.onVideoEvent(36867);
            }
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    joinChorus(mCurJoinMusicPath,mCurJoinCid,true);
                }
            }, 300);
        }
    }

    public void joinChorusHalfway(String musicPath,String cid,boolean isRetry) {
        Log.e("ljc", "joinChorusHalfway,cid="+cid+",isRetry="+isRetry);

        if(mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if(isRetry) {
                return;
            }
        }
        if(mChorusEventStep == 2) {   //already in chorus
            return;
        }
        mSingerRole = 2;
        mIsChorusJustStop = false;
        mCurJoinMusicPath = musicPath;
        mCurJoinCid = cid;
        mCurChorusID=cid;
        // Unlike joinChorus, this does not wait for step 1 and moves straight to 2.
        sendjoinChorusHalfwayEvent(5);
        mChorusEventStep = 2;
        if(mEventListener != null) {
            mEventListener.onVideoEvent(36867);
        }
    }

    /**
     * The cid argument is only logged; the stop applies to whatever chorus is active.
     */
    public void stopChorus(String cid) {
        Log.e("ljc", "stopChorus call cid:"+cid+" mChorusEventStep:"+mChorusEventStep);

        // The main singer keeps its mIsSingle value; a partner returns to -1.
        if(!mIsMainSinger) {
            mIsSingle = -1;
        }
        if(mPartnerPlayer !=null && mPartnerPlayer.get()!=null) {
            // The main singer unmutes the partner player so it plays normally again.
            if(mIsMainSinger) {
                mPartnerPlayer.get().setAudioMute(false);
            }
            Log.e("ljc","set player as normal");
        }

        mIsMainSinger = false;
        if(mMusicPlayTimeOutTask != null) {
            mMusicPlayTimeOutTask.cancel();
            mMusicPlayTimeOutTask = null;
        }
        mChorusEventStep = 0;
        // Marks the stop so pending joinChorus retries end on their next run.
        mIsChorusJustStop = true;
        if(mIsMusicPlayed) {
            mIsMusicPlayed = false;
            llAudioEngine.stopMusic();
        }
    }

    public int getMusicTime() {
        // The main singer reads the engine's music clock; a partner returns the last timestamp
        // from inputAudioDataFirstChannel, or -1 if no partner player was available at
        // setPartnerPlayer.
        if(mIsMainSinger) {
            return llAudioEngine.getMusicTime();
        } else {
            return (int)mCurMusicTs;
        }
    }

    public void startCheckTimer() {

        TimerTask mTTostartpusher = new TimerTask() {
            public void run() {

                // Every second after a one-second delay, a set chorus id is sent once, since
                // loopCount 9 gives a single run.
                if(mCurSendChorusId != null) {
                    sendMsgToAudience(mCurSendChorusId,AUDIENCE_MSG_TYPE_CHORUS_ID,9);
                }
            }
        };
        if(mNetStateTimer == null) {
            mNetStateTimer = new Timer();
        }
        mNetStateTimer.schedule(mTTostartpusher, 1000, 1000);
    }

    public void setPartnerPlayer(VideoPlayer playerview) {
        Log.e("ljc","setPartnerPlayer:"+playerview);
        mPartnerPlayer = new WeakReference<VideoPlayer>(playerview);

        // With no player or no ijk player, mCurMusicTs is reset to -1 so getMusicTime reports no
        // position.
        if(mPartnerPlayer.get()!=null && mPartnerPlayer.get().ijkMediaPlayer != null) {
            mPartnerPlayer.get().ijkMediaPlayer.setOnInfo2Listener(new IMediaPlayer.OnInfo2Listener(){
                @Override
                public boolean onInfo(int arg1, int arg2, int arg3, Object obj)
                {
                    return false;
                }
            });
        } else {
            mCurMusicTs = -1;
            Log.e("ljc","ijkMediaPlayer is null!");
        }
    }


    public void setVoiceGain(int gain) {
        llAudioEngine.setVoiceGain(gain);
    }

    public void setMusicGain(int gain) {
        llAudioEngine.setMusicGain(gain);
    }

    public void setMusicTone(int totalTone) {
        llAudioEngine.setMusicTone(totalTone);
    }

    public void setMusicScaleTempo(float scaleTempo) {
        llAudioEngine.setMusicScaleTempo(scaleTempo);
    }
    public void setAudioEffectParams(String effectParams) {
        llAudioEngine.setAudioEffectParams(effectParams);
    }

    long fakeFrameCount = 0;
    Timer timer;

    public void setAudioMute(boolean bMute) {
        Log.e("ljc","setAudioMute,bMute="+bMute);
        llAudioEngine.setAudioMute(bMute);
    }

    public void startSendEmptyYUV(int width,int height,int fps) {

        Log.e("ljc","startSendEmptyYUV");
        if(timer == null) {
            timer = new Timer();
        }

        // Period in milliseconds: fps 25 gives 40. fps 0 throws ArithmeticException, and fps above
        // 1000 gives a period of 0, which Timer.schedule rejects with IllegalArgumentException.
        int intV = 1000/fps;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 2, intV);
    }

    public void stopSendEmptyYUV() {
        Log.e("ljc","stopSendEmptyYUV");
        // Cancelling and nulling lets a later startSendEmptyYUV create a fresh timer.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        fakeFrameCount=0;
    }

    public void setCurChorusID(String chorusID) {
        mCurSendChorusId = chorusID;
    }

    public void setPusherRole(int role) {
        Log.e("ljc","setPusherRole:"+role);
        mPusherRole = role;
    }

    public int getNetWorkState() {
        // Delay above 1000 maps to 100, 201 to 1000 maps to 10, anything else to 0; for example
        // 500 gives 10.
        if(mCurDelayTime>1000) {
            return 100;
        } else if(mCurDelayTime>200) {
            return 10;
        } else {
            return 0;
        }
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Set before unInitSender so pending join retries stop.
        mIsChorusJustStop = true;
        this.unInitSender();
        Log.e("ljc","llsender finalize");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ljc","llsender onReceive networkClass:"+ NetworkUtil.getNetworkClass(context));
    }

    public void enableVoiceEcho(int type) {
        if(llAudioEngine != null) {
            llAudioEngine.enableVoiceEchoType(type);
        }
    }
    public void setNeedMutePartner(boolean need) {
        mIsNeedMute = need;
    }

}
