/*
 * Times each phase of a single OkHttp call and fills one NetworkLogModel with the results. FACTORY
 * creates one listener per call, numbering calls from 1. OkHttp then invokes the callbacks in call
 * order; each stamps System.nanoTime into a field and turns differences between stamps into
 * millisecond strings. Failure callbacks map the IOException to a numeric code in respCode. At
 * callEnd or callFailed the model is logged and, unless the request went to the excluded host or
 * upload path, queued with NetworkLogManager.
 */
package com.quavatro.cyvozo.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpEventListener extends EventListener {

    private static final String COUNT_3 = "%.3f";
    /**
     * Held as a double so that dividing a long nanosecond count gives fractional milliseconds,
     * e.g. 2,500,000 ns / 1000000.0 = 2.5.
     */
    private static final double UNIT_1000000 = 1000000.0; // 纳秒 -> 毫秒











    //************************************************** 各种异常定义开始 **************************************************//
    // 请求被取消
    private static final int REQ_CANCEL_EXCEPTION = 1001;
    // socket 异常
    private static final int SOCKET_EXCEPTION = 1002;
    // socket 超时
    private static final int SOCKET_TIMEOUT_EXCEPTION = 1003;
    //UnknownHostException，无效host
    private static final int UNKNOWN_HOST_EXCEPTION = 1004;
    //ProtocolException，请求协议错误
    private static final int PROTOCOL_EXCEPTION = 1005;
    //PortUnreachableException，端口不可用
    private static final int PORT_UNREACHABLE_EXCEPTION = 1006;
    //NoRouteToHostException，找不到网络主机的路由
    private static final int NOROUTE_TO_HOST_EXCEPTION = 1007;
    //MalformedURLException，无效的URL地址
    private static final int MALFORMED_URL_EXCEPTION = 1008;
    //HttpRetryException，请求重试
    private static final int HTTP_RETRY_EXCEPTION = 1009;
    //ConnectException，连接异常
    private static final int CONNECT_EXCEPTION = 1010;
    //BindException，bind()失败
    private static final int BIND_EXCEPTION = 1011;
    // invalid response 异常
    private static final int INVALID_RESPONSE_EXCEPTION = 1012;

    // permission denied 异常
    private static final int PERMISSION_DENIED_EXCEPTION = 1013;
    //************************************************** 各种异常定义结束 **************************************************//





    public static final Factory FACTORY = new Factory() {
        // Shared by every listener the factory creates, so ids stay unique and increasing across
        // concurrent calls.
        final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            // The fetch start is stamped here, when OkHttp asks for a listener while creating the
            // call, which is before callStart fires.
            return new HttpEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    private final long callId;

    /**
     * Each of these holds a System.nanoTime reading and stays 0 until its event fires; callFailed
     * relies on that for requestHeadersStartTime.
     */
    private long fetchStartTime;
    private long dnsStartTime;
    private long dnsEndTime;
    private long connectStartTime;
    private long connectEndTime;
    private long secureConnectstartTime;
    private long secureConnectEndTime;
    private long connectFailedTime;
    private long requestHeadersStartTime;
    private long requestHeadersEndTime;
    private long requestBodyStartTime;
    private long requestBodyEndTime;
    private long callStartTime;
    private long callEndTime;
    private long callFailedTime;
    private long connectionAcquiredTime;
    private long connectionReleasedTime;
    private long responseHeadersStartTime;
    private long responseHeadersEndTime;
    private long responseBodyStartTime;
    private long responseBodyEndTime;


    /**
     * Set only by connectStart, so it is true when this call opened a new connection and stays
     * false when OkHttp reused a pooled one, because connectStart does not fire in that case.
     */
    private boolean connUnReused;


    private NetworkLogModel networkLogModel;
    private Uri uri;


    public HttpEventListener(long callId, HttpUrl url, long fetchStartTime) {
        this.callId = callId;
        this.fetchStartTime = fetchStartTime;
        this.networkLogModel = new NetworkLogModel();
        // Parsed as an Android Uri so that initRequest and responseHeadersEnd can read the host,
        // path, scheme and xid query parameter.
        this.uri = Uri.parse(url.toString());

        initRequest();
        IKLog.verbose("network callId: " + callId);
    }

    private void initRequest() {
        // fetchStart stores the raw nanoTime value, not a duration, so it is only comparable with
        // other nanoTime values from the same process; reqStart is stored the same way.
        networkLogModel.fetchStart = String.valueOf(fetchStartTime);
        networkLogModel.reqHost = uri.getHost();
        networkLogModel.reqPath = uri.getPath();
        networkLogModel.reqScheme = uri.getScheme();
    }

    private void recordEventLog(String methodName) {
        // Only the two terminal events produce output; every other event name passes through with
        // no effect.
        if (methodName.equalsIgnoreCase("callEnd")) {
            MonitorLogger.i("network info: " + this.networkLogModel.toString());
        }

        if (methodName.equalsIgnoreCase("callFailed")) {
            MonitorLogger.i("network info: " + this.networkLogModel.toString());
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        callStartTime = System.nanoTime();

        networkLogModel.reqMethod = call.request().method();
        recordEventLog("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        dnsStartTime = System.nanoTime();
        // task is the wait from callStart to the first network phase. dnsStart sets it, while
        // connectStart and requestHeadersStart fill it only when it is still empty, so the
        // earliest phase reached wins.
        long task = dnsStartTime - callStartTime;
        networkLogModel.task = safeConvertCost(task);
        recordEventLog("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        dnsEndTime = System.nanoTime();
        long dns = dnsEndTime - dnsStartTime;
        // dns holds the resolution time; callEnd and callFailed check whether it is empty to
        // decide where cost starts.
        networkLogModel.dns = safeConvertCost(dns);
        recordEventLog("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTime = System.nanoTime();

        // When DNS was skipped, task is measured up to connect start instead; e.g. callStart at
        // 1,000,000 ns and connectStart at 4,000,000 ns gives "3.000".
        if (TextUtils.isEmpty(networkLogModel.task)) {
            long task = connectStartTime - callStartTime;
            networkLogModel.task = safeConvertCost(task);
        }

        // Marks the call as using a fresh connection, which changes how block and cost are
        // computed later.
        connUnReused = true;
        networkLogModel.conReused = "0";
        recordEventLog("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        secureConnectstartTime = System.nanoTime();
        recordEventLog("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        secureConnectEndTime = System.nanoTime();
        // TLS handshake time; it stays unset for plain HTTP because neither secure callback fires.
        long secureConnect = secureConnectEndTime - secureConnectstartTime;
        networkLogModel.secureConnect = safeConvertCost(secureConnect);
        recordEventLog("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        connectEndTime = System.nanoTime();
        long connect = connectEndTime - connectStartTime;
        // connect covers TCP plus any TLS handshake, since OkHttp fires connectEnd after
        // secureConnectEnd.
        networkLogModel.connect = safeConvertCost(connect);
        recordEventLog("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // The failure code is recorded first, then connect is set to the time from connectStart to
        // the failure.
        getExceptionCode(ioe);
        connectFailedTime = System.nanoTime();
        long connect = connectFailedTime - connectStartTime;
        networkLogModel.connect = safeConvertCost(connect);
        recordEventLog("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        connectionAcquiredTime = System.nanoTime();

        try {
            // The remote IP is read from the live socket. Any exception here, e.g. a failed cast
            // of the remote address, is printed and leaves ip unset, and the later events still
            // run.
            networkLogModel.ip = ((InetSocketAddress) connection.socket().getRemoteSocketAddress()).getAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }


        recordEventLog("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        connectionReleasedTime = System.nanoTime();
        recordEventLog("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestHeadersStartTime = System.nanoTime();


        //block的计算，没有复用tcp连接时为 request开始时间减去tcp结束时间
        if (connUnReused) {
            // block is the gap between finishing the new connection and starting to write headers,
            // e.g. connectEnd at 50,000,000 ns and headers at 50,800,000 ns gives "0.800". It is
            // not computed on a reused connection.
            long block = requestHeadersStartTime - connectEndTime;
            networkLogModel.block = safeConvertCost(block);
        }

        if (TextUtils.isEmpty(networkLogModel.task)) {
            long task = requestHeadersStartTime - callStartTime;
            networkLogModel.task = safeConvertCost(task);
        }

        networkLogModel.reqStart = String.valueOf(requestHeadersStartTime);
        recordEventLog("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        requestHeadersEndTime = System.nanoTime();
        recordEventLog("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestBodyStartTime = System.nanoTime();
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        requestBodyEndTime = System.nanoTime();

        // req = requestBodyEnd - requestHeadersStart
        long req = requestBodyEndTime - requestHeadersStartTime;
        // reqCost covers writing both headers and body. OkHttp fires requestBodyEnd only for
        // requests that send a body, so calls without a body leave reqCost and totalBytesSent
        // unset.
        networkLogModel.reqCost = safeConvertCost(req);
        networkLogModel.totalBytesSent = String.valueOf(byteCount);
        recordEventLog("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeadersStartTime = System.nanoTime();
        recordEventLog("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        responseHeadersEndTime = System.nanoTime();

        // These are wall-clock milliseconds stamped by OkHttp on the Response, unlike the nanoTime
        // fields used for durations.
        long startTimeStamp = response.sentRequestAtMillis();
        long endTimeStamp = response.receivedResponseAtMillis();
        networkLogModel.reqTime = String.valueOf(startTimeStamp);
        networkLogModel.respTime = String.valueOf(endTimeStamp);
        // The HTTP status is stored here; if the call later fails, getExceptionCode may overwrite
        // it with one of the 1001 to 1013 codes.
        networkLogModel.respCode = String.valueOf(response.code());
        Headers headers = response.headers();
        if (headers != null) {
            // Headers.get returns null when the response has no Content-Length header, so respSize
            // can be null.
            networkLogModel.respSize = headers.get("Content-Length");
        } else {
            networkLogModel.respSize = "";
        }

        try {
            // 获取uid
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int uid = loginService.getUid();
            // 获取 xid


            String xid = uri.getQueryParameter("xid");
            // exid is built from the path, the logged-in uid, the xid query value (null when
            // absent) and the send time. Any exception from the service lookup or genXid is
            // caught, so logging continues without exid.
            networkLogModel.exid = XidUtils.genXid(uri.getPath(), uid, xid, String.valueOf(startTimeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        recordEventLog("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        requestBodyStartTime = System.nanoTime();
        recordEventLog("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        responseBodyEndTime = System.nanoTime();

        // resCost runs from the start of reading response headers to the end of the body, and req
        // runs from the start of writing request headers to that same end. E.g. headers written at
        // 10,000,000 ns, response read from 30,000,000 ns and body done at 42,000,000 ns give
        // resCost "12.000" and req "32.000".
        long resCost = responseBodyEndTime - responseHeadersStartTime;
        networkLogModel.resCost = safeConvertCost(resCost);

        long req = responseBodyEndTime - requestHeadersStartTime;
        networkLogModel.req = safeConvertCost(req);

        networkLogModel.totalBytesReceived = String.valueOf(byteCount);
        recordEventLog("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        callEndTime = System.nanoTime();


        if (connUnReused) {
            if (!TextUtils.isEmpty(networkLogModel.dns)) {
                // cost starts at the earliest phase this call went through: dnsStart when a new
                // connection needed DNS, connectStart when it did not, or requestHeadersStart on a
                // reused connection. E.g. dnsStart at 5,000,000 ns and callEnd at 125,000,000 ns
                // gives "120.0"; String.valueOf prints the plain double, not the three-decimal
                // format.
                networkLogModel.cost = String.valueOf((callEndTime - dnsStartTime) / UNIT_1000000);

            } else {
                networkLogModel.cost = String.valueOf((callEndTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            networkLogModel.cost = String.valueOf((callEndTime - requestHeadersStartTime) / UNIT_1000000);
        }

        networkLogModel.ucost = networkLogModel.cost;

        // total spans the whole call from callStart, so it also includes the task wait.
        networkLogModel.total = String.valueOf((callEndTime - callStartTime) / UNIT_1000000);


        recordEventLog("callEnd");
        // The model is queued unless its host equals the excluded host or its path is /log/upload;
        // either match on its own skips it.
        if (!TextUtils.equals(networkLogModel.reqHost, "tracking.example") && !TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // The failure code is set before any timing work, so respCode is already filled when the
        // model is logged.
        getExceptionCode(ioe);

        callFailedTime = System.nanoTime();
        //cost的计算
        if (connUnReused) {
            if (!TextUtils.isEmpty(networkLogModel.dns)) {
                networkLogModel.cost = String.valueOf((callFailedTime - dnsStartTime) / UNIT_1000000);
            } else {
                networkLogModel.cost = String.valueOf((callFailedTime - connectStartTime) / UNIT_1000000);
            }
        } else if (requestHeadersStartTime != 0) {
            networkLogModel.cost = String.valueOf((callFailedTime - requestHeadersStartTime) / UNIT_1000000);
        }
        networkLogModel.ucost = networkLogModel.cost;

        //total的计算
        networkLogModel.total = String.valueOf((callFailedTime - callStartTime) / UNIT_1000000);


        // Logging and queueing follow the same rules as in callEnd, so failed calls enter the same
        // stream, with respCode set wherever getExceptionCode found a match.
        recordEventLog("callFailed");
        if (!TextUtils.equals(networkLogModel.reqHost, "tracking.example") && !TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }


    /**
     * 纳秒转毫秒
     */
    private String safeConvertCost(long ns) {
        try {
            // Formats to three decimals with a fixed locale so the decimal separator is a dot on
            // any device, e.g. 1,234,567 ns becomes 1.234567 and then "1.235". A formatting
            // exception yields "0".
            double v = ns / UNIT_1000000;
            return String.format(Locale.CHINA, COUNT_3, v);
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * 目前只针对上报的错误码做了大歇适配
     */
    private void getExceptionCode(IOException exception) {


        // Order matters: ConnectException, PortUnreachableException, NoRouteToHostException and
        // BindException all extend SocketException, so they are tested before the SocketException
        // branch, which would otherwise map them all to 1002.
        if (exception instanceof ConnectException) {
            //ConnectException，连接异常
            networkLogModel.respCode = String.valueOf(CONNECT_EXCEPTION);
        } else if (exception instanceof SocketTimeoutException) {
            //  socket 超时
            networkLogModel.respCode = String.valueOf(SOCKET_TIMEOUT_EXCEPTION);
        } else if (exception instanceof UnknownHostException) {
            //UnknownHostException，无效host
            networkLogModel.respCode = String.valueOf(UNKNOWN_HOST_EXCEPTION);
        } else if (exception instanceof ProtocolException) {
            //ProtocolException，请求协议错误
            networkLogModel.respCode = String.valueOf(PROTOCOL_EXCEPTION);
        } else if (exception instanceof PortUnreachableException) {
            //PortUnreachableException，端口不可用
            networkLogModel.respCode = String.valueOf(PORT_UNREACHABLE_EXCEPTION);
        } else if (exception instanceof NoRouteToHostException) {
            //NoRouteToHostException，找不到网络主机的路由
            networkLogModel.respCode = String.valueOf(NOROUTE_TO_HOST_EXCEPTION);
        } else if (exception instanceof MalformedURLException) {
            //MalformedURLException，无效的URL地址
            networkLogModel.respCode = String.valueOf(MALFORMED_URL_EXCEPTION);
        } else if (exception instanceof HttpRetryException) {
            //HttpRetryException，请求重试
            networkLogModel.respCode = String.valueOf(HTTP_RETRY_EXCEPTION);
        } else if (exception instanceof BindException) {
            //BindException，bind()失败
            networkLogModel.respCode = String.valueOf(BIND_EXCEPTION);
        } else if (exception instanceof SocketException) {
            // socket 异常
            networkLogModel.respCode = String.valueOf(SOCKET_EXCEPTION);
        } else if (exception != null) {
            // Exceptions outside the listed types are classified by message text. A null or
            // non-matching message leaves respCode untouched, so an earlier HTTP status or failure
            // code remains.
            String message = exception.getMessage();

            if (!TextUtils.isEmpty(message) && message.contains("Canceled")) {
                // 请求被取消
                networkLogModel.respCode = String.valueOf(REQ_CANCEL_EXCEPTION);
            } else if (!TextUtils.isEmpty(message) && message.contains("Invalid Response")) {
                networkLogModel.respCode = String.valueOf(INVALID_RESPONSE_EXCEPTION);
            } else if (!TextUtils.isEmpty(message) && message.contains("Permission Denied Response")) {
                networkLogModel.respCode = String.valueOf(PERMISSION_DENIED_EXCEPTION);
            }
        }
    }
}
