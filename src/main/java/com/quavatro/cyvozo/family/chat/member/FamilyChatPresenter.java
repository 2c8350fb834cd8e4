/*
 * Presents a family chat room: it turns incoming and historical chat messages into what the
 * attached GroupChatCallback view shows, forwards user-list and keyboard updates, and sets up the
 * title bar. Fields such as view, chatModel, messageConverter, roomId, title, source and context
 * are inherited from BaseChatPresenter, and familyId is the only state declared here. familyId
 * starts at 0, and queryChatState and openFamilyHomepage first fetch the logged-in user's profile
 * to learn it, storing the id before they poll or open the homepage. Type 4 messages whose
 * convene_event is effect are given type 99, in place for live messages and as added copies for
 * history.
 */
package com.quavatro.cyvozo.family.chat.member;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.entity.FamilyUserInfo;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.homepage.ui.FamilyHomepageActivity;
import com.quavatro.cyvozo.family.profile.FamilyProfileActivity;
import com.quavatro.cyvozo.group.chat.callback.GroupChatCallback;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;
import com.quavatro.cyvozo.group.chat.http.ChatroomCornerLoader;
import com.quavatro.cyvozo.group.chat.model.ActivitiesEntryModel;
import com.quavatro.cyvozo.group.chat.model.GroupChatMessageModel;
import com.quavatro.cyvozo.group.chat.model.GroupUserListModel;
import com.quavatro.cyvozo.group.chat.presenter.BaseChatPresenter;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansRedbagConveneShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 家族聊天室
 */
public class FamilyChatPresenter extends BaseChatPresenter {

    /**
     * 0 means not yet known; set by handleFamilyInfo or openHomepageAfterFetch and read by
     * polling, the homepage and the profile page.
     */
    private long familyId;

    /**
     * Stores the view and creates the user-list model and the message converter, each given this
     * presenter; leftRoom is reset to false.
     */
    public FamilyChatPresenter(GroupChatCallback view, Context context) {
        super(context);
        this.view = view;

        chatModel = new GroupUserListModel(this);
        messageConverter = new GroupChatMessageModel(this);

        leftRoom = false;
    }

    @Override
    public void onMessagesReceived(List<GroupChatMessageEntity> msgList) {
        List<GroupUiMessageEntity> uiMessages = new ArrayList<>();
        // A null or empty list returns without calling the view.
        if (CollectionUtils.isEmpty(msgList)) {
            return;
        }
        for (GroupChatMessageEntity message : msgList) {
            // Only type 4 messages with call content are checked, and matching effect messages are
            // retyped to 99 on the entity itself, so the caller's object is changed before
            // conversion.
            if (message != null && message.content != null && message.content.call_content != null && message.type == 4) {
                if ("effect".equals(message.content.call_content.convene_event)) {//特效消息
                    message.type = 99;
                }
            }

            GroupUiMessageEntity uiMessage = messageConverter.toUiMessage(message);
            // Messages the converter turns into null are dropped, and the view is called only when
            // at least one remains.
            if (uiMessage != null) {
                uiMessages.add(uiMessage);
            }
        }
        if (!CollectionUtils.isEmpty(uiMessages)) {
            view.onUiMessagesLoaded(uiMessages);
        }
    }

    @Override
    public void onMessageUpdated(GroupChatMessageEntity message, boolean show, String extra) {
        if (message == null) {
            return;
        }
        // A null message is ignored; otherwise extra goes both to the converter and, unchanged, to
        // the view.
        GroupUiMessageEntity uiMessage = messageConverter.toUiMessageWithId(message, extra);
        view.onUiMessageUpdated(uiMessage, show, extra);
    }

    @Override
    public void onHistoryLoaded(List<GroupChatMessageEntity> messages) {
        // The view gets the full history first, and any effect copies built below arrive in a
        // second call after it.
        view.onHistoryLoaded(messages);

        List<GroupChatMessageEntity> messageEntities = new ArrayList<>();
        for (GroupChatMessageEntity message : messages) {
            if (message != null && message.content != null) {
                SummonsOrderContent call_content = message.content.call_content;
                //历史消息中的特效消息另补一条特效类型的副本
                if (call_content != null && message.type == 4 && "effect".equals(call_content.convene_event)) {
                    // The copy is retyped, not the original, so history keeps the type 4 message
                    // and gains a type 99 one. seq_id joins nanoTime and the uid as text, so
                    // 123456789 and 1001 give 1234567891001, and msg_id is the original's plus 1.
                    GroupChatMessageEntity messageEntity = (GroupChatMessageEntity) message.clone();
                    messageEntity.type = 99;
                    int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    messageEntity.seq_id = System.nanoTime() + "" + userId;
                    messageEntity.msg_id = message.msg_id + 1;
                    messageEntities.add(messageEntity);
                }

                // Each history message with bonus_info sends one show event carrying the room id
                // and its convene id.
                if (call_content != null && call_content.bonus_info != null) {
                    TrackFansRedbagConveneShow trackFansRedbagConveneShow = new TrackFansRedbagConveneShow();
                    trackFansRedbagConveneShow.chatroom_id = roomId;
                    trackFansRedbagConveneShow.convene_id = String.valueOf(call_content.convene_info.convene_id);
                    RoomTracker.track(trackFansRedbagConveneShow);
                }

            }
        }
        if (!CollectionUtils.isEmpty(messageEntities)) {
            view.onHistoryLoaded(messageEntities);
        }
    }

    @Override
    public void onKeyboardMoreChanged(GroupKeyBoardMoreModel model) {
        if (model != null) {
            view.onKeyboardMoreLoaded(model);
        }
    }

    @Override
    public void onUserListUpdated(RoomUserListEntity userList) {
        view.onRoomUsersLoaded(userList);
    }

    @Override
    public void onChatEvent(GroupChatEventEntity event) {
        // concat subscribes to postChatEvent first and only moves on to toObservable if that
        // completes without a valid event; takeFirst stops at the first event passing
        // isValidEvent, so dispatchEvent runs at most once per call, and errors go to the
        // DefaultSubscriber.
        Observable
                .concat(chatModel.postChatEvent(event), chatModel.toObservable(event))
                .takeFirst(FamilyChatPresenter::isValidEvent)
                .doOnNext(this::dispatchEvent)
                .subscribe(new DefaultSubscriber("schedulingHostLiveInfo fail !"));
    }

    /**
     * An event is valid when info is non-null and the event name is non-empty.
     */
    private static Boolean isValidEvent(GroupChatEventEntity event) {
        return event.info != null && !TextUtils.isEmpty(event.event);
    }

    @Override
    public void startRoom() {
        // Enters with the inherited roomId, slot and title and the fixed type chatroom.
        enterRoom(roomId, "chatroom", slot, title);
    }

    @Override
    public void setupTitleBar(GlobalTitleBar titleBar) {
        titleBar.setStyle(1);
        titleBar.setBgColor(Color.parseColor("#FAFAFA"));
        titleBar.getRbtn().setBackgroundResource(R.drawable.icon_title_more_hor);

        // The sub button is optional; when the title bar has it, it is shown and opens the family
        // homepage.
        ImageView subBtn = (ImageView) titleBar.findViewById(R.id.sub_btn);
        if (subBtn != null) {
            subBtn.setVisibility(View.VISIBLE);
            subBtn.setBackgroundResource(R.drawable.icon_family_title_sub);
            subBtn.setOnClickListener(this::onSubBtnClick);
        }

        // Titles over 8 characters are cut to 8 plus an ellipsis, so ABCDEFGHIJ becomes
        // ABCDEFGH..., while titles of 8 or fewer are shown whole.
        String dtitle = title.length() > 8 ? title.substring(0, 8) + "..." : title;

        // The right button opens the family profile.
        titleBar.setOnRbtnClick(this::openFamilyProfile);

        titleBar.setTitle(dtitle);
    }

    private void onSubBtnClick(View view) {
        openFamilyHomepage();
    }

    @Override
    public void queryChatState() {
        // With no family id yet, the login user's profile is fetched and polling starts in
        // handleFamilyInfo; otherwise polling starts at once.
        if (familyId == 0) {
            FamilyHttpManager.getLoginUserProfile().subscribe(this::handleFamilyInfo);
        } else {
            chatModel.startFamilyUserPolling(familyId);
        }
    }

    private void handleFamilyInfo(HttpResponse2 response) {
        // A missing entity, data or family ends here without storing an id or starting polling.
        if (response.getResultEntity() == null || ((FamilyUserInfo) response.getResultEntity()).data == null || ((FamilyUserInfo) response.getResultEntity()).data.family == null) {
            return;
        }

        familyId = ((FamilyUserInfo) response.getResultEntity()).data.family.id;
        chatModel.startFamilyUserPolling(familyId);
    }

    public void openFamilyHomepage() {
        // Coming from the family main screen, the view is asked to refresh instead of starting the
        // homepage activity.
        if ("from_type_family_main".equalsIgnoreCase(source)) {
            view.onRefreshRequested();
            return;
        }

        if (familyId == 0) {
            FamilyHttpManager.getLoginUserProfile().subscribe(this::openHomepageAfterFetch);
        } else {
            FamilyHomepageActivity.startActivity(context, familyId, false, "chatroom");
        }
    }

    private void openHomepageAfterFetch(HttpResponse2 response) {
        // Same null checks as handleFamilyInfo; the id is stored so later calls skip the profile
        // fetch.
        if (response.getResultEntity() == null || ((FamilyUserInfo) response.getResultEntity()).data == null || ((FamilyUserInfo) response.getResultEntity()).data.family == null) {
            return;
        }

        familyId = ((FamilyUserInfo) response.getResultEntity()).data.family.id;
        FamilyHomepageActivity.startActivity(context, ((FamilyUserInfo) response.getResultEntity()).data.family.id, false, "chatroom");
    }

    @Override
    public void openManagePage(String liveId) {
        // The live id is not used; this always opens the family profile.
        openFamilyProfile();
    }

    @Override
    public void loadActivitiesEntry() {
        // Both callbacks do the same thing: store the model in activitiesEntry and pass it to the
        // view.
        ChatroomCornerLoader.loadFamilyChatroomCorner(new ChatroomCornerLoader.CornerCallback() {
            @Override
            public void onCornerFetched(ActivitiesEntryModel model) {
                activitiesEntry = model;
                view.settActivitiesEntry(activitiesEntry);
            }

            @Override
            public void onCornerChanged(ActivitiesEntryModel model) {
                activitiesEntry = model;
                view.settActivitiesEntry(activitiesEntry);
            }
        });
    }

    public void openFamilyProfile() {
        // Uses familyId as it stands, which is still 0 if no profile fetch has stored an id yet.
        FamilyProfileActivity.start(context, familyId);
    }
}
