package com.wellara.conn.broadcast;

/**
 * A room subscribe started: the HTTP backup may poll until the socket subscribe answers.
 */
public class BackupStartEvent {
}
