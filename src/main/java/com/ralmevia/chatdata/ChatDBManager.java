/*
 * Static data-access helpers for ChatMessage and ChatContact rows, all working through the session
 * held by ChatDBHolder, so initDatabase must run first; a null session shows up as a caught
 * exception. Database work is wrapped in try/catch that logs the exception and posts it to
 * ChatDataCenter.exceptionHandler, so callers see failures only as null, -1 or a silent no-op.
 * Message reads share one visibility rule: DeleteFlag is not 1 and Status is neither 1 nor 2. They
 * sort newest first by MsgId, then SeqId. Upserts match messages by peer, message id and sequence
 * id, and contacts by peer id, then copy the stored row id before updating.
 */
package com.ralmevia.chatdata;

import android.util.Log;

import com.ralmevia.chatdata.db.ChatContactDao;
import com.ralmevia.chatdata.db.ChatMessageDao;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChatDBManager {
    
    /**
     * Bulk-deletes every message row of the peer, flagged or not, in one statement;
     * executeDeleteWithoutDetachingEntities leaves already-loaded entities in the DAO's identity
     * scope. The peer's contact then has its last message id reset to 0 and its text emptied.
     * updateContactDb ignores a null contact, so a peer with no contact row just loses its
     * messages.
     */
    public static void deletePeerMessage(int peer_id) {
        ChatDataCenter.logPrinter.println("ChatDBManager.deletePeerMessage() peer.id: " + peer_id);
        try {
            QueryBuilder<ChatMessage> deleteQuery = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.PeerId.eq(peer_id));
            deleteQuery.buildDelete().executeDeleteWithoutDetachingEntities();
            ChatContact contact = findContactByPeerId(peer_id);
            if (null != contact) {
                contact.setLast_msgid(0L);
                contact.setLast_msg("");
            }
            updateContactDb(contact);
        } catch (Exception e) {
            Log.i("ChatDBManager", "deletePeerMessage: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
    }

    /**
     * Matches on message id and sequence id only, with no peer or visibility filter, so a flagged
     * or hidden row is returned too. limit(1) has no ordering, so if several peers share the same
     * key pair it is not specified which row comes back. Returns null when nothing matches or the
     * query fails.
     */
    public static ChatMessage findMessageByKey(ChatMessage query) {
        try {
            QueryBuilder<ChatMessage> builder = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder();
            builder.where(ChatMessageDao.Properties.MsgId.eq(query.getMsgid()))
                    .where(ChatMessageDao.Properties.SeqId.eq(query.getSeq_id()))
                    .limit(1);
            Query<ChatMessage> queryBuilder = builder.build();
            List<ChatMessage> messages = queryBuilder.list();
            if (null != messages && !messages.isEmpty()) {
                return messages.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMaxMsgId: error: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return null;
    }

    /**
     * Newest visible message of the peer, ordered by MsgId descending and then, within equal
     * MsgId, by SeqId descending. Example: rows (10,2), (10,5) and (9,7) give (10,5). Returns null
     * when the peer has no visible message.
     */
    public static ChatMessage getLastDisplayMessage(final int peerId) {
        try {
            QueryBuilder<ChatMessage> builder = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.PeerId.eq(peerId))
                    .where(ChatMessageDao.Properties.DeleteFlag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.MsgId, ChatMessageDao.Properties.SeqId)
                    .limit(1);
            Query<ChatMessage> queryBuilder = builder.build();
            List<ChatMessage> messages = queryBuilder.list();
            if (null != messages && !messages.isEmpty()) {
                return messages.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMaxMsgId: error: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return null;
    }

    /**
     * Collects the peer's rows whose Status is 4 or 5 and that are not flagged deleted; the
     * whereOr is ANDed with the earlier conditions. No ordering is applied. Returns an empty list
     * when there are none and null only if the query throws, so callers must check for both.
     */
    public static List<ChatMessage> getFailAllMessages(final int peer_id) {
        ChatDataCenter.logPrinter.println("ChatDBManager.getFailAllMessages() peer.id: " + peer_id);

        List<ChatMessage> list = null;
        try {
            //prepare data
            QueryBuilder<ChatMessage> builder = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.PeerId.eq(peer_id))
                    .where(ChatMessageDao.Properties.DeleteFlag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .whereOr(ChatMessageDao.Properties.Status.eq(4), ChatMessageDao.Properties.Status.eq(5));
            Query<ChatMessage> queryBuilder = builder.build();
            list = queryBuilder.list();
        } catch (Exception e) {
            Log.i("ChatDBManager", "getFailAllMessages: error" + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return list;
    }

    /**
     * Returns up to limit of the peer's visible messages, newest first, so the most recent message
     * sits at index 0; null on failure.
     */
    public static List<ChatMessage> getDescLimitMessages(final int limit, final int peerId) {
        ChatDataCenter.logPrinter.println("ChatDBManager.getDescLimitMessages() peer.id: " + peerId);

        List<ChatMessage> list = null;
        try {
            //prepare data
            QueryBuilder<ChatMessage> builder = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.PeerId.eq(peerId))
                    .where(ChatMessageDao.Properties.DeleteFlag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.MsgId, ChatMessageDao.Properties.SeqId)
                    .limit(limit);
            Query<ChatMessage> queryBuilder = builder.build();
            list = queryBuilder.list();
        } catch (Exception e) {
            Log.i("ChatDBManager", "getDescLimitMessages error:" + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return list;
    }

    /**
     * Pages backwards from msgId. MsgId.lt is strict, so rows sharing the anchor's MsgId are
     * skipped even when their SeqId differs. Example: msgId 100 with limit 20 returns at most 20
     * visible rows with MsgId 99 or less, newest first; passing the smallest MsgId of that page
     * back in fetches the next older page.
     */
    public static List<ChatMessage> getMsgHistory(final int limit, final int peerId, final long msgId) {
        ChatDataCenter.logPrinter.println("ChatDBManager.getMsgHistory() peer.id: " + peerId + " msg.id:" + msgId);

        List<ChatMessage> list = null;
        try {
            QueryBuilder<ChatMessage> builder = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.PeerId.eq(peerId))
                    .where(ChatMessageDao.Properties.MsgId.lt(msgId))
                    .where(ChatMessageDao.Properties.DeleteFlag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.MsgId, ChatMessageDao.Properties.SeqId)
                    .limit(limit);
            Query<ChatMessage> queryBuilder = builder.build();
            list = queryBuilder.list();

        } catch (Exception e) {
            Log.i("ChatDBManager", "getMsgHistory error: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return list;
    }

    /**
     * Exact lookup by peer, message id and sequence id, limited to visible rows. A stored row that
     * is flagged deleted or has Status 1 or 2 is not found here, so insertOrUpdateMsg and
     * updateMessagesNotSureId treat it as absent.
     */
    public static ChatMessage getMsgBySeqId(final int peer_id, final long msg_id, final long seq_id) {
        ChatDataCenter.logPrinter.println("ChatDBManager.getMsgBySeqId() peer.id: " + peer_id + " msg.id:" + msg_id);
        try {
            //prepare data
            QueryBuilder<ChatMessage> builder = ChatDBHolder.getDaoSession().getChatMessageDao().queryBuilder();
            builder.where(ChatMessageDao.Properties.PeerId.eq(peer_id))
                    .where(ChatMessageDao.Properties.MsgId.eq(msg_id))
                    .where(ChatMessageDao.Properties.SeqId.eq(seq_id))
                    .where(ChatMessageDao.Properties.DeleteFlag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .limit(1);
            Query<ChatMessage> queryBuilder = builder.build();
            List<ChatMessage> messages = queryBuilder.list();
            if (null != messages && !messages.isEmpty()) {
                return messages.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMsgBySeqId error: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return null;
    }

    /**
     * Writes by primary key, so the message must already carry its row id; a null message or null
     * id is logged and skipped without touching the database.
     */
    public static void updateMessage(final ChatMessage msg) {
        if (null == msg || null == msg.getId()) {
            ChatDataCenter.logPrinter.println("ChatDBManager.updateMessage() null");
            return;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.updateMessage() peer.id: " + msg.getPeer_id() + " content: " + msg.getContent());

        try {
            ChatDBHolder.getDaoSession().getChatMessageDao().update(msg);
        } catch (Exception e) {
            Log.i("ChatDBManager", "updateMessage: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
    }

    /**
     * For messages that may lack a row id, the id is copied from the stored row matching peer,
     * message id and sequence id. A message with a null id goes to the lookup; a null list
     * throws.
     */
    public static void updateMessagesNotSureId(final int peerId, final List<ChatMessage> msgs) {
        ChatDataCenter.logPrinter.println("ChatDBManager.updateMessagesNotSureId() peer.id: " + peerId);

        for (int i = 0; i < msgs.size(); i++) {
            ChatMessage msg = msgs.get(i);
            if (null == msg) {
                continue;
            }
            // Ids that are null, zero or negative all count as missing and go to the key lookup.
            if (msg.getId() != null && msg.getId() > 0) {
                updateMessage(msg);
            } else {
                ChatMessage db_msg = getMsgBySeqId(peerId, msg.getMsgid(), msg.getSeq_id());
                if (null != db_msg) {
                    msg.setId(db_msg.getId());
                }
                // Runs even when the lookup found nothing. With a still-null id, updateMessage
                // returns without writing, so unmatched messages are never inserted here.
                updateMessage(msg);
            }
        }
    }

    /**
     * Always inserts a new row: the id is cleared so the database assigns one, and the peer_id
     * argument overwrites the message's own peer id. Returns the new row id, or -1 for a null
     * message or a failed insert.
     */
    private static long insertMessage(final ChatMessage insert, int peer_id) {
        if (null == insert) {
            ChatDataCenter.logPrinter.println("ChatDBManager.insertMessage() peer.id: " + peer_id + " insert: null");
            return -1;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.insertMessage() peer.id: " + peer_id + " content: " + insert.getContent());

        long ret = -1;
        try {
            insert.setId(null);
            insert.setPeer_id(peer_id);
            ret = ChatDBHolder.getDaoSession().getChatMessageDao().insert(insert);
        } catch (Exception e) {
            Log.i("ChatDBManager", "insertMessage: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return ret;
    }

    /**
     * Synchronized on the class so that two callers of this method cannot both miss the lookup and
     * insert the same key twice; the other methods here take no lock. Unsealed messages are always
     * inserted. Sealed ones are matched by key and updated in place, and the existing row id is
     * returned.
     */
    public synchronized static long insertOrUpdateMsg(boolean isSealed, final ChatMessage msg, int peer_id) {
        if (null == msg) {
            ChatDataCenter.logPrinter.println("ChatDBManager.insertMessage() peer.id: " + peer_id + " insert: null");
            return -1;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.insertMessage() peer.id: " + peer_id + " content: " + msg.getContent());

        long ret = -1;
        try {
            if (!isSealed) {
                msg.setId(null);
                ret = insertMessage(msg, peer_id);
            } else {
                // The lookup uses the message's own peer id, while insertMessage stores the
                // peer_id argument, so if the two differ the check and the insert concern
                // different peers.
                ChatMessage db_msg = getMsgBySeqId(msg.getPeer_id(), msg.getMsgid(), msg.getSeq_id());
                if (null == db_msg) {
                    msg.setId(null);
                    ret = insertMessage(msg, peer_id);
                } else {
                    // ret holds the stored row id even if the update below fails, because
                    // updateMessage swallows its own errors.
                    ret = db_msg.getId();
                    msg.setId(ret);
                    updateMessage(msg);
                }
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "insertOrUpdateMsg: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return ret;
    }

    /**
     * Inserts each element as a new row under peer_id, with no duplicate check. Null elements are
     * logged and skipped by insertMessage, and a failed element does not stop the loop.
     */
    public static void insertMessages(final List<ChatMessage> insert, int peer_id) {
        if (null == insert) {
            ChatDataCenter.logPrinter.println("ChatDBManager.insertMessages() peer.id: " + peer_id + " messages: null");
            return;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.insertMessages() peer.id: " + peer_id + " size: " + insert.size());

        for (int index = 0; index < insert.size(); index++) {
            insertMessage(insert.get(index), peer_id);
        }
    }

    /**
     * Sends every element down the sealed path, so each is updated if a matching row is stored and
     * inserted otherwise; a null list is a no-op.
     */
    public static void insertOrUpdateMessages(final List<ChatMessage> msgs, int peer_id) {
        if (null == msgs) {
            return;
        }
        for (int i = 0; i < msgs.size(); i++) {
            ChatMessage msg = msgs.get(i);
            insertOrUpdateMsg(true, msg, peer_id);
        }
    }

    /**
     * Deletes by the entity's primary key.
     */
    public static void deleteMessage(final ChatMessage delete) {
        if (null == delete) {
            ChatDataCenter.logPrinter.println("ChatDBManager.insertMessages() delete: null");
            return;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.insertMessages() peer.id: " + delete.getPeer_id() + " content: " + delete.getContent());

        try {
            ChatDBHolder.getDaoSession().getChatMessageDao().delete(delete);
        } catch (Exception e) {
            Log.i("ChatDBManager", "deleteMessage: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
    }

    /**
     * Returns all contacts not flagged deleted, in no specified order, or null if the query fails.
     */
    public static List<ChatContact> loadAllContacts() {
        ChatDataCenter.logPrinter.println("ChatDBManager.loadAllContacts()");

        try {
            QueryBuilder<ChatContact> builder = ChatDBHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.deleteFlag.notEq(1));
            Query<ChatContact> query = builder.build();
            return query.list();
        } catch (Exception e) {
            Log.i("ChatDBManager", "loadAllContacts: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return null;
    }

    /**
     * Removes every contact row for the peer in one delete statement, regardless of flags; the
     * peer's messages are left in place.
     */
    public static void deletePeerContact(final int peer_id) {
        ChatDataCenter.logPrinter.println("ChatDBManager.deletePeerContact() peer.id: " + peer_id);

        try {
            QueryBuilder<ChatContact> builder = ChatDBHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.peerId.eq(peer_id));
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.i("ChatDBManager", "deletePeerContact: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
    }

    /**
     * Updates each contact in place; updateContactDb skips elements that are null or have no row
     * id.
     */
    public static void updateContacts(List<ChatContact> database) {
        if (null == database) {
            ChatDataCenter.logPrinter.println("ChatDBManager.updateContacts() update: null");
            return;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.updateContacts() size: " + database.size());

        for (int i = 0; database != null && i < database.size(); ++i) {
            updateContactDb(database.get(i));
        }
    }

    /**
     * Fills in missing row ids by looking up the stored contact with the same peer id. A null
     * list throws.
     */
    public static void updateContactsNotSureId(List<ChatContact> database) {
        ChatDataCenter.logPrinter.println("ChatDBManager.updateContactsNotSureId()");

        for (int i = 0; i < database.size(); ++i) {
            ChatContact contact = database.get(i);
            if (null == contact) {
                continue;
            }
            if (contact.getId() != null && contact.getId() > 0) {
                updateContactDb(contact);
            } else {
                ChatContact db_contact = ChatDBManager.findContactByPeerId(contact.getPeer_id());
                if (null != db_contact) {
                    contact.setId(db_contact.getId());
                }
                updateContactDb(contact);
            }
        }
    }

    /**
     * Upserts each contact by peer id and returns the same objects, in input order, with their ids
     * set. A contact whose write failed comes back with id -1, and a null input gives an empty
     * list.
     */
    public static List<ChatContact> insertOrReplaceContacts(List<ChatContact> database) {
        ChatDataCenter.logPrinter.println("ChatDBManager.insertOrReplaceContacts()");

        List<ChatContact> contacts = new ArrayList<>();
        for (int i = 0; database != null && i < database.size(); ++i) {
            ChatContact contact = database.get(i);
            long id = ChatDBManager.insertOrReplaceContactDb(contact);
            contact.setId(id);
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Deletes each contact by primary key; a null list does nothing, and deleteContactDb skips
     * null elements.
     */
    public static void deleteContacts(List<ChatContact> database) {
        ChatDataCenter.logPrinter.println("ChatDBManager.deleteContacts()");
        for (int i = 0; database != null && i < database.size(); ++i) {
            deleteContactDb(database.get(i));
        }
    }

    /**
     * Zeroes both unread counters on the peer's contact row and saves it; nothing happens when the
     * peer has no contact row.
     */
    public static void haveReadContact(int peer_id) {
        ChatDataCenter.logPrinter.println("ChatDBManager.haveReadContact() peer.id: " + peer_id);

        ChatContact contact = findContactByPeerId(peer_id);
        if (contact != null) {
            contact.setUnread_count(0);
            contact.setUnread_gift_count(0);
            ChatDBManager.updateContactDb(contact);
        }
    }

    /**
     * Writes by primary key, so the contact needs its row id; without one the call is only logged.
     */
    public static void updateContactDb(ChatContact contact) {
        if (null == contact || null == contact.getId()) {
            ChatDataCenter.logPrinter.println("ChatDBManager.updateContactDb() contact: null");
            return;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.updateContactDb() peer.id: " + contact.getPeer_id());

        try {
            ChatDBHolder.getDaoSession().getChatContactDao().update(contact);
        } catch (Exception e) {
            Log.i("ChatDBManager", "updateContactDb: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
    }

    /**
     * Clears the id so the database assigns a new row, and returns that row id or -1. It does no
     * peer-id check itself; its only caller here, insertOrReplaceContactDb, does that first.
     */
    private static long insertContactDb(ChatContact contact) {
        if (null == contact) {
            ChatDataCenter.logPrinter.println("ChatDBManager.insertContactDb() contact: null");
            return -1;
        }
        long id = -1;
        try {
            contact.setId(null);
            id = ChatDBHolder.getDaoSession().getChatContactDao().insert(contact);
            ChatDataCenter.logPrinter.println("ChatDBManager.insertContactDb() peer.id: " + contact.getPeer_id() + " insertId: " + id);
        } catch (Exception e) {
            Log.i("ChatDBManager", "insertContactDb: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return id;
    }

    /**
     * Looks up the stored contact by peer id. If one exists with a non-zero id, the incoming
     * contact takes that id and overwrites the row; otherwise it is inserted as new. On the update
     * path the stored id is returned even if the update failed, because updateContactDb swallows
     * errors.
     */
    public static long insertOrReplaceContactDb(ChatContact contact) {
        if (null == contact) {
            ChatDataCenter.logPrinter.println("ChatDBManager.insertOrReplaceContactDb() contact: null");
            return -1;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.insertOrReplaceContactDb() peer.id: " + contact.getPeer_id());

        long id = -1;
        try {
            ChatContact db_contact = findContactByPeerId(contact.getPeer_id());
            if (db_contact != null && db_contact.getId() != 0) {
                id = db_contact.getId();
                contact.setId(id);
                updateContactDb(contact);
            } else {
                contact.setId(null);
                id = insertContactDb(contact);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "insertOrReplaceContactDb: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return id;
    }

    /**
     * Update-only counterpart of insertOrReplaceContactDb: when no contact is stored for the peer,
     * nothing is written and -1 is returned.
     */
    public static long replaceContactDb(ChatContact contact) {
        if (null == contact) {
            ChatDataCenter.logPrinter.println("ChatDBManager.replaceContactDb() contact: null");
            return -1;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.replaceContactDb() peer.id: " + contact.getPeer_id());

        long id = -1;
        try {
            ChatContact db_contact = findContactByPeerId(contact.getPeer_id());
            if (db_contact != null && db_contact.getId() != 0) {
                id = db_contact.getId();
                contact.setId(id);
                updateContactDb(contact);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "insertOrReplaceContactDb: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return id;
    }

    /**
     * Unlike loadAllContacts, this does not filter on deleteFlag, so a flagged contact is still
     * found and reused by the upsert methods. If several rows share the peer id, the first one the
     * query returns is used.
     */
    public static ChatContact findContactByPeerId(final int peerId) {
        ChatDataCenter.logPrinter.println("ChatDBManager.findContactByPeerId() peer.id: " + peerId);

        try {
            QueryBuilder<ChatContact> builder = ChatDBHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.peerId.eq(peerId));
            Query<ChatContact> query = builder.build();
            List<ChatContact> all = query.list();
            if (all != null && !all.isEmpty()) {
                return all.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "findContactByPeerId: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return null;
    }

    public static void deleteContactDb(ChatContact contact) {
        if (null == contact) {
            ChatDataCenter.logPrinter.println("ChatDBManager.deleteContactDb() contact: null");
            return;
        }
        ChatDataCenter.logPrinter.println("ChatDBManager.deleteContactDb() peer.id: " + contact.getPeer_id());

        try {
            ChatDBHolder.getDaoSession().getChatContactDao().delete(contact);
        } catch (Exception e) {
            Log.i("ChatDBManager", "deleteContactDb: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
    }

    /**
     * Picks the contact with the highest versionId among those not flagged deleted whose status is
     * null or not 2. The isNull branch is needed because in SQL a NULL status makes status <> 2
     * unknown, which would drop those rows. Example: versions 5 (status 2), 4 (status null) and 3
     * (status 1) give the version 4 contact.
     */
    public static ChatContact getMaxContact() {
        ChatDataCenter.logPrinter.println("ChatDBManager.getMaxContact()");

        try {
            QueryBuilder<ChatContact> builder = ChatDBHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.deleteFlag.notEq(1))
                    .whereOr(ChatContactDao.Properties.status.isNull(), ChatContactDao.Properties.status.notEq(2))
                    .orderDesc(ChatContactDao.Properties.versionId)
                    .limit(1);
            Query<ChatContact> query = builder.build();
            List<ChatContact> all = query.list();
            if (all != null && !all.isEmpty()) {
                return all.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMaxContact: error: " + e.getMessage());
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }
        return null;
    }
}
