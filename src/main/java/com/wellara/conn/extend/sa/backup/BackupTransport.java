/*
 * Posts a request payload to a URL and returns the raw response bytes.
 */
package com.wellara.conn.extend.sa.backup;

public interface BackupTransport {
    byte[] send(String url, byte[] payload) throws Exception;
}
