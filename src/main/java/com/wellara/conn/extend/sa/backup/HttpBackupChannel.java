/*
 * Default backup transport: one POST per call over HttpURLConnection with timeouts from the
 * current BackupConfig, returning the whole response body as bytes. Non-200 statuses and IO
 * failures both surface as HttpBackupException.
 */
package com.wellara.conn.extend.sa.backup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

public class HttpBackupChannel implements BackupTransport {
    @Override
    public byte[] send(String url, byte[] payload) throws Exception {
        InputStream in = null;
        OutputStream os = null;
        try {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setRequestMethod("POST");
            // Timeouts come from the config active at call time, read on every call.
            BackupConfig config = BackupConfig.getConfig();
            httpConn.setReadTimeout(config.readTimeoutInMills);
            httpConn.setConnectTimeout(config.connectTimeoutInMills);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setDoOutput(true);
            httpConn.connect();

            os = httpConn.getOutputStream();
            os.write(payload);

            int rspCode = httpConn.getResponseCode();
            // Only 200 counts as success; other 2xx codes are rejected too.
            if (rspCode != 200) {
                throw new HttpBackupException("rspCode != 200, rspCode: " + rspCode);
            }

            in = httpConn.getInputStream();

            // Copies the stream in 128-byte chunks into a buffer starting at 256 bytes; an empty
            // body gives an empty array.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(256);
            byte[] chunk = new byte[128];
            int b;
            while ((b = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, b);
            }
            httpConn.disconnect();

            return bytes.toByteArray();
        } catch (IOException e) {
            // IO errors, including timeouts, are logged and rethrown wrapped as a network error.
            Logger.logWarn("DefaultHttpChannel", "Http 订阅发生异常", e);
            throw new HttpBackupException("network error", e);
        } finally {
            // Runs on every exit, closing both streams quietly.
            Utils2.closeQuietly(in);
            Utils2.closeQuietly(os);
        }
    }
}
