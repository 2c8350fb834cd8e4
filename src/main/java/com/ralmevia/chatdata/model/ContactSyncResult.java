package com.ralmevia.chatdata.model;

/**
 * Where a contact sync starts: the highest contact version held, 0 for a full sync.
 */
public class ContactSyncResult {
    public long versionId;
}
