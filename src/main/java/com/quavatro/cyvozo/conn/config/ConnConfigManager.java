/*
 * Fetches the long-connection configuration over HTTP, either on demand or on a fixed periodic
 * schedule, and fans a usable result out to the UA and SA host caches, the timeout preferences,
 * the HTTP-DNS ping monitor and the backup URL cache. A volatile requesting flag makes
 * requestConfig return early while a fetch is pending. The flag is set before sending and cleared
 * in a finally block on both the success and the error path, so one failed fetch does not block
 * later ones. Empty-host lookups in UaHosts and SaSlotHosts call requestConfig directly.
 */
package com.quavatro.cyvozo.conn.config;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.monitorcomponent.api.PingMonitor;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * 该类管理长连接的配置信息
 */
public class ConnConfigManager {
    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static ConnConfigManager instance = new ConnConfigManager();

    private ConnConfigManager() {

    }

    public static ConnConfigManager getInstance() {
        return instance;
    }

    private volatile Subscription refreshSubscription;

    // true 为正在请求中，false 请求并经过处理完成
    private volatile boolean requesting = false;

    /**
     * 启动刷新任务
     */
    public void startRefresh() {
        // The first run comes after 1 second, then one every 30 seconds on the computation
        // scheduler.
        refreshSubscription = RxExecutors.Computation.schedulePeriodically((Runnable) () -> requestConfig(), 1, 30, TimeUnit.SECONDS);
    }

    /**
     * 关闭数据刷新任务
     */
    public void stopRefresh() {
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

    public boolean isRefreshing() {
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            return true;
        }
        return false;
    }

    /**
     * 请求长连接配置
     */
    public void requestConfig() {
        // A call made while a fetch is pending is dropped, not queued; the next periodic tick or a
        // later call tries again.
        if (requesting) {
            return;
        }
        requesting = true;
        ReqConnHost connHost = new ReqConnHost();
        connHost.session = "10000";
        HttpRequester.requestGet(connHost, new HttpResponse2(ConnConfig.class), null, (byte) 0).subscribe(
                connConfigHttpResponse2 -> {
                    handleConfigResponse(connConfigHttpResponse2);
                }, new CrashReportAction1("") {

                    @Override
                    public void call(Throwable o) {
                        handleError(o);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The flag is cleared in finally, so later requests are still allowed even
                        // if the base error handling throws.
                        Preconditions.checkState(requesting);
                        try {
                            super.handleError(e);
                        } finally {
                            requesting = false;
                            Preconditions.checkState(!requesting);
                        }
                    }
                });
    }

    private void handleConfigResponse(HttpResponse2 connConfigHttpResponse2) {
        Preconditions.checkState(requesting);
        try {
            // A response counts only if it is non-null, marked successful and carries a parsed
            // entity; anything else is dropped and the caches keep their previous values.
            boolean isConfigValidate = connConfigHttpResponse2 != null && connConfigHttpResponse2.isSuccess()
                    && connConfigHttpResponse2.getResultEntity() != null;
            if (isConfigValidate) {
                applyConfig(connConfigHttpResponse2);
            }
        } finally {
            requesting = false;
            Preconditions.checkState(!requesting);
        }

    }

    private void applyConfig(HttpResponse2<ConnConfig> connConfigHttpResponse2) {
        ConnConfig connConfig = connConfigHttpResponse2.getResultEntity();
        if (connConfig == null) {
            return;
        }

        IKLog.info("长链接ip更新", connConfig);
        // Hosts are stored first. ConnTimeouts.applyConfig then saves the timeouts and
        // reinitializes the main connection and the SA backup, which happens before the new backup
        // URLs are stored. applyBackupSlotUrls saves them and calls initSaBackup again, so the
        // last initialization sees them.
        UaHosts.updateUaHosts(connConfig.getUaHost());
        SaSlotHosts.updateSlotHosts(connConfig.getSaSlotHost());
        ConnTimeouts.applyConfig(connConfig);
        if (connConfig.httpdns_switch && connConfig.getHostName().size() > 0)
            ServiceLocator.getInstance().getService(PingMonitor.class).startPing(connConfig.getHostName());
        SaBackupUrls.applyBackupSlotUrls(connConfig);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LINK_TIME_GETCONFIG", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqConnHost extends ParamEntity {
        public String session;
    }
}
