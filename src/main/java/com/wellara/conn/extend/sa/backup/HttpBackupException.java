package com.wellara.conn.extend.sa.backup;

/**
 * The HTTP backup request failed.
 */
public class HttpBackupException extends Exception {
    public HttpBackupException(String message) {
        super(message);
    }

    public HttpBackupException(String message, Throwable cause) {
        super(message, cause);
    }
}
