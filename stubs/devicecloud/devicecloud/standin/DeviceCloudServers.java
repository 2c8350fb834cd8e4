/*
 * Starts the device SDKs' server stand-ins on loopback at the ports the app's settings name:
 * the partner server (Api, belvonix.server, 18093), the MT analytics server (mt.server, 18091)
 * and the IoT-cloud platform (res/raw/conf and confcv1, 18092, with their device key).
 */
package devicecloud.standin;

import com.belvonix.core.sdk.config.Api;

import java.util.concurrent.CountDownLatch;

public class DeviceCloudServers {
    public static final int PARTNER_PORT = 18093;
    public static final int MT_PORT = 18091;
    public static final int IOT_PORT = 18092;
    public static final String IOT_KEY = "0000000000000000";
    public static final int IOT_HEARTBEAT_SECONDS = 5;

    public static void main(String[] args) throws Exception {
        PartnerServer partner = new PartnerServer(PARTNER_PORT, Api.QUERY_SN_PATH);
        MtReportServer mt = new MtReportServer(MT_PORT);
        IotCloudServer iot = new IotCloudServer(IOT_PORT, IOT_KEY, IOT_HEARTBEAT_SECONDS);
        System.out.println("device stand-ins: partner " + partner.getUrl() + ", MT " + mt.getUrl()
                + ", IoT-cloud 127.0.0.1:" + iot.getPort());
        new CountDownLatch(1).await();
    }
}
