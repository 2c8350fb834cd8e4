/*
 * Singleton that turns app behavior into tracked events. initAutoTrack stores the application
 * context and config, then starts a behavior monitor whose listeners report page opens, page
 * closes, clicks and foreground/background switches. It also starts a one-minute heartbeat timer
 * and fetches server rules. The rules fill mAutoTracks, a set of regular expressions that
 * autoTrackUpload checks against page names and click paths before those events are sent; until
 * rules arrive every page and click is reported. Each event name gets the biz prefix when one is
 * set, and getXpath and sendTrackData do nothing before initialization completes.
 */
package com.quavatro.cyvozo.autotrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.ResponseModel;
import com.quavatro.cyvozo.autotrack.model.AutoTrackConfigModel;
import com.quavatro.cyvozo.autotrack.model.TrackAppClick;
import com.quavatro.cyvozo.autotrack.model.TrackAppEnd;
import com.quavatro.cyvozo.autotrack.model.TrackAppStart;
import com.quavatro.cyvozo.autotrack.model.TrackAppViewScreenIn;
import com.quavatro.cyvozo.autotrack.model.TrackAppViewScreenLeave;
import com.quavatro.cyvozo.autotrack.model.TrackHeartBeat;
import com.quavatro.cyvozo.autotrack.monitor.api.BehaviorMonitor;
import com.quavatro.cyvozo.autotrack.monitor.biz.XPathFinder;
import com.quavatro.cyvozo.autotrack.monitor.impl.BehaviorMonitorImpl;
import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.ClickModel;
import com.quavatro.cyvozo.autotrack.monitor.model.PageModel;
import com.quavatro.cyvozo.autotrack.monitor.utils.ActivityHelper;
import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;
import com.quavatro.cyvozo.tracker.TrackerAtomManager;
import com.quavatro.cyvozo.tracker.TrackerDelegate;
import com.quavatro.cyvozo.tracker.Trackers2;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器自动化埋点管理器
 *
 */
public class AutoTrackManager {
    /**
     * Set to the application context in initAutoTrack; refreshAutoTrackConfig uses it to retry
     * initialization.
     */
    private volatile Context mContext;
    /**
     * Becomes true only after every start step in initAutoTrack has run; startHeartBeat, getXpath,
     * sendTrackData and refreshAutoTrackConfig all branch on it.
     */
    private volatile boolean initFlag = false;
    private AutoTrackConfig mAutoTrackConfig;

    private BehaviorMonitor mBehaviorMonitor;
    /**
     * Null until a server config response carries upload_event; null means report everything, an
     * empty set means report nothing (see autoTrackUpload).
     */
    private HashSet<String> mAutoTracks;//自动埋点上报的 xpath 或 page name 匹配规则

    private Timer mHeartBeatTimer;

    private SharedPreferences mSharedPreferences;
    private String mBiz = "";
    /**
     * User id for which the last refresh-triggered heartbeat was sent; it starts empty, so the
     * first refresh that sees a non-empty user id sends one.
     */
    private String mUid = "";
    /**
     * Loaded from the "first_install" preference in initAutoTrack and cleared on the first
     * foreground event, whose app_start carries first_start "1".
     */
    private boolean isFirstInstall = true;

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final AutoTrackManager sInstance = new AutoTrackManager();

    public static AutoTrackManager getInstance() {
        return sInstance;
    }

    private AutoTrackManager() {}

    /**
     *
     * 初始化服务器自动化埋点
     *
     * @param context
     * @param autoTrackConfig
     */
    public synchronized void initAutoTrack(Context context, AutoTrackConfig autoTrackConfig) {
        if (context == null) return;
        if (autoTrackConfig == null) return;
        mContext = context.getApplicationContext();
        mAutoTrackConfig = autoTrackConfig;
        AutoTrackLogger.i("init config : " + autoTrackConfig.toString());
        // The context and config are assigned above this guard, so a repeated call still replaces
        // them before the exception is thrown.
        if (initFlag) {
            throw new RuntimeException("You can not init autotrack many times!");
        }
        mSharedPreferences = mContext.getSharedPreferences("autotrack", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install reports first_start "1" once.
        isFirstInstall = mSharedPreferences.getBoolean("first_install", true);
        mBiz = mAutoTrackConfig.biz;
        // Static flag, so the debuggable setting applies process-wide.
        AutoTrackConstants.isDebug = mAutoTrackConfig.debuggable;
        //初始化 ActivityHelper
        ActivityHelper.getInstance().init(mContext);
        //启动 BehaviorMonitor
        mBehaviorMonitor = new BehaviorMonitorImpl();
        // Order matters: mBiz must already be set, because startBehaviorMonitor captures the event
        // prefix once, and startHeartBeat must run while initFlag is still false or it returns
        // without scheduling.
        startBehaviorMonitor();//启动行为监控上报
        startHeartBeat();//启动心跳
        // Asynchronous; page and click events that arrive before the response are all reported
        // because mAutoTracks is still null.
        startBehaviorConfig();//获取app 自动化埋点配置
        initFlag = true;
    }

    /**
     *
     * 获取全局 Context 变量
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     *
     * 获取 AutoTrackConfig 配置变量
     *
     * @return
     */
    public AutoTrackConfig getAutoTrackConfig() {
        return mAutoTrackConfig;
    }

    /**
     *
     * 刷新
     *
     * @param autoTrackConfig
     */
    public void refreshAutoTrackConfig(AutoTrackConfig autoTrackConfig) {
        // The new config is stored even if null; with null, the init retry below returns at once
        // and the heartbeat branch is skipped.
        this.mAutoTrackConfig = autoTrackConfig;
        AutoTrackLogger.i("refresh config : " + autoTrackConfig);
        //防止没初始化就刷新
        if (!initFlag && mContext!=null) {
            initAutoTrack(mContext, this.mAutoTrackConfig);
        }
        if (initFlag && autoTrackConfig!=null) {
            String uid = "";
            TrackerDelegate mTrackDispatcher = Trackers2.getInstance().getDispatcher();
            if (mTrackDispatcher != null) {
                uid = mTrackDispatcher.getUserId();
            }
            // Sends an extra heartbeat when the dispatcher reports a different user id: with mUid
            // "" and getUserId "42" one is sent and "42" stored, and a later refresh still seeing
            // "42" sends none. Without a dispatcher uid stays "", so nothing is sent while mUid is
            // "".
            if (!TextUtils.equals(mUid, uid)) {
                //发送心跳
                TrackHeartBeat trackHeartBeat = new TrackHeartBeat();
                trackHeartBeat.time = String.valueOf(System.currentTimeMillis());
                String prefix = "";
                if (!TextUtils.isEmpty(mBiz)) {
                    prefix = mBiz + "_";
                }
                Trackers2.getInstance().track(trackHeartBeat,prefix+"app_heartbeat", "batch");
                mUid = uid;
            }
        }
    }

    /**
     *
     * 获取 BehaviorMonitor
     *
     * @return
     */
    public BehaviorMonitor getBehaviorMonitor() {
        return mBehaviorMonitor;
    }

    /**
     *
     * 获取来源跟踪参数
     *
     * @return
     */
    public String getSourceInfo() {
        //需要初始化埋点组件才有用
        if (mAutoTrackConfig==null) return "";
        // Returns an unencoded empty string when no config is set; otherwise a Base64 JSON object
        // with appid, uid when a dispatcher exists, and page and time from the current page, or
        // "unknown" and "0" without one.
        JSONObject jsonObject = new JSONObject();
        String sourceInfo = "";
        try {
            jsonObject.put("appid", mAutoTrackConfig.appid);
            TrackerDelegate mTrackDispatcher = Trackers2.getInstance().getDispatcher();
            if (mTrackDispatcher != null) {
                jsonObject.put("uid", mTrackDispatcher.getUserId());
            }
            if (mBehaviorMonitor != null) {
                PageModel pageModel = mBehaviorMonitor.getPageInfo();
                if (pageModel != null) {
                    jsonObject.put("page", pageModel.pageName);
                    jsonObject.put("time", String.valueOf(pageModel.startTime));
                }else {
                    jsonObject.put("page", "unknown");
                    jsonObject.put("time", "0");
                }
            }else {
                jsonObject.put("page", "unknown");
                jsonObject.put("time", "0");
            }
            sourceInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AutoTrackLogger.i("source_info : " + sourceInfo);
        return paramBase64(sourceInfo);//Base64 编码
    }

    /**
     *
     * Base64 编码上报的param
     *
     * @param param
     * @return
     */
    private String paramBase64(String param) {
        // getBytes uses the platform default charset; NO_WRAP keeps the result on one line,
        // without the line breaks Base64.DEFAULT inserts.
        return Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
    }

    /**
     *
     * 判断是否自动化埋点上报
     *
     * @param xPath
     * @return
     */
    private boolean autoTrackUpload(String xPath){
        // Null rules mean nothing was fetched, so everything passes; a fetched but empty list
        // blocks every page and click event. With rules {"Main.*"}, "MainActivity" passes and
        // "LoginActivity" is rejected.
        if (mAutoTracks==null) return true;
        if (!mAutoTracks.isEmpty()){
            for (String xpath : mAutoTracks){
                if (matchViewOrPage(xpath,xPath)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     *
     * xpath 匹配算法
     *
     * @param match_regexp //正则化路径
     * @param xpath
     * @return
     */
    private boolean matchViewOrPage(String match_regexp,String xpath) {
        //路径为空则过滤
        if (TextUtils.isEmpty(xpath)) return false;
        // Compiled on every call for every rule; matches() needs the whole path to fit, so the
        // rule "Main" alone does not match "MainActivity". An invalid rule makes Pattern.compile
        // throw PatternSyntaxException inside the calling listener.
        Pattern pattern = Pattern.compile(match_regexp);
        Matcher matcher = pattern.matcher(xpath);
        return matcher.matches();
    }

    /**
     *
     * fetch 配置获取自动化埋点
     *
     */
    private void startBehaviorConfig() {
        AutoTrackLogger.i("startBehaviorConfig");
        // Reads this same instance's config through the singleton; no request is made without a
        // configUrl.
        AutoTrackConfig config = AutoTrackManager.getInstance().getAutoTrackConfig();
        if (config == null || TextUtils.isEmpty(config.configUrl)) return;
        BaseRequest baseRequest = new BaseRequest();
        // Common params from TrackerAtomManager are added to the config URL.
        baseRequest.reqUrl = Trackers2.getInstance().buildUrl(config.configUrl, TrackerAtomManager.getInstance().getParams());
        baseRequest.reqType = IKNetworkManager.REQ_TYPE.GET;

        ResponseModel<AutoTrackConfigModel> responseModel = new ResponseModel<>(AutoTrackConfigModel.class);

        IKNetworkManager.getInstance().requestParsed(baseRequest, responseModel, new IKNetworkManager.ResultCallback<AutoTrackConfigModel>() {
            @Override
            public void onFailure(int code) {
                AutoTrackLogger.e("get onFailure " + code);
            }

            @Override
            public void onSuccess(AutoTrackConfigModel model) {
                if (model != null && model.upload_event != null) {
                    // A fresh set replaces the old one whole, so rules from an earlier response
                    // never linger; a response without upload_event keeps the previous set, which
                    // is null on the first fetch.
                    mAutoTracks = new HashSet<>();
                    for (String xpath : model.upload_event) {
                        mAutoTracks.add(xpath);
                        AutoTrackLogger.d("add path " + xpath);
                    }
                }
                if (model!=null){//防止response空
                    AutoTrackLogger.d("get onSuccess " + model.error_msg + " " + model.dm_error);
                }
            }
        });
    }

    /**
     *
     * 启动服务器自动化埋点心跳
     *
     */
    private void startHeartBeat() {
        // initAutoTrack calls this before setting initFlag, so the timer is scheduled on first
        // init; a later call only logs.
        if(initFlag){
            AutoTrackLogger.e("HeartBeat already started!");
            return;
        }
        mHeartBeatTimer = new Timer();
        // Delay 0 and period 60000 ms: the first heartbeat fires at once on the Timer's background
        // thread, then once a minute; no method in this class cancels it.
        mHeartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartBeat();
            }
        }, 0, 60000L);
    }

    /**
     *
     * 自动化埋点心跳上报
     *
     */
    private void sendHeartBeat() {
        // Heartbeats are not filtered by mAutoTracks; with biz "shop" the event name becomes
        // "shop_app_heartbeat".
        TrackHeartBeat trackHeartBeat = new TrackHeartBeat();
        trackHeartBeat.time = String.valueOf(System.currentTimeMillis());
        String prefix = "";
        if (!TextUtils.isEmpty(mBiz)) {
            prefix = mBiz + "_";
        }
        Trackers2.getInstance().track(trackHeartBeat,prefix+"app_heartbeat", "batch");
    }

    /**
     *
     * 开启行为监控上报
     *
     */
    private void startBehaviorMonitor() {
        if (mBehaviorMonitor == null) {
            AutoTrackLogger.e("BehaviorMonitor has not been inited!");
        } else {
            AutoTrackLogger.i("startBehaviorMonitor");
        }
        //业务前缀
        String prefix = "";
        // Computed once from mBiz, which only initAutoTrack sets; every listener below uses this
        // captured value.
        if (!TextUtils.isEmpty(mBiz)) {
            prefix = mBiz + "_";
        }
        final String finalPrefix = prefix;

        mBehaviorMonitor.startMonitor(new BehaviorMonitor.BehaviorListener() {

            @Override
            public void onBehaviorChange(BehaviorModel behaviorModel) {
                //TODO 行为事件变化监听
            }
        }, new BehaviorMonitor.PageOpenListener() {
            @Override
            public void onPageOpenEvent(PageModel currentPage, PageModel referPage) {

                // Page open events are filtered by page name against the server rules.
                if (currentPage == null || !autoTrackUpload(currentPage.pageName)) {
                    return;
                }
                TrackAppViewScreenIn trackAppViewScreenIn = new TrackAppViewScreenIn();
                if (currentPage != null) {
                    AutoTrackLogger.d("open page name : " + currentPage.pageName);
                    AutoTrackLogger.d("open page time : " + currentPage.startTime);
                    trackAppViewScreenIn.screen_name = currentPage.pageName;
                    trackAppViewScreenIn.screen_time = String.valueOf(currentPage.startTime);
                } else {
                    AutoTrackLogger.e("impossible");
                    trackAppViewScreenIn.screen_name = "unknown";
                    trackAppViewScreenIn.screen_time = "0";
                }

                // A page opened with no referrer, such as the first page, reports "Launcher" with
                // time "0".
                if (referPage != null) {
                    AutoTrackLogger.d("refer page name : " + referPage.pageName);
                    AutoTrackLogger.d("refer page time : " + referPage.startTime);
                    trackAppViewScreenIn.last_screen_name = referPage.pageName;
                    trackAppViewScreenIn.last_screen_time = String.valueOf(referPage.startTime);
                } else {
                    AutoTrackLogger.d("refer page name : Launcher");
                    AutoTrackLogger.d("refer page time : unknown");
                    trackAppViewScreenIn.last_screen_name = "Launcher";
                    trackAppViewScreenIn.last_screen_time = "0";
                }
                Trackers2.getInstance().track(trackAppViewScreenIn, finalPrefix + "app_view_screen_in", "batch");
            }
        }, new BehaviorMonitor.PageCloseListener() {
            @Override
            public void onPageCloseEvent(PageModel pageModel) {
                // Leave events are filtered the same way and report the closed page's endTime;
                // stayTime is only logged.
                if (pageModel==null || !autoTrackUpload(pageModel.pageName)){
                    return;
                }
                TrackAppViewScreenLeave trackAppViewScreenLeave = new TrackAppViewScreenLeave();
                trackAppViewScreenLeave.screen_name = pageModel.pageName;
                trackAppViewScreenLeave.leave_screen_time = String.valueOf(pageModel.endTime);

                AutoTrackLogger.d("close page name : " + pageModel.pageName);
                AutoTrackLogger.d("close page time : " + pageModel.endTime);
                AutoTrackLogger.d("stay page time : " + pageModel.stayTime);

                Trackers2.getInstance().track(trackAppViewScreenLeave, finalPrefix + "app_view_screen_leave", "batch");
            }
        }, new BehaviorMonitor.ClickEventListener() {
            @Override
            public void onClickEvent(ClickModel clickModel, int clickType) {
                if (clickModel != null) {
                    AutoTrackLogger.d("user click time : " + clickModel.clickTime);
                    AutoTrackLogger.d("user click view : " + clickModel.simplePath);
                }
                // Clicks are filtered by simplePath, the same string that is sent as xpath.
                if (clickModel == null || !autoTrackUpload(clickModel.simplePath)) {
                    return;
                }
                TrackAppClick trackAppClick = new TrackAppClick();
                // The screen name comes from the monitor's current page at click time and stays
                // unset if none is known.
                PageModel pageModel = mBehaviorMonitor.getPageInfo();
                if (pageModel != null) {
                    trackAppClick.screen_name = pageModel.pageName;
                }
                trackAppClick.xpath = clickModel.simplePath;
                trackAppClick.key_id = "";

                TrackerDelegate mTrackDispatcher = Trackers2.getInstance().getDispatcher();
                // Falls back to 10 without a dispatcher, so with a config present the last
                // argument is false; it becomes true only when the config is missing or the
                // dispatcher reports a batch size of zero or less.
                int cacheSize = 10;
                if (mTrackDispatcher != null) {
                    cacheSize = mTrackDispatcher.getBatchSize();
                }

                if (mAutoTrackConfig!=null && cacheSize>0){
                    Trackers2.getInstance().track(trackAppClick, finalPrefix + "app_click", "batch", false);
                }else {
                    Trackers2.getInstance().track(trackAppClick, finalPrefix + "app_click", "batch", true);
                }
            }
        }, new BehaviorMonitor.AppBackgroundListener() {
            @Override
            public void onAppBackground(boolean background) {
                // App start and end events are not filtered by mAutoTracks.
                if (background) {
                    AutoTrackLogger.d("onAppBackground");
                    TrackAppEnd trackAppEnd = new TrackAppEnd();
                    trackAppEnd.end_time = String.valueOf(System.currentTimeMillis());
                    Trackers2.getInstance().track(trackAppEnd, finalPrefix + "app_end", "batch");
                } else {
                    AutoTrackLogger.d("onAppForeground");
                    TrackAppStart trackAppStart = new TrackAppStart();
                    trackAppStart.start_time = String.valueOf(System.currentTimeMillis());
                    // commit writes synchronously, so the cleared flag is stored before app_start
                    // is sent; if mSharedPreferences were null the flag would stay true and later
                    // starts would also report "1".
                    if (isFirstInstall) {
                        trackAppStart.first_start = "1";
                        if (mSharedPreferences != null) {
                            isFirstInstall = false;
                            mSharedPreferences.edit().putBoolean("first_install", isFirstInstall).commit();
                        }
                    } else {
                        trackAppStart.first_start = "0";
                    }
                    Trackers2.getInstance().track(trackAppStart, finalPrefix + "app_start", "batch");
                }
                // Each foreground or background switch also sends a heartbeat, on top of the
                // timer's.
                sendHeartBeat();
            }
        });
    }

    /**
     *
     * 获取View声明式的xpath
     *
     * @param view
     * @return
     */
    public String getXpath(View view) {
        // Returns "" until initialization completes, without consulting XPathFinder.
        if(!initFlag){
            AutoTrackLogger.e("you should init AtuoTrack first!");
            return "";
        }
        return XPathFinder.getXpath(view);
    }


    /**
     *
     * 自定义埋点上报（不受服务器自动化埋点配置过滤，直接上报）
     *
     * @param object
     * @param tableName
     * @param actionType
     */
    public void sendTrackData(Object object, String tableName, String actionType) {
        // Delegates with useBus set to true.
        sendTrackData(object,tableName,actionType,true);
    }
    /**
     *
     * 自定义埋点上报（不受服务器自动化埋点配置过滤，直接上报）
     *
     * @param object
     * @param tableName
     * @param actionType
     * @param useBus
     */
    public void sendTrackData(Object object, String tableName, String actionType, boolean useBus) {
        // Bypasses mAutoTracks, but calls made before initialization are dropped with only an
        // error log.
        if(!initFlag){
            AutoTrackLogger.e("you should init AtuoTrack first!");
            return;
        }
        Trackers2.getInstance().track(object, tableName, actionType, useBus);
    }
}
