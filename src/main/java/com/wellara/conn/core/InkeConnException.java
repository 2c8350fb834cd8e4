package com.wellara.conn.core;

/**
 * A connect failure of the long connection.
 */
public class InkeConnException extends Exception {

    public InkeConnException(String message) {
        super(message);
    }

    /**
     * No usable server address was given.
     */
    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException(String message) {
            super(message);
        }
    }
}
