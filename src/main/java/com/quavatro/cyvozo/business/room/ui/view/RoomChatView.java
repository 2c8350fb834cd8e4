/*
 * Runs the chat input bar of a live room: it reads typed text and sends it as a public message, a
 * normal barrage or a PK barrage, and it sends voice messages and shortcut prompt words. The
 * choice of send path depends on chatMode, chatEnabled and the barrage toggle, and updateHint
 * keeps the input hint in line with that same state. chatAndEditTitleType switches the bar among
 * the chat input, a title-edit panel and a separate finish-chat input whose text goes to an
 * external callback. EventBus events bring in barrage configuration, reply targets, voice at-data
 * and privilege reloads, and registration follows window attach and detach. Sends go through
 * PublicMessageManager, and the rate limit is shared through RoomManager.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.game.live.publicchat.FlowLayout;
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
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.event.PkBarrageErrorEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewNetRequestHelper;
import com.quavatro.cyvozo.mechanism.chatter.event.EmptyEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.ShortcutPromptHeightEvent;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.StatusInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMsgSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMsgTip;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Acts as the text watcher of the main input, the click handler of the send and title-issue
 * buttons, the barrage toggle listener and the user-info dialog listener, so one instance holds
 * all of this input state.
 */
public class RoomChatView extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RoomUserInfoBaseDialog.UserInfoDialogListener {

    /**
     * Created in initViews and used only by requestShortcutWords to fetch prompt words for the
     * room creator's uid.
     */
    private RoomChatterViewNetRequestHelper netRequestHelper;
    protected EditText chatEditText;
    protected Button sendButton;
    protected String roomId;
    protected View chatView;
    protected ToggleButton barrageToggle;
    protected LinearLayout issueLayout;
    protected TextView issueTextView;
    protected EditText titleEditText;
    private View finishChatView;
    private Button finishSendButton;
    private EditText finishEditText;
    private View voiceSeparator;
    protected RoomFragmentView roomDialog;
    /**
     * Value 2 shows the title-edit panel, value 3 shows the finish-chat input, and any other value
     * shows the normal chat bar; focusInputByMode uses it to choose which field gets the keyboard.
     */
    private int chatAndEditTitleType = 1;//全聊天+编辑直播间标题（编辑直播间标题）//從外界獲得
    /**
     * When set to 1 by setChatMode, the send button sends a PK barrage, the barrage toggle and
     * voice view are hidden, and the hint comes from getPKAngerHint; resetChatState puts it back
     * to 0.
     */
    private int chatMode = 0;
    private PKStartEntity pkStartEntity;
    protected UserModel targetUser = null;
    /**
     * Stays null until setVoiceVisible is first called, so setChatMode only reapplies voice
     * visibility once a caller has chosen it.
     */
    private Boolean voiceEnabled = null;
    private ChatVoiceView voiceView;
    private String defaultHint;
    /**
     * Latest barrage status from the StatusInfo event; its status gives a fallback barrage price
     * and its text can become the hint.
     */
    private StatusInfo barrageConfig;
    /**
     * Mirrors the toggle through onCheckedChanged; both this and barrageToggle.isChecked() must be
     * true before the barrage hint appears.
     */
    protected boolean barrageChecked = false;
    /**
     * Set to false only by hideBarrageControls and never back to true, so once barrage controls
     * are hidden, this view stays on plain chat.
     */
    private boolean chatEnabled = true;
    private View separatorView;
    private FlowLayout shortcutPromptLayout;
    /**
     * Holds the reply prefix last written into the input, including its two trailing spaces.
     */
    protected String privateChatPrefix = "";
    /**
     * Attached to every public, voice and barrage message, and also passed to PublicMessageManager
     * by setPrivilegeModel.
     */
    private PrivilegeModel privilegeModel;

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRoomDialog(RoomFragmentView roomDialog) {
        this.roomDialog = roomDialog;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_chat;
    }

    @Override
    protected void initViews() {

        chatEditText = (EditText) findViewById(R.id.edittext_chat);
        chatEditText.addTextChangedListener(this);
        chatEditText.setHint(R.string.room_chat_text_hint);
        // Routes the keyboard's send action through the send button, so the IME path gets the same
        // checks as a tap.
        chatEditText.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> onEditorAction(textView, actionId, keyEvent));

        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        barrageToggle = (ToggleButton) findViewById(R.id.btn_barrage_toggle);
        barrageToggle.setOnCheckedChangeListener(this);
        separatorView = findViewById(R.id.room_chat_seperator);
        chatView = findViewById(R.id.view_chat);
        voiceView = (ChatVoiceView) findViewById(R.id.voice_view);
        voiceSeparator = findViewById(R.id.room_voice_seperator);

        issueLayout = (LinearLayout) findViewById(R.id.ll_title_issue);
        issueTextView = (TextView) findViewById(R.id.tv_issue);
        titleEditText = (EditText) findViewById(R.id.et_title_name);
        issueTextView.setOnClickListener(this);
        finishChatView = findViewById(R.id.finish_chat_view);

        shortcutPromptLayout = (FlowLayout) findViewById(R.id.fl_shortcutPromptWord);
        // A missing prompt layout is only logged here; requestShortcutWords later returns early
        // when the layout is null.
        netRequestHelper = new RoomChatterViewNetRequestHelper();
        if (shortcutPromptLayout == null) {
            IKLog.info("fl_shortcutPromptWord == null");
        }


    }

    /**
     * Returns true only for IME_ACTION_SEND so the keyboard treats that action as consumed; other
     * actions keep their default handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * The requested value is stored even when nothing changes on screen, so setChatMode can apply
     * it once PK mode (chatMode 1) ends.
     */
    public void setVoiceVisible(boolean visible) {
        voiceEnabled = visible;
        if (voiceView == null || chatMode == 1) {
            return;
        }
        if (visible) {
            showVoiceView();
        } else {
            hideVoiceView();
        }
    }

    private void showVoiceView() {
        voiceView.setVisibility(VISIBLE);
        voiceSeparator.setVisibility(VISIBLE);
        // The listener is set again each time the view is shown; it fades the chat row out while
        // recording and back in when recording ends.
        voiceView.setRecordListener(new ChatVoiceView.RecordListener() {

            @Override
            public boolean checkIsnowLinkSending() {
                // Recording is blocked while the host fragment is a RoomFragment2 whose exit is
                // blocked; any other host allows it.
                return isLinkSending();
            }

            @Override
            public void timeSoShort() {
            }

            @Override
            public void onStart() {
                chatView.setAlpha(0);
            }

            @Override
            public void onEnd(boolean close) {
                chatView.setAlpha(1);
                chatEditText.requestFocus();
                // Focus goes back to the text input first, and the keyboard is hidden only after a
                // voice message is sent, on the next frame.
                if (close) {//发送语音
                    post(RoomChatView.this::hideKeyboard);
                }
            }

            @Override
            public void sendVoiceMsg(String content, PubMsgContent msg_content, int atUserId) {
                sendVoiceMessage(content, msg_content, atUserId, privilegeModel);
            }
        });
    }

    private void hideVoiceView() {
        voiceView.setVisibility(GONE);
        voiceSeparator.setVisibility(GONE);
    }

    /**
     * Reports false when roomDialog is null or is not a RoomFragment2, because instanceof fails on
     * null.
     */
    private boolean isLinkSending() {
        if (!(roomDialog instanceof RoomFragment2)) return false;
        RoomFragment2 roomFragment2 = (RoomFragment2) roomDialog;
        return roomFragment2.isExitBlocked();
    }

    public void hideBarrageControls() {
        barrageToggle.setVisibility(GONE);
        separatorView.setVisibility(GONE);
        chatEnabled = false;
    }

    /**
     * If the current hint equals defaultHint, the hint text itself is returned as the content;
     * otherwise the typed text is returned.
     */
    public String getChatContent() {
        String content = "";
        if (this.chatEditText.getHint().equals(defaultHint)) {
            content = chatEditText.getHint().toString();
        } else if (this.chatEditText != null) {
            content = this.chatEditText.getText().toString();
        }
        return content;
    }

    /**
     * Writes the name followed by two spaces and puts the cursor at the end; if setSelection
     * throws, the exception is printed and the text stays set.
     */
    protected void setPrivateChatUserName(String usreName) {
        this.privateChatPrefix = usreName + "  ";
        chatEditText.setText(privateChatPrefix);
        try {
            this.chatEditText.setSelection(privateChatPrefix.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnLongClickReplay(String nickName) {
        this.chatEditText.setText("@" + nickName + " ");
        try {
            this.chatEditText.setSelection(nickName.length() + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the model here and also sets it on the PublicMessageManager singleton, so both hold
     * the same privilege info.
     */
    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
        PublicMessageManager.getInstance().setPrivilegeModel(privilegeModel);
    }

    /**
     * 回复某人
     */
    public void replyToTargetUser() {
        if (targetUser == null)
            return;

        // Produces text such as "@Ann  " through setPrivateChatUserName, which adds two spaces
        // after the name.
        setPrivateChatUserName("@" + targetUser.nick);

    }

    /**
     * 进入聊天
     */
    public void focusInputByMode() {
        switch (chatAndEditTitleType) {
            case 3:
                // Case 3 needs finishEditText, which is only assigned in showFinishChatMode, so
                // setChatAndEditTitleType(3) must run before this.
                finishEditText.requestFocus();
                finishEditText.post(this::focusFinishInput);
                break;
            case 2:
                String name = "";
                // The title field is prefilled with the current live name, or left empty when
                // there is no live or no name, and the cursor goes to the end.
                LiveModel liveModel = RoomManager.ins().currentLive;
                if (liveModel != null && !TextUtils.isEmpty(liveModel.name)) {
                    name = liveModel.name;
                }
                this.titleEditText.setText(name);
                this.titleEditText.setSelection(name.length());
                // The keyboard is opened through post so it is requested after the field's text
                // and selection have been applied.
                titleEditText.post(this::focusTitleInput);
                break;
            default:
                // The default case clears any typed text through updateHint(true) right after
                // opening the keyboard.
                showKeyboard(getContext(), chatEditText);
                updateHint(true);
                break;
        }
    }

    private void focusTitleInput() {
        showKeyboard(getContext(), titleEditText);
    }

    private void focusFinishInput() {
        showKeyboard(getContext(), finishEditText);
    }

    @Override
    public boolean showKeyboard(Context context, EditText inputEditText) {
        /**
         *  请求弹幕关键词
         */
        requestShortcutWords();
        // Shortcut words are requested each time any input opens the keyboard; voice tips show
        // only for the main chat field.
        boolean show = super.showKeyboard(context, inputEditText);
        if (voiceView != null && inputEditText != null && inputEditText.getId() == R.id.edittext_chat) {
            voiceView.showTips();
        }
        return show;
    }

    public void hideKeyboard() {
        hideKeyboard((Activity) getContext(), getWindowToken());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_send) {
            // Taps within 500 ms on the send button are dropped before tracking, so only accepted
            // taps are counted.
            if (ClickUtils.isFastClick(500, sendButton)) {
                return;
            } else {
                trackSendMessage();
            }

            // When the phone-binding dialog is shown, the keyboard is hidden just before it
            // appears and the message is not sent.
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

            String msg;

            /**
             * 如果被禁言了
             */
            if (ForbidChatState.getInstance().isChatForbidden()) {
                ForbidChatState.getInstance().showForbidTip();
                return;
            }

            msg = getChatContent();
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // Content made only of whitespace is dropped, while content with surrounding spaces is
            // sent untrimmed.
            if (msg.trim().isEmpty()) {
                return;
            }

            if (RoomManager.ins().isPlayerRoomChat) {
                // A lastChatTime of -1 means no earlier send is recorded. chatFreq is in seconds:
                // with chatFreq 3 and a send 2000 ms ago, 2000 <= 3000, so the toast is shown and
                // nothing is sent. The timestamp is stored before the barrage checks below, so a
                // send they reject still starts a new interval.
                if (RoomManager.ins().lastChatTime != -1) {
                    long interval = System.currentTimeMillis() - RoomManager.ins().lastChatTime;
                    if (interval <= RoomManager.ins().chatFreq * 1000) {
                        ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                        return;
                    }
                }

                RoomManager.ins().lastChatTime = System.currentTimeMillis();
            }

            // PK mode takes priority over the barrage toggle, and the plain public message is used
            // only when neither barrage path applies.
            if (chatMode == 1) {
                if (RoomManager.ins().isForbidBarrage) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
                    return;
                }
                updateHint(true);
                //设置对方speaker id
                String speakerId = "";
                // The speaker is the PK side whose room is not this one: if roomId is "A", away is
                // "A" and home is "B", the speaker becomes "B".
                if (pkStartEntity != null && pkStartEntity.away != null) {
                    speakerId = pkStartEntity.away.liveid;
                }
                if (!TextUtils.isEmpty(speakerId) && speakerId.equals(roomId)) {
                    speakerId = "";
                    if (pkStartEntity != null && pkStartEntity.home != null) {
                        speakerId = pkStartEntity.home.liveid;
                    }
                }

                RoomBarrageRelateEntity entity = RoomManager.ins().getBarrageRelateEntity();
                int price = 0;
                if (entity != null) {
                    price = entity.pk_barrage_price;
                }
                String color = "";
                // Blue is used when the home side is the user's own side; any other case,
                // including a missing entity, uses red.
                if (pkStartEntity != null && pkStartEntity.home != null && pkStartEntity.home.isMineSide()) {
                    color = "blue";
                } else {
                    color = "red";
                }
                sendBarrage(msg, privilegeModel, speakerId, price, "pk_barrage", color);
            } else if (chatEnabled && barrageChecked) {
                if (RoomManager.ins().isForbidBarrage) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
                    return;
                }
                updateHint(true);


                int price = 0;
                // The configured status is only a fallback, because a non-null barrage entity
                // overrides it: status 10 with a normal_barrage_price of 20 sends at price 20.
                StatusInfo config = this.barrageConfig;
                if (config != null) {
                    price = config.status;
                }

                RoomBarrageRelateEntity entity = RoomManager.ins().getBarrageRelateEntity();
                if (entity != null) {
                    price = entity.normal_barrage_price;
                }

                this.sendBarrage(msg, this.privilegeModel, "", price, "normal_barrage", "normal");
            } else {
                updateHint(true);
                sendPublicMessage(msg, privilegeModel);
            }

            // These follow-up steps run only after a message was handed to a send path, and the
            // reply target is cleared for the next message.
            sendLatentTip();

            ChatPhoneBindManager.getInstance().increaseCountIfValid();

            targetUser = null;
        } else if (viewId == R.id.tv_issue) {
            // The title is trimmed before being sent, and the field is cleared right away whatever
            // the request's result.
            KeyboardUtils.hideKeyboardFromView(this.titleEditText, getContext());
            modifyTitle(this.titleEditText.getText().toString().trim());
            this.titleEditText.setText("");
        }
    }

    /**
     * Nothing is posted when the sender is the room creator or when the room or user data is
     * missing. LatentSubModule.runPendingTasks() is called before the charge status is checked, so
     * it runs even when the status is neither 1 nor 2. When both hold, a local type-100 message
     * with a 5-second delay is shown through PublicMessageShowEvent and the chat click is
     * recorded.
     */
    private void sendLatentTip() {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();
        if (roomDialog == null || roomDialog.getLiveModel() == null || roomDialog.getLiveModel().creator == null || user == null) {
            return;
        }
        int creatId = roomDialog.getLiveModel().creator.id;
        if (user.id == creatId) return;

        int chargeStatus = PayChargeManager.getInstance().getChargeStatus();
        PublicMessage message = new PublicMessage(roomDialog.getLiveModel().id);
        if (LatentSubModule.runPendingTasks() && (chargeStatus == 1 || chargeStatus == 2)) {
            message.type = 100;
            message.latentModel = new LatentModel();
            message.latentModel.tip = "";
            message.latentModel.delayTime = 5;
            EventBus.getDefault().post(new PublicMessageShowEvent(message));
            LatentSubModule.markChatClicked();
        }
    }


    private void trackSendMessage() {
        TrackLiveMsgSend trackLiveMsgSend = new TrackLiveMsgSend();
        trackLiveMsgSend.live_id = roomId;
        RoomTracker.track(trackLiveMsgSend);
    }

    protected void sendPublicMessage(String content, PrivilegeModel privilege_info) {
        // Marked as a local type-1 message; toUserId is set only when a reply target exists.
        PublicMessage publicMessage = new PublicMessage(roomId);
        publicMessage.type = 1;
        publicMessage.isLocalMessage = true;
        if (targetUser != null) {
            publicMessage.toUserId = targetUser.id;
        }
        publicMessage.content = content;
        publicMessage.privilege_info = privilege_info;
        PublicMessageManager.getInstance().send(publicMessage);

    }

    /**
     * Checks run first through checkCanSend because voice sends skip onClick. The at-target comes
     * from the voice view's argument, not from targetUser.
     */
    private void sendVoiceMessage(String content, PubMsgContent msgContent, int atToUserId, PrivilegeModel privilege_info) {
        if (!checkCanSend()) return;
        PublicMessage publicMessage = new PublicMessage(roomId);
        publicMessage.msg_type = 1;
        publicMessage.msg_content = msgContent;
        publicMessage.type = 1;
        publicMessage.isLocalMessage = true;
        publicMessage.toUserId = atToUserId;
        publicMessage.content = content;
        publicMessage.privilege_info = privilege_info;
        PublicMessageManager.getInstance().sendWithMsgContent(publicMessage);
    }


    /**
     * Uses RoomManager.isForbidChat rather than ForbidChatState, and applies the same chatFreq
     * interval as onClick. A successful check records the send time, so calling it counts as a
     * send.
     */
    private boolean checkCanSend() {
        if (ChatPhoneBindManager.getInstance().showDialogIfNeeded(getContext(), this::hideKeyboardInActivity))
            return false;
        if (RoomManager.ins().isForbidChat) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
            return false;
        }

        if (RoomManager.ins().isPlayerRoomChat) {
            if (RoomManager.ins().lastChatTime != -1) {
                long interval = System.currentTimeMillis() - RoomManager.ins().lastChatTime;
                //单位：S
                if (interval <= RoomManager.ins().chatFreq * 1000) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                    return false;
                }
            }
            RoomManager.ins().lastChatTime = System.currentTimeMillis();
        }
        return true;
    }

    private void hideKeyboardInActivity() {
        if (getContext() instanceof Activity) {
            hideKeyboard((Activity) getContext(), getWindowToken());
        }
    }

    protected void sendBarrage(String content, PrivilegeModel privilege_info, String speakerId, int price, String tag, String pkColor) {
        PublicMessage publicMessage = new PublicMessage(roomId);
        if (targetUser != null) {
            publicMessage.toUserId = targetUser.id;
            publicMessage.content = content;
        } else {
            publicMessage.content = content;
        }
        publicMessage.privilege_info = privilege_info;
        // The tag tells the callback which cached price and tip to update, so the PK and normal
        // barrage prices are kept apart.
        PublicMessageManager.getInstance().sendWithPrivilegeInfo(publicMessage, speakerId, price, tag, pkColor, new MessageCallback() {
            @Override
            public void onMessage(JSONObject res) {
                if (res == null) return;
                JSONObject ret = res.optJSONObject("");
                if (ret == null) return;
                String msg = ret.optString("");
                String data = ret.optString("");
                if (!"".equals(data)) {
                    return;
                }
                //捕获错误码弹出提示
                int err = ret.optInt("err");
                // Error 10003 carries a new price and tip at the top level of the response. They
                // are written into the shared barrage entity for this tag's kind, so the next send
                // and updateHint use them; any message is then shown as a toast.
                if (err == 10003) {
                    int price = res.optInt("price", -1);
                    String tipContent = res.optString("tip_content", "");
                    if (price > -1) {
                        RoomBarrageRelateEntity entity = RoomManager.ins().getBarrageRelateEntity();
                        if (entity != null) {
                            if ("pk_barrage".equals(tag)) {
                                entity.pk_barrage_price = price;
                                entity.pk_barrage_tip_content = tipContent;
                            } else {
                                entity.normal_barrage_price = price;
                                entity.normal_barrage_tip_content = tipContent;
                            }
                            RoomManager.ins().setRoomBarrageRelateEntity(entity);
                        }
                    }

                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                } else if (err == -8) {
                    EventBus.getDefault().post(new PkBarrageErrorEvent());
                }
            }

            @Override
            public void onError(int errorNo, Throwable e) {

            }
        });
    }

    @Override
    public void onUserChanged(UserModel user) {
        this.targetUser = user;
        if (this.targetUser == null) {
            return;
        }
        roomDialog.refreshChatState();
        replyToTargetUser();
    }

    public void setChatMode(int chatMode, PKStartEntity entity, boolean hideBarrage) {
        this.chatMode = chatMode;
        this.pkStartEntity = entity;
        // Mode 1 hides the barrage toggle and voice view. Any other mode restores the toggle
        // according to chatEnabled and reapplies the stored voice choice.
        if (chatMode == 1) {
            barrageToggle.setVisibility(GONE);
            separatorView.setVisibility(GONE);
            hideVoiceView();
        } else {
            if (chatEnabled) {
                barrageToggle.setVisibility(VISIBLE);
                separatorView.setVisibility(VISIBLE);
            } else {
                barrageToggle.setVisibility(GONE);
                separatorView.setVisibility(GONE);
            }
            if (voiceEnabled != null) {
                setVoiceVisible(voiceEnabled);
            }
        }

        // This permanently turns chatEnabled off, so the toggle stays hidden after later calls
        // even when they pass false.
        if (hideBarrage) {
            hideBarrageControls();
        }
        // Uses the superclass setVisibility, so the view is shown on every mode change.
        super.setVisibility(VISIBLE);
    }

    /**
     * Returns to plain chat mode, hides the bar, clears the typed text and hint state, and closes
     * the keyboard.
     */
    public void resetChatState() {
        this.chatMode = 0;
        this.pkStartEntity = null;

        super.setVisibility(GONE);
        updateHint(true);
        hideKeyboard();
    }

    public void clearTargetUser() {
        // Voice at-data is always cleared, but the text reply target is kept while the input still
        // has content.
        if (voiceView != null) {
            voiceView.setAtData(null);
        }
        // 当前聊天栏中还有输入，就不清除。
        if (!TextUtils.isEmpty(getChatContent())) return;
        this.targetUser = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks keep a repeated attach or detach from registering twice or
        // unregistering an absent subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (chatEditText != null) {
            chatEditText.removeTextChangedListener(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onUserClick(UserModel user) {
        if (user == null) return;
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(user.id);
        trackMessEnter.enter = "";
        RoomTracker.track(trackMessEnter);
        // Opens the private chat dialog for the clicked user after recording the tracking event;
        // the context must be an Activity for the cast.
        DMGT.gotoRoomPrivateChatDialog((Activity) getContext(), user, 1, false, "", "mess", "live");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            barrageChecked = true;
        } else {
            barrageChecked = false;
        }
        // Passes false so switching the toggle changes the hint without erasing what the user has
        // typed.
        updateHint(false);
    }

    public void onEventMainThread(StatusInfo config) {
        if (config == null) return;

        // A config whose count is higher than the stored one is ignored; only an equal or lower
        // count replaces it. With a stored count of 3, an incoming 5 is dropped and an incoming 2
        // is kept.
        StatusInfo oldConfig = this.barrageConfig;
        if (oldConfig != null) {
            if (oldConfig.count < config.count) {
                return;
            }
        }
        this.barrageConfig = config;
        updateHint(false);
    }



    /**
     * Sends directly as a public message with the current privilege model, without the send-button
     * checks.
     */
    public void sendText(String text) {
            sendPublicMessage(text, privilegeModel);
    }

    public void onEventMainThread(PubRecordWelMsgEvent msgEvent) {
        // Events without a positive userId are ignored, and a view missing either voiceView or
        // roomDialog ignores the event too.
        if (msgEvent == null || msgEvent.userId <= 0) return;
        if (voiceView != null && roomDialog != null) {
            voiceView.setAtData(msgEvent);
            roomDialog.refreshChatState();
        }
    }

    public void onEventMainThread(EmptyEvent event) {
        loadJoinPrivileges();
    }

    public void loadJoinPrivileges() {
        LiveModel live = RoomManager.ins().currentLive;
        if (live == null || live.creator == null) return;
        // The filter lets through only successful responses with a non-empty data list, so
        // applyJoinPrivileges can read the list without null checks.
        LiveNetManager.joinRoomPrivilege("join_room", live).filter(new Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<JoinRoomPrivilegeModel> httpResponse) {
                return (httpResponse != null && httpResponse.isSuccess() && httpResponse.getResultEntity() != null && httpResponse.getResultEntity().getData() != null && !httpResponse.getResultEntity().getData().isEmpty());
            }
        }).subscribe(new rx.Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
            @Override
            public void onNext(HttpResponse2<JoinRoomPrivilegeModel> joinRoomPrivilegeModelHttpResponse2) {
                applyJoinPrivileges(joinRoomPrivilegeModelHttpResponse2);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            private void applyJoinPrivileges(HttpResponse2<JoinRoomPrivilegeModel> httpResponse2) {
                List<JoinRoomPrivilegeModel.DataBean> beans = httpResponse2.getResultEntity().getData();
                // Both the creator's entry and the current user's entry call setPrivilegeModel, so
                // the matching entry that comes last in the list decides the stored model.
                for (int i = 0; i < beans.size(); i++) {
                    JoinRoomPrivilegeModel.DataBean bean = beans.get(i);
                    if (bean == null) continue;
                    int uid = bean.getUid();
                    PrivilegeModel info = bean.getPrivilege_info();
                    if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
                        setPrivilegeModel(info);
                    }

                    if (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                        setPrivilegeModel(info);
                    }
                }
            }

        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passes false because updateHint(true) calls setText(""), which would fire this watcher
        // again; false only refreshes the hint once the field is empty.
        if (TextUtils.isEmpty(s)) {
            if (chatEditText != null) {
                updateHint(false);
            }
        }
    }

    /**
     * The order of priority is PK hint, then the barrage config text (valid, positive count,
     * non-empty), then the normal barrage tip from the entity, then the default hint.
     */
    private void updateHint(boolean shouldClean) {
        if (shouldClean) {
            chatEditText.setText("");
        }

        if (chatMode == 1) {//如果当前页面是PK面板位置
            chatEditText.setHint(getPKAngerHint());
        } else if (chatEnabled) {//如果是当前支持弹幕聊天
            if (barrageToggle.isChecked() && barrageChecked) {//如果已经打开弹幕开关
                StatusInfo config = this.barrageConfig;
                RoomBarrageRelateEntity entity = RoomManager.ins().getBarrageRelateEntity();
                if (config != null && config.isValid() && config.count > 0 && !TextUtils.isEmpty(config.text)) {//如果有有效状态而且有内容，就显示弹幕内容
                    chatEditText.setHint(config.text);
                } else if (entity != null && !TextUtils.isEmpty(entity.normal_barrage_tip_content)) {//如果没有状态信息，但弹幕状态关系实体不为空
                    chatEditText.setHint(entity.normal_barrage_tip_content);
                } else {
                    chatEditText.setHint(R.string.room_chat_text_hint);
                }
            } else {//弹幕没有被打开，显示普通
                chatEditText.setHint(R.string.room_chat_text_hint);
            }
        } else {//不允许弹幕就显示普通聊天文字
            chatEditText.setHint(R.string.room_chat_text_hint);
        }
    }

    /**
     * Uses the server's PK tip when it is present, otherwise the built-in anger hint.
     */
    private String getPKAngerHint() {
        RoomBarrageRelateEntity entity = RoomManager.ins().getBarrageRelateEntity();
        if (entity != null && !TextUtils.isEmpty(entity.pk_barrage_tip_content)) {
            return entity.pk_barrage_tip_content;
        }
        return AppContext.getString(R.string.room_chat_text_anger_hint);
    }

    public void setChatAndEditTitleType(int type) {
        chatAndEditTitleType = type;
        switch (type) {
            case 2:
                // Each case only changes visibility when the current state differs, so repeated
                // calls with the same type do nothing.
                if (chatView.getVisibility() != GONE) {
                    chatView.setVisibility(GONE);
                    issueLayout.setVisibility(VISIBLE);
                }
                break;
            case 3:
                showFinishChatMode();
                break;
            default:
                if (chatView.getVisibility() != VISIBLE) {
                    issueLayout.setVisibility(GONE);
                    chatView.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Looks up the finish views and adds their listeners on every call, and it hides both other
     * panels.
     */
    private void showFinishChatMode() {
        chatView.setVisibility(View.GONE);
        issueLayout.setVisibility(View.GONE);
        finishChatView.setVisibility(VISIBLE);

        finishSendButton = (Button) finishChatView.findViewById(R.id.finish_btn_send);
        finishEditText = (EditText) finishChatView.findViewById(R.id.finish_edittext_chat);
        finishEditText.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> onFinishEditorAction(textView, actionId, keyEvent));
        finishEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The finish send button is enabled only while the field has text.
                finishSendButton.setEnabled(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        finishSendButton.setOnClickListener((View view) -> onFinishSendClick(view));
    }

    private boolean onFinishEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The IME send action is always consumed here; the text is passed to sendCallback and
        // cleared only when a callback is set.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (sendCallback != null) {
                sendCallback.call(finishEditText.getText() != null ? finishEditText.getText().toString() : "");
                finishEditText.setText("");
            }
            return true;
        }
        return false;
    }

    private void onFinishSendClick(View view) {
        if (sendCallback != null) {
            sendCallback.call(finishEditText.getText() != null ? finishEditText.getText().toString() : "");
            finishEditText.setText("");
        }
    }

    public int getChatAndEditTitleType() {
        return chatAndEditTitleType;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getContext() == null) {
            return;
        }
        // The keyboard is hidden on the next frame after a configuration change, once the new
        // layout is in place.
        post(this::refreshKeyboard);
    }

    private void refreshKeyboard() {
        hideKeyboard();
    }

    private void modifyTitle(String title) {

        LiveModel liveModel = RoomManager.ins().currentLive;
        if(liveModel == null || title == null ) {
            return;
        }

        // Clearing a title that is already empty is refused locally with the clear toast, so no
        // request is made.
        if("".equals(title) && "".equals(liveModel.name)) {
            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
            return;
        }
        LiveClickStateManager.getInstance().requestLiveAction(liveModel.id, 1, title, liveModel.live_type)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<HttpResponse2<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(HttpResponse2<BaseModel> baseModelHttpResponse2) {
                onModifyResult(baseModelHttpResponse2);
            }


            private void onModifyResult(HttpResponse2<BaseModel> httpResponse2) {
                // A null response, a failed response, a missing entity or a non-zero dm_error all
                // count as failure and leave the title unposted.
                if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null || httpResponse2.getResultEntity().dm_error != 0) {
                    ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_fail));
                    return;
                }

                if("".equals(title)) {
                    ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
                }

                // Posts the new title, which may be empty, to EventBus subscribers of LabelHolder.
                EventBus.getDefault().post(new LabelHolder(title));
            }

        });
    }


    /**
     * Receives the finish-input text when it is sent by button or keyboard; while it is null,
     * sending does nothing.
     */
    private Action1<String> sendCallback;


    public void setSendCallBack(Action1<String> send) {
        this.sendCallback = send;
    }

    private void requestShortcutWords() {
        // Creators never get prompt words. For other users the layout is hidden and emptied before
        // the checks, so a failed check leaves no stale words on screen.
        if (RoomManager.isCreator()) {
            return;
        }
        if (shortcutPromptLayout == null) {
            return;
        }

        shortcutPromptLayout.setVisibility(View.GONE);
        shortcutPromptLayout.removeAllViews();//clear

        /**
         * 判断是否开启了弹幕功能
         */
        boolean isOpenBarrage = this.chatEnabled && !RoomManager.ins().isForbidBarrage;
        if (!isOpenBarrage) {
            return;
        }

        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        /**
         * 是否是手游直播间
         */
        boolean isGameLive = false;
        LiveRoomNewType newType = liveModel.getLiveRoomNewType();
        // Only the main/sub type pair 1/1 sets isGameLive; shortcut words are fetched when any one
        // of game, channel or public holds.
        if (newType.liveRoomMainType == 1 && newType.liveRoomSubType == 1) {
            isGameLive = true;
        }

        /**
         * 判断是否频道直播
         */
        boolean isChannel = liveModel.isChannel();

        /**
         * 判断是否进入公开房
         */

        boolean isPublic = liveModel.isPublic();
        if (isGameLive || isChannel || isPublic) {
            int liveUid = liveModel.creator.id;
            netRequestHelper.getShortcutPromptWords(shortcutPromptWords -> this.showShortcutWords(shortcutPromptWords), liveUid);

        }
    }

    private void showShortcutWords(RoomChatterViewNetRequestHelper.ShortcutPromptWords shortcutPromptWords) {
        if (shortcutPromptWords == null || shortcutPromptWords.data == null) return;
        List<String> words = shortcutPromptWords.data.words;
        IKLog.info("displayShortcutPromptWordIfNeed shortcutPromptWords.words = ", words);
        if (words == null || words.size() == 0) {
            IKLog.info("displayShortcutPromptWordIfNeed", "return");
            return;
        }
        // Each word becomes its own tag view that sends that word when tapped.
        shortcutPromptLayout.setVisibility(VISIBLE);
        for (String word : words) {
            View tagItem = LayoutInflater.from(getContext()).inflate(R.layout.game_layout_danmaku_tag, shortcutPromptLayout, false);
            ((TextView) tagItem.findViewById(R.id.tv_tag)).setText(word);
            tagItem.setTag(word);
            shortcutPromptLayout.addView(tagItem);
            tagItem.setOnClickListener((View view) -> this.sendShortcutWord(word, view));
        }
        // The height is posted after layout so the event carries the measured height of the filled
        // layout.
        shortcutPromptLayout.post(this::postShortcutHeight);
    }

    private void sendShortcutWord(String word, View view) {
        if (ForbidChatState.getInstance().isChatForbidden()) {
            ForbidChatState.getInstance().showForbidTip();
            return;
        }
        //防止快速点击
        if (ClickUtils.isFastClick(3000, RoomChatView.class)) {
            ToastUtils.show("您发言频率过快，请稍候再试");
            return;
        }

        sendPublicMessage(word, privilegeModel);

        // The word is sent even when live data is missing; only the tracking event needs the live
        // id and creator.
        if (RoomManager.ins().currentLive == null || RoomManager.ins().currentLive.creator == null) {
            return;
        }
        TrackLiveMsgTip trackLiveMsg = new TrackLiveMsgTip();
        trackLiveMsg.live_id = RoomManager.ins().currentLive.id;
        trackLiveMsg.live_uid = String.valueOf(RoomManager.ins().currentLive.creator.id);
        trackLiveMsg.words = word;
        RoomTracker.track(trackLiveMsg);
    }

    private void postShortcutHeight() {
        EventBus.getDefault().post(new ShortcutPromptHeightEvent(shortcutPromptLayout.getHeight()));
    }

    public void onEventMainThread(com.quavatro.cyvozo.business.room.ui.event.CountEvent event) {
        // The event's count field is used as the user id to look up, and 0 is ignored.
        if (event == null || event.count == 0) {
            return;
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = event.count;
        param.with_album = false;
        param.aggs = "";
        userInfoService.getUserInfo(param, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                handleUserInfo((HttpResponse2<UserResultModel>) httpResponse);
            }

            @Override
            public void onFail(int code, String message) {

            }

            private void handleUserInfo(HttpResponse2<UserResultModel> response) {
                if (response == null || response.getResultEntity() == null || response.getResultEntity().user == null || getContext() == null) {
                    return;
                }
                // The result is dropped when the hosting Activity is finishing; otherwise the user
                // becomes the reply target through onUserChanged.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                UserResultModel userResultModel = response.getResultEntity();
                onUserChanged(userResultModel.user);
            }
        }).subscribe(new DefaultSubscriber("goto roomchat dialog userinfo error "));
    }

    //给外界设置的/////////////////////////
    public void setEditText(String msg) {
        // Replaces the input text as-is, and the cursor position is left unchanged.
        if (this.chatEditText != null) {
            chatEditText.setText(msg);
        }
    }
}
