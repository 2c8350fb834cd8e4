package com.wellara.conn.broadcast;

/**
 * The room subscribe stopped: the HTTP backup stops polling.
 */
public class BackupStopEvent {
}
