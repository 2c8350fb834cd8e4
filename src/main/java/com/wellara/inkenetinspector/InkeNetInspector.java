/*
 * Java front end to a native network-quality library loaded in the static block. Each instance
 * owns a native handle, a cached thread pool and a NicSpeedSampler. Public methods either call
 * native code directly or queue native work (ping, bandwidth) on the pool, and failures reach the
 * weakly held UIDisplayListener through transferUIDisplayInfo, which also runs on that pool.
 * release must come last: it takes the final result, frees the handle and stops the pool, after
 * which the guarded calls return Error.
 */
package com.wellara.inkenetinspector;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 网络质量检测类
 *
 */
public class InkeNetInspector {
    static{
        // c++_shared is loaded before the other two libraries. Any missing library throws
        // UnsatisfiedLinkError, which fails class initialization.
        System.loadLibrary("c++_shared");
        System.loadLibrary("CommonSDKModule");
        System.loadLibrary("InkeNetInspector");
    }
    /**
     * 网络质量检测功能接口
     */
    public enum InkeInspectorType{
        CpuFreq,
        Ping,
        TraceRoute,
        HttpUpload,
        HttpDownload,
        NICSpeed,
        MetricBandwidth,
        MaxValue
    };
    /**
     * 网络质量检测返回码
     */
    public enum InkeInspectorCode{
        /**
         * pingAll adds up ordinals and depends on OK being ordinal 0, so keep OK first.
         */
        OK,
        Error,
        LibraryDisabled,
        InstanceReferenceInvalid,
        MaxValue
    }
    /**
     * 网络质量检测数据回调接口
     */
    public interface UIDisplayListener {
        void onDisplayInfo(final String info,
                                  final InkeInspectorType  inspectorType,
                                  final boolean           isError,
                                  final InkeNetInspector   instance,
                                  final Object            context);
    }
    /**
     * 检测类所在进程统一的线程池
     */
    private static ExecutorService trackingExecutor;
    /**
     * 对外Java属性
     */
    protected WeakReference<UIDisplayListener> uiListener = null;//接口回调
    /**
     * Weak references let the listener and its context be garbage collected; once the listener is
     * gone, display messages are dropped silently.
     */
    protected WeakReference<Object>            listenerContext = null;
    /**
     * 内部使用属性
     */
    private long           nativeHandle = 0;
    /**
     * Runs the ping, bandwidth and display tasks. release sets it to null, which makes pingHost
     * and measureBandwidth return Error and stops display delivery.
     */
    private ExecutorService executor = null;
    private NicSpeedSampler nicMonitor = null;
    /**
     * 是否允许功能开启
     */
    public static native void setLibraryEnable(final boolean enabled);
    /**
     * 获取库的版本号
     * 来表明目前动态库的版本信息
     */
    public static native String libraryVersion();
    /**
     * 实例只能通过this方法创建
     */
    public InkeNetInspector() throws Exception
    {
        // The sampler and pool are created before the native instance. A handle at or below
        // 1000*1000 = 1,000,000, or a null pool, makes the constructor throw.
        nicMonitor = new NicSpeedSampler();
        executor = Executors.newCachedThreadPool();
        nativeHandle = createNativeInstance();
        if (null == executor || nativeHandle <= 1000*1000) {
            throw new Exception("create instance failed");
        }
    }
    static
    {
        // One pool per process, shared by all instances, that carries tracking reports.
        trackingExecutor = Executors.newCachedThreadPool();
    }
    /**
     * 此处创建的是一个弱引用
     * 设置动态库回调接口
     */
    public synchronized InkeInspectorCode setListener(final UIDisplayListener listener,final Object context){
        // Replaces both references on every call; a null listener means later messages are
        // dropped.
        uiListener = new WeakReference<UIDisplayListener>(listener);
        listenerContext = new WeakReference<Object>(context);
        return InkeInspectorCode.OK;
    }
    /**
     * 开始CPU频率检测
     */
    public synchronized InkeInspectorCode startCpuFreqMonitor(){
        // Uses its own thread at priority -2 rather than the pool and returns OK at once. A native
        // failure is reported later as "CPU frequency: N/A", and nativeHandle is read when the
        // thread runs, not when it is started.
        new Thread(new Runnable() {
            public void run() {
                //设置线程优先级
                android.os.Process.setThreadPriority(-2);
                if (InkeInspectorCode.OK != calculateCpuFreq(nativeHandle)){
                    transferUIDisplayInfo("CPU frequency: N/A", InkeInspectorType.CpuFreq, true);
                }
            }
         }).start();
        return InkeInspectorCode.OK;
    }
    /**
     * ping多个目标域名
     */
    public synchronized InkeInspectorCode pingAll(final ArrayList<String> hosts,final int count,final int intervalms){
        // pingHost returns OK once a task is queued, so the sum shows only whether every ping
        // could be queued, not how the pings went. Example: three hosts after release give Error
        // (ordinal 1) three times, a sum of 3, so Error; an empty list gives OK.
        int isSuccess = 0;
        for (String item : hosts) {
            isSuccess += pingHost(item,count,intervalms).ordinal();
        }
        return isSuccess == 0 ? InkeInspectorCode.OK : InkeInspectorCode.Error;
    }
    /**
     * 下载URL
     */
    public synchronized InkeInspectorCode downloadFile(final String url,final int number,final int timeoutSeconds,final int isGzip){
        // Runs native code on the caller's thread while holding the instance lock, so other
        // synchronized calls wait until the download finishes.
        return httpDownload(this.nativeHandle,url,number,timeoutSeconds,isGzip);
    }
    /**
     * 对后台连接进行网络吞吐测试
     */
    public synchronized InkeInspectorCode measureBandwidth(final String index){
        // Handle 0 or a null pool means release has run or setup failed.
        if (this.nativeHandle == 0 || null == this.executor){
            return InkeInspectorCode.Error;
        }
        class MetricBandwidthTask implements Runnable
        {
            private String address = "";
            public MetricBandwidthTask(final String input){
                this.address = input;
            }
            public void run()
            {
                if (InkeInspectorCode.OK != metricBasicBandwidth(nativeHandle,this.address))
                {
                    // Swaps a fixed marker in the address for "default server" so the error text
                    // shows a readable name.
                    String hostName = this.address.replace("PseudoCommand.0163F340_1936_11E9_B74F_000EC6FA063B","default server");
                    transferUIDisplayInfo("metric bandwidth " + hostName + " failed.",
                                          InkeInspectorType.MetricBandwidth,true);
                }
            }
        }
        executor.execute(new MetricBandwidthTask(index));
        return InkeInspectorCode.OK;
    }
    /**
     * 开始NIC网卡测速
     */
    public synchronized InkeInspectorCode startNicSpeedMonitor(){
        return startNICSpeedMonitor(nativeHandle);
    }
    /**
     * 停止NIC网卡测速
     */
    public synchronized InkeInspectorCode stopNicSpeedMonitor(){
        return stopNICSpeedMonitor(nativeHandle);
    }
    /**
     * 释放资源，之后对象不可用
     */
    public synchronized String release() {
        // quitWithResult has to run while the handle is still live, so it comes before
        // releaseNativeInstance; the handle is then set to 0. The pool gets 365 ms to finish
        // queued tasks, then shutdownNow interrupts them. Returns the string from quitWithResult.
        final String  jsonString = quitWithResult(nativeHandle);
        releaseNativeInstance(nativeHandle);
        nativeHandle = 0;
        if (null != executor) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(365, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (final InterruptedException unused) {
                executor.shutdownNow();
            }
            executor = null;
        }
        return jsonString;
    }
    private InkeInspectorCode pingHost(final String host,final int count,final int intervalms){
        if (this.nativeHandle == 0 || null == this.executor){
            return InkeInspectorCode.Error;
        }

        // The intervalms argument is stored as timeoutms and passed as the native call's fourth
        // argument; count defaults to 4 and timeoutms to 1000 only until the constructor
        // overwrites them.
        class PingTask implements Runnable
        {
            private String host = "";
            private int count = 4;
            private int timeoutms = 1000;
            public PingTask(final String host,final int count,final int intervalms){
                this.host = host;
                this.count = count;
                this.timeoutms = intervalms;
            }
            public void run(){
                if(InkeInspectorCode.OK != ping(nativeHandle,this.host,this.count,this.timeoutms)){
                    transferUIDisplayInfo("ping " + this.host + " result: N/A",InkeInspectorType.Ping,true);
                }
            }
        }
        this.executor.execute(new PingTask(host,count,intervalms));
        return InkeInspectorCode.OK;
    }
    @Keep
    private static void transferTrackingData(final String host,final String report){
        if (null != trackingExecutor && null != host && null != report) {
            class TrackingDataTask implements Runnable
            {
                private String host   = "";
                private String report = "";
                public TrackingDataTask(final String host,final String report)
                {
                    this.host   = host;
                    this.report = report;
                }
                public void run()
                {
                    try {
                        final Class classType = Class.forName("com.quavatro.cyvozo.mechanism.log.d");
                        final Method methodType = classType.getMethod("sendMediaSdkPushResult", String.class, String.class);
                        methodType.invoke(null, this.host,this.report);
                    }catch (final Exception unused) {
                    }
                }
            }
            trackingExecutor.execute(new TrackingDataTask(host, report));
        }
    }
    @Keep
    private void transferUIDisplayInfo(final String info,final InkeNetInspector.InkeInspectorType type,final boolean error) {
        // Reads executor once into a local so that a release setting the field to null between the
        // check and execute cannot cause NullPointerException. After shutdown the
        // RejectedExecutionException is swallowed and the message is dropped.
        final ExecutorService target = executor;
        if (null != target && null != uiListener) {
            class UIDisplayTask implements Runnable {
                private String info = "";
                private InkeInspectorType type = InkeNetInspector.InkeInspectorType.MaxValue;
                private boolean error = false;
                public UIDisplayTask(final String info, final InkeInspectorType type,final boolean error) {
                    this.info = info;
                    this.type = type;
                    this.error = error;
                }
                @Override
                public void run() {
                    UIDisplayListener listener = null;
                    Object context = null;
                    if (null != uiListener) {
                        listener = uiListener.get();
                    }
                    if (null != listenerContext) {
                        context = listenerContext.get();
                    }
                    if (null != listener) {
                        listener.onDisplayInfo(this.info, this.type, this.error, InkeNetInspector.this, context);
                    }
                }
            }
            try {
                target.execute(new UIDisplayTask(info, type, error));
            } catch (final RejectedExecutionException unused) {
            }
        }
    }
    /**
     * 收集到下行的数据：otherTX|otherRX|mobileTX|mobileRX
     * 返回值 -1表示忽略
     */
    @Keep
    private int driveNICSpeedMonitor() {
        // Forwards the sampler's result: 0 means fresh rates were stored, and -1 means the sample
        // was skipped (too soon) or its interval was over the limit.
        if(null != nicMonitor) {
            return nicMonitor.sample();
        }
        return -1;
    }
    @Keep
    private String obtainNICSpeed() {
        // Gives the latest rates in KB/s as "otherTx|otherRx|mobileTx|mobileRx", for example
        // "12|340|0|0", and "0|0|0|0" when there is no sampler.
        if(null != nicMonitor) {
            final NicSpeedSampler.SpeedSnapshot  snapshot = nicMonitor.snapshot();
            return  String.format("%d|%d|%d|%d",
                                  snapshot.otherTxRate,
                                  snapshot.otherRxRate,
                                  snapshot.mobileTxRate,
                                  snapshot.mobileRxRate);
        }
        return "0|0|0|0";
    }
    /**
     * Every native method that takes a handle expects the value returned here.
     */
    private native long createNativeInstance();
    private native InkeInspectorCode startNICSpeedMonitor(final long handle);
    private native InkeInspectorCode stopNICSpeedMonitor(final long  handle);
    private native void releaseNativeInstance(final long handle);
    private native String quitWithResult(final long  handle);
    private native InkeInspectorCode ping(final long handle,final String host,final int  timies,final int timeout);
    private native InkeInspectorCode calculateCpuFreq(final long handle);
    private native InkeInspectorCode traceRoute(final long  handle,final String host);
    private native InkeInspectorCode metricBasicBandwidth(final long  handle,final String address);
    private native InkeInspectorCode httpDownload(final long  handle,final String url,final int timout,final int domain,final int times);
    private native InkeInspectorCode httpUpload(final long    handle,final String url,final int timout,final int domain,final int times);
}
