/*
 * Runs a device's connection to a remote platform as an Android service: it loads connection
 * settings, logs in to a configuration server over an OkSocket connection, reconnects to the
 * address that server returns, performs a link handshake and then keeps a heartbeat running.
 * Control moves through the main-thread handler and the socket listener in a fixed order:
 * initStart, then initProtocol, then loginServer until a login ack arrives, then loginSuccess,
 * then linkServer until a link ack arrives, then heartbeats begin. The fields loginStatus and
 * linkStatus record which phase has been reached, and parseRcvData reads both to interpret each
 * ack. Incoming business and management packets are decrypted, checksum-checked and posted as
 * EventBus events. The public send methods wrap caller bytes in the same frame format.
 */
package cn.garnotra.app.iotsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.garnotra.app.iotsdk.core.iocore.interfaces.IPulseSendable;
import cn.garnotra.app.iotsdk.core.iocore.interfaces.ISendable;
import cn.garnotra.app.iotsdk.core.pojo.OriginalData;
import cn.garnotra.app.iotsdk.core.protocol.IReaderProtocol;
import cn.garnotra.app.iotsdk.event.MFBussinessUpAckEvent;
import cn.garnotra.app.iotsdk.event.MFDownDataEvent;
import cn.garnotra.app.iotsdk.event.MFManagementUpAckEvent;
import cn.garnotra.app.iotsdk.event.MFUpgradeCmdEvent;
import cn.garnotra.app.iotsdk.event.MFUpgradeParamEvent;
import cn.garnotra.app.iotsdk.sendata.HeartBeadData;
import cn.garnotra.app.iotsdk.sendata.MCSendData;
import cn.garnotra.app.iotsdk.socket.client.sdk.OkSocket;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.ConnectionInfo;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.OkSocketOptions;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.action.SocketActionAdapter;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.connection.IConnectionManager;
import cn.garnotra.app.iotsdk.util.AES;
import cn.garnotra.app.iotsdk.util.ByteUtil;
import cn.garnotra.app.iotsdk.util.HexUtil;
import cn.garnotra.app.iotsdk.util.NetworkUtil;
import cn.garnotra.app.iotsdk.util.PkgUtil;

import java.io.InputStream;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * SocketService: 登录、连接平台、心跳、重连以及数据解析
 */
public class MFSDKService extends Service {
    private String TAG = MFSDKService.class.getSimpleName();
    /**
     * Returned from onBind so in-process clients can call the public setters, initStart and the
     * send methods on this same instance.
     */
    private SocketBinder sockerBinder = new SocketBinder();

    //mf start
    private final int VERSION_0 = 0x01;
    private final int VERSION_1 = 0x00;
    private final int VERSION_2 = 0x01;
    private final int VERSION_3 = 0x00;

    /**
     * Passed as the ack argument to PkgUtil.pkgHead. Login and link requests use ACK_YES, and the
     * two reply methods use ACK_NO.
     */
    private final int ACK_NO = 0x00;
    private final int ACK_YES = 0x01;

    /**
     * Packet types carried in the low five bits of header byte 2 (see parseRcvData), so every
     * value here must fit in 0x00..0x1F.
     */
    private enum PACKAGE_TYPE {
        reserved(0x00),

        heart(0x01),
        heart_ack(0x02),
        force_logout(0x03),        //force disconnect cause of  other device on
        /*
        this package type is used by static network device to subscribe service from gateway
        and this package is only used in local network between device and gateway
         */
        subscribe(0x04),
        dissub(0x05),        // cancel subscribe
        dev_found(0x06),        // device advertisement
        dev_apply(0x07),        // device request
        dev_auth(0x08),        // device user reply

        /*
        this package is a login request from client, the content is user information
         */
        login_conform(0x09),        //client confirm to login  (sub code is login code, payload is login info)
        /*
        this package is a cryptography handshake request for the link between client and broker
         */
        link_conform(0x0A),            // client confirm to link with server (broker)

        ack(0x0b),        // ack message            (sub code is ack code, payload is ack value)
        dev_divorce(0x0C),        //is used for cancel dev binding active by 静态网关 user or 注册网关 netgear
        notiry_dev_update(0x0D),        //notify client update device info
        fireware_update(0x0E),
        /*
        this package type is used for user apply device firware info such as firmware size, version, etc
         */
        fireware_content(0x0F),
        notify_dev_disconnet(0x10),        //notify client that device is disconnected

        /*
        This package is used for user management of device,
         */
        management_pack_up(0x11),
        /*
        This package is used for device report user , which is management pack
         */
        management_pack_down(0x12),

        /*
        This package is used for user management of device, which is business ack package
         */
        bissness_pack_up(0x13),
        /*
        This package is used for device report user , which is business ack package
         */
        bissness_pack_down(0x14),

        user_logout(0x15),            // user ask for logout

        management_pack_ack(0x19),
        bissness_pack_ack(0x1A),
        ;
        private int value = 0;

        private PACKAGE_TYPE(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants. Any value not listed, such as 0x16, maps to reserved,
         * which parseRcvData's switch ignores through its default branch.
         */
        public static PACKAGE_TYPE getEnum(int value) {
            for (PACKAGE_TYPE m : PACKAGE_TYPE.values()) {
                if (m.value() == value) {
                    return m;
                }
            }
            return PACKAGE_TYPE.reserved;
        }

        public int value() {
            return this.value;
        }
    }
    //mf end


    private int heartbeat = 5;

    /**
     * Kept after connecting so that the link ack can change the pulse frequency and apply it again
     * to the same options via mManager.option.
     */
    OkSocketOptions.Builder builder;

    /**
     * The current socket connection. It is replaced by initProtocol and loginSuccess and cleared
     * by release, so any method may find it null between connections.
     */
    private IConnectionManager mManager;
    /**
     * Assigned only in onStartCommand, so logging broadcasts, resource loading and NetworkUtil
     * calls need the service to have been started and not merely bound.
     */
    private Context context;


    private boolean mQuitProtool = false;

    /**
     * Zero means not yet configured. initProtocol then fills it from the conf properties and
     * refuses to connect while it is still zero.
     */
    private int confPort = 0;
    private String confIp;
    private String pinCode;
    private String key;
    private String sn;
    private String dev_version;
    private String ip;
    private int port;
    /**
     * When 1, initProtocol requires macAddress and sn to be set explicitly instead of letting
     * getMacAddress and getSn fall back to NetworkUtil.
     */
    private int isManual = 0;
    private String macAddress;

    /**
     * Cleared by onDestroy and by a force_logout packet so that release stops calling initProtocol
     * again after a disconnect.
     */
    private boolean isReConnect = true;
    /**
     * False while talking to the configuration server and true once a login ack has supplied the
     * platform address. It decides what onSocketConnectionSuccess sends and how an ack packet is
     * read.
     */
    private boolean loginStatus = false;
    /**
     * Set only by a successful link ack and reset at the start of initProtocol. Every sendBusiness
     * and sendManagement method refuses to send while it is false.
     */
    private boolean linkStatus = false;

    public class SocketBinder extends Binder {
        public MFSDKService getService() {
            return MFSDKService.this;
        }
    }

    /**
     * Bound to the main looper, so the login retries, link attempts and protocol restarts it
     * dispatches all run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Login retry loop: while no login ack has been accepted, resend the login frame and
            // schedule another try 1000 ms later. Message 0x09 is removed once the platform
            // connection succeeds.
            if (msg.what == 0x09) {
                if (!loginStatus) {
                    loginServer();
                    handler.sendEmptyMessageDelayed(0x09, 1000);
                }
            } else if (msg.what == 0x0a) {
                if (!linkStatus) {
                    linkServer(key);
                }
            } else if (msg.what == 50) {
                handler.removeMessages(50);
                initProtocol();
            }

        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return sockerBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * START_STICKY asks Android to recreate the service after it is killed. Assigning context here
     * is what later code relies on.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        this.context = this;
        return START_STICKY;
    }

    /**
     * isReConnect must be cleared before release, otherwise release would immediately open a new
     * connection from a dying service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SocketService", "onDestroy");
        isReConnect = false;
        release();
    }

    /**
     * Always writes to logcat. When append2Main is true it also posts to the main thread a local
     * broadcast with action mf_log_broadcast whose msg extra carries a yyyy-MM-dd HH:mm:ss
     * timestamp, a colon and the text.
     */
    private void log(final String log, boolean append2Main) {
        if (append2Main) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("mf_log_broadcast");
                    intent.putExtra("msg", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())+":" + log);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            });
        }
        Log.d(TAG, log);
    }

    /**
     * Looks up a raw resource named conf in the app's own package. getIdentifier returns 0 when no
     * such resource exists.
     */
    public static int getResourceID(Context context) {
        return context.getResources().getIdentifier("conf", "raw", context.getPackageName());
    }

    /**
     * Tears down any current connection, fills unset settings from the conf properties and opens a
     * fresh connection to the configuration server. It is the entry point for first start,
     * reconnects and failed links.
     */
    private void initProtocol() {
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(socketActionAdapter);
            mManager = null;
        }
        linkStatus = false;

        // The resource is opened outside the try block, so a missing conf resource throws here
        // rather than being caught below.
        InputStream ins = context.getResources().openRawResource(getResourceID(context));
        Properties prop = new Properties();
        try {
            if (ins != null) {
                prop.load(ins);
            }
            // Values already set through setConfig or the setters take precedence; properties only
            // fill fields that are still empty or zero.
            if (TextUtils.isEmpty(confIp)) {
                confIp = prop.getProperty("server", "");
            }

            // A non-numeric port throws NumberFormatException, which is caught below. Properties
            // read after it (pinCode, key and dev_version) are then left unloaded and may fail the
            // checks that follow.
            if (confPort == 0) {
                confPort = Integer.parseInt(prop.getProperty("port", "0"));
            }

            if (TextUtils.isEmpty(pinCode)) {
                pinCode = prop.getProperty("pinCode", "");
            }

            if (TextUtils.isEmpty(key)) {
                key = prop.getProperty("key", "");
            }

            if (TextUtils.isEmpty(dev_version)) {
                dev_version = prop.getProperty("dev_version", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every check below returns before loginStatus is reset or a socket is opened, so a
        // missing setting leaves the service idle with only a logcat message.
        if (TextUtils.isEmpty(confIp) || confPort == 0) {
            Log.d(TAG, "confIp，confPort不能为空");
            return;
        }

        if (TextUtils.isEmpty(pinCode)) {
            Log.d(TAG, "pinCode不能为空，请设置pinCode");
            return;
        }

        if (TextUtils.isEmpty(key)) {
            Log.d(TAG, "key不能为空，请设置key");
            return;
        }

        // In manual mode both values must come from setMacAddress/setSn or setConfig, because
        // getMacAddress and getSn would otherwise derive them from the device.
        if (isManual == 1) {
            if (TextUtils.isEmpty(macAddress)) {
                Log.d(TAG, "手动设置，mac为空，请设置mac");
                return;
            }

            if (TextUtils.isEmpty(sn)) {
                Log.d(TAG, "手动设置，sn为空，请设置sn");
                return;
            }
        }


        //连接参数设置(IP,端口号)
        loginStatus = false;
        // loginStatus has just been reset to false, so the connection callback treats this socket
        // as the login phase.
        mManager = OkSocket.open(new ConnectionInfo(confIp, confPort));

        //注册Socket行为监听器
        mManager.registerReceiver(socketActionAdapter);

        //获得构造者
        OkSocketOptions okOptions = mManager.getOption();
        // A builder copied from the connection's current options, so the reader protocol and,
        // later, the pulse frequency are layered on top of the library defaults.
        builder = new OkSocketOptions.Builder(okOptions);

        //包头与包体长度的解析
        builder.setReaderProtocol(new IReaderProtocol() {

            @Override
            public int getHeaderLength() {
                // Seven header bytes: the three bytes built by PkgUtil.pkgHead, one option length
                // byte, one checksum byte and a two-byte payload length. This matches the frame
                // that sendUpData writes.
                return 1 + 1 + 2 + 1 + 2;
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                // The body is the option (tlv) bytes followed by the encrypted payload, so its
                // length is header[3] plus the short at bytes 5..6. For example, an option length
                // of 2 and a payload of 32 give a 34-byte body. A short header yields 0.
                if (header != null && header.length >= getHeaderLength()) {
                    byte[] bodyLengthBuffer = new byte[2];
                    System.arraycopy(header, 5, bodyLengthBuffer, 0, 2);
                    short s = ByteUtil.byteArrayToShort(bodyLengthBuffer);
                    return header[3] + s;
                }
                return 0;
            }
        });
        mManager.option(builder.build());
        //调用通道进行连接
        mManager.connect();
    }

    /**
     * Called after a successful login ack. It replaces the configuration-server socket with one to
     * the ip and port from that ack, using the same reader protocol. loginStatus is already true,
     * so the connect callback schedules the link step.
     */
    private void loginSuccess() {
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(socketActionAdapter);
            mManager = null;
        }
        //连接参数设置(IP,端口号)
        mManager = OkSocket.open(new ConnectionInfo(ip, port));
        //注册Socket行为监听器
        mManager.registerReceiver(socketActionAdapter);

        //获得构造者
        OkSocketOptions okOptions = mManager.getOption();
        builder = new OkSocketOptions.Builder(okOptions);


        //包头与包体长度的解析
        builder.setReaderProtocol(new IReaderProtocol() {

            @Override
            public int getHeaderLength() {
                return 1 + 1 + 2 + 1 + 2;
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                if (header != null && header.length >= getHeaderLength()) {
                    byte[] bodyLengthBuffer = new byte[2];
                    System.arraycopy(header, 5, bodyLengthBuffer, 0, 2);
                    short s = ByteUtil.byteArrayToShort(bodyLengthBuffer);
                    return header[3] + s;
                }
                return 0;
            }
        });

        mManager.option(builder.build());
        //调用通道进行连接
        mManager.connect();
    }

    /**
     * Shared listener registered on every connection. Connect success drives the login and link
     * phases, reads go to parseRcvData, and disconnects and I/O shutdowns go to release, which
     * reconnects while isReConnect is true.
     */
    private SocketActionAdapter socketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            // True means this is the platform socket opened by loginSuccess: stop the login retry
            // loop and link 1000 ms later. False means this is the configuration server: send the
            // login frame now and start the 0x09 retry loop after 3000 ms.
            if (loginStatus) {
                //连接成功
                handler.removeMessages(0x09);
                log("socket连接成功,开始连接平台:" + info.getIp() + ":" + info.getPort(), true);
                handler.sendEmptyMessageDelayed(0x0a, 1000);
            } else {
                //连接成功
                String mac = getMacAddress();
                log("socket连接成功,开始登录平台:" + info.getIp() + ":" + info.getPort() + " mac:" + mac, true);

                //登录
                loginServer();
                handler.sendEmptyMessageDelayed(0x09, 3000);
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            e.printStackTrace();
            log("连接失败:" + e.getLocalizedMessage(), false);
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            parseRcvData(data);
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            super.onSocketWriteResponse(info, action, data);
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            super.onPulseSend(info, data);
        }

        // release drops the manager and, unless isReConnect was cleared, runs initProtocol, which
        // restarts from the configuration server and login rather than reconnecting to the
        // platform address.
        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            super.onSocketDisconnection(info, action, e);
            e.printStackTrace();
            release();
        }

        @Override
        public void onSocketIOThreadStart(String action) {
            super.onSocketIOThreadStart(action);
        }

        // Treated the same as a disconnection: the connection is released and, if allowed, rebuilt
        // from scratch.
        @Override
        public void onSocketIOThreadShutdown(String action, Exception e) {
            super.onSocketIOThreadShutdown(action, e);
            e.printStackTrace();
            release();
        }
    };

    /**
     * Decodes one framed packet delivered by the reader protocol and dispatches on its type. Any
     * exception from a short or malformed body is caught at the bottom and the packet is dropped.
     */
    private void parseRcvData(OriginalData data) {
        Log.d(TAG, "rcv head:" + HexUtil.encodeHexStr(data.getHeadBytes()));
        Log.d(TAG, "rcv body:" + HexUtil.encodeHexStr(data.getBodyBytes()));
        try {
            // Only the low five bits of header byte 2 carry the type. For example, a byte of 0x2B
            // gives 0x0B, which is ack.
            int type = data.getHeadBytes()[2] & 0x1F;
            Log.e(TAG, "type:" + type);
            byte[] lenBuffer = new byte[2];
            System.arraycopy(data.getHeadBytes(), 5, lenBuffer, 0, 2);
            short len = ByteUtil.byteArrayToShort(lenBuffer);
            // Header byte 3 gives the option length. The first optlen body bytes are the option
            // data, and the encrypted payload starts right after them.
            byte optlen = data.getHeadBytes()[3];
            byte[] optData = null;
            if (optlen > 0) {
                optData = new byte[optlen];
                System.arraycopy(data.getBodyBytes(), 0, optData, 0, optlen);
                Log.e(TAG, "opt data:" + HexUtil.encodeHexStr(optData));
            }

            // The first two option bytes, read as a short, serve as the error number for acks. It
            // stays -1 when a packet has no option data, so an ack with no option data is never
            // taken as success.
            short errno = -1;
            if (optData != null)
                errno = ByteUtil.byteArrayToShort(optData);
            PACKAGE_TYPE typeEnum = PACKAGE_TYPE.getEnum(type);
            switch (typeEnum) {
                case force_logout:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            log("force disconnect exit!", true);
                            isReConnect = false;
                            MFSDKService.this.stopSelf();
                        }
                    });
                    // a forced logout also runs the heart beat ack handling below
                case heart_ack:
                    // Heartbeat replies are not decrypted: feed() reports the answer to the pulse
                    // manager, and a reply with at least four option bytes has those bytes logged
                    // as a number.
                    Log.e(TAG, "heart beat ack:" + Calendar.getInstance().getTime());
                    if (mManager != null) {
                        mManager.getPulseManager().feed();
                    }
                    if (optlen >= 4) {
                        log("heart beat ack:" + ByteUtil.byte2Long(optData), true);
                    } else {
                        log("heart beat ack", true);
                    }
                    break;
                // Business replies from the platform are decrypted with key, checked against the
                // header checksum and then posted as MFBussinessUpAckEvent with the raw option
                // bytes. A checksum mismatch is dropped silently.
                case bissness_pack_ack: {
                    log("bissness_pack_ack", true);
                    if (len > 0) {
                        byte[] content = new byte[len];
                        System.arraycopy(data.getBodyBytes(), optlen, content, 0, content.length);
                        byte[] descrypt = AES.aesDecrypt(content, key);
                        if (descrypt == null || !(descrypt.length > 0)) {
                            log("descrypt error", true);
                            break;
                        }
                        // The checksum input is rebuilt as the payload length (2 bytes), the
                        // option bytes and the decrypted plaintext. With optlen 2 and 16 decrypted
                        // bytes, 20 bytes are summed. Input longer than the 1024-byte buffer
                        // throws and is caught by the outer handler.
                        byte[] chksumData = new byte[1024];
                        System.arraycopy(ByteUtil.shortToByteArray(len), 0, chksumData, 0, 2);
                        if (optlen > 0) {
                            System.arraycopy(optData, 0, chksumData, 2, optlen);
                        }
                        if (descrypt.length > 0) {
                            System.arraycopy(descrypt, 0, chksumData, optlen + 2, descrypt.length);
                        }
                        // The result must equal header byte 4, the same byte sendUpData writes
                        // from its checksum argument.
                        byte chksum = ByteUtil.chekcSum(chksumData, optlen + 2 + descrypt.length);
                        if (chksum != data.getHeadBytes()[4]) {
                            break;
                        }
                        EventBus.getDefault().post(new MFBussinessUpAckEvent(optData, descrypt));
                    }
                    break;
                }
                // Business data pushed down by the platform. On checksum mismatch it answers with
                // business ack code 11; otherwise it posts MFDownDataEvent.
                case bissness_pack_down: {
                    log("bissness_pack_down", true);
                    if (len > 0) {
                        byte[] content = new byte[len];
                        System.arraycopy(data.getBodyBytes(), optlen, content, 0, content.length);
                        byte[] descrypt = AES.aesDecrypt(content, key);
                        if (descrypt == null || !(descrypt.length > 0)) {
                            log("descrypt error", true);
                            break;
                        }
                        byte[] chksumData = new byte[1024];
                        System.arraycopy(ByteUtil.shortToByteArray(len), 0, chksumData, 0, 2);
                        if (optlen > 0) {
                            System.arraycopy(optData, 0, chksumData, 2, optlen);
                        }
                        if (descrypt.length > 0) {
                            System.arraycopy(descrypt, 0, chksumData, optlen + 2, descrypt.length);
                        }
                        byte chksum = ByteUtil.chekcSum(chksumData, optlen + 2 + descrypt.length);
                        if (chksum != data.getHeadBytes()[4]) {
                            sendBusinessAckData(11, null);
                            break;
                        }
                        // The first two decrypted bytes are split off as head and the rest becomes
                        // body. A plaintext shorter than two bytes makes the body size negative
                        // and throws, which the outer catch absorbs.
                        byte[] head = new byte[2];
                        byte[] body = new byte[descrypt.length - 2];
                        System.arraycopy(descrypt, 0, head, 0, 2);
                        System.arraycopy(descrypt, 2, body, 0, descrypt.length - 2);
                        EventBus.getDefault().post(new MFDownDataEvent(head, body));
                    }
                    break;
                }
                // Management replies follow the same decrypt and checksum path as business replies
                // and are posted as MFManagementUpAckEvent.
                case management_pack_ack: {
                    log("management_pack_ack", true);
                    if (len > 0) {
                        byte[] content = new byte[len];
                        System.arraycopy(data.getBodyBytes(), optlen, content, 0, content.length);
                        byte[] descrypt = AES.aesDecrypt(content, key);
                        if (descrypt == null || !(descrypt.length > 0)) {
                            log("descrypt error", true);
                            break;
                        }
                        byte[] chksumData = new byte[1024];
                        System.arraycopy(ByteUtil.shortToByteArray(len), 0, chksumData, 0, 2);
                        if (optlen > 0) {
                            System.arraycopy(optData, 0, chksumData, 2, optlen);
                        }
                        if (descrypt.length > 0) {
                            System.arraycopy(descrypt, 0, chksumData, optlen + 2, descrypt.length);
                        }
                        byte chksum = ByteUtil.chekcSum(chksumData, optlen + 2 + descrypt.length);
                        if (chksum != data.getHeadBytes()[4]) {
                            break;
                        }

                        EventBus.getDefault().post(new MFManagementUpAckEvent(optData, descrypt));
                    }
                    break;
                }
                // Management commands from the platform. Decrypted bytes 2, 3..4 and 5 onward hold
                // a data type, a data length and the data itself.
                case management_pack_down: {
                    log("management_pack_down", true);
                    if (len > 0) {
                        byte[] content = new byte[len];
                        System.arraycopy(data.getBodyBytes(), optlen, content, 0, content.length);
                        byte[] descrypt = AES.aesDecrypt(content, key);
                        if (descrypt == null || !(descrypt.length > 0)) {
                            log("descrypt error", true);
                            break;
                        }
                        byte[] chksumData = new byte[1024];
                        // The decrypted bytes are indexed before the checksum is checked, so a
                        // plaintext shorter than five bytes throws and is dropped without an ack.
                        byte datatype = descrypt[2];
                        byte[] datalen = new byte[2];
                        System.arraycopy(descrypt, 3, datalen, 0, 2);
                        short datalenshort = ByteUtil.byteArrayToShort(datalen);
                        log("management_pack_down datatype:" + datatype + ",len=" + datalenshort, true);
                        System.arraycopy(ByteUtil.shortToByteArray(len), 0, chksumData, 0, 2);
                        if (optlen > 0) {
                            System.arraycopy(optData, 0, chksumData, 2, optlen);
                        }
                        if (descrypt.length > 0) {
                            System.arraycopy(descrypt, 0, chksumData, optlen + 2, descrypt.length);
                        }
                        byte chksum = ByteUtil.chekcSum(chksumData, optlen + 2 + descrypt.length);
                        // A checksum mismatch is answered with management ack code 0x0B and no
                        // data.
                        if (chksum != data.getHeadBytes()[4]) {
                            sendManagementAckData(0x0B, null);
                            break;
                        }
                        // Type 0x03 is posted as MFUpgradeCmdEvent and type 0x04 as
                        // MFUpgradeParamEvent, each carrying datalenshort bytes from offset 5.
                        // Only other types receive an immediate ack with code 0; the upgrade types
                        // leave any reply to the event's consumer.
                        if (datatype == 0x03) {
                            byte[] upgradeCmd = new byte[datalenshort];
                            System.arraycopy(descrypt, 5, upgradeCmd, 0, datalenshort);
                            gwParseUpgradeCmd(upgradeCmd);
                        } else if (datatype == 0x04) {
                            byte[] upgradeParam = new byte[datalenshort];
                            System.arraycopy(descrypt, 5, upgradeParam, 0, datalenshort);
                            gwParseUpgradeParam(upgradeParam);
                        } else {
                            sendManagementAckData(0x00, null);
                        }

                    }
                    break;
                }
                // The same ack type answers both the login and the link request, and loginStatus
                // tells them apart.
                case ack:
                    if (!loginStatus) {
                        log("login ack ===len " + len + " errorNO:" + errno, true);
                        // On success the decrypted login reply holds a 32-byte token at 2..33, an
                        // IPv4 address at 34..37, a port at 38..39 and a 32-byte device id at
                        // 40..71. The token is saved as hex for linkServer to read back. On error
                        // the 0x09 loop keeps resending the login.
                        if (errno == 0) {
                            if (len > 0) {
                                byte[] content = new byte[len];
                                System.arraycopy(data.getBodyBytes(), optlen, content, 0, content.length);
                                byte[] descrypt = AES.aesDecrypt(content, key);
                                byte[] tokenArray = new byte[32];
                                System.arraycopy(descrypt, 2, tokenArray, 0, 32);
                                NetworkUtil.saveToken(this, HexUtil.encodeHexStr(tokenArray));
                                byte[] ipArray = new byte[4];
                                System.arraycopy(descrypt, 34, ipArray, 0, 4);
                                String resIp = (ipArray[0] & 0xFF) + "." + (ipArray[1] & 0xFF) + "." +
                                        (ipArray[2] & 0xFF) + "." +
                                        (ipArray[3] & 0xFF);
                                Log.d(TAG, "ip:" + (resIp));
                                byte[] portArray = new byte[2];
                                System.arraycopy(descrypt, 38, portArray, 0, 2);
                                short resPort = ByteUtil.byteArrayToShort(portArray);
                                Log.d(TAG, "port:" + (resPort));
                                byte[] deviceIdArray = new byte[32];
                                System.arraycopy(descrypt, 40, deviceIdArray, 0, 32);
                                Log.d(TAG, "deviceId:" + HexUtil.encodeHexStr(deviceIdArray));

                                log("ack: ip:" + resIp + " port:" + resPort, true);
                                log("ack: deviceId:" + HexUtil.encodeHexStr(deviceIdArray), true);
                                loginStatus = true;
                                log("登录成功", true);
                                this.ip = resIp;
                                // Masking with 0xFFFF turns the signed short into an unsigned
                                // port. For example, bytes 0xC3 0x50 read as -15536 become 50000.
                                this.port = resPort & 0xFFFF;
                                loginSuccess();
                            }
                        } else {
                            log("login ack error errno = " + errno, true);
                        }
                    } else {
                        // Link reply: the pending link message is cancelled first. A nonzero errno
                        // restarts the whole sequence through initProtocol.
                        log("link ack ===len " + len + " errorNO:" + errno, true);
                        handler.removeMessages(0x0a);
                        if (errno == 0) {
                            if (len > 0) {
                                byte[] content = new byte[len];
                                System.arraycopy(data.getBodyBytes(), optlen, content, 0, content.length);
                                byte[] descrypt = AES.aesDecrypt(content, key);
                                Log.d(TAG, "data:" + HexUtil.encodeHexStr(descrypt));

                                // The heartbeat interval in seconds is at decrypted bytes 2..3.
                                // The four bytes at 5..8 are only logged.
                                byte[] heartbeatArray = new byte[2];
                                System.arraycopy(descrypt, 2, heartbeatArray, 0, 2);
                                Log.d(TAG, "heartbeat:" + ByteUtil.byteArrayToShort(heartbeatArray));

                                byte[] timeypeArray = new byte[4];
                                System.arraycopy(descrypt, 5, timeypeArray, 0, 4);
                                Log.d(TAG, "heartbeat:" + ByteUtil.byte2Long(timeypeArray));

                                linkStatus = true;
                                heartbeat = ByteUtil.byteArrayToShort(heartbeatArray);
                                log("连接成功:heartbeat:" + heartbeat, true);
                                // Intervals below 5 seconds are raised to 5, so a reply of 3 gives
                                // a 5000 ms pulse and a reply of 30 gives 30000 ms.
                                if (heartbeat < 5) {
                                    heartbeat = 5;
                                }
                                builder.setPulseFrequency(heartbeat * 1000);
                                mManager.option(builder.build());
                                // linkStatus is already true, so reportDevVersion can send. It is
                                // tried up to three times and stops at the first success.
                                for (int i = 0; i < 3; i++) {
                                    if (reportDevVersion()) {
                                        Log.d(TAG, "######## dev_version_report done!");
                                        break;
                                    }
                                }
                                //开始心跳
                                mManager.getPulseManager().setPulseSendable(new HeartBeadData()).pulse();
                            }
                        } else {
                            log("login ack error errno = " + errno, true);
                            initProtocol();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards the bytes as an event and always returns true; the return value is not used by
     * parseRcvData.
     */
    private boolean gwParseUpgradeCmd(byte[] upgradeCmd) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MFUpgradeCmdEvent(upgradeCmd));
        return true;
    }

    private boolean gwParseUpgradeParam(byte[] upgradeParam) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MFUpgradeParamEvent(upgradeParam));
        return true;
    }

    /**
     * Sends the firmware version as a management up packet whose bytes are 0x01, a two-byte JSON
     * length and the JSON text {"version": ...}. It returns false while not linked or on any
     * exception.
     */
    public boolean reportDevVersion() {
        log("上报固件版本号", true);

        JSONObject object = new JSONObject();
        try {
            String strVer = getDevVersion();
            // With no configured dev_version, the version becomes "V" followed by the app's
            // versionName.
            if (TextUtils.isEmpty(strVer)) {
                strVer = "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            log(strVer, true);
            object.put("version", strVer);
            byte[] packet = object.toString().getBytes();
            int opcode_len = packet.length;

            // For example, a 21-byte JSON string gives a 24-byte buffer: type 0x01, length 0x0015,
            // then the JSON.
            byte[] send_buffer = new byte[opcode_len + 1 + 2];
            send_buffer[0] = 0x01;
            System.arraycopy(ByteUtil.shortToByteArray((short) opcode_len), 0, send_buffer, 1, 2);
            System.arraycopy(packet, 0, send_buffer, 3, opcode_len);
            return sendManagementUpData(send_buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void toastMsg(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MFSDKService.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Drops the current connection and, while reconnection is allowed, immediately starts a fresh
     * configuration-server connection through initProtocol.
     */
    private void release() {
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(socketActionAdapter);
            mManager = null;
        }
        if (isReConnect) {
            initProtocol();
        }
    }

    /**
     * Builds and sends the login frame to the configuration server. It is called once on connect
     * and then every second from the handler until a login ack succeeds.
     */
    private boolean loginServer() {
        Log.d(TAG, "登录数据");
        // Sixteen bytes are allocated but only the first 15 are sent as the option field: three
        // zero bytes followed by the first 12 pinCode bytes. pinCode must therefore be at least 12
        // bytes, or the copy throws and the method returns false.
        byte[] tlv = new byte[16];
        byte[] send_pkg = new byte[1024];
        byte[] entrypt_play = new byte[1024];
        boolean ret = false;
        try {
            String snString = getSn();
            Log.e(TAG, "Sn:" + snString);

            byte[] sn = snString.getBytes("utf-8");
            String macString = getMacAddress();
            Log.e(TAG, "Mac:" + macString);
            byte[] mac = ByteUtil.hexStringToBytes(macString);

            // The SN length is written into a single byte at plaintext offset 14, and the SN bytes
            // follow it at offset 15.
            int SN_len = sn.length;
            // 填充tlv
            System.arraycopy(pinCode.getBytes(), 0, tlv, 3, 12);

            // 填充payload

            // _seq
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(context)), 0, entrypt_play, 0, 2);
            // _pin
            System.arraycopy(pinCode.getBytes(), 0, entrypt_play, 2, 12);
            // _sn_len
            entrypt_play[14] = ((byte) SN_len);
            // _sn
            System.arraycopy(sn, 0, entrypt_play, 15, SN_len);
            // _mac
            if (mac != null) {
                // The six MAC bytes follow the SN directly. When the MAC string cannot be
                // converted, those bytes stay zero.
                System.arraycopy(mac, 0, entrypt_play, 15 + SN_len, 6);
            }

            // The encrypted length is 53 plus the SN length, more than the 21 + SN_len bytes
            // actually filled, so zero bytes pad the end. A 15-byte SN fills 36 bytes and encrypts
            // 68.
            int ciphlen = 13 + 38 + SN_len + 2;
            byte[] entrypt_pro = AES.aesEncrypt(entrypt_play, ciphlen, this.key);

            // The checksum input is the cipher length (2 bytes), the 15 option bytes and the
            // plaintext, for ciphlen + 17 bytes in all. This matches the layout parseRcvData
            // verifies on incoming packets.
            System.arraycopy(ByteUtil.shortToByteArray((short) entrypt_pro.length), 0, send_pkg, 0, 2);
            System.arraycopy(tlv, 0, send_pkg, 2, 15);
            System.arraycopy(entrypt_play, 0, send_pkg, 2 + 15, ciphlen);
            byte checksum = ByteUtil.chekcSum(send_pkg, ciphlen + 17);

            ret = sendUpData(tlv, entrypt_pro, PACKAGE_TYPE.login_conform.value(), ACK_YES, 15, entrypt_pro.length, checksum);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Sends the link request to the platform using the saved token. It is called once from the
     * handler 1000 ms after the platform socket connects.
     */
    private boolean linkServer(String key) {
        boolean ret = false;
        // The 44 option bytes are 12 pinCode bytes followed by the 32-byte token decoded from the
        // hex string that the login ack stored.
        byte[] tlv = new byte[44];
        byte[] proto_head = new byte[5];

        byte[] send_pkg = new byte[1024];
        byte[] entrypt_play = new byte[1024];

        try {
            //k1
            System.arraycopy(pinCode.getBytes(), 0, tlv, 0, 12);
            //k2
            System.arraycopy(ByteUtil.hexStringToBytes(NetworkUtil.getToken(this.context)), 0, tlv, 12, 32);
            //k3
            proto_head[0] = 0x00;
            proto_head[1] = 0x01;
            proto_head[2] = 0x00;
            proto_head[3] = 0x01;
            proto_head[4] = 0x00;

            // _seq
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(context)), 0, entrypt_play, 0, 2);
            // k3
            System.arraycopy(proto_head, 0, entrypt_play, 2, proto_head.length);

            // The plaintext is the two-byte sequence number followed by the five fixed bytes
            // above, 7 bytes in all. The checksum therefore covers 2 + 44 + 2 + 5 = 53 bytes.
            int ciphlen = 2 + proto_head.length;
            byte[] entrypt_pro = AES.aesEncrypt(entrypt_play, ciphlen, key);

            System.arraycopy(ByteUtil.shortToByteArray((short) entrypt_pro.length), 0, send_pkg, 0, 2);
            System.arraycopy(tlv, 0, send_pkg, 2, tlv.length);
            System.arraycopy(entrypt_play, 0, send_pkg, 2 + tlv.length, 2 + proto_head.length);
            byte checksum = ByteUtil.chekcSum(send_pkg, 2 + tlv.length + 2 + proto_head.length);

            ret = sendUpData(tlv, entrypt_pro, PACKAGE_TYPE.link_conform.value(), ACK_YES, tlv.length, entrypt_pro.length, checksum);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Frames a packet as a three-byte head from PkgUtil.pkgHead, then the option length, the
     * checksum, a two-byte payload length, the option bytes and the payload. It sends the frame
     * and returns true only if a connection manager exists.
     */
    public boolean sendUpData(byte[] tlv, byte[] payload, int cmdtype, int ack, int tlvlen, int paylen, byte checksum) {
        if (tlvlen == 0 && paylen == 0) {
            Log.e(TAG, "sendUpData len error");
            return false;
        }
        byte[] send_pkg = new byte[1024];
        // The caller's checksum is placed in header byte 4, the byte that parseRcvData compares on
        // the receiving side.
        byte[] pkg_head = PkgUtil.pkgHead((byte) cmdtype, ack);

        // tlvlen is stored in a single byte; it is 15, 44 or 2 for the callers shown.
        byte[] opt_head = new byte[4];
        opt_head[0] = (byte) tlvlen;
        opt_head[1] = checksum;
        System.arraycopy(ByteUtil.shortToByteArray((short) paylen), 0, opt_head, 2, 2);

        System.arraycopy(pkg_head, 0, send_pkg, 0, 3);
        System.arraycopy(opt_head, 0, send_pkg, 3, 4);

        if (tlvlen > 0) {
            System.arraycopy(tlv, 0, send_pkg, 7, tlvlen);
        }
        if (paylen > 0) {
            System.arraycopy(payload, 0, send_pkg, 7 + tlvlen, paylen);
        }

        // The fixed 1024-byte scratch buffer is trimmed to the real frame size. For example, a
        // login with tlvlen 15 and an 80-byte payload gives a 102-byte frame. A frame larger than
        // 1024 bytes throws from the copies above.
        byte[] atemp = new byte[7 + tlvlen + paylen];
        System.arraycopy(send_pkg, 0, atemp, 0, 7 + tlvlen + paylen);
        if (mManager != null) {
            mManager.send(new MCSendData(atemp));
            return true;
        }
        return false;
    }

    /**
     * Encrypts caller bytes as a business up packet. Each packet's plaintext is a fresh two-byte
     * sequence number from NetworkUtil followed by the data.
     */
    public boolean sendBusinessUpData(byte[] data) {
        // 1022 is the 1024-byte plaintext buffer minus the two sequence bytes. Null, empty or
        // larger input returns false without sending.
        if (data == null || data.length <= 0 || data.length > 1022) {
            return false;
        }
        if (!linkStatus) {
            log("请先连接", true);
            return false;
        }
        byte[] entrypt_play = new byte[1024];
        byte[] send_pkg = new byte[1024];

        boolean ret = false;
        try {
            // _seq
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(context)), 0, entrypt_play, 0, 2);
            System.arraycopy(data, 0, entrypt_play, 2, data.length);

            int ciphlen = 2 + data.length;
            byte[] entrypt_pro = AES.aesEncrypt(entrypt_play, ciphlen, key);
            // A null result from AES.aesEncrypt returns false. Otherwise the method returns true
            // without consulting the result of sendUpData.
            if (entrypt_pro != null) {
                System.arraycopy(ByteUtil.shortToByteArray((short) entrypt_pro.length), 0, send_pkg, 0, 2);
                System.arraycopy(entrypt_play, 0, send_pkg, 2, ciphlen);
                byte checksum = ByteUtil.chekcSum(send_pkg, ciphlen + 2);
                sendUpData(null, entrypt_pro, PACKAGE_TYPE.bissness_pack_up.value(), 0x01, 0, entrypt_pro.length, checksum);
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Replies to a business down packet with a result code carried as the two option bytes, plus
     * an optional encrypted payload. The code is truncated to a short.
     */
    public boolean sendBusinessAckData(int ret, byte[] data) {
        if (data != null && data.length > 1022) {
            return false;
        }
        if (!linkStatus) {
            log("请先连接", true);
            return false;
        }
        boolean tret = false;
        byte[] entrypt_play = new byte[1024];
        byte[] send_pkg = new byte[1024];
        byte[] retbytes = new byte[2];
        short retshort = (short) ret;
        try {
            System.arraycopy(ByteUtil.shortToByteArray(retshort), 0, retbytes, 0, 2);

            // With no data, the frame has only the two result bytes and no payload, and its
            // checksum covers four bytes: a zero length and the result code.
            if (data == null || data.length <= 0) {
                System.arraycopy(ByteUtil.shortToByteArray((short) 0), 0, send_pkg, 0, 2);
                System.arraycopy(retbytes, 0, send_pkg, 2, 2);

                byte checksum = ByteUtil.chekcSum(send_pkg, 2 + 2);
                sendUpData(retbytes, null, PACKAGE_TYPE.bissness_pack_ack.value(), ACK_NO, 2, 0, checksum);
                tret = true;
                return tret;
            }
            // _seq
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(context)), 0, entrypt_play, 0, 2);
            System.arraycopy(data, 0, entrypt_play, 2, data.length);

            int ciphlen = 2 + data.length;
            // With data, the checksum covers the cipher length, the two result bytes and the
            // plaintext of sequence number plus data.
            byte[] entrypt_pro = AES.aesEncrypt(entrypt_play, ciphlen, key);
            if (entrypt_pro != null) {
                System.arraycopy(ByteUtil.shortToByteArray((short) entrypt_pro.length), 0, send_pkg, 0, 2);
                System.arraycopy(retbytes, 0, send_pkg, 2, 2);
                System.arraycopy(entrypt_play, 0, send_pkg, 2 + 2, ciphlen);
                byte checksum = ByteUtil.chekcSum(send_pkg, 2 + ciphlen + 2);
                sendUpData(retbytes, entrypt_pro, PACKAGE_TYPE.bissness_pack_ack.value(), ACK_NO, 2, entrypt_pro.length, checksum);
                tret = true;
            } else {
                tret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tret = false;
        }
        return tret;
    }

    /**
     * Wraps progress bytes as management type 0x05 with a two-byte length. The buffer holds 8 more
     * bytes than are copied, so 8 trailing zero bytes are sent as well.
     */
    public boolean sendUpgradeProcess(byte[] progress) {
        if (progress == null || progress.length <= 0 || progress.length > 1022) {
            return false;
        }
        boolean ret = true;
        try {
            // For example, 4 progress bytes give a 15-byte buffer: the type, the length, 4 data
            // bytes and 8 zeros.
            int len = progress.length + 1 + 2 + 8;
            byte[] buffer = new byte[len];
            buffer[0] = 0x05;
            System.arraycopy(ByteUtil.shortToByteArray((short) progress.length), 0, buffer, 1, 2);
            System.arraycopy(progress, 0, buffer, 3, progress.length);
            ret = sendManagementUpData(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Encrypts caller bytes as a management up packet. It is used by reportDevVersion and
     * sendUpgradeProcess and follows the same sequence, length and checksum rules as
     * sendBusinessUpData.
     */
    public boolean sendManagementUpData(byte[] packet) {
        if (packet == null || packet.length <= 0 || packet.length > 1022) {
            return false;
        }
        if (!linkStatus) {
            log("请先连接", true);
            return false;
        }
        boolean tret = false;
        byte[] entrypt_play = new byte[1024];
        byte[] send_pkg = new byte[1024];

        try {
            // _seq
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(context)), 0, entrypt_play, 0, 2);
            System.arraycopy(packet, 0, entrypt_play, 2, packet.length);

            int ciphlen = 2 + packet.length;
            byte[] entrypt_pro = AES.aesEncrypt(entrypt_play, ciphlen, key);
            if (entrypt_pro != null) {
                System.arraycopy(ByteUtil.shortToByteArray((short) entrypt_pro.length), 0, send_pkg, 0, 2);
                System.arraycopy(entrypt_play, 0, send_pkg, 2, ciphlen);
                byte checksum = ByteUtil.chekcSum(send_pkg, ciphlen + 2);
                sendUpData(null, entrypt_pro, PACKAGE_TYPE.management_pack_up.value(), 0x01, 0, entrypt_pro.length, checksum);
                tret = true;
            } else {
                tret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tret = false;
        }
        return tret;
    }

    /**
     * The management version of sendBusinessAckData, sent as packet type management_pack_ack.
     * parseRcvData uses it to reject bad checksums with 0x0B and to accept unknown data types with
     * 0.
     */
    public boolean sendManagementAckData(int ret, byte[] data) {
        if (data != null && data.length > 1022) {
            return false;
        }
        if (!linkStatus) {
            log("请先连接", true);
            return false;
        }
        boolean tret = false;
        byte[] entrypt_play = new byte[1024];
        byte[] send_pkg = new byte[1024];
        byte[] retbytes = new byte[2];
        short retshort = (short) ret;
        try {
            System.arraycopy(ByteUtil.shortToByteArray(retshort), 0, retbytes, 0, 2);

            if (data == null || data.length <= 0) {
                System.arraycopy(ByteUtil.shortToByteArray((short) 0), 0, send_pkg, 0, 2);
                System.arraycopy(retbytes, 0, send_pkg, 2, 2);

                byte checksum = ByteUtil.chekcSum(send_pkg, 2 + 2);
                sendUpData(retbytes, null, PACKAGE_TYPE.management_pack_ack.value(), ACK_NO, 2, 0, checksum);
                tret = true;
                return tret;
            }
            // _seq
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(context)), 0, entrypt_play, 0, 2);
            System.arraycopy(data, 0, entrypt_play, 2, data.length);

            int ciphlen = 2 + data.length;
            byte[] entrypt_pro = AES.aesEncrypt(entrypt_play, ciphlen, key);
            if (entrypt_pro != null) {
                System.arraycopy(ByteUtil.shortToByteArray((short) entrypt_pro.length), 0, send_pkg, 0, 2);
                System.arraycopy(retbytes, 0, send_pkg, 2, 2);
                System.arraycopy(entrypt_play, 0, send_pkg, 2 + 2, ciphlen);
                byte checksum = ByteUtil.chekcSum(send_pkg, 2 + ciphlen + 2);
                sendUpData(retbytes, entrypt_pro, PACKAGE_TYPE.management_pack_ack.value(), ACK_NO, 2, entrypt_pro.length, checksum);
                tret = true;
            } else {
                tret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tret = false;
        }
        return tret;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDevVersion(String devVersion) {
        this.dev_version = devVersion;
    }

    /**
     * Any value set here wins over the conf properties at the next initProtocol. Changing it after
     * connecting has no effect until the connection is rebuilt.
     */
    public void setConfig(String pinCode, String key, String confIp, int confPort, String sn, String devVersion) {
        this.pinCode = pinCode;
        this.key = key;
        this.confIp = confIp;
        this.confPort = confPort;
        this.sn = sn;
        this.dev_version = devVersion;
    }

    /**
     * Colons are stripped in both cases so that loginServer can convert the result to bytes as a
     * plain hex string.
     */
    private String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            return NetworkUtil.getMac(context).replace(":", "");
        }
        return macAddress.replace(":", "");
    }

    /**
     * Falls back to NetworkUtil.getDeviceIMEI when no SN has been set, a fallback that
     * initProtocol forbids in manual mode.
     */
    private String getSn() {
        if (TextUtils.isEmpty(sn)) {
            return NetworkUtil.getDeviceIMEI(context);
        }
        return sn;
    }

    private String getDevVersion() {
        return dev_version;
    }

    public void initStart() {
        initStart(0);
    }

    /**
     * The 1000 ms delay and the removal of pending messages in the handler mean several quick
     * calls still start only one initProtocol. The flag given here decides whether the MAC and SN
     * must be supplied explicitly.
     */
    public void initStart(int isManual) {
        this.isManual = isManual;
        handler.sendEmptyMessageDelayed(50, 1000);
    }

}
