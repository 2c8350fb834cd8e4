/*
 * Fetches a device identifier (smid) and a second identifier (anmsId) through the cn.shuzilm Main
 * library, keeps them in memory, and hands them to AtomService as its app key and source. init
 * first reuses an id from memory or SharedPreferences. Failing that, and only when ChannelConfig
 * needs no confirmation, it polls every ten seconds and calls requestSmid whenever the network is
 * up. The requestSmid callback stores and persists the id, notifies registered SmidListeners and
 * sends a basic_smid_query track event. requestAnmsId polls the same way, and each poller
 * unsubscribes itself on the first tick after its field becomes non-empty.
 */
package com.quavatro.cyvozo.deviceidcomponent.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.deviceidcomponent.spi.SmidListener;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicSmidQuery;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class DeviceIdManager {

    public static final String TAG = "e";
    private String smid = "";
    private String anmsId = "";
    /**
     * Keyed by caller tag, so registering a tag again replaces the earlier listener;
     * ConcurrentHashMap rejects null tags and listeners with a NullPointerException.
     */
    private ConcurrentHashMap<String, SmidListener> listeners = new ConcurrentHashMap<>();
    /**
     * Held so the periodic task can cancel itself once smid is set; it is reset to null after
     * unsubscribing.
     */
    private Subscription smidSubscription = null;
    private Subscription anmsSubscription = null;

    public void registerListener(String tag, SmidListener listener) {
        this.listeners.put(tag, listener);
    }

    public void unregisterListener(String tag) {
        this.listeners.remove(tag);
    }

    /**
     * The instance is created when InstanceHolder is first loaded, that is on the first call here.
     */
    public static DeviceIdManager getInstance() {
        return DeviceIdManager.InstanceHolder.instance;
    }

    public void init(final Context context) {
        try {
            ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
            // A missing ChannelConfig counts as no confirmation needed.
            boolean needConfirmed = channelConfig != null && channelConfig.isNeedConfirm();
            if (!needConfirmed) {
                // With confirmation pending, the library is not initialised here, and the code
                // below returns before any polling starts.
                Main.init(context, "YOUR_SHUZILM_API_KEY");
            }

            String smid = this.getSmid();
            if (!StringUtils.isEmpty(smid)) {
                this.smid = smid;
                // A cached id is pushed to AtomService even when confirmation is pending, and no
                // polling starts.
                ServiceLocator.getInstance().getService(AtomService.class).setAppKey(this.smid);
                return;
            }

            if (needConfirmed) {
                return;
            }

            if (Looper.getMainLooper() != Looper.myLooper()) {
                // This throw is caught by the catch below and only printed, so calling init off
                // the main thread leaves polling unstarted.
                throw new IllegalStateException("Shuzilm must init in main thread!!");
            }

            //每隔十秒查询一次，拿到后停止查询。
            this.smidSubscription = RxExecutors.Computation.schedulePeriodically(new Runnable() {
                @Override
                public void run() {
                    // An empty smid, including an empty callback result, keeps the polling going;
                    // ticks with no network skip the request but keep the schedule alive.
                    if (TextUtils.isEmpty(DeviceIdManager.this.smid)) {
                        if (Networks.isNetworkAvailable()) {
                            DeviceIdManager.this.requestSmid(context);
                        }
                    } else if (smidSubscription != null) {
                        smidSubscription.unsubscribe();
                        smidSubscription = null;
                    }

                }
            }, 0, 10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestSmid(Context context) {
        try {
            final TrackBasicSmidQuery query = new TrackBasicSmidQuery();
            query.start_timestamp = "" + System.currentTimeMillis();
            ChannelConfig config = ServiceLocator.getInstance().getService(ChannelConfig.class);
            String channel = config.getChannelId();
            // The listener runs when the library answers; start_timestamp and end_timestamp, in
            // milliseconds, bracket that wait in the track event.
            Main.getQueryID(context, channel, "", 1, new Listener() {
                @Override
                public void handler(String s) {
                    query.end_timestamp = "" + System.currentTimeMillis();
                    query.smid = s;
                    // Stored even when empty, which leaves the poller in init running for another
                    // attempt.
                    DeviceIdManager.this.smid = s;
                    // Only a non-empty id is persisted and broadcast to listeners.
                    if (!StringUtils.isEmpty(s)) {
                        ServiceLocator.getInstance().getService(AtomService.class).setAppKey(s);
                        DeviceIdManager.this.saveSmid(s);
                        Iterator iterator = DeviceIdManager.this.listeners.keySet().iterator();

                        while (iterator.hasNext()) {
                            Object key = iterator.next();
                            DeviceIdManager.this.listeners.get(key).onSmidChanged(s);
                        }
                    }

                    // Sent for every answer, empty or not, so failed lookups are tracked too.
                    AutoTrackManager.getInstance().sendTrackData(query, "basic_smid_query", "basic");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void saveSmid(String smid) {
        // commit writes synchronously on the calling thread; PHONE_SMID in the
        // duomi_share_preference file is what getSavedSmid and getSmid read back.
        this.getPrefs().edit().putString("PHONE_SMID", smid).commit();
        ServiceLocator.getInstance().getService(AtomService.class).setAppKey(smid);
    }

    private SharedPreferences getPrefs() {
        return ServiceLocator.getInstance().getContext().getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE);
    }

    public String getSavedSmid() {
        return this.getPrefs().getString("PHONE_SMID", "");
    }

    /**
     * Checks memory first, then SharedPreferences; a stored value is copied into the field so
     * later calls skip the disk. Returns "" when neither holds an id.
     */
    public String getSmid() {
        if (!StringUtils.isEmpty(this.smid)) {
            return this.smid;
        } else {
            String smid = this.getSavedSmid();
            if (!StringUtils.isEmpty(smid)) {
                this.smid = smid;
                return smid;
            } else {
                return "";
            }
        }
    }

    /**
     * Memory only: returns "" until init, getSmid or a callback has filled the field.
     */
    public String getCachedSmid() {
        return this.smid;
    }

    /**
     * Does nothing when confirmation is needed. Unlike init, it checks neither the thread nor the
     * network and does not look for a stored value first, so anmsId starts empty in each process.
     */
    public void requestAnmsId(final Context context) {
        ChannelConfig config = ServiceLocator.getInstance().getService(ChannelConfig.class);
        boolean needConfirmed = config != null && config.isNeedConfirm();
        if (needConfirmed) {
            return;
        }

        //每隔十秒查询一次，拿到后停止查询。
        this.anmsSubscription = RxExecutors.Computation.schedulePeriodically(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(DeviceIdManager.this.anmsId)) {
                    // Each tick with anmsId still empty issues a new request, whether or not an
                    // earlier one has answered.
                    Main.getOpenAnmsID(context, new Listener() {
                        @Override
                        public void handler(String s) {
                            // An empty answer is stored as is and keeps the poller asking; only a
                            // non-empty one reaches AtomService.setSource.
                            DeviceIdManager.this.anmsId = s;
                            if (!StringUtils.isEmpty(s)) {
                                ServiceLocator.getInstance().getService(AtomService.class).setSource(s);
                            }
                        }
                    });
                } else if (anmsSubscription != null) {
                    anmsSubscription.unsubscribe();
                    anmsSubscription = null;
                }

            }
        }, 0, 10000, TimeUnit.MILLISECONDS);
    }


    private static final class InstanceHolder {
        public static final DeviceIdManager instance = new DeviceIdManager();
    }
}
