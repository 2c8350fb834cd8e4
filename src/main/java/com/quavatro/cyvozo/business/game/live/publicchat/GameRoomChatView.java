/*
 * Game room chat input bar: an EditText with a send button, plus a row of preset danmaku tags that
 * send their own text when tapped. Text from either path must pass sendChat's gates: the phone
 * binding dialog, a chat ban, blank text and a per-room rate limit. It then goes to
 * publishMessage, which sends the game chat and posts a PublicMessageEvent on the default
 * EventBus. An @-mention target set through onAtUser prefixes the input with the nickname. While
 * attached to a window the view is registered on EventBus, and each EmptyEvent reloads the room
 * privileges that get attached to outgoing messages.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.base.BaseFragment;
import com.quavatro.cyvozo.business.game.live.event.PrivateChatStartEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveSession;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.EmptyEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;

/**
 * Also acts as the user info dialog listener (onAtUser, onPrivateChat) and as the input's
 * TextWatcher.
 */
public class GameRoomChatView extends LinearLayout implements View.OnClickListener, RoomUserInfoBaseDialog.DialogListener, TextWatcher {

    protected EditText chatInput;
    protected Button sendButton;
    private String liveId;
    private FlowLayout danmakuLayout = null;
    private List<String> danmakuTags = new ArrayList();
    /**
     * Target of an @-mention; when set, publishMessage also fills the message's toUserId.
     */
    protected UserModel privateChatUser = null;
    private String privateChatUserName = "";
    private PrivilegeModel privilegeModel;
    private BaseFragment roomDialog;

    public GameRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public GameRoomChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRoomDialog(BaseFragment roomDialog) {
        this.roomDialog = roomDialog;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_chat, this);
        chatInput = (EditText) findViewById(R.id.edittext_chat);
        chatInput.addTextChangedListener(this);
        chatInput.setHint(R.string.room_chat_text_hint);
        // The keyboard's send action clicks the button, so both go through onClick and sendChat.
        // sendButton is assigned below, but it is only read when the action fires, after init has
        // returned.
        chatInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendButton.performClick();
                return true;
            }
            return false;
        });

        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        danmakuLayout = (FlowLayout) findViewById(R.id.fl_danmaku);
    }

    public void setDanmakuTags(List<String> tags) {
        // A null or empty list is ignored, and the tags already shown stay in place.
        if (tags == null || tags.size() == 0)
            return;

        danmakuTags = tags;

        // Removing the old views first makes repeated calls replace the row instead of appending
        // to it.
        danmakuLayout.removeAllViews();
        for (String tag : tags) {
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.game_layout_danmaku_tag, null);
            TextView tv = (TextView) tagView.findViewById(R.id.tv_tag);
            tv.setText(tag);
            // The tag text is kept on the view so onClick can send it. onClick only sends when the
            // clicked view's id is R.id.ll_tag.
            tagView.setTag(tag);
            tagView.setOnClickListener(this);
            danmakuLayout.addView(tagView);
        }
        danmakuLayout.setVisibility(View.VISIBLE);
    }

    public String getChatContent() {
        String text = chatInput.getText().toString();
        if (privateChatUser != null && !TextUtils.isEmpty(privateChatUserName)) {

        }
        return text;
    }

    public void clearInput() {
        chatInput.setText("");
    }

    private void setPrivateChatUserName(String privateChatUserName) {
        // Two spaces separate the mention from the message. For nick Ann, startPrivateChat passes
        // "@Ann", the input becomes "@Ann  ", and the cursor moves to index 6.
        this.privateChatUserName = privateChatUserName + "  ";
        chatInput.setText(this.privateChatUserName);
        try {
            chatInput.setSelection(this.privateChatUserName.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPrivateChat() {
        if (privateChatUser == null) {
            return;
        }
        // PrivateChatStartEvent is posted before the input is rewritten. Nothing happens when no
        // target is set.
        EventBus.getDefault().post(new PrivateChatStartEvent());
        setPrivateChatUserName("@" + privateChatUser.nick);
    }

    public void showKeyboard() {
        KeyboardUtils.showKeyboard(getContext(), chatInput);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboardFromToken(chatInput.getWindowToken(), getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Typed text is sent with releaseVisibilty true, so the input is cleared after a
            // successful send.
            sendChat(getChatContent(), true);
        } else if (id == R.id.ll_tag) {
            if (v.getTag() == null) return;
            // Tag text is sent without clearing the input. The whole bar is then hidden along with
            // the keyboard, whether or not the send passed its checks.
            sendChat((String) v.getTag(), false);
            setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    public void setPrivilegeModel(PrivilegeModel model) {
        privilegeModel = model;
    }

    private void sendChat(String content, boolean releaseVisibilty) {
        // The phone binding check runs first, and the message is dropped if it shows its dialog.
        // For tag sends, the keyboard is hidden before the dialog appears when the context is an
        // Activity.
        if (ChatPhoneBindManager.getInstance().showDialogIfNeeded(getContext(), new ChatPhoneBindManager.ShowCallback() {

            @Override
            public void beforeShow() {
                if (getContext() instanceof Activity) {
                    if (!releaseVisibilty) {
                        KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
                    }
                }
            }

        })) {
            return;
        }

        // A chat ban shows its tip and stops the send before any content check.
        if (ForbidChatState.getInstance().isChatForbidden()) {
            ForbidChatState.getInstance().showForbidTip();
            return;
        }

        // isEmpty covers null and "", and the trim check below drops whitespace-only text such as
        // "   ".
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.trim().isEmpty()) {
            return;
        }

        // The rate limit applies only when isPlayerRoomChat is set, and a lastChatTime of -1 means
        // no earlier send. With chatFreq 3 and a last send at 10,000 ms, a send at 12,500 ms (gap
        // 2,500 ≤ 3,000) is refused with a toast and lastChatTime stays 10,000. A send at 13,001
        // ms passes and becomes the new lastChatTime.
        if (RoomManager.ins().isPlayerRoomChat) {
            if (RoomManager.ins().lastChatTime != -1 && System.currentTimeMillis() - RoomManager.ins().lastChatTime <= RoomManager.ins().chatFreq * 1000) {
                ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                return;
            }
            RoomManager.ins().lastChatTime = System.currentTimeMillis();
        }

        // The counter is increased only after publishing and the input is cleared last, so a
        // refused send leaves the typed text in place.
        publishMessage(content);
        ChatPhoneBindManager.getInstance().increaseCountIfValid();

        if (releaseVisibilty) {
            clearInput();
        }
    }

    /**
     * Builds a PublicMessage from this view's liveId, the current user, the follow state and any
     * loaded privilege. It tags the message with the session's channel, game mode and tab key,
     * then posts it wrapped in a PublicMessageEvent.
     */
    protected void publishMessage(String content) {
        PublicMessage message = new PublicMessage(liveId);
        if (privateChatUser != null) {
            message.toUserId = privateChatUser.id;
            message.content = content;
        } else {
            message.content = content;
        }
        // The game chat is sent from the content string and the GameLiveSession values alone;
        // toUserId and the other PublicMessage fields are not passed to it.
        RoomMessages.sendGameChat(content, 0, GameLiveSession.getInstance().getChannel(), GameLiveSession.getInstance().getGameMode(), GameLiveSession.getInstance().getTabKey());
        message.fromUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        message.type = 1;
        message.fs = RoomManager.ins().hasFollowedHost;
        if (privilegeModel != null) {
            message.privilege_info = privilegeModel;
        }
        PublicMessageEvent event = new PublicMessageEvent(message);

        ChatExtModel extModel = new ChatExtModel();
        extModel.sourceInfo = GameLiveSession.getInstance().getChannel();
        extModel.sourceCode = GameLiveSession.getInstance().getGameMode();
        extModel.sourceName = GameLiveSession.getInstance().getTabKey();
        message.extModel = extModel;

        EventBus.getDefault().post(event);
    }

    @Override
    public void onAtUser(UserModel user) {
        // The user is stored before the null check, so a null argument also clears any existing
        // mention target.
        privateChatUser = user;
        if (null == privateChatUser) {
            return;
        }
        startPrivateChat();
    }

    public void clearPrivateTarget() {
        // The target is kept while the input still holds text, such as a pending "@nick  " prefix,
        // and is dropped only once the input is empty.
        if (!TextUtils.isEmpty(this.getChatContent())) {
            return;
        }

        privateChatUser = null;
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread for each EmptyEvent while
     * this view is registered.
     */
    public void onEventMainThread(EmptyEvent event) {
        loadPrivileges();
    }

    public void loadPrivileges() {
        LiveModel liveModel = RoomManager.ins().currentLive;
        // Nothing is requested until a current live with a creator is known.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        LiveNetManager.joinRoomPrivilege("join_room", liveModel)
                .filter(new Func1<HttpResponse<JoinRoomPrivilegeModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse<JoinRoomPrivilegeModel> response) {
                        // Failed responses and empty privilege lists are dropped here, so onNext
                        // can read getData() without null checks.
                        if (response == null || !response.isSuccess()
                                || response.getResultEntity() == null
                                || response.getResultEntity().getData() == null
                                || response.getResultEntity().getData().isEmpty()) {
                            return false;
                        }

                        return true;
                    }
                })
                .subscribe(new Subscriber<HttpResponse<JoinRoomPrivilegeModel>>() {
                    @Override
                    public void onNext(HttpResponse<JoinRoomPrivilegeModel> response) {
                        List<JoinRoomPrivilegeModel.DataBean> datas = response.getResultEntity().getData();
                        for (int i = 0; i < datas.size(); i++) {
                            JoinRoomPrivilegeModel.DataBean data = datas.get(i);
                            if (data == null) {
                                continue;
                            }
                            int uid = data.getUid();
                            PrivilegeModel privilegeModel = data.getPrivilege_info();
                            // An entry whose uid matches the room creator or the logged-in user
                            // replaces privilegeModel, and later matches overwrite earlier ones.
                            // With entries for creator 100 and then self 200, the one for 200 is
                            // kept.
                            if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
                                setPrivilegeModel(privilegeModel);
                            }
                            if (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                                setPrivilegeModel(privilegeModel);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops EmptyEvent deliveries to a view that has left the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws if a subscriber registers twice, so the guard checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPrivateChat(UserModel user) {
        if (user == null) {
            return;
        }
        // Tracks the user card entry with the target's uid before opening the private chat dialog.
        // getContext() must be an Activity for the cast below.
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(user.id);
        trackMessEnter.enter = "live_user_card";
        RoomTracker.track(trackMessEnter);
        DMGT.gotoRoomPrivateChatDialog((Activity) getContext(), user, 1, false, "", "mess", "live");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the input is emptied, the hint is set again.
        if (TextUtils.isEmpty(s)) {
            if (chatInput != null) {
                chatInput.setHint(R.string.room_chat_text_hint);
            }
        }
    }
}
