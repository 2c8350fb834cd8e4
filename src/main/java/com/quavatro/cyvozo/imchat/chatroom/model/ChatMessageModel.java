/*
 * Bridges the chat room's local message store (ChatManager, ChatDBManager) and the HTTP chat API.
 * To send, the content is serialized and handed to ChatManager, which yields the local message.
 * dispatchSend then uploads image or audio media where needed and posts the content, and the
 * server reply is folded back into an IMChatMessageEntity. The three loaders fetch older, newest
 * or newer pages, report each page to a callback, sort by msgid and update the shared paging
 * fields that getCount and getLastMessageId return. setUser must run before sends and loads, since
 * contactUserJson and userId come from it, and removeUser supplies the sender used for the user's
 * own messages.
 */
package com.quavatro.cyvozo.imchat.chatroom.model;

import android.text.TextUtils;

import com.ralmevia.chatdata.ChatDBManager;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageMsgIdSorter;
import com.ralmevia.chatdata.log.ChatLogger;
import com.ralmevia.chatdata.model.HistoryQueryResult;
import com.ralmevia.chatdata.model.NewMessageParams;
import com.ralmevia.chatdata.model.ResendParams;
import com.ralmevia.chatdata.model.SendParams;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.event.AccountRefreshEvent;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.manager.ImageUploadManager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.domain.IMChatContactsApi;
import com.quavatro.cyvozo.imchat.chatroom.domain.ChatMessageApi;
import com.quavatro.cyvozo.imchat.chatroom.domain.media.AudioContentFetcher;
import com.quavatro.cyvozo.imchat.chatroom.domain.media.MediaPlaceholder;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatIncomInfoContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageAidEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatRedPackageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSendEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSendResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.RichContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.imchat.IMChatCallbacks.ChatMessageDataSource;
import com.quavatro.cyvozo.imchat.IMChatCallbacks.OnMessageSendListener;
import com.quavatro.cyvozo.imchat.event.RealNameEvent;
import com.quavatro.cyvozo.imchat.utils.ImageUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGreetLimit;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * The paging fields below are written inside the map callbacks of the load methods and read back
 * through getCount and getLastMessageId, so they reflect whichever page response was mapped last.
 */
public class ChatMessageModel implements ChatMessageDataSource {
    /**
     * Id of the contact user taken from setUser; it is the peer id for older-page loads and for
     * saving read state, and it picks the contact type through toContactType.
     */
    private int userId;
    /**
     * Contact user from setUser; resolveSender builds the sender of received messages from it, so
     * while it is null those messages drop out of toUiMessage.
     */
    private UserModel currentUser;
    /**
     * Serialized contact user; sends, resends and forward loads attach it, an empty value makes
     * the send methods return an empty observable, and resolveSender returns null while it is
     * null.
     */
    private String contactUserJson;
    /**
     * Anchor for the next older page: loadLatestMessages sets it to the msgid of the first entity
     * after sorting, loadUnreadMessages to each page's next_msgid, and it is used whenever a
     * history query's headMsgid is 0.
     */
    private long nextMsgId;
    /**
     * Version id of the last entity after sorting in the latest or forward page;
     * loadLatestMessages raises 0 to 1, so after its first successful response this is never 0.
     */
    private long lastVersionId = 0;
    private MediaPlaceholder domainHelper = new MediaPlaceholder();
    /**
     * has_more of the last newest or older page; stays -1 until one of those loads succeeds.
     */
    private int hasMore = -1;

    /**
     * Routes a new message by type: 6 goes straight to the gift API, 98 is only handed to
     * ChatManager.sendMessage with no HTTP post in this class, and every other type goes through
     * sendMessageAndMap, whose mapper posts the stored message through dispatchSend.
     */
    @Override
    public Observable<IChatMessage> sendChatContent(IMChatContent chatContent, int msgType, final int contactType, final long peerId, final int locType, final ChatManager.MessageWithPeerCallback messageCallback,
                                                    final OnMessageSendListener sendListener) {
        // The presenter passes the peer's uid as contactType and the message's local sequence id
        // as peerId; the send params take them under their own names.

        // Nothing is sent when the content does not serialize or when no contact user is set.
        // Observable.empty() is returned in place of a send.
        String content = JsonUtils.toJson(chatContent);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(contactUserJson)) {
            return Observable.empty();
        }

        // Gift sends skip ChatManager and never use messageCallback; the content object itself,
        // not the serialized string, goes to the gift API.
        if (msgType == 6) {
            return sendGiftContent(chatContent, contactType, peerId, messageCallback, sendListener, locType);
        } else if (msgType == 98) {
            final SendParams param = new SendParams();
            param.peerId = contactType;
            param.seqId = peerId;
            param.type = msgType;
            param.contactUser = contactUserJson;
            param.content = content;
            return ChatManager.getInstance().sendMessage(param, messageCallback);
        }

        SendParams param = new SendParams();
        param.peerId = contactType;
        param.seqId = peerId;
        param.type = msgType;
        param.contactUser = contactUserJson;
        param.content = content;
        // The mapper receives the message ChatManager created from param, so the post below can
        // copy the server's ids and status onto that same message.
        return ChatManager.getInstance().sendMessageAndMap(param, new Func1<IChatMessage, Observable<IMChatMessageEntity>>() {
            @Override
            public Observable<IMChatMessageEntity> call(IChatMessage message) {
                return dispatchSend(msgType, chatContent, contactType, peerId, sendListener, content, locType, message);
            }
        }, messageCallback);
    }

    /**
     * Images and audio upload their media before posting; every other type posts the serialized
     * content directly. Only this default path forwards locType, while both media paths post with
     * 0.
     */
    private Observable<IMChatMessageEntity> dispatchSend(int msgType, IMChatContent chatContent, int contactType, long peerId, OnMessageSendListener sendListener, String content, int locType, IChatMessage message) {
        switch (msgType) {
            case 2:
                return sendImageMessage(message, chatContent, msgType, contactType, peerId, sendListener, 0);
            case 4:
                return sendAudioMessage(message, chatContent, msgType, contactType, peerId, sendListener);
            default:
                return postMessageContent(message, content, msgType, contactType, peerId, locType, sendListener);
        }
    }

    /**
     * Resends a stored message with a fresh sequence value from the current time in milliseconds.
     * The content is re-read from the stored message, so a message whose content does not parse
     * into IMChatContent completes without posting anything.
     */
    @Override
    public Observable sendMessage(final int contactType, final long peerId, final long seqId, ChatManager.MessageWithPeerCallback messageCallback, final OnMessageSendListener sendListener, ChatManager.MessageCallback msgCallback) {
        if (TextUtils.isEmpty(contactUserJson)) {
            return Observable.empty();
        }
        // As for a first send: contactType carries the peer's uid, peerId the message's id.
        ResendParams param = new ResendParams();
        param.peerId = contactType;
        param.contactUser = contactUserJson;
        param.msgid = peerId;
        param.seqId = seqId;
        param.newSeqId = System.currentTimeMillis();
        return ChatManager.getInstance().sendMessageWithCallback(param, new Func1<IChatMessage, Observable<IMChatMessageEntity>>() {
            @Override
            public Observable<IMChatMessageEntity> call(IChatMessage message) {
                IMChatContent contentBean = IMChatMessageEntity.getContentBean(message);
                if (contentBean == null) {
                    return Observable.empty();
                }
                int msgType = message.getType();
                // Media types upload again before posting; the default path posts the stored raw
                // content string with locType 0, and seqId stands where a first send passes the
                // local sequence id.
                switch (msgType) {
                    case 2:
                        return sendImageMessage(message, contentBean, msgType, contactType, seqId, sendListener, 0);
                    case 4:
                        return sendAudioMessage(message, contentBean, msgType, contactType, seqId, sendListener);
                    default:
                        return postMessageContent(message, message.getContent(), msgType, contactType, seqId, 0, sendListener);
                }
            }
        }, messageCallback, msgCallback);
    }

    /**
     * Uploads the local audio file, then posts. The returned url replaces the url in the caller's
     * chatContent only when it is present; otherwise the content is posted with whatever url it
     * already held.
     */
    private Observable<IMChatMessageEntity> sendAudioMessage(final IChatMessage message, final IMChatContent chatContent, final int msgType, final int contactType, final long peerId, final OnMessageSendListener sendListener) {
        return AudioContentFetcher.fetchAudioContent(chatContent.getAudio_content().localurl)
                .flatMap(new Func1<IMChatContent, Observable<IMChatMessageEntity>>() {
                    @Override
                    public Observable<IMChatMessageEntity> call(IMChatContent content) {
                        if (content != null && content.getAudio_content().url != null) {
                            chatContent.getAudio_content().url = content.getAudio_content().url;
                        }
                        String jsonContent = JsonUtils.toJson(chatContent);
                        return postMessageContent(message, jsonContent, msgType, contactType, peerId, 0, sendListener);
                    }
                });
    }

    /**
     * Posts the content under the sender's name and maps the reply onto an entity built from the
     * local message. The name falls back to "昵称" while selfUser is null, that is, before
     * removeUser has been called with a user.
     */
    private Observable<IMChatMessageEntity> postMessageContent(final IChatMessage message, final String content, final int msgType, final int contactType, long peerId, int locType, final OnMessageSendListener sendListener) {
        String userName = selfUser != null ? selfUser.getName() : "昵称";
        return ChatMessageApi.sendMessageWithLab(content, userName, msgType, contactType, peerId, locType)
                .map(new Func1<HttpResponse<IMChatSendResult>, IMChatMessageEntity>() {
                    @Override
                    public IMChatMessageEntity call(HttpResponse<IMChatSendResult> response) {
                        // The listener sees the response before handleSendError rewrites it, so it
                        // gets the original error code, for example -1 rather than ERROR_NETWORK.
                        if (sendListener != null) {
                            sendListener.onMessageSent(message, response.getResultEntity(), response.getErrorCode(), response.getErrorMessage());
                        }
                        // From here a -1 failure carries the localized no-network text, which
                        // becomes msg_error below unless the body has action text.
                        handleSendError(response);
                        IMChatMessageEntity entity = new IMChatMessageEntity((ChatMessage) message);
                        entity.setContent(content);
                        // 0 marks the message as sent and 5 as failed.
                        entity.setStatus(response.isSuccess() ? 0 : 5);
                        // Decoded again from the raw response string, so trackGreetLimit and the
                        // action check read the body independently of getResultEntity.
                        IMChatSendResult result = JsonUtils.fromJson(response.getResponseString(), IMChatSendResult.class);
                        trackGreetLimit(result);
                        // Action text wins over error text: when the decoded action has non-empty
                        // text the whole action is stored as JSON, otherwise the response's error
                        // message is stored.
                        entity.setMsg_error(result != null && result.action != null && !TextUtils.isEmpty(result.action.text)
                                ? JsonUtils.toJson(result.action) : response.getErrorMessage());

                        // Server values replace the local msgid, update time, seq id and version
                        // id; the content is replaced only when the server's content serializes to
                        // non-empty text, otherwise the posted content stays.
                        if (response.getResultEntity() != null) {
                            IMChatSendEntity msg = response.getResultEntity().msg;
                            entity.setMsgid(msg.msgid);
                            entity.setUpdate_time(msg.update_time);
                            entity.setSeq_id(msg.seq_id);
                            entity.setVersion_id(msg.version_id);
                            String content = JsonUtils.toJson(msg.content);
                            if (!TextUtils.isEmpty(content)) {
                                entity.setContent(content);
                            }
                        }
                        return entity;
                    }
                });
    }

    /**
     * The two checks are independent: a failure with code -1 is rewritten to ERROR_NETWORK with
     * the no-network string, and a failure with code 507 posts RealNameEvent. Successful responses
     * are left untouched.
     */
    private void handleSendError(HttpResponse<IMChatSendResult> response) {
        if (!response.isSuccess() && response.getErrorCode() == -1) {
            response.fail(HttpResponse.ERROR_NETWORK, AppContext.getString(R.string.network_no_avaliable_sixin));
        }
        if (!response.isSuccess() && response.getErrorCode() == 507) {
            EventBus.getDefault().post(new RealNameEvent());
        }
    }

    /**
     * Sends a TrackGreetLimit event with type "1" for dm_error 1022 and type "2" for 1064; a null
     * result, any other code, or a missing TrackDispatcher sends nothing.
     */
    private void trackGreetLimit(IMChatSendResult result) {
        if (result != null) {
            switch (result.dm_error) {
                case 1022:
                    TrackGreetLimit event = new TrackGreetLimit();
                    event.type = "1";
                    TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
                    if (dispatcher != null) {
                        dispatcher.sendTrackData(event);
                    }
                    break;
                case 1064:
                    TrackGreetLimit limit = new TrackGreetLimit();
                    limit.type = "2";
                    TrackDispatcher subDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
                    if (subDispatcher != null) {
                        subDispatcher.sendTrackData(limit);
                    }
                    break;
            }
        }
    }

    /**
     * Switches to the main thread before mapping, so the toast and EventBus post run there. The
     * listener gets a blank placeholder message and an empty result holding an empty msg, together
     * with the real error code and message. Only a non-null result entity with dm_error 0 counts
     * as success; anything else shows the error message as a toast. Each response is mapped to a
     * null item.
     */
    public Observable<IChatMessage> sendGiftContent(IMChatContent chatContent, int contactType, long peerId, ChatManager.MessageWithPeerCallback callback,
                                                    final OnMessageSendListener sendListener, int locType) {
        return ChatMessageApi.sendGiftWithLab(chatContent, contactType, locType).observeOn(AndroidSchedulers.mainThread()).map(new Func1<HttpResponse<HttpGiftSendModel>, IChatMessage>() {
            @Override
            public IChatMessage call(HttpResponse<HttpGiftSendModel> response) {
                IChatMessage chatMessage = new ChatMessage();
                IMChatMessageEntity biz_entity = new IMChatMessageEntity((ChatMessage) chatMessage);
                IMChatSendResult result = new IMChatSendResult();
                result.msg = new IMChatSendEntity();
                if (sendListener != null) {
                    sendListener.onMessageSent(biz_entity, result, response.getErrorCode(), response.getErrorMessage());
                }
                HttpGiftSendModel model = response.getResultEntity();
                if (model != null && model.dm_error == 0) {
                    //送礼成功后发出礼物墙事件
                    EventBus.getDefault().post(new AccountRefreshEvent());
                } else {
                    ToastUtils.show(response.getErrorMessage());
                }
                return null;
            }
        });
    }

    /**
     * Loads an older page for userId. ChatManager supplies the HistoryQueryResult that decides
     * whether and from where to fetch, and nothing is fetched when the query is null or reports no
     * more history.
     */
    @Override
    public Observable<List<IChatMessage>> loadUnreadMessages(final Action1<List<Long>> deleteMsgIdsCallback, Action1<List<IChatMessage>> historyCallback, final Func2<IMChatMessageResult, Integer, Boolean> pageCallback) {

        final int type = toContactType(userId);
        ChatLogger.log("IMChatMessageModel", "getMessageHistory", "contact_type" + type);
        return ChatManager.getInstance().loadHistoryMessages(userId, new Func1<HistoryQueryResult, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(HistoryQueryResult query) {
                if (query == null || !query.hasMore) {
                    return Observable.empty();
                }

                //起始 id 为 0 时使用上一页返回的 next_msgid
                long nextIds = query.headMsgid != 0 ? query.headMsgid : nextMsgId;

                // For example, a query with headMsgid 0 after a page whose next_msgid was 4200
                // fetches query.count messages starting from 4200.
                return ChatMessageApi.fetchBackwardMessagesFrom(userId, nextIds, query.count, type)
                        .map(new Func1<HttpResponse<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                            @Override
                            public List<IMChatMessageEntity> call(HttpResponse<IMChatMessageResult> response) {
                                ChatLogger.log("IMChatMessageModel", "getMessageHistory rsp result", response.getResponseString());
                                IMChatMessageResult result = response.getResultEntity();
                                // A failed response maps to null without calling pageCallback, so
                                // hasMore and nextMsgId keep their previous values.
                                if (!response.isSuccess() || result == null) {
                                    return null;
                                }
                                // pageCallback runs before hasMore and nextMsgId are updated, so
                                // inside it getCount still returns the previous page's value.
                                pageCallback.call(result, userId);
                                //有没有历史消息
                                hasMore = result.has_more;
                                nextMsgId = result.next_msgid;
                                List<IMChatMessageEntity> entities = new ArrayList<>();
                                if (result.msgs != null) {
                                    for (IMChatMessageAidEntity msg : result.msgs) {
                                        IMChatMessageEntity e = new IMChatMessageEntity(msg);
                                        entities.add(e);
                                        // Type 11 messages carry control content listing msg ids.
                                        // The ids go to deleteMsgIdsCallback only when the message
                                        // is not yet in the local database, so a control message
                                        // that is already stored does not report its ids again;
                                        // the type 11 message itself still stays in the returned
                                        // list.
                                        if (msg.type == 11) {
                                            if (ChatDBManager.findMessageByKey(e) == null) {
                                                IMChatContent contentBean = IMChatMessageEntity.getContentBean(e);
                                                if (contentBean != null) {
                                                    deleteMsgIdsCallback.call(contentBean.getControl_content().msg_ids);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The returned order comes from MessageMsgIdSorter, not from the
                                // server.
                                Collections.sort(entities, new MessageMsgIdSorter());
                                ChatLogger.log("IMChatMessageModel", "getMessageHistory net list", entities);
                                return entities;
                            }
                        });
            }
        }, historyCallback);
    }

    /**
     * Uploads the image at the content's local path, then replaces the caller's image content with
     * the uploaded one while keeping the local path in localUrl.
     */
    private Observable<IMChatMessageEntity> sendImageMessage(final IChatMessage message, final IMChatContent chatContent, final int msgType, final int contactType, final long peerId, final
    OnMessageSendListener sendListener, int locType) {
        final String localPath = chatContent.getImage_content().localUrl;
        return uploadImage(localPath)
                .flatMap(new Func1<IMChatContent, Observable<IMChatMessageEntity>>() {
                    @Override
                    public Observable<IMChatMessageEntity> call(IMChatContent content) {
                        if (content != null && content.image_content != null) {
                            chatContent.image_content = content.image_content;
                            chatContent.image_content.localUrl = localPath;
                            // Under scoped storage the local file is deleted once the upload has
                            // returned image content; a failed upload keeps it.
                            if (StorageVersionCheck.isScopedStorage() && !TextUtils.isEmpty(localPath)) {
                                FileUtils2.deleteFile(new File(localPath));
                            }
                        }
                        String jsonContent = JsonUtils.toJson(chatContent);
                        // Checked again after the upload: an empty serialization or an empty
                        // contact JSON completes without posting.
                        if (TextUtils.isEmpty(jsonContent) || TextUtils.isEmpty(contactUserJson)) {
                            return Observable.empty();
                        }

                        return postMessageContent(message, jsonContent, msgType, contactType, peerId, 0, sendListener);
                    }
                });
    }

    /**
     * Wraps the path in RichContent, uploads its content and turns the UploadResult into image
     * content through buildImageContent.
     */
    private Observable<IMChatContent> uploadImage(String path) {
        RichContent richContent = new RichContent(path);
        return ImageUploadManager.uploadImage(richContent.content, null)
                .map(result -> buildImageContent(richContent, result));
    }

    /**
     * Measures the image, with index 0 of the size array as width and index 1 as height. On a null
     * upload result it sets the url to "" and returns the outer content without attaching the
     * sized image content; otherwise the url is extracted from the result and attached.
     */
    private static IMChatContent buildImageContent(RichContent richContent, UploadResult result) {
        IMChatContent im_content = new IMChatContent();
        IMChatMessageImageContent imageContent = new IMChatMessageImageContent();
        int[] ints = ImageUtils.getImageSize(richContent.content);
        imageContent.width = ints[0];
        imageContent.height = ints[1];
        if (result == null) {
            imageContent.url = "";
            return im_content;
        } else {
            imageContent.url = ImageUploadManager.extractUrl(result);
        }
        im_content.image_content = imageContent;
        return im_content;
    }

    /**
     * Loads the newest page for peerId with no anchor id. The peer's contact type decides the last
     * argument to loadMessages: true only for type 100, which toContactType gives for peer id 1.
     */
    @Override
    public Observable<List<IChatMessage>> loadLatestMessages(final int peerId, final Action1<List<Long>> deleteMsgIdsCallback, Action1<List<IChatMessage>> getFirstCallback, final Func2<IMChatMessageResult, Integer, Boolean> pageCallback) {
        final int contact_type = toContactType(peerId);
        ChatLogger.log("IMChatMessageModel", "getFirstMessages param", "contact_type:" + contact_type + "peer_id:" + peerId);
        return ChatManager.getInstance().loadMessages(peerId, new Func1<List<IChatMessage>, Observable<List<IChatMessage>>>() {
            @Override
            public Observable<List<IChatMessage>> call(List<IChatMessage> msgs) {
                return ChatMessageApi.fetchBackwardMessages(peerId, contact_type)
                        .map(new Func1<HttpResponse<IMChatMessageResult>, List<IChatMessage>>() {
                            @Override
                            public List<IChatMessage> call(HttpResponse<IMChatMessageResult> response) {
                                ChatLogger.log("IMChatMessageModel", "getFirstMessages rsp result", response.getResponseString());
                                IMChatMessageResult result = response.getResultEntity();
                                if (!response.isSuccess() || result == null) {
                                    return null;
                                }
                                pageCallback.call(result, peerId);
                                List<IChatMessage> entities = new ArrayList<>();
                                if (!CollectionUtils.isEmpty(result.msgs)) {
                                    for (IMChatMessageAidEntity msg : result.msgs) {
                                        IMChatMessageEntity e = new IMChatMessageEntity(msg);
                                        // Only this loader fills msg_error, using the serialized
                                        // action from getMessageError.
                                        e.setMsg_error(getMessageError(msg));
                                        entities.add(e);
                                        if (msg.type == 11) {
                                            if (ChatDBManager.findMessageByKey(e) == null) {
                                                IMChatContent contentBean = IMChatMessageEntity.getContentBean(e);
                                                if (contentBean != null) {
                                                    deleteMsgIdsCallback.call(contentBean.getControl_content().msg_ids);
                                                }
                                            }
                                        }
                                    }
                                    // There is one entity per message in result.msgs, so size
                                    // minus one indexes the last entity. With three messages,
                                    // nextMsgId comes from index 0 and lastVersionId from index 2.
                                    Collections.sort(entities, new MessageMsgIdSorter());
                                    nextMsgId = ((IMChatMessageEntity) entities.get(0)).getMsgid();
                                    lastVersionId = ((IMChatMessageEntity) entities.get(result.msgs.size() - 1)).getVersion_id();
                                }
                                // Runs for an empty page as well, so a first page with no messages
                                // still leaves lastVersionId at 1 rather than 0.
                                if (lastVersionId == 0) {
                                    lastVersionId = 1;
                                }
                                // hasMore changes on every successful page, while nextMsgId
                                // changes only when the page has messages.
                                hasMore = result.has_more;
                                ChatLogger.log("IMChatMessageModel", "getFirstMessages net list", entities);
                                return entities;
                            }
                        });
            }
        }, getFirstCallback, contact_type == 100);
    }

    /**
     * Returns the serialized action when it has non-empty text, otherwise ""; a null entity also
     * gives "".
     */
    public static String getMessageError(IMChatMessageAidEntity msgEntity) {
        if (msgEntity == null) {
            return "";
        } else {
            return msgEntity.action != null && !TextUtils.isEmpty(msgEntity.action.text)
                    ? JsonUtils.toJson(msgEntity.action) : "";
        }
    }

    /**
     * Loads messages newer than firstMsgId. It never touches nextMsgId or hasMore, updates
     * lastVersionId only when the page has messages, and passes the final list through listMapper;
     * a failed response maps to null and skips listMapper.
     */
    @Override
    public Observable<List<IChatMessage>> loadMessagesPaged(final int peerId, final long firstMsgId, final Action1<List<Long>> deleteMsgIdsCallback, Action1<List<IChatMessage>> getMessageCallback, final Func2<IMChatMessageResult, Integer, Boolean> pageCallback, final Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>> listMapper) {
        final int contact_type = toContactType(peerId);
        final NewMessageParams param = new NewMessageParams();
        param.peerId = peerId;
        param.contactUser = contactUserJson;
        ChatLogger.log("IMChatMessageModel", "getFirstMessages param", "param.peer_id" + param.peerId + "param.contact_user" + param.contactUser);
        return ChatManager.getInstance().loadMessagesByRequest(param, new Func1<List<IChatMessage>, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(List<IChatMessage> msgs) {
                return ChatMessageApi.fetchForwardMessages(peerId, firstMsgId, contact_type)
                        .map(new Func1<HttpResponse<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                            @Override
                            public List<IMChatMessageEntity> call(HttpResponse<IMChatMessageResult> response) {
                                ChatLogger.log("IMChatMessageModel", "getFirstMessages rsp result", response.getResponseString());
                                List<IMChatMessageEntity> messages = new ArrayList<>();
                                IMChatMessageResult result = response.getResultEntity();
                                if (!response.isSuccess() || result == null) {
                                    return null;
                                }
                                pageCallback.call(result, peerId);
                                if (result.msgs != null && !result.msgs.isEmpty()) {
                                    for (IMChatMessageAidEntity msg : response.getResultEntity().msgs) {
                                        IMChatMessageEntity e = new IMChatMessageEntity(msg);
                                        messages.add(e);
                                        if (msg.type == 11) {
                                            if (ChatDBManager.findMessageByKey(e) == null) {
                                                IMChatContent contentBean = IMChatMessageEntity.getContentBean(e);
                                                if (contentBean != null) {
                                                    deleteMsgIdsCallback.call(contentBean.getControl_content().msg_ids);
                                                }
                                            }
                                        }
                                    }
                                    Collections.sort(messages, new MessageMsgIdSorter());
                                    // The list holds one entity per message, so this index is the
                                    // last element after sorting.
                                    lastVersionId = messages.get(result.msgs.size() - 1).getVersion_id();
                                }
                                ChatLogger.log("IMChatMessageModel", "getFirstMessages net list", messages);
                                // listMapper also receives an empty list when a successful page
                                // has no messages.
                                return listMapper.call(messages);
                            }
                        });
            }
        }, getMessageCallback);
    }

    /**
     * A null user clears currentUser but keeps the previous contactUserJson and userId.
     */
    @Override
    public void setUser(UserModel user) {
        this.currentUser = user;
        if (currentUser == null) {
            return;
        }
        // Serialized once here; every send and forward load reuses this string.
        contactUserJson = JsonUtils.toJson(user);
        userId = currentUser.id;
    }

    /**
     * Builds the sender for the user's own messages from the logged-in uid given by LoginService,
     * with the given user's nick and portrait; a null user leaves selfUser unchanged.
     */
    @Override
    public void removeUser(UserModel user) {
        if (user != null) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            selfUser = new ChatUser(String.valueOf(uid), user.nick, user.portrait, true);
        }
    }

    private ChatUser selfUser;

    /**
     * Messages marked as sent by the user get selfUser, which is null before removeUser has run;
     * others get a new ChatUser built from the contact. The result is null while no contact JSON
     * is set.
     */
    public ChatUser resolveSender(IChatMessage message) {
        ChatUser chatUser = null;
        if (contactUserJson != null) {
            if (!message.getIs_sender()) {
                chatUser = currentUser == null ? null : new ChatUser(String.valueOf(currentUser.id), currentUser.nick, currentUser.portrait, true);
            } else {
                chatUser = selfUser;
            }
        }
        return chatUser;
    }

    /**
     * Returns null for a null message, a missing sender or a type the switch does not list. A null
     * local id is set to 0 on the message itself before mapping.
     */
    @Override
    public UiMessageEntity toUiMessage(IChatMessage msg, long peerId) {
        UiMessageEntity entity = null;
        if (null == msg) {
            return null;
        }
        if (msg.getId() == null) {
            msg.setId(0l);
        }
        ChatUser user = resolveSender(msg);
        if (user == null) {
            return null;
        }

        int type = msg.getType();

        IMChatContent content = IMChatMessageEntity.getContentBean(msg);
        // The text comes from the parsed content's text part, or from the raw content string when
        // the content does not parse.
        String text = content != null ? content.getText().content : msg.getContent();

        long id = msg.getId() != null ? msg.getId() : -1;

        IMChatIncomInfoContent incomInfoContent = null;
        IMChatRedPackageContent redContent = null;

        if (content != null) {
            incomInfoContent = content.getIncom_Content();
            redContent = content.getRedPackage_Content();
        }

        // Types 1, 2, 4 and 6 also carry the income-info and red-package contents. Image, call,
        // gift, system, dynamic, feed-remind and gift-remind parts are set only when the content
        // parses, while voice, card and business-card parts are built from the raw content string
        // in every case.
        switch (type) {
            case 1:
                entity = new UiMessageEntity(id,
                        String.valueOf(msg.getMsgid()), peerId, user, text,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error(),
                        incomInfoContent, redContent);
                break;

            case 2:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error(),
                        incomInfoContent, redContent);
                if (content != null) {
                    entity.setImage(new UiMessageEntity.Image(JsonUtils.toJson(content.getImage_content())));
                }
                break;

            case 4:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error(),
                        incomInfoContent, redContent);
                entity.setVoice(new UiMessageEntity.Voice(msg.getContent(), msg.getHas_read()));
                break;

            case 10:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                if (content != null) {
                    entity.setVoiceCall(new UiMessageEntity.VoiceCall(JsonUtils.toJson(content.getVoice_content())));
                }
                break;

            case 6:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error(),
                        incomInfoContent, redContent);
                if (content != null) {
                    entity.setGift(new UiMessageEntity.Gift(msg.getContent()));
                }
                break;

            case 9:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                if (content != null) {
                    entity.setSystemMsg(new UiMessageEntity.SystemMsg(JsonUtils.toJson(content.getSystem_content())));
                }
                break;

            case 11:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                break;
            case 7:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                entity.setUiCard(new UiMessageEntity.Card(msg.getContent()));
                break;

            case 3:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                entity.setUiBusinessCard(new UiMessageEntity.BusinessCard(msg.getContent()));
                if (content != null) {
                    entity.setUiTip(new UiMessageEntity.UiTip(content.tips, msg.getSeq_id()));
                }
                break;

            case 97:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                if (content != null) {
                    entity.setUiDynamic(new UiMessageEntity.Dynamic(JsonUtils.toJson(content.getDynamic_content())));
                }
                break;

            case 98:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                if (content != null) {
                    entity.setUiFeedRemind(new UiMessageEntity.FeedRemind(JsonUtils.toJson(content)));
                }
                break;
            case 99:
                entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId, user, null,
                        parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
                if (content != null) {
                    entity.setUiGiftRemind(new UiMessageEntity.GiftRemind(content.getGiftRemind_Conent().content));
                }
                break;
        }

        // The attachment flag is true only when the parsed content has a quote, and the parsed
        // content, possibly null, is attached for the view.
        if (entity != null) {
            entity.setAttachment(content != null && content.quote != null);
            entity.setChatContent(content);
        }

        return entity;
    }

    /**
     * Builds a dynamic entry for any message type; returns null for a null message, a missing
     * sender or content that does not parse.
     */
    @Override
    public UiMessageEntity buildUiMessage(IChatMessage msg, long peerId) {
        if (null == msg) {
            return null;
        }
        if (msg.getId() == null) {
            msg.setId(0l);
        }
        ChatUser user = resolveSender(msg);
        if (user == null) {
            return null;
        }
        IMChatContent content = IMChatMessageEntity.getContentBean(msg);
        if (content == null) {
            return null;
        }
        long id = msg.getId() != null ? msg.getId() : -1;
        UiMessageEntity entity = new UiMessageEntity(id, String.valueOf(msg.getMsgid()), peerId,
                user, null, parseTimestamp(msg.getCreate_time()), msg.getStatus(), msg.getMsg_error());
        entity.setUiDynamic(new UiMessageEntity.Dynamic(JsonUtils.toJson(content.getDynamic_content())));
        return entity;
    }

    /**
     * Pads short values to 13 digits by a power of ten: 1600000000 has 10 digits, so it is
     * multiplied by 1000 to 1600000000000. Values with 13 or more digits are used as they are, and
     * 0 stays 0. The result is null when parsing fails.
     */
    private Date parseTimestamp(long timestamp) {
        // 不足 13 位（毫秒）的时间戳补齐位数
        int missingNum = 13 - String.valueOf(timestamp).length();
        if (missingNum > 0) {
            timestamp = (long) (timestamp * Math.pow(10, missingNum));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Formatting to whole seconds in the default time zone and parsing back drops the
        // milliseconds, so a value ending in 123 ms comes back ending in 000.
        String hehe = dateFormat.format(timestamp);
        Date date = null;
        try {
            date = dateFormat.parse(hehe);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the userId set by setUser, or 0 before any user has been set.
     */
    @Override
    public int getUnreadCount() {
        return userId;
    }

    /**
     * Returns lastVersionId as the latest and forward loads left it.
     */
    @Override
    public long getLastMessageId() {
        return lastVersionId;
    }

    /**
     * Passes contactType and reply unchanged to IMChatContactsApi.clearUnread.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> requestGreetAction(int contactType, int reply) {

        return IMChatContactsApi.clearUnread(contactType, reply);
    }

    /**
     * Saves a message holding just the msgid and seq id, then, only when hasRemote is set, asks
     * the server to delete that msgid with a 0, 0 range. concatMap runs the remote call after the
     * local save, nothing runs until subscribed, and a non-numeric msg_id ends in onError before
     * either step.
     */
    @Override
    public Observable updateContact(final long seqId, String msg_id, final boolean hasRemote) {
        return Observable.just(msg_id).map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                ChatMessage message = new ChatMessage();
                message.setMsgid(Long.parseLong(s));
                message.setSeq_id(seqId);
                ChatManager.getInstance().saveMessage(message);
                return null;
            }
        }).concatMap(new Func1<Object, Observable<HttpResponse<BaseModel>>>() {
            @Override
            public Observable<HttpResponse<BaseModel>> call(Object o) {
                if (hasRemote) {
                    return ChatMessageApi.deleteMessage(Long.parseLong(msg_id), 0, 0);
                } else {
                    return Observable.empty();
                }
            }
        });
    }

    /**
     * Same as updateContact, but passes the start and end ids to the delete call; they are parsed
     * only when hasRemote is set, after the local save has already happened.
     */
    @Override
    public Observable updateContactDetail(final long seqId, String msg_id, final boolean hasRemote, final String startId, final String endId) {
        return Observable.just(msg_id).map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                ChatMessage message = new ChatMessage();
                message.setMsgid(Long.parseLong(s));
                message.setSeq_id(seqId);
                ChatManager.getInstance().saveMessage(message);
                return null;
            }
        }).concatMap(new Func1<Object, Observable<HttpResponse<BaseModel>>>() {
            @Override
            public Observable<HttpResponse<BaseModel>> call(Object o) {
                if (hasRemote) {
                    return ChatMessageApi.deleteMessage(Long.parseLong(msg_id), Long.parseLong(startId), Long.parseLong(endId));
                } else {
                    return Observable.empty();
                }
            }
        });
    }

    /**
     * Marks the stored message found by peer_id, msgId and seqId as read and saves it under
     * userId, not peer_id. It subscribes by itself, with errors going to DefaultSubscriber. An
     * empty msgId does nothing, and a non-numeric one throws to the caller before anything is
     * subscribed.
     */
    @Override
    public void saveMessage(final int peer_id, String msgId, final long seqId) {

        if (!TextUtils.isEmpty(msgId)) {
            ChatManager.getInstance().loadMessageBySeqId(peer_id, Long.parseLong(msgId), seqId)
                    .flatMap(new Func1<ChatMessage, Observable<ChatMessage>>() {
                        @Override
                        public Observable<ChatMessage> call(ChatMessage chatMessage) {
                            chatMessage.setHas_read(1);
                            List<IChatMessage> list = new ArrayList();
                            list.add(chatMessage);
                            return ChatManager.getInstance().saveMessages(userId, (List) list);
                        }
                    }).subscribe(new DefaultSubscriber("voiceReading error"));
        }
    }

    /**
     * Returns hasMore, which is -1 before the first successful newest or older page.
     */
    @Override
    public int getCount() {
        return hasMore;
    }

    /**
     * Deletes the stored messages of the peer whose id is given; any exception is printed and
     * swallowed.
     */
    @Override
    public void setUnreadCount(Integer data) {
        try {
            ChatManager.getInstance().deletePeerMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps id 1 to contact type 100 and every other id to 0; for example, 1 gives 100 and 42 gives
     * 0.
     */
    private int toContactType(int userId) {
        return userId == 1 ? 100 : 0;
    }
}
