/*
 * Drives a live room's chat input bar, switching between a normal chat input, a room-title editor
 * and a "finish" input whose text goes to a caller-supplied callback; layoutMode selects the
 * layout and also decides which field focusInputByState opens the keyboard on. A tap or IME send
 * in the normal layout runs sendChatMessage, which passes the phone-bind, forbid-chat, emptiness
 * and rate-limit checks and then sends either a paid barrage or a regular public message. The
 * barrage price, the @ target, privilegeModel and the barrage flag are fields shared by the send
 * methods, the event handlers and the dialog callbacks. EventBus registration follows attach and
 * detach, and while attached, events reload join privileges, update the barrage price and set an @
 * target.
 */
package com.quavatro.cyvozo.business.audio.eden.room.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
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
import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomBarrageRelateEntity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LatentModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.CountEvent;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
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
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.StatusInfo;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Registers itself as the chat field's TextWatcher, as click listener for the send button and the
 * title "issue" text, as the barrage toggle's listener, and as the user-info dialog listener that
 * receives @ and private-chat requests.
 */
public class EdenRoomChatView extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RoomUserInfoBaseDialog.DialogListener {
    /**
     * When the chat field's hint equals this value, getChatContent returns the hint text instead
     * of what was typed.
     */
    private String defaultHint;
    protected EditText chatEditText;
    protected Button sendButton;
    protected RoomFragmentView roomDialog;
    protected String roomId;
    protected ToggleButton barrageToggle;
    protected View chatEditTitle;
    protected View chatView;
    protected View chatSeparator;
    private View voiceSeparator;
    private ChatVoiceView voiceView;
    private FrameLayout chatContainer;
    protected RelativeLayout bottomContainer;
    protected LinearLayout issueLayout;//发表话题的layout
    protected TextView issueText;
    protected EditText titleEditText;//修改音频房间标题的输入框
    private View finishChatView;
    private EditText finishEditText;
    private Button finishSendButton;
    /**
     * Receives the finish-layout text on IME send or button tap; while it is null those actions
     * leave the typed text in place.
     */
    private Action1<String> sendCallback;
    private PrivilegeModel privilegeModel;
    /**
     * 2 selects title editing, 3 the finish input, any other value the normal chat input;
     * setLayoutMode writes it and focusInputByState reads it.
     */
    private int layoutMode = 1;

    public EdenRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /**
     * Set by onAtUser; while non-null, each outgoing chat or barrage message carries this user's
     * id as toUserId.
     */
    protected UserModel targetUser = null;

    @Override
    protected void initViews() {
        chatEditText = (EditText) findViewById(R.id.edittext_chat);
        chatEditText.addTextChangedListener(this);
        chatEditText.setHint(R.string.room_chat_text_hint);
        // Routing the IME send action through performClick makes the keyboard path run the same
        // onClick checks as a tap; returning true consumes the action so the keyboard does not
        // handle it again.
        chatEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendButton.performClick();
                return true;
            }
            return false;
        });
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        barrageToggle = (ToggleButton) findViewById(R.id.btn_barrage_toggle);
        barrageToggle.setOnCheckedChangeListener(this);
        // Hidden at start, and barrageMode changes only through onCheckedChanged on this toggle.
        barrageToggle.setVisibility(View.GONE);
        chatView = findViewById(R.id.view_chat);
        chatEditTitle = findViewById(R.id.chat_edit_title);
        chatSeparator = findViewById(R.id.room_chat_seperator);
        chatSeparator.setVisibility(View.GONE);
        voiceView = (ChatVoiceView) findViewById(R.id.voice_view);
        voiceSeparator = findViewById(R.id.room_voice_seperator);
        chatContainer = (FrameLayout) findViewById(R.id.chat_fl_container);

        //加载除语音房标题布局
        issueLayout = (LinearLayout) findViewById(R.id.ll_title_issue);
        issueText = (TextView) findViewById(R.id.tv_issue);
        titleEditText = (EditText) findViewById(R.id.et_title_name);
        issueText.setOnClickListener(this);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // The publish text can be tapped only while the title field has text; whitespace
                // such as "  " still enables it, and onClick then trims it to "" before
                // modifyRoomTitle.
                if(s.toString().isEmpty()){
                    issueText.setEnabled(false);
                    issueText.setTextColor(getResources().getColor(R.color.audio_link_apply_divider));
                }else{
                    issueText.setEnabled(true);
                    issueText.setTextColor(getResources().getColor(R.color.inke_color_1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        //完成聊天的布局
        finishChatView = findViewById(R.id.finish_chat_view);
       
        
    }

    public String getChatContent() {
        String msg = "";
        if (null != chatEditText) {
            if (chatEditText.getHint().equals(defaultHint)) {
                msg = chatEditText.getHint().toString();
            } else {
                msg = chatEditText.getText().toString();
            }
        }
        return msg;
    }

    public void clearInput() {
        chatEditText.setText("");
    }

    protected String privateChatPrefix = "";

    protected void setPrivateChatUserName(String name) {
        privateChatPrefix = name + "  ";
        chatEditText.setText(privateChatPrefix);
        try {
            // setSelection throws when the index is past the text length, and the catch only logs
            // that case.
            chatEditText.setSelection(privateChatPrefix.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivilegeModel(PrivilegeModel model) {
        privilegeModel = model;
    }
    public void setPrivateChatToTarget() {
        if (targetUser == null)
            return;
        setPrivateChatUserName("@" + targetUser.nick);
    }

    /**
     * Starts at 1 and is replaced by StatusInfo events and by the price in a 10003 barrage reply;
     * it feeds the toggle hint and is the fallback price in sendBarrage.
     */
    protected int barragePrice = 1;
    protected boolean barrageMode = false;

    /**
     * Any EmptyEvent on the main thread triggers a fresh privilege request.
     */
    public void onEventMainThread(EmptyEvent event) {
        loadJoinPrivileges();
    }
     
    /**
     * Does nothing without a current live that has a creator, and the filter passes on only
     * successful responses with a non-empty list, so onNext can read the data without null checks.
     * An entry whose uid matches the room creator or the logged-in user sets privilegeModel, and
     * later matching entries overwrite earlier ones, so the last match in the list wins.
     */
    public  void loadJoinPrivileges() {
        LiveModel liveModel = RoomManager.ins().currentLive;

        if (null == liveModel || liveModel.creator == null) {
            return;
        }

        LiveNetManager.joinRoomPrivilege("join_room", liveModel).filter(new Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<JoinRoomPrivilegeModel> response) {
                if (response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().getData() == null || response.getResultEntity().getData().isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            }
        }).subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse2<JoinRoomPrivilegeModel> response) {
                List<JoinRoomPrivilegeModel.DataBean> data = response.getResultEntity().getData();

                for (int i = 0; i < data.size(); i++) {
                    JoinRoomPrivilegeModel.DataBean dataBean = data.get(i);
                    if (dataBean != null) {
                        int uid = dataBean.getUid();
                        PrivilegeModel privilege_info = dataBean.getPrivilege_info();
                        if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
                            setPrivilegeModel(privilege_info);
                        }
                        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                        if (uid == loginService.getUid()) {
                            setPrivilegeModel(privilege_info);
                        }
                    }
                }
            }
        });
    }
    /**
     * Mode 3 reads finishEditText, which is assigned only in showFinishChatView, so
     * setLayoutMode(3) must run first. Mode 2 fills the title field with the current room name, or
     * "" when it has none, and puts the cursor at its end.
     */
    public void focusInputByState() {

        switch (layoutMode) {
            case 3:
                finishEditText.requestFocus();
                // Posting defers the keyboard request until after the focus request has been
                // processed on the view's message queue.
                finishEditText.post(() -> focusFinishEditText());
                break;
            case 2:
                String roomTitle = "";
                LiveModel liveInfo = RoomManager.ins().currentLive;
                if (liveInfo != null && !TextUtils.isEmpty(liveInfo.name)) {
                    roomTitle = liveInfo.name;
                }
                // Errors from filling the title are ignored so that the keyboard step below still
                // runs.
                try {
                    titleEditText.setText(roomTitle);
                    titleEditText.setSelection(titleEditText.getText().length());
                } catch (Throwable e) {
                }

                titleEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(context,titleEditText);
                    }
                });
                break;
            default:
                showKeyboard(context,chatEditText);
        }

    }

    private void focusFinishEditText() {
        this.showKeyboard(this.getContext(), this.finishEditText);
    }

    /**
     * Voice tips appear only for the main chat field, not for the title or finish fields, because
     * the check compares the field's id.
     */
    @Override
    public boolean showKeyboard(Context c, EditText editText) {
        boolean result = super.showKeyboard(c, editText);
        if (voiceView != null && editText != null && editText.getId() == R.id.edittext_chat) {
            voiceView.showTips();
        }
        return result;
    }

    public void hideSoftKeyboard() {
        hideKeyboard((Activity) context, getWindowToken());
    }

    /**
     * Title submission hides the keyboard and clears the field right away, before the rename
     * request returns.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            sendChatMessage();
        } else if (id == R.id.tv_issue) {
            KeyboardUtils.hideKeyboardFromView(titleEditText, getContext());
            this.modifyRoomTitle(titleEditText.getText().toString().trim());
            titleEditText.setText("");
        }
    }

    /**
     * The checks run in this order and each one stops the send: the phone-bind dialog, whose
     * dismissal hides the keyboard, then the forbid-chat tip, then empty or whitespace-only text.
     */
    private void sendChatMessage() {
        boolean interrupt = ChatPhoneBindManager.getInstance().showDialogIfNeeded(getContext(), () -> hideKeyboardForActivity());
        if (interrupt) {
            return;
        }

        boolean chatForbidden = ForbidChatState.getInstance().isChatForbidden();
        if (chatForbidden) {
            ForbidChatState.getInstance().showForbidTip();
            return;
        }
        String msg = this.getChatContent();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.trim().isEmpty()) {
            return;
        }

        if (RoomManager.ins().isPlayerRoomChat) {
            // chatFreq is in seconds, and -1 means no earlier send. With chatFreq 3, a send at
            // 10000 ms and a retry at 12500 ms, the difference is 2500, which is at most 3000, so
            // the retry is refused; blocked attempts do not move the timestamp.
            if (-1L != RoomManager.ins().lastChatTime && System.currentTimeMillis() - RoomManager.ins().lastChatTime <= RoomManager.ins().chatFreq * 1000) {
                ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                return;
            }
            // The timestamp is stored before the barrage-forbid check below, so a barrage refused
            // there still starts the wait.
            RoomManager.ins().lastChatTime = System.currentTimeMillis();
        }

        if (barrageMode) {
            if (RoomManager.ins().isForbidBarrage) {
                ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
                return;
            }
            sendBarrage(msg);
        } else {
            sendPrivilegedMessage(msg, privilegeModel);
        }

        // These steps run only after a message was handed off, for either the barrage or the
        // normal path, and clearing the input also removes any @ prefix.
        sendLatentTip();
        ChatPhoneBindManager.getInstance().increaseCountIfValid();
        clearInput();
    }

    private void hideKeyboardForActivity() {
        if (getContext() instanceof Activity) {
            hideKeyboard((Activity) getContext(), getWindowToken());
        }
    }

    /**
     * 发送潜聊消息
     */
    private void sendLatentTip() {

        // Skipped without a live that has a creator, without a login service, or when the sender
        // is the host.
        if (roomDialog == null || roomDialog.getLiveModel() == null || roomDialog.getLiveModel().creator == null) {
            return;
        }

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        if (loginService == null) {
            return;
        }

        int uid = roomDialog.getLiveModel().creator.id;

        if (loginService.getUid() == uid) {
            return;
        }

        int chargeStatus = PayChargeManager.getInstance().getChargeStatus();
        // The message is built from the dialog's live id rather than the roomId field.
        PublicMessage publicMessage = new PublicMessage(roomDialog.getLiveModel().id);
        // runPendingTasks is called on every pass that gets this far, and the charge status is
        // checked only when it returns true; a tip with type 100 and delay 5 is posted only for
        // charge status 1 or 2, after which the chat click is marked.
        if (LatentSubModule.runPendingTasks()
                && (chargeStatus == 1
                || chargeStatus == 2)) {
            publicMessage.type = 100;
            publicMessage.latentModel = new LatentModel();
            publicMessage.latentModel.tip = "别out了！这样才能撩到主播！";
            publicMessage.latentModel.delayTime = 5;
            EventBus.getDefault().post(new PublicMessageShowEvent(publicMessage));
            LatentSubModule.markChatClicked();
        }
    }

    /**
     * Uses type 1 and sets the content the same way in both branches; privilege_info is attached
     * even when privilegeModel is still null.
     */
    protected void sendPrivilegedMessage(String msg, PrivilegeModel privilegeModel) {
        PublicMessage message = new PublicMessage(roomId);
        message.type = 1;
        if (targetUser != null) {
            message.toUserId = targetUser.id;
            message.content = msg;
        } else {
            message.content = msg;
        }
        message.privilege_info = privilegeModel;
        PublicMessageManager.getInstance().send(message);
    }
    protected void sendBarrage(final String msg) {
        PublicMessage message = new PublicMessage(roomId);
        if (targetUser != null) {
            message.toUserId = targetUser.id;
            message.content = msg;
        } else {
            message.content = msg;
        }
        // The room's normal_barrage_price overrides the local price whenever the room supplies a
        // barrage entity.
        int default_barrage_price = barragePrice;
        RoomBarrageRelateEntity barrageRelateEntity = RoomManager.ins().getBarrageRelateEntity();
        if (barrageRelateEntity != null) {
            default_barrage_price = barrageRelateEntity.normal_barrage_price;
        }
        PublicMessageManager.getInstance().sendWithPrivilegeInfo(message, "", default_barrage_price, "normal_barrage", "normal", new MessageCallback() {
            @Override
            public void onMessage(JSONObject respData) {
                if (respData == null) {
                    return;
                }
                JSONObject b = respData.optJSONObject("b");
                if (b == null) {
                    return;
                }
                String c = b.optString("c");
                String ev = b.optString("ev");
                // Only replies whose "b" object has ev "c.br" are handled, and its "c" string is
                // the text shown to the user.
                if (!"c.br".equals(ev)) {
                    return;
                }
                int err = b.optInt("err");
                if (err == 10003) {
                    // The price is read from the top-level reply, not from "b". If it is absent,
                    // -1 keeps the old price; a value of 5 makes barragePrice 5, but the hint
                    // shows it only after the next toggle change.
                    int price = respData.optInt("price", -1);
                    if (price > -1) {
                        barragePrice = price;
                    }
                    if (!TextUtils.isEmpty(c)) {
                        ToastUtils.show(c);
                    }
                } else if (err == -8 && !TextUtils.isEmpty(c)) {
                    ToastUtils.show(c);
                }
            }

            @Override
            public void onError(int code, Throwable e) {

            }
        });
    }

    @Override
    public void onAtUser(UserModel userModel) {
        // A null user is stored before the return, which clears the current @ target; a non-null
        // one refreshes the dialog's chat state and then writes the prefix, which needs roomDialog
        // to be set.
        targetUser = userModel;
        if (targetUser == null)
            return;

        roomDialog.refreshChatState();
        setPrivateChatToTarget();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps a view that is attached again from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also removes this view's own chat watcher, so afterTextChanged no longer
        // restores the hint on a later attach.
        if (chatEditText != null)
            chatEditText.removeTextChangedListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(PubRecordWelMsgEvent event) {

        // Ignored when the user id is not positive or when the voice view or dialog is missing.
        if (event == null || event.userId <= 0) {
            return;
        }

        if (voiceView == null || roomDialog == null) {
            return;
        }

        voiceView.setAtData(event);
        roomDialog.refreshChatState();
    }

    /**
     * Sends a tracking record when the tracker service exists, then opens the private chat dialog;
     * the cast requires the view's context to be an Activity.
     */
    @Override
    public void onPrivateChat(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(userModel.id);
        trackMessEnter.enter = "live_user_card";
        TrackDispatcher track = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (track != null) {
            track.sendTrackData(trackMessEnter);
        }
        DMGT.gotoRoomPrivateChatDialog((Activity) getContext(), userModel, 1, false, "", "mess", "live");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            barrageMode = true;
            // The hint shows the price at the moment of toggling, for example "开启大喇叭，1钻石/条" with
            // the initial price.
            chatEditText.setHint("开启大喇叭，" + barragePrice + "钻石/条");
        } else {
            barrageMode = false;
            chatEditText.setHint(R.string.room_chat_text_hint);
        }
    }

    /**
     * Delivered on the posting thread, and it replaces the barrage price with the status value.
     */
    public void onEvent(StatusInfo info) {
        barragePrice = info.getStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field restores the default hint even after the barrage hint was set, while
        // barrageMode keeps its value.
        if (TextUtils.isEmpty(s)) {
            if (chatEditText != null) {
                chatEditText.setHint(R.string.room_chat_text_hint);
            }
        }
    }

    /**
     * Every branch hides bottomContainer when it exists.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        switch (layoutMode){
            case 2:
                // The title layout replaces the chat container only when all three views exist.
                if(issueLayout != null && chatContainer != null
                        && chatView != null ){
                    chatContainer.setVisibility(View.GONE);
                    issueLayout.setVisibility(View.VISIBLE);
                    if(chatEditTitle != null){
                        chatEditTitle.setVisibility(View.GONE);
                    }
                }
                if(bottomContainer != null){
                    bottomContainer.setVisibility(View.GONE);
                }
                break;
            case 3:
                if(bottomContainer != null){
                    bottomContainer.setVisibility(View.GONE);
                }
               this.showFinishChatView();
                break;
            default:
                if(issueLayout != null && chatContainer != null
                        && chatView != null){
                    // The chat layout is restored only when the container is not already visible,
                    // so repeated calls in normal mode change nothing.
                    if(chatContainer.getVisibility() != View.VISIBLE){
                        issueLayout.setVisibility(View.GONE);
                        chatContainer.setVisibility(View.VISIBLE);
                        if(chatEditTitle != null){
                            chatEditTitle.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if(bottomContainer != null){
                    bottomContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Expects initViews to have assigned chatView, chatEditTitle and issueLayout. The finish views
     * are looked up again and listeners are attached on each call; IME send and button tap both
     * pass the text to sendCallback and then clear the field.
     */
    private void showFinishChatView(){
        this.chatView.setVisibility(View.GONE);
        this.chatEditTitle.setVisibility(View.GONE); 
        this.issueLayout.setVisibility(View.GONE);
        this.finishChatView.setVisibility(View.VISIBLE); 
        this.finishSendButton = (Button) this.finishChatView.findViewById(R.id.finish_btn_send);
        this.finishEditText = (EditText) this.finishChatView.findViewById(R.id.finish_edittext_chat);

        this.finishEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (this.sendCallback != null) {
                    this.sendCallback.call(this.finishEditText.getText() != null ? this.finishEditText.getText().toString() : "");
                    this.finishEditText.setText("");
                }
                return true;
            }
            return false;
        });
        this.finishEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button stays enabled only while the finish field has text.
                finishSendButton.setEnabled(TextUtils.isEmpty(s) ? false : true);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.finishSendButton.setOnClickListener((view) -> {
            if (this.sendCallback != null) {
                this.sendCallback.call(this.finishEditText.getText() != null ? this.finishEditText.getText().toString() : "");
                this.finishEditText.setText("");
            }

        });
    }
    
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null == this.context) {
            return;
        }
        // The keyboard is hidden in a posted task so it runs after the configuration change is
        // handled; hideSoftKeyboard casts the context to Activity.
        post(this::hideSoftKeyboard);
    }

    private void modifyRoomTitle(String title) {
        LiveModel liveInfo = RoomManager.ins().currentLive;
        if (liveInfo != null && title != null) {
            // Clearing a name that is already empty only shows the "cleared" toast and sends no
            // request.
            if ("".equals(title) && "".equals(liveInfo.name)) {
                ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
                return;
            }
            // Action 1 sends the new title with the live's type. Success needs a successful
            // response whose dm_error is 0; for example, renaming "Night" to "" then shows the
            // cleared toast and posts LabelHolder(""). Any other outcome shows the failure toast,
            // and stream errors are ignored.
            LiveClickStateManager.getInstance().requestLiveAction(liveInfo.id, 1, title, liveInfo.live_type).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                public void onNext(HttpResponse2<BaseModel> response) {
                    boolean ret = false;
                    if (response != null && response.isSuccess() && response.getResultEntity() != null && (response.getResultEntity()).dm_error == 0) {
                        ret = true;
                    }

                    if (ret) {
                        if ("".equals(title)) {
                            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
                        }
                        EventBus.getDefault().post(new LabelHolder(title));
                    } else {
                        ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_fail));
                    }

                }
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                }
            });
        }
    }

    
    public void setSendCallBack(Action1<String> callBack){
        this.sendCallback = callBack;
    }
    
    /**
     * 根据事件中的用户id拉取资料，并@该用户
     *
     * @param countEvent
     */
    public void onEventMainThread(CountEvent countEvent) {

        // The event's count is used as the user id, and zero means no user.
        if (countEvent == null || countEvent.count == 0)
            return;
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam reqParam = new UserInfoReqParam();
        reqParam.id = countEvent.count;
        reqParam.with_album = false;
        reqParam.aggs = "";
        userInfoService.getUserInfo(reqParam, new HttpCallback() {
            
            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                
                // The raw response is cast so that its result entity can be read as a
                // UserResultModel.
                handleUserResult((HttpResponse2) httpResponse);

            }

            private void handleUserResult(HttpResponse2<UserResultModel> httpResponse2) {
                // The @ is applied only when a user came back and the hosting Activity is not
                // finishing, which keeps a late reply from touching a closing screen; failures
                // reach neither path, since onFail does nothing and the subscriber only reports
                // errors under its label.
                if (httpResponse2 == null || httpResponse2.getResultEntity() == null || httpResponse2.getResultEntity().user == null) {
                    return;
                }

                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                UserResultModel resultModel = httpResponse2.getResultEntity();
                onAtUser(resultModel.user);

            }

        }).subscribe(new DefaultSubscriber("goto roomchat dialog userinfo error "));

    }

}
