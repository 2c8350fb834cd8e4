/*
 * Keeps one conversation's messages and the contact list in step between in-memory lists, a local
 * database reached through ChatDBManager, and network loaders passed in by the caller, all as
 * RxJava 1 pipelines that hop between io threads for storage work and the Android main thread for
 * callbacks. Loads read a local page first, hand it to the callback, pass it on to the network
 * function, merge what comes back against what is already held, call back again and write the
 * results. Two instance-wide lists carry state between calls: cachedMessages holds the open
 * conversation and failedMessages holds messages in status 5. loadMessages clears and refills
 * both, so history, new-message and send calls work against the conversation it last opened.
 * Sending seeds a new message from the newest known one and stores it and its contact before
 * running the send function, then records the outcome; contact sync repeats a
 * database-then-network merge while pages keep arriving.
 */
package com.ralmevia.chatdata;

import android.text.TextUtils;
import android.util.Printer;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.ContactSorter;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageMsgIdSorter;
import com.ralmevia.chatdata.entity.VersionIdSorter;
import com.ralmevia.chatdata.log.ChatLogger;
import com.ralmevia.chatdata.model.ContactSyncResult;
import com.ralmevia.chatdata.model.HistoryQueryResult;
import com.ralmevia.chatdata.model.NewMessageParams;
import com.ralmevia.chatdata.model.ResendParams;
import com.ralmevia.chatdata.model.SendParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rx.functions.Func1;

/**
 * Objects flowing through must really be ChatMessage and ChatContact instances at runtime: the
 * code casts MESSAGE and CONTACT values to those classes before database calls, and builds new
 * messages and contacts as those classes before casting them back.
 */
@SuppressWarnings("unchecked")
public class ChatDataCenter<MESSAGE extends IChatMessage, CONTACT extends IChatContact> {

    /**
     * Receives the exceptions caught in the try blocks of the message-loading pipelines; each
     * stage rethrows after reporting, so the subscriber still gets onError once the handler has
     * seen the error.
     */
    public interface ExceptionHandler {
        void postCatchedException(Throwable throwable);
    }

    /**
     * The handler is static, so setting it changes reporting for every ChatDataCenter instance,
     * including the shared one from getInstance.
     */
    public static void setExceptionHandler(ExceptionHandler eh) {
        exceptionHandler = eh;
    }

    /**
     * Static like the exception handler; sendMessage, buildMineChatMessage and buildChatContact
     * print through whichever printer was set last.
     */
    public static void setLogPrinter(Printer logPrinter) {
        ChatDataCenter.logPrinter = logPrinter;
    }

    /**
     * The default handler only prints the stack trace, leaving the rethrow inside each stage to
     * surface the error.
     */
    public static ExceptionHandler exceptionHandler = new ExceptionHandler() {
        @Override
        public void postCatchedException(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * The default printer hands each line to printLog, whose body is empty, so nothing is printed
     * until setLogPrinter installs another printer.
     */
    public static Printer logPrinter = s -> printLog(s);

    /**
     * Picks the contact write used wherever a contact is stored: insertOrReplaceContactDb when
     * true, replaceContactDb when false. Nothing shown here changes it from true.
     */
    private boolean useLocalStore = true;

    /**
     * Turns a message into the preview text stored as a contact's last_msg, both when a contact is
     * built and when its last message is recomputed.
     */
    private MessageFormatter contentFormatter = new DefaultMessageFormatter();

    /**
     * Result of a list search: found tells whether a hit occurred, and message is the element of
     * the searched list that matched, which callers then remove by identity.
     */
    private static class MessageMatch<MESSAGE extends IChatMessage> {
        MessageMatch(boolean found, MESSAGE message) {
            this.found = found;
            this.message = message;
        }

        /**
         * Leaves message null; findMatchingMessage uses it when nothing matches, so message is
         * only meaningful after found has been checked.
         */
        MessageMatch(boolean found) {
            this.found = found;
        }

        boolean found;
        MESSAGE message;
    }


    /**
     * Order for cachedMessages and for each list handed to a message callback;
     * prepareOutgoingMessage and sendMessage seed new messages from the last element in this
     * order.
     */
    private MessageMsgIdSorter messageSorter = new MessageMsgIdSorter();

    /**
     * Used only in loadHistoryMessages, to pick the first message by version before the list is
     * put back into msgid order.
     */
    private VersionIdSorter versionSorter = new VersionIdSorter();

    /**
     * Counts network contact pages that came back null or empty; loadContacts sets it back to 0.
     */
    private volatile int failCount;


    /**
     * Written on an io thread inside loadContactsOnce and read by the takeWhile in loadContacts,
     * which stops repeating once it is false; volatile makes that write visible to the reading
     * thread. It is per instance, so overlapping loadContacts calls share it.
     */
    private volatile boolean hasMore = false;

    /**
     * Order for contact lists shown to callbacks and for choosing the sync version in
     * buildSyncResult.
     */
    private ContactSorter contactSorter = new ContactSorter();

    /**
     * Holds messages in status 5: those whose send ended that way in sendMessage and those loaded
     * by getFailAllMessages in loadMessages. resendMessage searches it before the database, and
     * removeResentFailedMessages matches server messages against it.
     */
    private volatile List<MESSAGE> failedMessages = Collections.synchronizedList(new ArrayList<MESSAGE>());

    /**
     * The open conversation in messageSorter order: replaced by loadMessages, grown by history
     * pages, new messages and send results whose status is not 5, and read to seed outgoing
     * messages. Both lists are synchronized wrappers because stages touch them from io and main
     * threads.
     */
    private volatile List<MESSAGE> cachedMessages = Collections.synchronizedList(new ArrayList<MESSAGE>());

    /**
     * Holder idiom: the JVM initialises the holder class, and so creates the instance, on the
     * first getInstance call, and class initialisation runs only once across threads.
     */
    private static class ChatDataCenterHolder {
        public static ChatDataCenter instance = new ChatDataCenter();
    }

    /**
     * Returns the one shared raw-typed instance; callers choose the type arguments by casting.
     */
    protected static ChatDataCenter getInstance() {
        return ChatDataCenterHolder.instance;
    }

    /**
     * Empties both message lists in place; the list objects stay the same, so pipelines already
     * holding them see the emptied lists.
     */
    public void clearCache() {
        failedMessages.clear();
        cachedMessages.clear();
    }

    /**
     * Returns at once while an io thread removes the contact row, the peer's message rows and the
     * peer's MessageCacheManager entry, in that order. The subscription is dropped; an exception
     * in any step skips the later steps and its stack trace is printed.
     */
    public void deleteContact(final int peerId) {
        rx.Observable.just(peerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer peerId) {
                        com.ralmevia.chatdata.ChatDBManager.deletePeerContact(peerId);
                        com.ralmevia.chatdata.ChatDBManager.deletePeerMessage(peerId);
                        MessageCacheManager.getInstance().removePeer(peerId);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .subscribe();
    }

    /**
     * Same effect as clearCache, with a null check around each list.
     */
    public void clearMessageLists() {
        if (failedMessages != null)
            failedMessages.clear();
        if (cachedMessages != null)
            cachedMessages.clear();
    }

    /**
     * Swaps the whole conversation for the given page and re-sorts; a null page leaves the current
     * list untouched rather than clearing it.
     */
    private void replaceMessages(List<MESSAGE> messages) {
        if (messages == null)
            return;
        cachedMessages.clear();
        cachedMessages.addAll(messages);
        sortMessages(cachedMessages);
    }

    /**
     * Adds without removing duplicates; the network paths filter their lists through mergeMessages
     * before calling this.
     */
    private void appendMessages(List<MESSAGE> messages) {
        if (messages == null)
            return;
        cachedMessages.addAll(messages);
        sortMessages(cachedMessages);
    }

    /**
     * Used for a send result whose status is not 5; the whole list is re-sorted after each single
     * add.
     */
    private void addMessage(MESSAGE message) {
        if (message == null)
            return;
        cachedMessages.add(message);
        sortMessages(cachedMessages);
    }

    /**
     * Copies the list at call time so later changes by the caller do not reach the write, which
     * runs on an io thread when subscribed; the copy is then emitted on the main thread. A null
     * list throws from the ArrayList copy constructor before any Observable exists.
     */
    public rx.Observable<List<MESSAGE>> saveMessages(final int peerId, List<MESSAGE> messages) {
        final List<MESSAGE> cacheCopy = new ArrayList<>(messages);
        return rx.Observable.just(cacheCopy)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> toSave) {
                        ChatDBManager.updateMessagesNotSureId(peerId, (List) toSave);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is set, so the database lookup runs on whichever thread subscribes; the emitted
     * value is what getMsgBySeqId returns for the peer, msgid and seq id, null included.
     */
    public rx.Observable<ChatMessage> loadMessage(final int peerId, final long msgId, final long seqId) {
        return rx.Observable.just("")
                .map(new Func1() {
                    @Override
                    public ChatMessage call(Object o) {
                        return ChatDBManager.getMsgBySeqId(peerId, msgId, seqId);
                    }

                });
    }

    /**
     * Does nothing unless a stored message matches msg's key; a match is handed to
     * updateLastMessage, which deletes that row and recomputes the peer's contact preview.
     */
    public void insertMessage(ChatMessage msg) {
        ChatMessage existMsg = ChatDBManager.findMessageByKey(msg);
        if (existMsg != null) {
            updateLastMessage(existMsg);
        }
    }

    /**
     * Runs on an io thread without being returned to the caller. The preview is recomputed after
     * the delete, so getLastDisplayMessage cannot return the deleted row.
     */
    public void updateLastMessage(final IChatMessage lastMessage) {
        rx.Observable.just(lastMessage)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<IChatMessage>() {
                    @Override
                    public void call(IChatMessage msg) {
                        // Only the four key fields are copied; deleteMessage gets this stub
                        // instead of the passed message, which may be any IChatMessage
                        // implementation.
                        ChatMessage deleteM = new ChatMessage();
                        deleteM.setId(msg.getId());
                        deleteM.setPeer_id(msg.getPeer_id());
                        deleteM.setMsgid(msg.getMsgid());
                        deleteM.setSeq_id(msg.getSeq_id());
                        ChatDBManager.deleteMessage(deleteM);
                        // A peer with no contact row gets only the delete.
                        ChatContact vo = ChatDBManager.findContactByPeerId(msg.getPeer_id());
                        if (vo != null) {
                            ChatMessage lastM = ChatDBManager.getLastDisplayMessage(msg.getPeer_id());
                            if (lastM != null) {
                                String lastContent = contentFormatter.formatMessage(lastM);
                                vo.setLast_msgid(lastM.getMsgid());
                                vo.setLast_msg(lastContent);

                            } else {
                                // With no displayable message left, the preview is cleared to an
                                // empty text and last msgid 0.
                                vo.setLast_msg("");
                                vo.setLast_msgid(0);
                            }
                            if (useLocalStore)
                                ChatDBManager.insertOrReplaceContactDb(vo);
                            else
                                ChatDBManager.replaceContactDb(vo);

                        }
                    }

                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .subscribe();
    }

    /**
     * Loads an older page. On io the cache decides whether the database can serve it; on main any
     * database page goes to callback; networkLoadFunc then receives the HistoryQueryResult; on io
     * network messages already cached are dropped and the rest appended; on main callback runs
     * again; on io they are stored. callback is null-checked at each use, networkLoadFunc is not.
     */
    protected rx.Observable<List<MESSAGE>> loadHistoryMessages(final int peerId,
                                                        final Func1<HistoryQueryResult, rx.Observable<List<MESSAGE>>> networkLoadFunc,
                                                        final rx.functions.Action1<List<MESSAGE>> callback) {

        // One-slot array so the io map can pass the boundary message to the final storage stage;
        // it is set only when the query falls through to the network.
        final IChatMessage[] localOldItem = new IChatMessage[1];
        return rx.Observable.just(peerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, HistoryQueryResult>() {
                    @Override
                    public HistoryQueryResult call(Integer id) {
                        try {
                            // With an empty cache the query carries no head: headMsgid and
                            // headVersionId are 0 and hasMore is true.
                            if (cachedMessages.isEmpty()) {
                                return buildHistoryResult(true, null, null);
                            }
                            // The first sort only finds the message first in version order; the
                            // second puts the shared list back into msgid order so its first
                            // element is the msgid boundary used below.
                            sortMessagesByVersion(cachedMessages);
                            IChatMessage minVersionMessage = cachedMessages.get(0);
                            sortMessages(cachedMessages);
                            IChatMessage minMsgidMessage = cachedMessages.get(0);
                            // The database is asked only when MessageCacheManager already holds
                            // the boundary message, and getMsgHistory is asked for 10 rows from
                            // that msgid. A non-empty page is appended to the cache and returned
                            // with hasMore false, and callback receives it next.
                            if (MessageCacheManager.getInstance().findMessage(peerId, minMsgidMessage.getMsgid()) != null) {
                                List<ChatMessage> messages = ChatDBManager.getMsgHistory(10, peerId, minMsgidMessage.getMsgid());
                                ChatLogger.log("ChatDataCenter", "getHistoryMessage from DB", messages);
                                sortMessages((List<MESSAGE>) messages);
                                if (messages != null && !messages.isEmpty()) {
                                    appendMessages((List<MESSAGE>) messages);
                                    return buildHistoryResult(false, (MESSAGE) minMsgidMessage, (List<MESSAGE>) messages);
                                }
                            }
                            // Otherwise the network has to fill the page: the result carries the
                            // msgid head plus minVersionId from the version boundary, and the
                            // boundary message is kept for the final cache write.
                            localOldItem[0] = minMsgidMessage;
                            return buildHistoryResultWithVersion(true, (MESSAGE) minMsgidMessage, null, (MESSAGE) minVersionMessage);

                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            // Rethrowing after reporting makes Rx end the stream with onError.
                            throw e;
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<HistoryQueryResult>() {
                    // Runs on the main thread. A result without messages, as on the network path,
                    // skips the callback but still flows on to networkLoadFunc, which therefore
                    // runs even after a database page was delivered.
                    @Override
                    public void call(HistoryQueryResult result) {
                        try {
                            if (result == null)
                                return;

                            if (callback != null && result != null) {
                                List<ChatMessage> messages = result.messages;
                                if (messages == null)
                                    return;
                                sortMessages((List<MESSAGE>) messages);
                                callback.call((List<MESSAGE>) messages);

                            }
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }

                })
                .flatMap(networkLoadFunc)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(List<MESSAGE> messages) {
                        try {
                            ChatLogger.log("ChatDataCenter", "getHistoryMessage from net", messages);
                            if (messages != null && !messages.isEmpty()) {
                                // Only messages not already in cachedMessages survive
                                // mergeMessages; they are appended to the cache and passed on. A
                                // null or empty network list becomes null, which the later stages
                                // skip.
                                List<MESSAGE> result = mergeMessages(cachedMessages, messages);
                                appendMessages(result);
                                return result;
                            }
                            return null;
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            if (messages == null) {
                                return;
                            }

                            if (callback != null) {
                                sortMessages(messages);
                                callback.call(messages);
                            }
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }


                })
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            if (messages == null || messages.isEmpty()) {
                                return;
                            }
                            ChatLogger.log("ChatDataCenter", "getHistoryMessage insertDB", messages);
                            // Stores the new rows and gives them to MessageCacheManager together
                            // with the kept boundary message, so the manager also receives the
                            // message the page was loaded from.
                            com.ralmevia.chatdata.ChatDBManager.insertOrUpdateMessages((List) messages, peerId);
                            List<IChatMessage> list = new ArrayList<>();
                            list.addAll(messages);
                            if (localOldItem[0] != null) {
                                list.add(localOldItem[0]);
                            }
                            MessageCacheManager.getInstance().putMessages(peerId, list);
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }

                });


    }

    /**
     * Same as buildHistoryResult, plus minVersionId from the version boundary message, or 0
     * without one.
     */
    private HistoryQueryResult buildHistoryResultWithVersion(boolean hasMore, MESSAGE firstMessage, List<MESSAGE> messages, MESSAGE firstVersionMessage) {
        HistoryQueryResult re = buildHistoryResult(hasMore, firstMessage, messages);
        re.minVersionId = firstVersionMessage != null ? firstVersionMessage.getVersion_id() : 0L;
        return re;
    }

    /**
     * head supplies headMsgid and headVersionId, both 0 when head is null; messages is put into
     * the result as the same list object.
     */
    private HistoryQueryResult buildHistoryResult(boolean hasMore, MESSAGE head, List<MESSAGE> messages) {
        HistoryQueryResult result = new HistoryQueryResult();
        result.hasMore = hasMore;
        result.headMsgid = head != null ? head.getMsgid() : 0L;
        result.messages = (List<ChatMessage>) messages;
        result.headVersionId = head != null ? head.getVersion_id() : 0L;
        // The network page is as long as a database page.
        result.count = 10;
        return result;
    }

    /**
     * Fetches messages newer than the cache: networkLoadFunc receives the live cachedMessages
     * list, and its answer is cut to messages not yet cached, sorted and given to callback on the
     * main thread, then on io appended to the cache, used for the contact preview and stored in
     * the database and MessageCacheManager, with params.extraMessage added when set. When nothing
     * new arrives callback receives null.
     */
    protected rx.Observable<List<MESSAGE>> loadNewMessages(final NewMessageParams params,
                                                    final Func1<List<MESSAGE>, rx.Observable<List<MESSAGE>>> networkLoadFunc,
                                                    final rx.functions.Action1<List<MESSAGE>> callback) {
        return rx.Observable.just(cachedMessages)
                .flatMap(networkLoadFunc)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(List<MESSAGE> messages) {
                        try {
                            ChatLogger.log("ChatDataCenter", "getNewMessage", messages);
                            // mergeMessages removes already-cached entries from the network's own
                            // list and returns that list.
                            return mergeMessages(cachedMessages, messages);
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            sortMessages(messages);
                            if (callback != null) {
                                callback.call(messages);
                            }
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            if (messages == null || messages.isEmpty()) {
                                return;
                            }
                            appendMessages(messages);
                            // the contact's last message is the newest one whose type is not 11
                            IChatMessage lastMessage = null;
                            // Walks back from the end of the sorted list. With types 11, 3, 11 by
                            // position, index 2 is type 11 so the loop goes on, and index 1 is
                            // type 3 and stops it. If every message has type 11 the loop ends on
                            // index 0, still type 11, and the check below skips the contact.
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                lastMessage = messages.get(i);
                                if (lastMessage.getType() != 11)
                                    break;
                            }

                            if (lastMessage != null && lastMessage.getType() != 11) {
                                // The contact takes the version and sort key of the current
                                // maximum contact in the database, and its last msgid and preview
                                // from the chosen message; params.contact is reused when given.
                                long last_version = getLastContactVersion();
                                long last_sort_key = getLastContactSortKey();
                                IChatContact vo = buildChatContact(lastMessage.getMsgid(), params.peerId, params.contactUser, params.contact, (MESSAGE) lastMessage, last_version, last_sort_key);

                                if (useLocalStore)
                                    ChatDBManager.insertOrReplaceContactDb((ChatContact) vo);
                                else
                                    ChatDBManager.replaceContactDb((ChatContact) vo);
                            }

                            ChatLogger.log("ChatDataCenter", "getNewMessage updateDB", messages);
                            // The contact write comes first, then the message rows for the peer.
                            ChatDBManager.insertOrUpdateMessages((List) messages, params.peerId);
                            List<IChatMessage> list = new ArrayList<>();
                            list.addAll(messages);
                            // The extra message only goes to MessageCacheManager; it is not
                            // written to the database or the cache list here.
                            if (params.extraMessage != null) {
                                list.add(params.extraMessage);
                            }
                            MessageCacheManager.getInstance().putMessages(params.peerId, list);
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }

                    }
                });

    }


    /**
     * Removes from incoming each element that matches something in cached, editing incoming in
     * place and returning that same list. Null or empty incoming gives null; an empty or null
     * cache returns incoming unchanged.
     */
    protected List<MESSAGE> mergeMessages(List<MESSAGE> cached, List<MESSAGE> incoming) {
        if (incoming == null || incoming.isEmpty())
            return null;

        if (cached == null || cached.isEmpty()) {
            return incoming;
        }

        // Each cached message removes at most its first match. Example: cached holds msgid 5 seq
        // 0, incoming holds msgid 5 seq 0 and msgid 6 seq 0; the msgid 5 entry matches and is
        // removed, and the returned list holds only msgid 6.
        for (MESSAGE cache : cached) {
            MessageMatch<MESSAGE> exists = findMatchingMessage(incoming, cache);
            if (exists.found) {
                incoming.remove(exists.message);
            }
        }
        return incoming;
    }

    /**
     * Sends a stored message again under a new seq id. The message is looked up in failedMessages,
     * then the database; when found its row is deleted, fallback is told, and sendMessage runs in
     * resend mode with the old content and type. When it is found in neither place a null is
     * emitted instead.
     */
    protected rx.Observable<MESSAGE> resendMessage(final ResendParams params,
                                            final Func1<MESSAGE, rx.Observable<MESSAGE>> sendFunc,
                                            final ChatManager.MessageWithPeerCallback<MESSAGE> callback,
                                            final ChatManager.MessageCallback<MESSAGE> fallback) {
        // A null params yields a stream built by rx.Observable.empty(); callback and fallback are not called.
        if (params == null)
            return rx.Observable.empty();
        return rx.Observable.just("")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, MESSAGE>() {
                    @Override
                    public MESSAGE call(String s) {
                        MESSAGE message = findCachedMessage(params.peerId, params.msgid, params.seqId);
                        if (message == null) {
                            message = (MESSAGE) ChatDBManager.getMsgBySeqId(params.peerId, params.msgid, params.seqId);
                        }
                        return message;
                    }
                })
                .flatMap(new Func1<MESSAGE, rx.Observable<MESSAGE>>() {
                    @Override
                    public rx.Observable<MESSAGE> call(MESSAGE toResend) {
                        if (toResend != null) {
                            // Copies contact data and the new seq id from params, and the content
                            // and type from the old message.
                            SendParams reParams = new SendParams();
                            reParams.contact = params.contact;
                            reParams.contactUser = params.contactUser;
                            reParams.contactType = params.contactType;
                            reParams.peerId = params.peerId;
                            reParams.seqId = params.newSeqId;
                            reParams.content = toResend.getContent();
                            reParams.type = toResend.getType();
                            // Deletes by a key-only stub, as updateLastMessage does, and that stub
                            // is what fallback receives rather than the full old message.
                            ChatMessage delete_m = new ChatMessage();
                            delete_m.setId(toResend.getId());
                            delete_m.setPeer_id(toResend.getPeer_id());
                            delete_m.setMsgid(toResend.getMsgid());
                            delete_m.setSeq_id(toResend.getSeq_id());
                            ChatDBManager.deleteMessage(delete_m);
                            fallback.onMessage((MESSAGE) delete_m);
                            return sendMessage(true, reParams, sendFunc, callback);
                        }
                        return rx.Observable.just((MESSAGE) null);
                    }
                })
                .doOnNext(new rx.functions.Action1<MESSAGE>() {
                    @Override
                    public void call(MESSAGE toResend) {
                        // Any null reaching this step, whether from a failed lookup or from a null
                        // result of the resend, makes callback receive null with code 4.
                        if (toResend == null)
                            callback.onMessage(null, 4);
                    }
                });

    }

    /**
     * Searches failedMessages only, requiring msgid, seq id and peer id to agree together; an
     * empty or null list gives null.
     */
    private MESSAGE findCachedMessage(int peerId, long msgid, long seqid) {
        if (failedMessages == null || failedMessages.isEmpty())
            return null;

        for (int i = 0; i < failedMessages.size(); i++) {
            IChatMessage consider = failedMessages.get(i);
            if (consider.getMsgid() == msgid && consider.getSeq_id() == seqid && consider.getPeer_id() == peerId)
                return (MESSAGE) consider;
        }
        return null;
    }

    /**
     * Builds, reports and stores an outgoing message without sending it: on io a status-4 message
     * is seeded; on main callback gets it with code 0; on io it is inserted with isResend false,
     * given its row id and handed to MessageCacheManager; it is then emitted on the main thread.
     * Unlike sendMessage no contact is written.
     */
    protected rx.Observable<MESSAGE> prepareOutgoingMessage(final SendParams params,
                                                     final ChatManager.MessageWithPeerCallback<MESSAGE> callback) {
        if (params == null)
            return rx.Observable.empty();


        final ChatMessage[] sendMessages = new ChatMessage[1];

        return rx.Observable.just("")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, MESSAGE>() {
                    @Override
                    public MESSAGE call(String sign) {
                        long lastMsgIdSeq;
                        long lastVersion;
                        long lastSortKey;
                        // The seed is the last element of cachedMessages, or with an empty cache
                        // the peer's last displayable database row; with neither, msgid, version
                        // and sort key are all 0.
                        if (!cachedMessages.isEmpty()) {
                            IChatMessage last = cachedMessages.get(cachedMessages.size() - 1);
                            lastMsgIdSeq = last.getMsgid();
                            lastVersion = last.getVersion_id();
                            lastSortKey = last.getSort_Key();
                        } else {
                            ChatMessage last = ChatDBManager.getLastDisplayMessage(params.peerId);
                            lastMsgIdSeq = last != null ? last.getMsgid() : 0;
                            lastVersion = last != null ? last.getVersion_id() : 0;
                            lastSortKey = last != null ? last.getSort_key() : 0;
                        }
                        return buildMineChatMessage(lastMsgIdSeq, params.seqId, params.peerId, params.type, params.content, lastVersion, lastSortKey);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<MESSAGE>() {
                    @Override
                    public void call(MESSAGE mine) {
                        if (callback != null) {
                            callback.onMessage(mine, 0);
                        }
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<MESSAGE, MESSAGE>() {
                    @Override
                    public MESSAGE call(MESSAGE mine) {
                        long _id = ChatDBManager.insertOrUpdateMsg(false, (ChatMessage) mine, params.peerId);
                        mine.setId(_id);
                        sendMessages[0] = (ChatMessage) mine;
                        MessageCacheManager.getInstance().putMessages(params.peerId, Arrays.asList((IChatMessage) mine));
                        return mine;
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Full send: build or take the message, report it (code 2 when isResend, else 0), store the
     * contact then the message, run sendFunc, report the outcome with code 1, then rewrite the
     * contact preview and message row to match. The emitted value is sendFunc's result, which may
     * be null.
     */
    protected rx.Observable<MESSAGE> sendMessage(final boolean isResend,
                                          final SendParams params,
                                          final Func1<MESSAGE, rx.Observable<MESSAGE>> sendFunc,
                                          final ChatManager.MessageWithPeerCallback<MESSAGE> callback) {
        if (params == null) {
            logPrinter.println("ChatDataCenter.sendMessage() params: " + null);
            return rx.Observable.empty();
        }
        logPrinter.println("ChatDataCenter.buildMineChatMessage() peer.id: " + params.peerId + " content: " + params.content);
        // One-slot arrays per call carry the stored message and contact from the storage stage to
        // the outcome stages; the stages run in turn for the single item, so later stages see what
        // earlier ones wrote.
        final ChatMessage[] sendMessages = new ChatMessage[1];
        final ChatContact[] chatContacts = new ChatContact[1];


        return rx.Observable.just("")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, MESSAGE>() {
                    @Override
                    public MESSAGE call(String sign) {
                        // A preset params.message skips building, and the seed lookups below do
                        // not run.
                        if (params.message != null)
                            return (MESSAGE) params.message;
                        long lastMsgIdSeq;
                        long lastVersion;
                        long lastSortKey;
                        if (!cachedMessages.isEmpty()) {
                            IChatMessage last = cachedMessages.get(cachedMessages.size() - 1);
                            lastMsgIdSeq = last.getMsgid();
                            lastVersion = last.getVersion_id();
                            lastSortKey = last.getSort_Key();
                        } else {
                            ChatMessage last = ChatDBManager.getLastDisplayMessage(params.peerId);
                            lastMsgIdSeq = last != null ? last.getMsgid() : 0;
                            lastVersion = last != null ? last.getVersion_id() : 0;
                            lastSortKey = last != null ? last.getSort_key() : 0;
                        }
                        return buildMineChatMessage(lastMsgIdSeq, params.seqId, params.peerId, params.type, params.content, lastVersion, lastSortKey);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<MESSAGE>() {
                    @Override
                    public void call(MESSAGE mine) {
                        if (callback != null) {
                            callback.onMessage(mine, isResend ? 2 : 0);
                        }
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<MESSAGE, MESSAGE>() {
                    @Override
                    public MESSAGE call(MESSAGE mine) {
                        // The contact is built and stored from the outgoing message before
                        // sendFunc runs, so the preview row exists whatever the send returns.
                        long last_version = getLastContactVersion();
                        long last_sort_key = getLastContactSortKey();
                        IChatContact vo = buildChatContact(mine.getMsgid(), mine.getPeer_id(), params.contactUser, params.contact, mine, last_version, last_sort_key);
                        // Without an existing contact the type comes from params.contactType.
                        if (params.contact == null) {
                            ((ChatContact) vo).setContact_type(params.contactType);
                        }
                        // The row id from the contact write replaces vo's id, so the later contact
                        // write in this pipeline targets the same row.
                        long _id = useLocalStore ? ChatDBManager.insertOrReplaceContactDb((ChatContact) vo) : ChatDBManager.replaceContactDb((ChatContact) vo);
                        vo.setId(_id);
                        chatContacts[0] = (ChatContact) vo;
                        // The message row is written with isResend as the flag and its id copied
                        // back, so the outcome stages can update that row; MessageCacheManager
                        // gets the message too.
                        _id = ChatDBManager.insertOrUpdateMsg(isResend, (ChatMessage) mine, params.peerId);
                        mine.setId(_id);
                        sendMessages[0] = (ChatMessage) mine;
                        MessageCacheManager.getInstance().putMessages(params.peerId, Arrays.asList((IChatMessage) mine));
                        return mine;
                    }
                })
                .flatMap(sendFunc)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<MESSAGE>() {
                    @Override
                    public void call(MESSAGE mine) {
                        // Three outcomes. A result whose status is not 5 joins cachedMessages, the
                        // stored copy is set to status 0, and callback gets the result. A status-5
                        // result or a null result puts the stored copy into failedMessages with
                        // status 5, plus the result's msg_error for status 5, and callback gets
                        // the stored copy.
                        if (mine != null && mine.getStatus() != 5) {
                            addMessage(mine);
                            sendMessages[0].setStatus(0);
                            if (callback != null) {
                                callback.onMessage(mine, 1);
                            }
                        } else if (mine != null && mine.getStatus() == 5) {
                            failedMessages.add((MESSAGE) sendMessages[0]);
                            sendMessages[0].setStatus(5);
                            sendMessages[0].setMsg_error(mine.getMsg_error());
                            if (callback != null) {
                                callback.onMessage((MESSAGE) sendMessages[0], 1);
                            }
                        } else {
                            failedMessages.add((MESSAGE) sendMessages[0]);
                            sendMessages[0].setStatus(5);
                            if (callback != null) {
                                callback.onMessage((MESSAGE) sendMessages[0], 1);
                            }
                        }

                    }

                })
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<MESSAGE, MESSAGE>() {
                    @Override
                    public MESSAGE call(MESSAGE result) {
                        // The result takes the stored row id so updateMessage below writes the
                        // same row.
                        if (sendMessages[0] != null && result != null) {
                            result.setId(sendMessages[0].getId());
                        }

                        // The preview uses the result's msgid and text when its status is not 5,
                        // otherwise those of the stored copy.
                        if (result != null && result.getStatus() != 5) {
                            if (chatContacts[0] != null && result.getStatus() != 5) {
                                chatContacts[0].setLast_msgid(result.getMsgid());
                                chatContacts[0].setLast_msg(contentFormatter.formatMessage(result));
                            }
                        } else {
                            if (chatContacts[0] != null) {
                                chatContacts[0].setLast_msgid(sendMessages[0].getMsgid());
                                chatContacts[0].setLast_msg(contentFormatter.formatMessage(sendMessages[0]));
                            }
                        }
                        return result;
                    }
                })
                .doOnNext(new rx.functions.Action1<MESSAGE>() {
                    @Override
                    public void call(MESSAGE result) {
                        // Stores the updated contact, then the message: a status-5 result updates
                        // the stored copy, any other non-null result updates the result itself and
                        // refreshes MessageCacheManager, and a null result updates only the
                        // contact.
                        if (useLocalStore) {
                            ChatDBManager.insertOrReplaceContactDb(chatContacts[0]);
                        } else {
                            ChatDBManager.replaceContactDb(chatContacts[0]);
                        }
                        if (result != null && result.getStatus() == 5) {
                            ChatDBManager.updateMessage(sendMessages[0]);
                        } else if (result != null) {
                            ChatDBManager.updateMessage((ChatMessage) result);
                            MessageCacheManager.getInstance().putMessages(params.peerId, Arrays.asList((IChatMessage) result));

                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());


    }

    /**
     * Each helper calls getMaxContact on its own; the value goes onto new contacts, and 0 is used
     * when no contact exists.
     */
    private long getLastContactVersion() {
        ChatContact lastContact = ChatDBManager.getMaxContact();
        return lastContact != null ? lastContact.getVersion_id() : 0L;
    }

    private long getLastContactSortKey() {
        ChatContact lastContact = ChatDBManager.getMaxContact();
        return lastContact != null ? lastContact.getSort_key() : 0L;
    }

    /**
     * The message is from this side (is_sender true), stamped with the current time and status 4,
     * and takes msgid, version and sort key from the seed, so it shares its msgid with the seed
     * message and findMatchingMessage tells them apart by seq id.
     */
    private MESSAGE buildMineChatMessage(long id, long seqid, int peer_id, int type, String content, long last_version_id, long last_sort_key) {
        logPrinter.println("ChatDataCenter.buildMineChatMessage() peer.id: " + peer_id + " content: " + content);
        ChatMessage me = new ChatMessage();
        me.setPeer_id(peer_id);
        me.setIs_sender(true);
        me.setContent(content);
        me.setCreate_time(System.currentTimeMillis());
        me.setSeq_id(seqid);
        me.setStatus(4);
        me.setType(type);
        me.setMsgid(id);
        me.setVersion_id(last_version_id);
        me.setSort_key(last_sort_key);
        return (MESSAGE) me;
    }

    /**
     * A given originalContact is changed in place and returned, so the caller's object carries the
     * new preview, peer, contact user, version, sort key and local update time.
     */
    private CONTACT buildChatContact(long id, int peer_id, String contacUser, ChatContact originalContact, MESSAGE lastMessage, long last_version_id, long last_sort_key) {
        logPrinter.println("ChatDataCenter.buildChatContact() peer.id: " + peer_id);
        String lastMsg = contentFormatter.formatMessage(lastMessage);
        ChatContact chatContact;
        if (originalContact == null) {
            chatContact = new ChatContact();
        } else {
            chatContact = originalContact;
        }
        chatContact.setLast_msgid(id);
        chatContact.setLast_msg(lastMsg);
        chatContact.setPeer_id(peer_id);
        chatContact.setContact_user(contacUser);
        chatContact.setLocal_update_time(System.currentTimeMillis());
        chatContact.setVersion_id(last_version_id);
        chatContact.setSort_key(last_sort_key);
        return (CONTACT) chatContact;
    }


    /**
     * Opens a conversation. On io the 10 newest database rows are read, sorted and kept in
     * netHead; on main they replace the cache and go to callback; on io the failed rows fill
     * failedMessages; networkLoadFunc gets the database page; its answer is reconciled with
     * netHead and stored; on main the final list replaces the cache and goes to callback.
     */
    protected rx.Observable<List<MESSAGE>> loadMessages(final int peerId,
                                                 final Func1<List<MESSAGE>, rx.Observable<List<MESSAGE>>> networkLoadFunc,
                                                 final rx.functions.Action1<List<MESSAGE>> callback,
                                                 final boolean first) {
        // Both lists are cleared at call time, before anything subscribes.
        failedMessages.clear();
        cachedMessages.clear();

        // With no database session the emptied lists stay empty and the returned stream completes
        // without items.
        if (com.ralmevia.chatdata.ChatDBHolder.getDaoSession() == null)
            return rx.Observable.empty();
        // netHead keeps the database page for the whole run; later stages compare the network
        // answer against it, and it is the list callback receives first.
        final List<MESSAGE> netHead = new ArrayList<>();
        return rx.Observable.just("")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(String s) {
                        try {
                            MessageCacheManager.getInstance().selectPeer(peerId);
                            ChatDBManager.haveReadContact(peerId);
                            List<ChatMessage> messages = ChatDBManager.getDescLimitMessages(10, peerId);
                            ChatLogger.log("ChatDataCenter", "getFirstMessages fromDB", messages);
                            netHead.clear();
                            if (messages != null) {
                                sortMessages((List<MESSAGE>) messages);
                                netHead.addAll((List<MESSAGE>) messages);
                            }
                            return (List<MESSAGE>) messages;
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            replaceMessages(messages);
                            if (callback != null) {
                                sortMessages(messages);
                                // callback receives netHead, a separate list with the same rows,
                                // not the list that was just copied into the cache.
                                callback.call(netHead);
                            }
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            // Each failed row is set to status 5 in memory before going into
                            // failedMessages; a null result leaves the list as loadMessages
                            // cleared it.
                            List<ChatMessage> messagesfail = ChatDBManager.getFailAllMessages(peerId);
                            if (messagesfail != null) {
                                for (int i = 0; i < messagesfail.size(); i++) {
                                    messagesfail.get(i).setStatus(5);
                                }
                                failedMessages.clear();
                                failedMessages.addAll((List<MESSAGE>) messagesfail);
                            }
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;
                        }
                    }
                })
                .concatMap(networkLoadFunc)
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    // Runs for every network list, null included; a non-null list marks the peer
                    // read again before the list goes to MessageCacheManager.
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            ChatLogger.log("ChatDataCenter", "getFirstMessages fromNet", messages);
                            if (messages != null) {
                                ChatDBManager.haveReadContact(peerId);
                            }
                            MessageCacheManager.getInstance().putMessages(peerId, (List) messages);
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;

                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {

                    @Override
                    public List<MESSAGE> call(List<MESSAGE> messages) {
                        try {
                            // Two independent checks. An empty network answer restores the
                            // database page and calls back with it; an empty database page
                            // installs the network answer and calls back with it. When both are
                            // empty both branches run; when both have rows neither does and the
                            // merge below decides.
                            if (messages == null || messages.isEmpty()) {
                                replaceMessages(netHead);
                                if (callback != null) {
                                    sortMessages(netHead);
                                    callback.call(netHead);
                                }
                            }
                            if (netHead.isEmpty()) {
                                replaceMessages(messages);
                                if (callback != null) {
                                    sortMessages(messages);
                                    callback.call(messages);
                                }
                            }
                            return messages;
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;

                        }
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {
                          @Override
                          public List<MESSAGE> call(List<MESSAGE> messages) {
                              try {
                                  // First each failed message that the server now holds under the
                                  // same seq id, both sender-side, is deleted from the database
                                  // and dropped from netHead, so it does not appear next to its
                                  // server copy.
                                  removeResentFailedMessages(failedMessages, netHead, messages);
                                  if (messages == null || messages.isEmpty()) {
                                      return null;
                                  }
                                  // Without a database page the whole network answer is inserted
                                  // and returned.
                                  if (netHead.isEmpty()) {
                                      ChatDBManager.insertMessages((List) messages, peerId);
                                      return messages;
                                  } else {
                                      sortMessages(netHead);
                                      // lastMsgId is the msgid of the last netHead element after
                                      // sorting; a value of 0 counts as the head already found.
                                      long lastMsgId = netHead.get(netHead.size() - 1).getMsgid();
                                      boolean findHead = lastMsgId == 0;
                                      // A network message already in netHead by msgid marks the
                                      // head found; others with a msgid above lastMsgId are
                                      // written. Example: netHead msgids 3, 4, 5 and network 5, 6,
                                      // 7; msgid 5 sets findHead, and 6 and 7 exceed 5 and are
                                      // stored.
                                      for (int i = 0; i < messages.size(); i++) {
                                          IChatMessage toSaveMessage = messages.get(i);
                                          MessageMatch<MESSAGE> lastMatch = findByMsgid(netHead, (MESSAGE) toSaveMessage);
                                          if (lastMatch.found)
                                              findHead = true;
                                          else {
                                              if (toSaveMessage.getMsgid() > lastMsgId)
                                                  ChatDBManager.insertOrUpdateMsg(true, (ChatMessage) toSaveMessage, peerId);
                                          }
                                      }
                                      // With the head found or on a first load, netHead entries
                                      // absent from the network answer are appended to it: in the
                                      // example 3 and 4 follow 5, 6, 7 until replaceMessages
                                      // re-sorts. Otherwise only the network answer is kept.
                                      if (findHead || first)
                                          return mergeWithCache(netHead, messages);
                                      return messages;
                                  }
                              } catch (Exception e) {
                                  exceptionHandler.postCatchedException(e);
                                  throw e;
                              }
                          }
                      }

                )
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            // A null list from the step above leaves the cache as it is, but
                            // callback is still called, with null.
                            replaceMessages(messages);
                            if (callback != null) {
                                sortMessages(messages);
                                callback.call(messages);
                            }
                        } catch (Exception e) {
                            exceptionHandler.postCatchedException(e);
                            throw e;

                        }
                    }
                });

    }

    /**
     * Sorts in place; a null list is skipped.
     */
    private void sortMessages(List<MESSAGE> messages) {
        if (messages != null)
            Collections.sort(messages, messageSorter);
    }

    /**
     * Sorts in place by version; a null list is skipped.
     */
    private void sortMessagesByVersion(List<MESSAGE> messages) {
        if (messages != null)
            Collections.sort(messages, versionSorter);
    }


    /**
     * Parameter names shadow the fields; loadMessages passes netHead as cachedMessages. For each
     * server message, the first failed message with the same seq id, both sender-side, is deleted
     * from the database and removed from the passed list when present. failedMessages itself is
     * not changed.
     */
    private void removeResentFailedMessages(List<MESSAGE> failedMessages, List<MESSAGE> cachedMessages, List<MESSAGE> messages) {
        if (messages == null)
            return;
        for (MESSAGE consider : messages) {
            MessageMatch<MESSAGE> failMatch = findSenderMatch(failedMessages, consider);
            if (failMatch.found) {
                int foundIndex = -1;
                MessageMatch<MESSAGE> find = findMatchingMessage(cachedMessages, failMatch.message);
                if (find.found) {
                    foundIndex = cachedMessages.indexOf(failMatch.message);
                }
                if (foundIndex != -1) {
                    cachedMessages.remove(foundIndex);
                }
                ChatDBManager.deleteMessage((ChatMessage) failMatch.message);
            }
        }
    }

    /**
     * Takes the first failed message with the same seq id where both are sender-side; msgid is not
     * compared.
     */
    private MessageMatch<MESSAGE> findSenderMatch(List<MESSAGE> failed, MESSAGE onServer) {
        for (int i = 0; i < failed.size(); i++) {
            IChatMessage consider = failed.get(i);
            if (consider.getSeq_id() == onServer.getSeq_id() && consider.getIs_sender() && onServer.getIs_sender()) {
                return new MessageMatch<MESSAGE>(true, (MESSAGE) consider);
            }
        }
        return new MessageMatch<MESSAGE>(false, null);
    }

    /**
     * Drops from netHead each entry matching a network message, then appends what remains to the
     * network list and returns it; netHead is changed in place. An empty or null list on either
     * side returns the other unchanged.
     */
    private List<MESSAGE> mergeWithCache(List<MESSAGE> netHead, List<MESSAGE> messages) {
        if (netHead == null || netHead.isEmpty())
            return messages;

        if (messages == null || messages.isEmpty()) {
            return netHead;
        }
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE server = messages.get(i);
            MessageMatch<MESSAGE> exists = findMatchingMessage(netHead, server);
            if (exists.found) {
                netHead.remove(exists.message);
            }
        }
        messages.addAll(netHead);
        return messages;
    }

    /**
     * The list element's seq id picks the rule: nonzero compares msgid and seq id, zero compares
     * msgid only. Example: an element msgid 8 seq 0 matches any item with msgid 8, while msgid 8
     * seq 3 matches only msgid 8 with seq 3. The first match wins.
     */
    private MessageMatch<MESSAGE> findMatchingMessage(List<MESSAGE> collection, MESSAGE item) {
        for (int i = 0; i < collection.size(); i++) {
            IChatMessage onDevice = collection.get(i);
            if (onDevice.getSeq_id() != 0) {
                if (onDevice.getMsgid() == item.getMsgid() && onDevice.getSeq_id() == item.getSeq_id()) {
                    return new MessageMatch<MESSAGE>(true, (MESSAGE) onDevice);
                }
            } else {
                if (onDevice.getMsgid() == item.getMsgid()) {
                    return new MessageMatch<MESSAGE>(true, (MESSAGE) onDevice);
                }

            }
        }
        return new MessageMatch<MESSAGE>(false);
    }

    /**
     * Matches on msgid alone; a null list or item gives not found.
     */
    private MessageMatch<MESSAGE> findByMsgid(List<MESSAGE> collection, MESSAGE item) {
        if (collection == null || item == null)
            return new MessageMatch<MESSAGE>(false, null);
        for (int i = 0; i < collection.size(); i++) {
            IChatMessage onDevice = collection.get(i);
            if (onDevice.getMsgid() == item.getMsgid()) {
                return new MessageMatch<MESSAGE>(true, (MESSAGE) onDevice);
            }
        }
        return new MessageMatch<MESSAGE>(false, null);
    }


    private static void printLog(String m) {
    }


    /**
     * Sorts the given list in place with contactSorter and reports the first contact's version_id;
     * an empty or null list gives 0.
     */
    private ContactSyncResult buildSyncResult(List<CONTACT> contacts) {
        ContactSyncResult result = new ContactSyncResult();
        if (contacts == null || contacts.isEmpty()) {
            result.versionId = 0;
            return result;
        }
        sortContacts(contacts);
        result.versionId = contacts.get(0).getVersion_id();
        return result;
    }

    private void sortContacts(List<CONTACT> contacts) {
        if (contacts != null)
            Collections.sort(contacts, contactSorter);
    }

    /**
     * Same pattern as saveMessages, for contacts: the copy is taken at call time and written on an
     * io thread when subscribed.
     */
    public rx.Observable<List<CONTACT>> saveContacts(List<CONTACT> contacts) {
        final List<CONTACT> cacheCopy = new ArrayList<>(contacts);
        return rx.Observable.just(cacheCopy)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<CONTACT>>() {
                    @Override
                    public void call(List<CONTACT> toSave) {
                        ChatDBManager.updateContactsNotSureId((List) toSave);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * hasMore and failCount are reset, then loadContactsOnce is subscribed; each time it
     * completes, repeatWhen subscribes it again while hasMore is still true.
     */
    protected rx.Observable<List<CONTACT>> loadContacts(final Func1<ContactSyncResult, rx.Observable<List<CONTACT>>> networkLoadFunc,
                                                 final rx.functions.Action1<List<CONTACT>> callback) {
        hasMore = true;
        failCount = 0;

        // repeats the sync while the server keeps returning contacts
        return loadContactsOnce(networkLoadFunc, callback)
                .repeatWhen(new Func1<rx.Observable<? extends Void>, rx.Observable<?>>() {
                    @Override
                    public rx.Observable<?> call(rx.Observable<? extends Void> notification) {
                        // takeWhile ends the repeat stream at the first completion seen with
                        // hasMore false, which completes the whole Observable.
                        return notification.takeWhile(new Func1<Void, Boolean>() {
                            @Override
                            public Boolean call(Void aVoid) {
                                return hasMore;
                            }
                        });
                    }
                });
    }

    protected rx.Observable<List<CONTACT>> loadContactsOnce(final Func1<ContactSyncResult, rx.Observable<List<CONTACT>>> networkLoadFunc,
                                                     final rx.functions.Action1<List<CONTACT>> callback) {
        // Allocated once per loadContactsOnce call, so each resubscription by repeatWhen reuses
        // them; the first stage clears four of them and mergeContacts clears the three change
        // lists.
        final List<CONTACT> netContacts = new ArrayList<>();
        final List<CONTACT> dbContacts = new ArrayList<>();
        final List<ChatContact> updateContacts = new ArrayList<>();
        final List<ChatContact> addContacts = new ArrayList<>();
        final List<ChatContact> deleteContacts = new ArrayList<>();


        return rx.Observable.just("")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, List<ChatContact>>() {
                    @Override
                    public List<ChatContact> call(String sign) {
                        netContacts.clear();
                        addContacts.clear();
                        updateContacts.clear();
                        dbContacts.clear();
                        return ChatDBManager.loadAllContacts();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<ChatContact>>() {
                    @Override
                    public void call(List<ChatContact> contacts) {
                        ChatLogger.log("ChatDataCenter", "getAllContactData_from DB", contacts);
                        if (contacts != null) {
                            Iterator<ChatContact> it = contacts.iterator();
                            while (it.hasNext()) {
                                ChatContact contact = it.next();
                                // Locally deleted rows are removed from the loaded list itself
                                // before sorting, so neither callback nor the sync version sees
                                // them.
                                if (contact.isLocalDelete()) {
                                    it.remove();
                                }
                            }
                            Collections.sort(contacts, contactSorter);
                        }
                        if (contacts != null) {
                            dbContacts.clear();
                            dbContacts.addAll((List<CONTACT>) contacts);
                        }
                        if (callback != null && contacts != null) {
                            sortContacts(dbContacts);
                            callback.call(dbContacts);
                        }

                    }
                })
                .map(new Func1<List<ChatContact>, ContactSyncResult>() {
                    @Override
                    public ContactSyncResult call(List<ChatContact> contacts) {
                        // The version passed to networkLoadFunc comes from this filtered database
                        // list.
                        return buildSyncResult((List<CONTACT>) contacts);
                    }
                })
                .concatMap(networkLoadFunc)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<List<CONTACT>, List<CONTACT>>() {
                    @Override
                    public List<CONTACT> call(List<CONTACT> contacts) {
                        ChatLogger.log("ChatDataCenter", "getAllContactData_from Net", contacts);

                        // A non-empty page sets hasMore true and is merged; a null or empty page
                        // sets hasMore false, counts a failure and becomes null, so no merge runs
                        // and the callback below is skipped.
                        if (contacts != null && !contacts.isEmpty()) {
                            hasMore = !contacts.isEmpty();
                        } else {
                            hasMore = false;
                            failCount++;
                            contacts = null;
                        }
                        netContacts.clear();
                        if (contacts != null) {
                            netContacts.addAll(contacts);
                            // Merges into dbContacts itself, which becomes the returned list, and
                            // fills the three change lists used by the storage stage.
                            contacts = mergeContacts(dbContacts, netContacts, updateContacts, addContacts, deleteContacts);
                        }
                        return contacts;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<CONTACT>>() {
                    @Override
                    public void call(List<CONTACT> contacts) {
                        if (contacts == null) {
                            return;
                        }
                        if (callback != null) {
                            sortContacts(contacts);
                            callback.call(contacts);
                        }

                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<List<CONTACT>>() {
                    @Override
                    public void call(List<CONTACT> contacts) {
                        // Applies the change lists in this order: deletes, then updates, then
                        // inserts.
                        ChatDBManager.deleteContacts(deleteContacts);
                        ChatDBManager.updateContacts(updateContacts);
                        ChatDBManager.insertOrReplaceContacts((List) addContacts);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * consider's net-delete flag is checked inside the loop, so a net-deleted contact is never
     * treated as present, and an empty list also gives false. Present means some contact agrees on
     * peer id, last msgid, contact type, last message text and version id.
     */
    private boolean containsContact(List<CONTACT> existing, CONTACT consider) {
        for (int i = 0; i < existing.size(); i++) {
            IChatContact item = existing.get(i);
            if (consider.isNetDelete())
                return false;
            if (item.getPeer_id() == consider.getPeer_id()
                    && item.getLast_msgid() == consider.getLast_msgid()
                    && item.getContact_type() == consider.getContact_type()
                    && TextUtils.equals(item.getLast_msg(), consider.getLast_msg())
                    && item.getVersion_id() == consider.getVersion_id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reconciles device contacts (left) with a server page (right), editing left in place and
     * filling the three change lists, which are cleared first.
     */
    private List<CONTACT> mergeContacts(List<CONTACT> left,
                                        List<CONTACT> right,
                                        List<ChatContact> updateContacts,
                                        List<ChatContact> addContacts,
                                        List<ChatContact> deleteContacts) {
        updateContacts.clear();
        deleteContacts.clear();
        addContacts.clear();
        // No server page: only locally deleted contacts are removed from left and queued for
        // deletion.
        if (right == null) {
            if (left != null) {
                ListIterator<CONTACT> it = left.listIterator();
                while (it.hasNext()) {
                    IChatContact local = it.next();
                    if (local.isLocalDelete()) {
                        it.remove();
                        deleteContacts.add((ChatContact) local);
                    }
                }
            }
            return left;
        }
        // No device contacts: net-deleted server rows are dropped, all the rest are queued as
        // additions, and right is returned without sorting.
        if (left == null || left.isEmpty()) {
            Iterator<CONTACT> it2 = right.iterator();
            while (it2.hasNext()) {
                IChatContact server = it2.next();
                if (server.isNetDelete()) {
                    it2.remove();
                }
            }
            addContacts.addAll((List) right);
            return right;
        }


        for (int i = 0; i < right.size(); i++) {
            IChatContact fromServer = right.get(i);
            // Server copies identical to a device contact are skipped; a new peer that is not
            // net-deleted is added and queued for insertion.
            if (containsContact(left, (CONTACT) fromServer))
                continue;
            CONTACT onDevice = findContactByPeer(fromServer.getPeer_id(), left);
            if (onDevice == null) {
                if (!fromServer.isNetDelete()) {
                    left.add((CONTACT) fromServer);
                    addContacts.add((ChatContact) fromServer);
                }
            } else {
                // A newer version replaces the device contact at the same position and takes over
                // its row id, so the update writes the existing row. Example: device peer 7 at
                // version 3, server peer 7 at version 5 with a new preview; the server copy
                // replaces it and is queued as an update.
                if (fromServer.getVersion_id() > onDevice.getVersion_id()) {
                    left.set(left.indexOf(onDevice), (CONTACT) fromServer);
                    fromServer.setId(onDevice.getId());
                    updateContacts.add((ChatContact) fromServer);

                }
                // A server copy marked net-deleted removes the device contact from left and queues
                // it for deletion.
                if (fromServer.isNetDelete()) {
                    left.remove(onDevice);
                    deleteContacts.add((ChatContact) onDevice);
                }
            }
        }
        // The final sweep removes anything still marked deleted on either side; only net-deleted
        // ones are queued for database deletion, and the result is sorted.
        Iterator<CONTACT> it3 = left.iterator();
        while (it3.hasNext()) {
            IChatContact local = it3.next();
            if (local.isNetDelete() || local.isLocalDelete()) {
                it3.remove();
                if (local.isNetDelete())
                    deleteContacts.add((ChatContact) local);
            }
        }

        Collections.sort(left, contactSorter);
        return left;
    }

    /**
     * Returns the first contact with the given peer id, or null when none has it.
     */
    private CONTACT findContactByPeer(int peerId, List<CONTACT> left) {
        for (int i = 0; i < left.size(); i++) {
            if (peerId == left.get(i).getPeer_id())
                return left.get(i);
        }
        return null;
    }
}
