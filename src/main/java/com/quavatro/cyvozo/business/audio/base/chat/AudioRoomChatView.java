/*
 * Implements the text input bar of an audio room, which switches between four input modes: common
 * chat, editing the live title, a post-link finish box, and a party-broadcast editor with a short
 * title history. setChatMode shows the right sub-layout for a mode, and focusInputByMode must come
 * after it to focus that layout's field and raise the keyboard. A send runs a fixed chain in
 * onClick: phone-binding dialog, forbid check, empty check, rate limit, then either a barrage or a
 * public message, then an optional latent prompt. While attached, the view is registered on
 * EventBus and reacts to events that reload privileges, set an @ target, set voice @ data or
 * update the barrage price. Broadcast titles persist in PreferenceStore as a two-slot new/old
 * history that refreshFindFriendViews reads back.
 */
package com.quavatro.cyvozo.business.audio.base.chat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomFragment;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment2;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PubMsgContent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomBarrageRelateEntity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LatentModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.CountEvent;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.room.ui.view.ChatVoiceView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.EmptyEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.StatusInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Holds the send state shared across all send paths: the optional @ target, the privilege model
 * attached to outgoing messages, and the barrage flag and price. It also acts as the listener for
 * its own edit box, send button, barrage toggle and the user-card dialog.
 */
public class AudioRoomChatView extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RoomUserInfoBaseDialog.DialogListener {

    /**
     * Values accepted by setChatMode; any other value falls to the default branch, which behaves
     * like CHAT_MODE_COMMON.
     */
    private static final int CHAT_MODE_COMMON = 1;
    private static final int CHAT_MODE_SET_LIVE_TITLE = 2;
    private static final int CHAT_MODE_DONE_LINK = 3;
    private static final int CHAT_MODE_PUSH_BROADCAST = 4;
    protected EditText chatEdit;
    protected Button sendButton;
    protected ToggleButton barrageToggle;
    private PrivilegeModel privilegeModel;
    protected AudioRoomBaseFragment2 roomDialog;
    protected String roomId;
    private String hintText;
    /**
     * Read by focusInputByMode to pick which field gets focus, so setChatMode must run first for a
     * new mode to take effect there.
     */
    private int chatMode = CHAT_MODE_COMMON;
    protected LinearLayout titleIssueLayout;
    protected EditText titleNameEdit;
    protected TextView issueView;
    private FrameLayout chatContainer;
    protected View chatView;

    /**
     * Target of @ mentions: when set, text and barrage messages carry its id as toUserId.
     * clearAtState drops it only once the edit box is empty.
     */
    protected UserModel atUser = null;
    /**
     * Driven only by the barrage toggle; when true, a send goes to sendBarrage instead of
     * sendPublicMessage.
     */
    protected boolean barrageEnabled = false;
    /**
     * Shown in the barrage hint. It is overwritten by StatusInfo events and by a price in a
     * barrage reply, but sendBarrage prefers the room's barrage entity price when one exists.
     */
    protected int barragePrice = 1;
    protected String privateChatUserName = "";
    protected View chatEditTitle;
    protected ClubManager clubManager;
    protected View chatSeparator;
    private ChatVoiceView voiceView;
    private View voiceSeparator;

    //finish chat
    private View finishChatView;
    private Button finishSendButton;
    private EditText finishEditText;

    protected RelativeLayout findFriendLayout;
    protected TextView findFriendDismissView; // 隐藏软键盘
    protected TextView findFriendPushView;    // 推送
    protected EditText findFriendTitleEdit;   // 找搭子标题 （可编辑）
    protected LinearLayout findFriendList;    // 最近两条
    protected RelativeLayout findFriendTitleNew, findFriendTitleOld;  // 最近两条标题
    protected TextView findFriendTitleNewView, findFriendTitleOldView;
    /**
     * Receives the finish-box text from both the finish send button and the editor send action.
     * When it is null, the text is left in place and nothing is sent.
     */
    private Action1<String> sendCallback;


    public AudioRoomChatView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
    }

    public void setRoomDialog(AudioRoomBaseFragment2 roomDialog) {
        this.roomDialog = roomDialog;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setClubManager(ClubManager clubManager) {
        this.clubManager = clubManager;
    }

    /**
     * Layout inflated by CustomBaseViewLinear; every findViewById in initViews resolves against
     * it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.room_chat;
    }

    @Override
    protected void initViews() {
        // The view itself is the TextWatcher, so afterTextChanged below restores the default hint
        // whenever the chat box is emptied.
        chatEdit = findViewById(R.id.edittext_chat);
        chatEdit.addTextChangedListener(this);
        chatEdit.setHint(R.string.room_chat_text_hint);
        // Routes the keyboard's send action to onEditorAction, which clicks the send button so
        // both paths share the same checks.
        chatEdit.setOnEditorActionListener(this::onEditorAction);

        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        barrageToggle = findViewById(R.id.btn_barrage_toggle);
        barrageToggle.setOnCheckedChangeListener(this);
        // The barrage toggle starts hidden; nothing shown here makes it visible.
        barrageToggle.setVisibility(GONE);

        chatView = findViewById(R.id.view_chat);
        chatEditTitle = findViewById(R.id.chat_edit_title);

        chatSeparator = findViewById(R.id.room_chat_seperator);
        chatSeparator.setVisibility(GONE);

        voiceView = findViewById(R.id.voice_view);
        voiceSeparator = findViewById(R.id.room_voice_seperator);

        chatContainer = (FrameLayout) findViewById(R.id.chat_fl_container);
        titleIssueLayout = (LinearLayout) findViewById(R.id.ll_title_issue);
        issueView = (TextView) findViewById(R.id.tv_issue);
        titleNameEdit = (EditText) findViewById(R.id.et_title_name);
        issueView.setOnClickListener(this);
        // Enables the issue button only while the title field has text. Whitespace-only text still
        // enables it, and onClick trims that to "" before calling updateRoomTitle.
        titleNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    issueView.setEnabled(false);
                    issueView.setTextColor(getResources().getColor(R.color.audio_link_apply_divider));
                } else {
                    issueView.setEnabled(true);
                    issueView.setTextColor(getResources().getColor(R.color.inke_color_1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The finish view's children are looked up lazily in showFinishChatView, not here.
        finishChatView = findViewById(R.id.finish_chat_view);

        // Runs last so the find-friend views exist before anything checks isFindFriendViewMissing.
        initFindFriendViews();
    }

    /**
     * Returning true consumes the send action so the IME does not act on it further; other actions
     * return false and keep their default behavior.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Shifts a two-slot history on each save. First save of "A": new=A and the first-save flag
     * turns false. Saving "B" next gives old=A, new=B; saving "B" again gives old=B, new=B.
     */
    public void saveFindFriend(String newTitle) {
        // The first-save flag defaults to true, so an unset preference takes this branch once and
        // then never again.
        if (PreferenceStore.of("audio_is_first_save_find_friend", true).get()) {
            // 如果是第一次保存，保存最新标题
            PreferenceStore.of("audio_find_friend_new", "").set(newTitle);
            PreferenceStore.of("audio_is_first_save_find_friend", true).set(false);
        } else {
            // 如果不是第一次保存，把原来的新标题存为旧标题，再保存新标题
            String oldTitle = PreferenceStore.of("audio_find_friend_new", "").get();
            // The previous new title is moved into the old slot before new is overwritten;
            // reversing these two writes would copy the new title into both slots.
            PreferenceStore.of("audio_find_friend_old", "").set(oldTitle);
            PreferenceStore.of("audio_find_friend_new", "").set(newTitle);
        }
    }

    /**
     * Rebuilds the history list from preferences. With both slots empty the list is hidden; with
     * equal slots only the new row shows; otherwise each non-empty slot shows its own row.
     */
    private void refreshFindFriendViews() {
        if (TextUtils.isEmpty(PreferenceStore.of("audio_find_friend_old", "").get()) && TextUtils.isEmpty(PreferenceStore.of("audio_find_friend_new", "").get())) {
            findFriendList.setVisibility(View.GONE); // 没有保存过标题时，不展示历史标题
            findFriendTitleNew.setVisibility(View.GONE);
            findFriendTitleOld.setVisibility(View.GONE);
        } else {
            findFriendList.setVisibility(View.VISIBLE);
            // 如果连续两个都出现同样的标题，则只展示new的
            if (PreferenceStore.of("audio_find_friend_old", "").get().equals(PreferenceStore.of("audio_find_friend_new", "").get())) {
                // For example, after saving "B" twice, both slots hold "B", so the old row is
                // hidden to avoid showing the same title twice.
                findFriendList.setVisibility(View.VISIBLE);
                findFriendTitleNew.setVisibility(View.VISIBLE);
                findFriendTitleOld.setVisibility(View.GONE);
                findFriendTitleNewView.setText(PreferenceStore.of("audio_find_friend_new", "").get());
            } else {
                // 两个不同的标题，还是要都展示的。
                if (!TextUtils.isEmpty(PreferenceStore.of("audio_find_friend_old", "").get())) {
                    findFriendTitleOld.setVisibility(View.VISIBLE);
                    findFriendTitleOldView.setText(PreferenceStore.of("audio_find_friend_old", "").get());
                }
                if (!TextUtils.isEmpty(PreferenceStore.of("audio_find_friend_new", "").get())) {
                    findFriendTitleNew.setVisibility(View.VISIBLE);
                    findFriendTitleNewView.setText(PreferenceStore.of("audio_find_friend_new", "").get());
                }
            }
        }
    }

    /**
     * Ignored when the layout has no voice view, so callers need not check for it.
     */
    public void setVoiceViewVisible(boolean isVisible) {
        if (voiceView == null) {
            return;
        }
        if (isVisible) {
            showVoiceRecord();
        } else {
            hideVoiceRecord();
        }
    }

    /**
     * Installs a fresh record listener each time the recorder is shown, tying recording to this
     * view's chat row and send path.
     */
    private void showVoiceRecord() {
        voiceView.setVisibility(VISIBLE);
        voiceSeparator.setVisibility(VISIBLE);
        // checkIsnowLinkSending lets the recorder ask whether a link is active; it is true only
        // when the host fragment is an AudioRoomFragment that reports isLinking.
        voiceView.setRecordListener(new ChatVoiceView.RecordListener() {

            @Override
            public boolean checkIsnowLinkSending() {
                return isLinkSending();
            }

            @Override
            public void onStart() {
                // Alpha is used rather than visibility, so the chat row keeps its space in the
                // layout while the recorder overlays it.
                chatView.setAlpha(0.0f);
            }

            @Override
            public void onEnd(boolean sendSuccess) {
                // Restores the row and refocuses the text box after each recording, whether or not
                // it was sent.
                chatView.setAlpha(1.0f);
                chatEdit.requestFocus();
                if (sendSuccess) {
                    // Posting defers the keyboard dismissal until after the focus request above
                    // has been processed on the UI thread.
                    post(this::hideKeyboardDeferred);
                }
            }

            private void hideKeyboardDeferred() {
                dismissKeyboard();
            }

            @Override
            public void sendVoiceMsg(String voicePath, PubMsgContent content, int second) {
                sendVoiceMessage(voicePath, content, second, privilegeModel);
            }

            @Override
            public void timeSoShort() {
            }
        });
    }

    private void hideVoiceRecord() {
        voiceView.setVisibility(GONE);
        voiceSeparator.setVisibility(GONE);
    }

    /**
     * Returns false for any other host fragment type, including a null roomDialog.
     */
    private boolean isLinkSending() {
        if (!(roomDialog instanceof AudioRoomFragment)) {
            return false;
        }
        AudioRoomFragment audioRoom = (AudioRoomFragment) roomDialog;
        return audioRoom.isLinking();
    }

    /**
     * Shows the voice tips only when the keyboard is opened for the main chat box, not the title,
     * finish or broadcast fields.
     */
    @Override
    public boolean showKeyboard(Context context, EditText editText) {
        boolean result = super.showKeyboard(context, editText);
        if (voiceView != null && editText != null && editText.getId() == R.id.edittext_chat) {
            voiceView.showTips();
        }
        return result;
    }

    /**
     * Returns "" when the edit box is missing. Returns the hint text if it equals hintText,
     * otherwise the typed text.
     */
    public String getChatContent() {
        String content = "";
        if (chatEdit != null) {
            if (chatEdit.getHint().equals(hintText)) {
                content = chatEdit.getHint().toString();
            } else {
                content = chatEdit.getText().toString();
            }
        }
        return content;
    }

    public void clearEditText() {
        chatEdit.setText("");
    }

    protected void setPrivateChatUserName(String name) {
        privateChatUserName = name + "  ";
        chatEdit.setText(privateChatUserName);
        try {
            chatEdit.setSelection(privateChatUserName.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
    }

    /**
     * A no-op without an @ target; otherwise it replaces the edit box contents with the mention.
     */
    public void prefillAtUser() {
        if (atUser == null) {
            return;
        }
        setPrivateChatUserName("@" + atUser.nick);
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread; an EmptyEvent only triggers a
     * privilege reload.
     */
    public void onEventMainThread(EmptyEvent event) {
        loadJoinRoomPrivilege();
    }

    /**
     * Sends as a plain public message with the current privilege model, skipping the checks that
     * onClick performs.
     */
    public void sendMessage(String content) {
        sendPublicMessage(content, privilegeModel);
    }

    /**
     * Needs a current live with a creator. It fetches the room privilege list and keeps the
     * privilege entry for the creator or for the logged-in user.
     */
    public void loadJoinRoomPrivilege() {
        LiveModel live = RoomManager.ins().currentLive;
        if (live == null || live.creator == null) {
            return;
        }
        // The filter drops null, failed or empty responses, so onNext can read the data list
        // without null checks.
        LiveNetManager.joinRoomPrivilege("join_room", live)
                .filter(new Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<JoinRoomPrivilegeModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null && response.getResultEntity().getData() != null && !response.getResultEntity().getData().isEmpty()) {
                            return true;
                        }
                        return false;
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResponse2<JoinRoomPrivilegeModel> response) {
                        // Entries are scanned in list order and each match overwrites the previous
                        // one, so the last entry that matches the creator or this user wins.
                        List<JoinRoomPrivilegeModel.DataBean> data = response.getResultEntity().getData();
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            JoinRoomPrivilegeModel.DataBean singleModel = data.get(i);
                            if (singleModel == null) {
                                continue;
                            }
                            int userId = singleModel.getUid();
                            PrivilegeModel privilegeModel = singleModel.getPrivilege_info();
                            // Entries whose uid equals the room creator's id are applied.
                            if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == userId) { // 主播
                                setPrivilegeModel(privilegeModel);
                            }
                            // Entries whose uid equals the logged-in user's id are also applied.
                            int myUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                            if (userId == myUserId) { // 我自己
                                setPrivilegeModel(privilegeModel);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Focuses the field that belongs to the current chatMode and raises the keyboard. It relies on
     * setChatMode having already shown that mode's layout.
     */
    public void focusInputByMode() {
        switch (chatMode) {
            case CHAT_MODE_SET_LIVE_TITLE: {
                //设置房间标题
                LiveModel liveModel = RoomManager.ins().currentLive;
                final String title;

                // Prefills with the live's current name, or "" when there is no live or no name.
                if (liveModel != null && !TextUtils.isEmpty(liveModel.name)) {
                    title = liveModel.name;
                } else {
                    title = "";
                }

                // Any failure while setting the text or the selection is swallowed, so the
                // keyboard is still shown below.
                try {
                    titleNameEdit.setText(title);
                    titleNameEdit.setSelection(titleNameEdit.getText().length());
                } catch (Throwable t) {
                    /*Ignore*/
                }

                // Posted so the keyboard request runs after the title field has been laid out and
                // can take focus.
                titleNameEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(context, titleNameEdit);
                    }
                });
                break;
            }
            case CHAT_MODE_DONE_LINK:
                // finishEditText is only assigned in showFinishChatView, so
                // setChatMode(CHAT_MODE_DONE_LINK) must run before this branch.
                finishEditText.requestFocus();
                finishEditText.post(this::showKeyboardForFinish);
                break;
            // Nothing happens if the layout lacks any find-friend view.
            case CHAT_MODE_PUSH_BROADCAST:
                if (isFindFriendViewMissing()) {
                    break;
                }
                // Waits for the next layout pass, because setChatMode has just made the broadcast
                // layout visible; the listener removes itself so it fires only once.
                findFriendTitleEdit.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                findFriendTitleEdit.requestFocus();
                                findFriendTitleEdit.post(this::showKeyboardForInput);
                                findFriendTitleEdit.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }

                            private void showKeyboardForInput() {
                                showKeyboard(context, findFriendTitleEdit);
                            }
                        });
                break;
            default:
                // Common mode and any unknown mode focus the main chat box.
                showKeyboard(context, chatEdit);
        }
    }

    private void showKeyboardForFinish() {
        showKeyboard(getContext(), finishEditText);
    }

    /**
     * Casts the stored context to Activity, so this view must be hosted by an Activity.
     */
    public void dismissKeyboard() {
        hideKeyboard((Activity) context, getWindowToken());
    }

    /**
     * Handles clicks from the send button, the title issue button and the find-friend views; any
     * other id falls through and does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_send) {

            // When a phone-binding dialog is shown, the keyboard is hidden first and the send
            // stops. Sending resumes only on a later click.
            if (ChatPhoneBindManager.getInstance().showDialogIfNeeded(getContext(), new ChatPhoneBindManager.ShowCallback() {
                @Override
                public void beforeShow() {
                    if (getContext() instanceof Activity) {
                        hideKeyboard((Activity) getContext(), getWindowToken());
                    }
                }
            })) {
                return;
            }

            // A forbidden-chat state shows its tip and stops the send before the content is read.
            if (ForbidChatState.getInstance().isChatForbidden()) {
                ForbidChatState.getInstance().showForbidTip();
                return;
            }

            // Content that is empty or whitespace-only is dropped silently, with no toast.
            String content = getChatContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (content.trim().isEmpty()) {
                return;
            }

            // The rate limit applies only in player-room chat.
            if (RoomManager.ins().isPlayerRoomChat) {
                // Example: with chatFreq 3, lastChatTime 10000 and now 12500, the gap of 2500 is
                // within 3000, so the send is refused. A lastChatTime of -1 means there has been
                // no send yet.
                if (-1 != RoomManager.ins().lastChatTime && System.currentTimeMillis() - RoomManager.ins().lastChatTime <= RoomManager.ins().chatFreq * 1000) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                    return;
                }
                // The timestamp is recorded before the barrage or message branch runs.
                RoomManager.ins().lastChatTime = System.currentTimeMillis();
            }

            // When barrage is on and barrages are forbidden in the room, a toast is shown and the
            // method returns, so no latent prompt runs, no count increases and the text stays.
            if (barrageEnabled) {
                // 弹幕消息
                if (RoomManager.ins().isForbidBarrage) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
                    return;
                } else {
                    sendBarrage(content);
                }
            } else {
                sendPublicMessage(content, privilegeModel);
            }

            // Runs after both the barrage and the public message paths.
            sendLatentMessage();

            ChatPhoneBindManager.getInstance().increaseCountIfValid();

            // The text is cleared only after a send has been issued, so every early return above
            // keeps what the user typed.
            clearEditText();

        } else if (id == R.id.tv_issue) {
            // 提交修改房间标题
            KeyboardUtils.hideKeyboardFromView(titleNameEdit, getContext());
            // The title is trimmed before the update and the field is cleared right away, whatever
            // the request later returns.
            updateRoomTitle(titleNameEdit.getText().toString().trim());
            titleNameEdit.setText("");
        } else if (id == R.id.rl_title_find_firend) {
            // 点击找搭子布局本身不做处理
        } else if (id == R.id.tv_find_friend_dismiss) {
            dismissKeyboard();
        } else if (id == R.id.tv_find_friend_push) {

            // 推送 :
            String newTitle = findFriendTitleEdit.getText().toString().trim();
            // The edit text is not cleared here; pushBroadcast decides what happens next.
            pushBroadcast(newTitle);

        } else if (id == R.id.tv_find_friend_title_new) {
            // Copies the saved title into the editor and puts the cursor at its end.
            findFriendTitleEdit.setText(PreferenceStore.of("audio_find_friend_new", "").get());
            findFriendTitleEdit.setSelection(PreferenceStore.of("audio_find_friend_new", "").get().length());
        } else if (id == R.id.tv_find_friend_title_old) {

            findFriendTitleEdit.setText(PreferenceStore.of("audio_find_friend_old", "").get());
            findFriendTitleEdit.setSelection(PreferenceStore.of("audio_find_friend_old", "").get().length());
        }
    }

    // 推送广播
    private void pushBroadcast(String newTitle) {
        // Returns silently without a club manager; empty text shows a toast instead of sending.
        if (clubManager == null) {
            return;
        }

        if (TextUtils.isEmpty(newTitle)) {
            ToastUtils.show("不许发送空内容哦");
            return;
        }
        // The history is saved only when the push succeeds, so failed pushes never enter the
        // two-slot title history.
        clubManager.sendBroadcast(newTitle, new PushCallback() {
            @Override
            public void onPushSucceeded() {
                // 此时再更新preference
                saveFindFriend(newTitle);
                dismissKeyboard();
            }

            @Override
            public void onPushFailed() {
                ToastUtils.show("派对广播发送失败");
            }
        });
    }

    /**
     * Callback from ClubManager.sendBroadcast; exactly one of its methods is expected per push.
     */
    public interface PushCallback {
        void onPushSucceeded();

        void onPushFailed();
    }

    // 发送诱导消息
    private void sendLatentMessage() {
        // Posts a local prompt message into the room after a viewer's send. It does nothing for
        // the room creator or when the host, live, creator or login user is missing.
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel loginUser = userInfoService.getCurrentUser();

        if (roomDialog == null || roomDialog.getLive() == null || roomDialog.getLive().creator == null || loginUser == null) {
            return;
        }
        int creatorId = roomDialog.getLive().creator.id;
        // The creator sending in their own room gets no prompt.
        if (loginUser.id == creatorId) {
            return;
        }
        final int chargeStatus = PayChargeManager.getInstance().getChargeStatus();
        PublicMessage publicMessage = new PublicMessage(roomDialog.getLive().id);
        // runPendingTasks is evaluated first, on every eligible send, because && stops only when
        // its left side is false. The prompt is posted only when it returns true and the charge
        // status is 1 or 2.
        if (LatentSubModule.runPendingTasks() && (chargeStatus == 1 || chargeStatus == 2)) {
            publicMessage.type = 100;
            LatentModel latentModel = new LatentModel();
            latentModel.tip = "别out了！这样才能撩到主播！";
            latentModel.delayTime = 5;
            publicMessage.latentModel = latentModel;
            EventBus.getDefault().post(new PublicMessageShowEvent(publicMessage));
            // Recorded only after the prompt has been posted.
            LatentSubModule.markChatClicked();
        }
    }

    /**
     * Uses roomId, so setRoomId must have been called. The privilege model may be null when no
     * entry has loaded.
     */
    protected void sendPublicMessage(String content, PrivilegeModel privilegeModel) {
        PublicMessage publicMessage = new PublicMessage(roomId);
        publicMessage.type = 1;
        // toUserId is set only when there is an @ target; the content is the same either way.
        if (atUser != null) {
            publicMessage.toUserId = atUser.id;
            publicMessage.content = content;
        } else {
            publicMessage.content = content;
        }
        publicMessage.privilege_info = privilegeModel;

        PublicMessageManager.getInstance().send(publicMessage);
    }

    /**
     * Voice sends use checkCanSend instead of the checks in onClick. It reads
     * RoomManager.isForbidChat rather than ForbidChatState, but applies the same rate limit.
     */
    private void sendVoiceMessage(String voicePath, PubMsgContent msgContent, int second, PrivilegeModel privilegeModel) {
        if (!checkCanSend()) {
            return;
        }
        PublicMessage publicMessage = new PublicMessage(roomId);
        publicMessage.msg_type = 1;
        publicMessage.msg_content = msgContent;
        publicMessage.type = 1;
        publicMessage.isLocalMessage = true;
        publicMessage.toUserId = second;

        publicMessage.content = voicePath;

        publicMessage.privilege_info = privilegeModel;
        // Marked as a local message and sent through the msg_content path, with the recorded file
        // path as content.
        PublicMessageManager.getInstance().sendWithMsgContent(publicMessage);
    }

    /**
     * Returns false and stops the send when the binding dialog shows, when chat is forbidden, or
     * when the rate limit trips; otherwise it records the send time and returns true.
     */
    private boolean checkCanSend() {
        // The callback only hides the keyboard before the dialog is shown.
        if (ChatPhoneBindManager.getInstance().showDialogIfNeeded(getContext(), (ChatPhoneBindManager.ShowCallback) () -> showLoginDialog())) {
            return false;
        }

        if (RoomManager.ins().isForbidChat) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
            return false;
        }

        if (RoomManager.ins().isPlayerRoomChat) {
            // 播放器直播间 过滤聊天频率
            if (-1 != RoomManager.ins().lastChatTime
                    && System.currentTimeMillis() - RoomManager.ins().lastChatTime <= RoomManager.ins().chatFreq * 1000) {
                ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                return false;
            }
            // Recorded only when the send is allowed, matching the text path in onClick.
            RoomManager.ins().lastChatTime = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Hides the keyboard only when the context is an Activity.
     */
    private void showLoginDialog() {
        if (getContext() instanceof Activity) {
            hideKeyboard((Activity) getContext(), getWindowToken());
        }
    }

    /**
     * The price sent is the room barrage entity's normal price when that entity exists; otherwise
     * it is the locally held barragePrice.
     */
    protected void sendBarrage(String content) {
        PublicMessage publicMessage = new PublicMessage(roomId);
        if (atUser != null) {
            publicMessage.toUserId = atUser.id;
            publicMessage.content = content;
        } else {
            publicMessage.content = content;
        }

        int usePrice = barragePrice;
        RoomBarrageRelateEntity entity = RoomManager.ins().getBarrageRelateEntity();

        // Example: with barragePrice 1 and an entity whose normal price is 5, the message goes out
        // at price 5.
        if (entity != null) {
            usePrice = entity.normal_barrage_price;
        }

        final String sliceCode = "normal_barrage";
        final String sourceType = "normal";
        // The reply callback only shows toasts and updates the price; a failure reported to
        // onError is ignored.
        PublicMessageManager.getInstance().sendWithPrivilegeInfo(publicMessage, "", usePrice, sliceCode, sourceType, new MessageCallback() {
            @Override
            public void onMessage(JSONObject jsonData) {
                if (jsonData == null) {
                    return;
                }
                // Replies without a nested "b" object, or whose "ev" is not "c.br", are ignored.
                JSONObject b = jsonData.optJSONObject("b");
                if (b == null) {
                    return;
                }
                String desc = b.optString("c");
                String ev = b.optString("ev");
                if (!"c.br".equals(ev)) {
                    return;
                }
                // A missing "err" reads as 0, which matches neither handled code.
                int err = b.optInt("err");

                // For err 10003, a top-level "price" of 0 or more replaces barragePrice; a missing
                // price reads as -1 and keeps the old value.
                if (err == 10003) {
                    int price = jsonData.optInt("price", -1);
                    if (price > -1) {
                        barragePrice = price;
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        ToastUtils.show(desc);
                    }
                } else if (err == -8) {
                    // For err -8 only the message text from "c" is shown, if it is non-empty.
                    if (!TextUtils.isEmpty(desc)) {
                        ToastUtils.show(desc);
                    }
                }
            }

            @Override
            public void onError(int error, Throwable e) {
            }
        });
    }

    /**
     * A null user clears the @ target and stops. Otherwise roomDialog must be set, since
     * resetRoomLayout is called on it before the mention is prefilled.
     */
    @Override
    public void onAtUser(UserModel atUser) {
        this.atUser = atUser;
        if (this.atUser == null) {
            return;
        }
        roomDialog.resetRoomLayout();
        prefillAtUser();
    }

    /**
     * Always clears the voice view's @ data, but keeps atUser while the edit box still has text,
     * so a half-typed mention keeps its target.
     */
    public void clearAtState() {
        if (voiceView != null) {
            voiceView.setAtData(null);
        }
        String editString = getChatContent();
        if (!TextUtils.isEmpty(editString)) {
            return;
        }
        atUser = null;
    }

    /**
     * isRegistered guards against a second registration, because greenrobot EventBus throws when
     * the same subscriber registers twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also removes this view's text watcher from the chat box. Both steps are null-
        // or registration-guarded, so repeated detaches are harmless.
        if (chatEdit != null) {
            chatEdit.removeTextChangedListener(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Ignores events with no positive user id, and does nothing if the voice view or the host
     * fragment is missing.
     */
    public void onEventMainThread(PubRecordWelMsgEvent event) {
        if (event == null || event.userId <= 0) {
            return;
        }
        if (voiceView == null || roomDialog == null) {
            return;
        }

        voiceView.setAtData(event);
        roomDialog.resetRoomLayout();
    }

    /**
     * Logs the entry point and then opens the private chat dialog. The cast requires an Activity
     * context.
     */
    @Override
    public void onPrivateChat(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(userModel.id);
        trackMessEnter.enter = "live_user_card";
        RoomTracker.track(trackMessEnter);
        DMGT.gotoRoomPrivateChatDialog((Activity) getContext(), userModel, 1,
                false, "", "mess", "live");
    }

    /**
     * The barrage hint is built from barragePrice at the moment of toggling, so later price
     * changes appear only after toggling again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            barrageEnabled = true;
            chatEdit.setHint("开启大喇叭，" + barragePrice + "钻石/条");
        } else {
            barrageEnabled = false;
            chatEdit.setHint(R.string.room_chat_text_hint);
        }
    }

    /**
     * When the text is emptied, the hint goes back to the default, replacing the barrage price
     * hint even while barrageEnabled is still true.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            if (chatEdit != null) {
                chatEdit.setHint(R.string.room_chat_text_hint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * EventBus calls onEvent on the posting thread; the status value becomes the new barrage
     * price.
     */
    public void onEvent(StatusInfo info) {
        barragePrice = info.getStatus();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Stores the mode and switches which sub-layout is visible. Each branch null-checks the views
     * it hides or shows, except CHAT_MODE_DONE_LINK, which calls showFinishChatView.
     */
    public void setChatMode(int mode) {
        chatMode = mode;
        switch (chatMode) {
            // The title editor replaces the chat container, and the broadcast layout is hidden.
            case CHAT_MODE_SET_LIVE_TITLE: {
                if (titleIssueLayout != null && chatContainer != null && chatView != null) {
                    chatContainer.setVisibility(GONE);
                    titleIssueLayout.setVisibility(VISIBLE);
                    if (chatEditTitle != null) {
                        chatEditTitle.setVisibility(GONE);
                    }
                }

                if (findFriendLayout != null) {
                    findFriendLayout.setVisibility(View.GONE);

                }

                break;
            }
            // showFinishChatView looks up the finish views and attaches a watcher and click
            // listener on each call.
            case CHAT_MODE_DONE_LINK: {
                if (findFriendLayout != null) {
                    findFriendLayout.setVisibility(View.GONE);
                }
                showFinishChatView();
                break;
            }
            // Hides both the chat container and the title layout, then shows the broadcast layout
            // and its history.
            case CHAT_MODE_PUSH_BROADCAST:
                if (titleIssueLayout != null && chatContainer != null && chatView != null) {
                    chatContainer.setVisibility(GONE);
                    titleIssueLayout.setVisibility(GONE);
                    if (chatEditTitle != null) {
                        chatEditTitle.setVisibility(GONE);
                    }
                }

                // 隐藏聊天相关布局，显示找搭子布局
                if (findFriendLayout != null) {
                    findFriendLayout.setVisibility(View.VISIBLE);
                }

                // The history is refreshed only when every find-friend view exists.
                if (isFindFriendViewMissing()) {
                } else {
                    refreshFindFriendViews();
                }

                break;
            // 其他模式：隐藏标题布局，显示聊天布局
            default:
                // The chat container is restored only if it is not already visible, so calling
                // common mode repeatedly changes nothing.
                if (titleIssueLayout != null && chatContainer != null && chatView != null) {
                    if (chatContainer.getVisibility() != View.VISIBLE) {
                        titleIssueLayout.setVisibility(GONE);
                        chatContainer.setVisibility(VISIBLE);
                        if (chatEditTitle != null) {
                            chatEditTitle.setVisibility(VISIBLE);
                        }
                    }
                }

                if (findFriendLayout != null) {
                    findFriendLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * True when any find-friend view is absent from the inflated layout. All broadcast code checks
     * this before touching those views.
     */
    private boolean isFindFriendViewMissing() {
        return findFriendLayout == null || findFriendDismissView == null
                || findFriendPushView == null || findFriendTitleEdit == null
                || findFriendList == null || findFriendTitleNew == null
                || findFriendTitleOld == null || findFriendTitleNewView == null
                || findFriendTitleOldView == null;
    }

    /**
     * When any view is missing, no listeners are attached and the history rows keep their layout
     * defaults.
     */
    private void initFindFriendViews() {
        findFriendLayout = (RelativeLayout) findViewById(R.id.rl_title_find_firend);
        findFriendDismissView = (TextView) findViewById(R.id.tv_find_friend_dismiss);
        findFriendPushView = (TextView) findViewById(R.id.tv_find_friend_push);
        findFriendTitleEdit = (EditText) findViewById(R.id.et_find_friend_title_name);

        findFriendList = (LinearLayout) findViewById(R.id.ll_find_friend);
        findFriendTitleNew = (RelativeLayout) findViewById(R.id.rl_find_friend_title_new);
        findFriendTitleOld = (RelativeLayout) findViewById(R.id.rl_find_friend_title_old);
        findFriendTitleNewView = (TextView) findViewById(R.id.tv_find_friend_title_new);
        findFriendTitleOldView = (TextView) findViewById(R.id.tv_find_friend_title_old);

        if (isFindFriendViewMissing()) {
            // 没有 findFriend 相关的view，跳过以下所有 set...
        } else {
            findFriendDismissView.setOnClickListener(this);
            findFriendPushView.setOnClickListener(this);
            findFriendLayout.setOnClickListener(this);
            // Example: typing the 30th character into a 29-character title gives start 29 and
            // before 0, so the length-limit toast shows.
            findFriendTitleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (findFriendTitleEdit.getText().length() >= 30 && start != before) {
                        ToastUtils.show("内容达到字数限制");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            findFriendTitleNewView.setOnClickListener(this);
            findFriendTitleOldView.setOnClickListener(this);

            // The history stays hidden until setChatMode(CHAT_MODE_PUSH_BROADCAST) calls
            // refreshFindFriendViews.
            findFriendList.setVisibility(View.GONE); // 初始不展示历史标题
            findFriendTitleNew.setVisibility(View.GONE);
            findFriendTitleOld.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes chatView, chatEditTitle, titleIssueLayout and finishChatView all exist in the
     * layout, since none of them is null-checked here.
     */
    private void showFinishChatView() {
        chatView.setVisibility(GONE);
        chatEditTitle.setVisibility(GONE);
        titleIssueLayout.setVisibility(GONE);
        finishChatView.setVisibility(VISIBLE);
        // The finish button and edit field are assigned here, so finish-mode focusing and sending
        // only work after this has run.
        finishSendButton = finishChatView.findViewById(R.id.finish_btn_send);
        finishEditText = finishChatView.findViewById(R.id.finish_edittext_chat);
        chatEdit.setOnEditorActionListener(this::onFinishEditorAction);

        // The finish button stays enabled only while the finish field has text.
        finishEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                finishSendButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both this click handler and onFinishEditorAction pass the finish text to sendCallback
        // and then clear it.
        finishSendButton.setOnClickListener(this::onFinishSendClick);
    }

    /**
     * The send action is consumed even when no callback is set; in that case the text stays in the
     * field.
     */
    private boolean onFinishEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (sendCallback != null) {
                sendCallback.call(finishEditText.getText() != null ? finishEditText.getText().toString() : "");
                finishEditText.setText("");
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a callback; a null Editable is sent as "".
     */
    private void onFinishSendClick(View v) {
        if (sendCallback != null) {
            sendCallback.call(finishEditText.getText() != null ? finishEditText.getText().toString() : "");
            finishEditText.setText("");
        }
    }

    /**
     * Posts the dismissal so it runs after the configuration change has been applied. The context
     * check keeps it from casting a null context.
     */
    @Override
    protected void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        if (context == null) return;
        post(this::dismissKeyboard);
    }

    /**
     * 修改房间标题
     */
    private void updateRoomTitle(String title) {
        // Does nothing without a current live or with a null title.
        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel == null || title == null) {
            return;
        }

        // An empty title when the live already has an empty name only shows a toast, with no
        // request. A live name of null does not match "", so the request still goes out.
        if ("".equals(title) && "".equals(liveModel.name)) {
            //房间标题为空时,不需要调用接口
            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
            return;
        }

        // Results are observed on the main thread because onNext shows toasts and posts events;
        // errors are dropped silently.
        LiveClickStateManager.getInstance().requestLiveAction(liveModel.id, 1,
                title, liveModel.live_type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        // A null or failed response, or a non-zero dm_error, counts as a failure
                        // and stops before any event is posted.
                        if (response == null || !response.isSuccess()
                                || response.getResultEntity() == null
                                || response.getResultEntity().dm_error != 0) {
                            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_fail));
                            return;
                        }

                        // A successful clear gets its own toast, and the label event below still
                        // carries the empty title.
                        if ("".equals(title)) {
                            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
                        }
                        // Posts the new title so that subscribers of LabelHolder can update their
                        // display.
                        EventBus.getDefault().post(new LabelHolder(title));
                    }
                });
    }

    /**
     * Only the finish mode paths use this callback; regular chat sends never call it.
     */
    public void setSendCallBack(Action1<String> call) {
        sendCallback = call;
    }


    /**
     * Treats event.count as a user id: it fetches that user and makes them the @ target. A count
     * of 0 is ignored.
     */
    public void onEventMainThread(CountEvent event) {
        if (event == null || event.count == 0) {
            return;
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam reqParam = new UserInfoReqParam();
        // Album data is not requested and aggs is left empty for this lookup.
        reqParam.id = event.count;
        reqParam.with_album = false;
        reqParam.aggs = "";
        // The returned observable is subscribed with a logging DefaultSubscriber, and the result
        // is delivered to the HttpCallback.
        userInfoService.getUserInfo(reqParam, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                HttpResponse2<UserResultModel> httpResponse2 = (HttpResponse2<UserResultModel>) response;
                if (httpResponse2 == null || httpResponse2.getResultEntity() == null || httpResponse2.getResultEntity().user == null) {
                    return;
                }

                // The view may have outlived its screen by the time the response arrives, so a
                // missing context or a finishing Activity stops the update.
                if (getContext() == null) {
                    return;
                }

                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }


                UserResultModel model = httpResponse2.getResultEntity();

                // Goes through onAtUser, so the room layout is reset and "@nick" is written into
                // the edit box.
                onAtUser(model.user);
            }

            @Override
            public void onFail(int code, String object) {

            }
        })
                .subscribe(new DefaultSubscriber<HttpResponse2<UserResultModel>>("goto roomchat dialog userinfo error "));
    }

    /**
     * Replaces the chat text without touching atUser or moving the cursor.
     */
    public void setEditText(String content) {
        if (chatEdit != null) {
            chatEdit.setText(content);
        }
    }
}
