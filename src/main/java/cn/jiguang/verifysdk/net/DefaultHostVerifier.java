/*
 * Accepts a TLS host only if it equals the single host given at construction and the platform's
 * default HTTPS hostname verifier also accepts it against the session.
 */
package cn.jiguang.verifysdk.net;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostVerifier implements HostnameVerifier {
    public String checkHost = null;
    public DefaultHostVerifier(String checkHost){
        this.checkHost = checkHost;
    }

    /**
     * Empty hostnames are rejected. With a null checkHost no non-empty hostname matches, so every
     * connection fails verification.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        Logger.debug("DefaultHostVerifier","host:"+hostname+",checkHost:"+checkHost);
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }

        return TextUtils.equals(checkHost,hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
