/*
 * Runs the input bar of a social room. A title type decides what it shows: the normal chat box, a
 * room-title editor, a single-field input whose text goes to a callback set by the caller, or a
 * find-friend title editor that offers the last two titles it saved. Sending from the normal box
 * passes through click throttling, a phone-bind gate, a chat ban and a per-room frequency limit.
 * It then posts either a plain public message or a priced barrage through PublicMessageManager.
 * The hint text follows barrage mode and the last StatusInfo taken from EventBus, which the view
 * listens to only while attached to a window. Call setTitleType before focusByTitleType, because
 * the type-3 input fields are looked up only in initFinishChatView.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.view;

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
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomBarrageRelateEntity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LatentModel;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.CountEvent;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.room.ui.view.ChatVoiceView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.social.createroom.fragment.network.SocialService;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.StatusInfo;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMsgSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Acts as its own listener for four roles: the text watcher of the main chat box, the click
 * listener for every button and title row, the listener for the barrage toggle, and the user-card
 * dialog listener whose onAtUser and onPrivateChat start replies and private chats.
 */
public class SocialRoomChatView extends CustomBaseViewFrameLayout implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RoomUserInfoBaseDialog.DialogListener {

    protected String roomId;
    protected EditText editText;
    protected Button sendButton;
    protected ToggleButton barrageToggle;
    protected RoomFragmentView roomFragment;
    /**
     * Last StatusInfo accepted from EventBus; stays null until the first event, and while null
     * refreshHint does nothing.
     */
    private StatusInfo statusInfo;
    private PrivilegeModel privilegeModel;
    private View chatSeparator;
    protected View chatView;
    private FrameLayout chatContainer;
    private ChatVoiceView voiceView;
    private View voiceSeparator;
    /**
     * Layout selector: 2 edits the room title, 3 shows the callback input, 4 shows the find-friend
     * editor, and 1 or any other value shows the normal chat box.
     */
    private int titleType = 1; //默认是聊天
    protected TextView issueText;
    protected LinearLayout issueLayout; //发布标题布局
    protected EditText titleEdit;
    private Button finishSendButton;
    private EditText finishEditText;
    private View finishChatView; //类型3时显示的输入布局
    /**
     * Called only by the send button of the type-3 input; if it is null, that button keeps the
     * typed text and sends nothing.
     */
    private Action1<String> sendCallback; //该输入框提交的回调
    /**
     * 私信回复的用户
     */
    protected UserModel targetUser = null;
    protected RelativeLayout findFriendLayout;
    protected TextView findFriendPushText;
    protected TextView findFriendDismissText;
    /**
     * 房间标题编辑
     */
    protected EditText findFriendEdit;
    /**
     * find friend title layout container
     */
    protected LinearLayout findFriendContainer;
    protected RelativeLayout findFriendNewLayout;
    protected RelativeLayout findFriendOldLayout;
    /**
     * find friend title text
     */
    protected TextView findFriendNewText;
    protected TextView findFriendOldText;
    /**
     * 弹幕模式
     */
    protected boolean barrageOn = false;
    /**
     * Only read in this class and starts as true, so the barrage hint branches here turn on
     * barrageOn alone.
     */
    private boolean barrageTipEnabled = true;
    /**
     * 默认提示文案
     */
    private String defaultHint;


    public SocialRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Store this before a user card can call onAtUser, which calls refreshChatState on it
     * directly, and before a send reaches handleLatentMessage, which reads its live model.
     */
    public void setRoomDialog(RoomFragmentView roomFragment) {
        this.roomFragment = roomFragment;
    }

    /**
     * Used as the room id of every outgoing PublicMessage and as live_id in send tracking.
     */
    public void setRoomId(String id) {
        roomId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_room_chat;
    }

    @Override
    protected void initViews() {
        // Finds and wires every child view of the layout; the find-friend rows start hidden and
        // become visible only through refreshFindFriend when setTitleType(4) is called.
        editText = (EditText) findViewById(R.id.edittext_chat);
        editText.addTextChangedListener(this);
        editText.setHint(R.string.room_chat_text_hint);
        // The keyboard's send action goes through performClick on the send button, so it passes
        // the same throttle and checks as a tap.
        editText.setOnEditorActionListener((v, actionId, event) -> {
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
        chatSeparator = findViewById(R.id.room_chat_seperator);
        chatView = findViewById(R.id.view_chat);
        voiceView = (ChatVoiceView) findViewById(R.id.voice_view);
        voiceSeparator = findViewById(R.id.room_voice_seperator);
        issueLayout = (LinearLayout) findViewById(R.id.ll_title_issue);
        issueText = (TextView) findViewById(R.id.tv_issue);
        titleEdit = (EditText) findViewById(R.id.et_title_name);
        issueText.setOnClickListener(this);
        finishChatView = findViewById(R.id.finish_chat_view);
        chatContainer = (FrameLayout) findViewById(R.id.chat_fl_container);
        findFriendLayout = (RelativeLayout) findViewById(R.id.rl_title_find_firend);
        findFriendDismissText = (TextView) findViewById(R.id.tv_find_friend_dismiss);
        findFriendPushText = (TextView) findViewById(R.id.tv_find_friend_push);
        findFriendEdit = (EditText) findViewById(R.id.et_find_friend_title_name);
        findFriendDismissText.setOnClickListener(this);
        findFriendPushText.setOnClickListener(this);
        findFriendLayout.setOnClickListener(this);
        findFriendEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the limit toast once the text reaches 30 characters; for example, typing
                // one character at the end of 29 gives start 29 and before 0, so the toast fires
                // at length 30.
                if (findFriendEdit.getText().length() >= 30 && start != before) {
                    ToastUtils.show("内容达到字数限制");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findFriendContainer = (LinearLayout) findViewById(R.id.ll_find_friend);
        findFriendNewLayout = (RelativeLayout) findViewById(R.id.rl_find_friend_title_new);
        findFriendOldLayout = (RelativeLayout) findViewById(R.id.rl_find_friend_title_old);
        findFriendNewText = (TextView) findViewById(R.id.tv_find_friend_title_new);
        findFriendOldText = (TextView) findViewById(R.id.tv_find_friend_title_old);
        findFriendNewText.setOnClickListener(this);
        findFriendOldText.setOnClickListener(this);

        findFriendContainer.setVisibility(GONE);
        findFriendNewLayout.setVisibility(GONE);
        findFriendOldLayout.setVisibility(GONE);
    }

    /**
     * 存储找朋友的标题
     *
     * @param title title
     */
    public void saveFindFriend(String title) {
        // Keeps a two-slot history in preferences. The first save fills only the new slot; each
        // later save moves new into old before writing. For example, saving "A" then "B" gives
        // new=B and old=A, and saving "B" again gives both slots B.
        boolean first = PreferenceStore.of("is_first_save_find_friend", true).get();
        if (first) {
            PreferenceStore.of("find_friend_new", "").set(title);
            PreferenceStore.of("is_first_save_find_friend", true).set(false);
        } else {
            String oldSave = PreferenceStore.of("find_friend_new", "").get();
            PreferenceStore.of("find_friend_old", "").set(oldSave);
            PreferenceStore.of("find_friend_new", "").set(title);
        }
    }

    /**
     * 刷新展示
     */
    private void refreshFindFriend() {
        {
            //如果new和old都不为空的情况
            String oldTitle = PreferenceStore.of("find_friend_old", "").get();
            String newTItle = PreferenceStore.of("find_friend_new", "").get();
            // Exactly one visibility case applies. With both titles set and equal, only the new
            // row shows; if they differ, both rows show. With both empty, the container hides;
            // with only one set, only that row shows. The last three checks exclude each other and
            // the first block.
            if (!TextUtils.isEmpty(oldTitle) && !TextUtils.isEmpty(newTItle)) {
                if (PreferenceStore.of("find_friend_old", "").get().equals(PreferenceStore.of("find_friend_new", "").get())) {
                    //相等的情况
                    findFriendContainer.setVisibility(VISIBLE);
                    findFriendNewLayout.setVisibility(VISIBLE);
                    findFriendOldLayout.setVisibility(GONE);
                    findFriendNewText.setText(PreferenceStore.of("find_friend_new", "").get());
                } else {
                    findFriendContainer.setVisibility(VISIBLE);
                    findFriendNewLayout.setVisibility(VISIBLE);
                    findFriendOldLayout.setVisibility(VISIBLE);
                    findFriendNewText.setText(PreferenceStore.of("find_friend_new", "").get());
                    findFriendOldText.setText(PreferenceStore.of("find_friend_old", "").get());
                }
            }
            //如果new和old都为空的情况
            if (TextUtils.isEmpty(PreferenceStore.of("find_friend_new", "").get()) && TextUtils.isEmpty(PreferenceStore.of("find_friend_old", "").get())) {
                findFriendContainer.setVisibility(GONE);
                findFriendNewLayout.setVisibility(GONE);
                findFriendOldLayout.setVisibility(GONE);
            }
            //如果是 old 为空，new不为空的情况
            if (TextUtils.isEmpty(PreferenceStore.of("find_friend_old", "").get()) && !TextUtils.isEmpty(PreferenceStore.of("find_friend_new", "").get())) {
                findFriendContainer.setVisibility(VISIBLE);
                findFriendNewLayout.setVisibility(VISIBLE);
                findFriendOldLayout.setVisibility(GONE);
                findFriendNewText.setText(PreferenceStore.of("find_friend_new", "").get());
            }
            //如果是new为空，old不为空的情况
            if (!TextUtils.isEmpty(PreferenceStore.of("find_friend_old", "").get()) && TextUtils.isEmpty(PreferenceStore.of("find_friend_new", "").get())) {
                findFriendContainer.setVisibility(VISIBLE);
                findFriendOldLayout.setVisibility(VISIBLE);
                findFriendNewLayout.setVisibility(GONE);
                findFriendOldText.setText(PreferenceStore.of("find_friend_old", "").get());
            }
        }
    }

    /**
     * When the hint equals defaultHint, the hint text itself is returned as the content, so a send
     * can post the suggested text from an empty box; otherwise the typed text is returned.
     */
    public String getChatContent() {
        String content = "";
        if (editText.getHint().equals(defaultHint)) {
            return editText.getHint().toString();
        }
        if (editText != null) {
            content = editText.getText().toString();
        }
        return content;
    }

    public void updateHint() {
        // The text must be cleared before the hint is chosen: setText fires afterTextChanged,
        // which restores the default hint, so the hint set below would be overwritten if the order
        // were reversed.
        editText.setText("");
        if (barrageOn && barrageTipEnabled) {
            StatusInfo statusInfo = this.statusInfo;
            RoomBarrageRelateEntity barrageRelateEntity = RoomManager.ins().getBarrageRelateEntity();
            // Hint priority: first a valid StatusInfo with count above zero and non-empty text,
            // then the barrage tip text from the room entity, then the default string; the same
            // chain appears in onCheckedChanged.
            if (statusInfo != null && statusInfo.isValid() && statusInfo.count > 0 && !TextUtils.isEmpty(statusInfo.text)) {
                editText.setHint(statusInfo.text);
            } else if (barrageRelateEntity != null && !TextUtils.isEmpty(barrageRelateEntity.normal_barrage_tip_content)) {
                editText.setHint(barrageRelateEntity.normal_barrage_tip_content);
            } else {
                editText.setHint(R.string.room_chat_text_hint);
            }
        } else {
            editText.setHint(R.string.room_chat_text_hint);
        }
    }

    protected String prefixText = "";

    /**
     * 说了某个用户后，加前缀
     *
     * @param name username
     */
    protected void setPrivateChatUserName(String name) {
        // Two trailing spaces are added and the cursor goes after them; for example, "@Tom"
        // becomes "@Tom  " with the cursor at 6. setSelection throws when the index is past the
        // text length, and the catch absorbs that.
        prefixText = name + "  ";
        editText.setText(prefixText);
        try {
            editText.setSelection(prefixText.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长按回复时，预填 @名字
     *
     * @param name username
     */
    public void setOnLongClickReplay(String name) {
        editText.setText("@" + name + " ");
        try {
            // Places the cursor after "@", the name and the space; for example, name "Amy" gives
            // "@Amy " and selection 3 + 2 = 5.
            editText.setSelection(name.length() + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        // The model is kept here to go with each send and is also handed to PublicMessageManager.
        this.privilegeModel = privilegeModel;
        PublicMessageManager.getInstance().setPrivilegeModel(privilegeModel);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the box by hand or through setText puts back the default hint, whatever the
        // barrage state.
        if (TextUtils.isEmpty(s) && editText != null) {
            editText.setHint(R.string.room_chat_text_hint);
        }
    }

    /**
     * 刷新hint
     */
    public void refreshHint() {
        StatusInfo info = statusInfo;
        if (info == null) return;

        editText.setText("");
        // With free count left and the toggle checked, info.text is used directly without the
        // isValid check that updateHint makes; every other case falls back to updateHint, which
        // also clears the text.
        if (info.count > 0) {
            if (barrageToggle.isChecked() && barrageTipEnabled && !TextUtils.isEmpty(info.text)) {
                editText.setHint(info.text);
            } else {
                updateHint();
            }
        } else {
            updateHint();
        }
    }

    /**
     * 私信某人默认占位@名字
     */
    public void prefillAtUser() {
        if (targetUser == null) {
            return;
        }
        // The "@" is added here, and setPrivateChatUserName adds the trailing spaces.
        setPrivateChatUserName("@" + targetUser.nick);
    }

    /**
     * 根据输入类型展示键盘
     */
    public void focusByTitleType() {
        // Type 1 and unknown types focus the main box. Types 2 and 4 prefill their editors with
        // the current live name, or an empty string, and put the cursor at the end. Type 3 needs
        // finishEditText, which setTitleType(3) created first.
        switch (titleType) {
            default:
                showKeyboard(getContext(), editText);
                editText.setHint(R.string.room_chat_text_hint);
                break;

            case 2: //修改房间标题
                String text = "";
                LiveModel liveModel = RoomManager.ins().currentLive;
                if (liveModel != null && !TextUtils.isEmpty(liveModel.name)) {
                    text = liveModel.name;
                }
                titleEdit.setText(text);
                titleEdit.setSelection(text.length());
                // Posting delays the keyboard request to a later main-thread turn, after the text
                // and selection changes above have been applied.
                titleEdit.post(this::showKeyboardForTitle);
                break;
            case 3:
                finishEditText.requestFocus();
                finishEditText.post(this::showKeyboardForFinish);
                break;
            case 4:
                String findFriendText = "";
                LiveModel findFriendLiveModel = RoomManager.ins().currentLive;
                if (findFriendLiveModel != null && !TextUtils.isEmpty(findFriendLiveModel.name)) {
                    findFriendText = findFriendLiveModel.name;
                }
                findFriendEdit.setText(findFriendText);
                findFriendEdit.setSelection(findFriendText.length());
                findFriendEdit.post(this::showKeyboardForFindFriend);
                break;
        }
    }

    /**
     * show keyboard
     */
    private void showKeyboardForTitle() {
        showKeyboard(getContext(), titleEdit);
    }

    /**
     * show keyboard
     */
    private void showKeyboardForFindFriend() {
        showKeyboard(getContext(), findFriendEdit);
    }

    private void showKeyboardForFinish() {
        showKeyboard(getContext(), finishEditText);
    }


    @Override
    public boolean showKeyboard(Context context, EditText et) {
        boolean show = super.showKeyboard(context, et);
        // Voice tips show only when the keyboard opens for the main chat box, not for the title,
        // find-friend or type-3 editors.
        if (this.voiceView != null && et != null && et.getId() == R.id.edittext_chat) {
            voiceView.showTips();
        }
        return show;
    }

    public void closeKeyboard() {
        // Casts the context to Activity, so this view must sit in an Activity context.
        hideKeyboard((Activity) getContext(), this.getWindowToken());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // A second tap within 500 ms of the last one on the send button is dropped.
            if (ClickUtils.isFastClick(500L, sendButton)) {
                return;
            }

            trackLiveMsgSend();

            // showDialogIfNeeded returns true when it shows the phone-bind dialog; the keyboard is
            // hidden just before that, and the send stops.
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

            if (ForbidChatState.getInstance().isChatForbidden()) {
                ForbidChatState.getInstance().showForbidTip();
                return;
            }

            String content = getChatContent();
            if (TextUtils.isEmpty(content)) return;
            // Text made only of spaces is rejected as well as empty text.
            if (content.trim().isEmpty()) return;

            if (RoomManager.ins().isPlayerRoomChat) {
                // A lastChatTime of -1 means no earlier send. For example, with chatFreq 3 the
                // window is 3000 ms: a send 2500 ms after the last one toasts and stops, while one
                // at 3001 ms goes ahead. The time is stamped before the barrage ban check below,
                // so a blocked barrage still starts a new window.
                if (-1L != RoomManager.ins().lastChatTime
                        && (System.currentTimeMillis() - RoomManager.ins().lastChatTime) <= RoomManager.ins().chatFreq * 1000) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                    return;
                }
                RoomManager.ins().lastChatTime = System.currentTimeMillis();
            }

            // In barrage mode the hint is reset only when no StatusInfo exists or its free count
            // is used up, so a remaining-count hint stays in place; typed text is left as it is in
            // that case.
            if (barrageTipEnabled && barrageOn) {
                StatusInfo info = statusInfo;
                if (info != null) {
                    if (info.count <= 0) {
                        updateHint();
                    }
                } else {
                    updateHint();
                }

                if (RoomManager.ins().isForbidBarrage) {  // 禁止发弹幕
                    ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
                    return;
                } else {
                    this.sendBarrage(content, privilegeModel);
                }
            } else {
                updateHint();
                sendNormalMessage(content, privilegeModel);
            }

            // These follow-ups run after either path sends, but not when the barrage ban returned
            // early.
            handleLatentMessage();

            ChatPhoneBindManager.getInstance().increaseCountIfValid();

            // 发送后，清空回复目标
            targetUser = null;
        } else if (id == R.id.rl_title_find_firend) {
        } else if (id == R.id.tv_find_friend_push) {
            // The box is cleared at once, before the request returns; the trimmed title is what
            // gets saved on success.
            sendFindFriendTitle(findFriendEdit.getText().toString().trim());
            findFriendEdit.setText("");
        } else if (id == R.id.tv_find_friend_dismiss) {
            if (getContext() instanceof Activity) {
                hideKeyboard((Activity) getContext(), getWindowToken());
            }
        } else if (id == R.id.tv_find_friend_title_new) {
            // Puts the stored title back into the editor with the cursor at its end, ready to edit
            // or push.
            findFriendEdit.setText(PreferenceStore.of("find_friend_new", "").get());
            findFriendEdit.setSelection(PreferenceStore.of("find_friend_new", "").get().length());
        } else if (id == R.id.tv_find_friend_title_old) {
            findFriendEdit.setText(PreferenceStore.of("find_friend_old", "").get());
            findFriendEdit.setSelection(PreferenceStore.of("find_friend_old", "").get().length());
        }
    }

    private void handleLatentMessage() {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Nothing happens when the live model, its creator or the current user is missing, or when
        // the sender is the room creator.
        if (roomFragment == null || roomFragment.getLiveModel() == null || roomFragment.getLiveModel().creator == null || user == null) {
            return;
        }
        int creatorId = roomFragment.getLiveModel().creator.id;
        if (user.id == creatorId) return;
        int chargeStatus = PayChargeManager.getInstance().getChargeStatus();
        PublicMessage msg = new PublicMessage(roomFragment.getLiveModel().id);
        // runPendingTasks is evaluated first, so it runs on every qualifying send even when the
        // charge status is not 1 or 2. When both hold, a local type-100 message with a fixed tip
        // and delay 5 is shown through EventBus, and the chat click is recorded.
        if (LatentSubModule.runPendingTasks() && (chargeStatus == 1 || chargeStatus == 2)) {
            msg.type = 100;
            msg.latentModel = new LatentModel();
            msg.latentModel.tip = "别out了！这样才能撩到主播！";
            msg.latentModel.delayTime = 5;
            EventBus.getDefault().post(new PublicMessageShowEvent(msg));
            LatentSubModule.markChatClicked();
        }
    }

    /**
     * The voice view's at data is always cleared, but a reply target is kept while the box still
     * holds text, so an unfinished reply keeps its recipient.
     */
    public void resetAtState() {
        if (voiceView != null) {
            voiceView.setAtData(null);
        }
        String content = getChatContent();
        if (!TextUtils.isEmpty(content)) {
            return;
        }
        targetUser = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids registering twice; greenrobot EventBus throws on a second register of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops StatusInfo, PubRecordWelMsgEvent and CountEvent from
        // reaching a view that is off screen.
        super.onDetachedFromWindow();
        if (editText != null) {
            editText.removeTextChangedListener(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for every send tap that passes the throttle, including ones later stopped by the bind
     * gate, the ban, empty text or the rate limit.
     */
    private void trackLiveMsgSend() {
        TrackLiveMsgSend trackLive = new TrackLiveMsgSend();
        trackLive.live_id = roomId;
        RoomTracker.track(trackLive);
    }

    protected void sendNormalMessage(String content, PrivilegeModel privilege_info) {
        PublicMessage publicMessage = new PublicMessage(roomId);
        // Type 1 marked as local; the reply target, if any, goes in as toUserId.
        publicMessage.type = 1;
        publicMessage.isLocalMessage = true;
        if (targetUser != null) {
            publicMessage.toUserId = targetUser.id;
        }
        publicMessage.content = content;// 输入框直接取
        publicMessage.privilege_info = privilege_info;

        PublicMessageManager.getInstance().send(publicMessage);
    }

    /**
     * Both branches set the same content; they differ only in whether toUserId is filled.
     */
    protected void sendBarrage(String content, PrivilegeModel privilege_info) {
        PublicMessage publicMessage = new PublicMessage(roomId);
        if (targetUser != null) {
            publicMessage.toUserId = targetUser.id;
            publicMessage.content = content;//回复消息
        } else {
            publicMessage.content = content;
        }
        publicMessage.privilege_info = privilege_info;

        // Price falls back to 0 when the room has no barrage entity.
        int price = 0;
        RoomBarrageRelateEntity barrageRelateEntity = RoomManager.ins().getBarrageRelateEntity();
        if (barrageRelateEntity != null) {
            price = barrageRelateEntity.normal_barrage_price;
        }
        PublicMessageManager.getInstance().sendWithPrivilegeInfo(publicMessage, "", price, "normal_barrage", "normal", new MessageCallback() {
            @Override
            public void onMessage(JSONObject xjson) {
                // Only replies whose "b" object has ev "c.br" are handled. Error 10003 refreshes
                // the stored price and tip from top-level fields and toasts b.c; error -8 only
                // toasts; other codes and transport errors are ignored.
                if (xjson == null) {
                    return;
                }
                JSONObject bJson = xjson.optJSONObject("b");
                if (bJson == null) {
                    return;
                }
                String content = bJson.optString("c");
                String ev = bJson.optString("ev");// 本次事件
                if (!"c.br".equals(ev)) {
                    return;
                }
                int err = bJson.optInt("err");// 返回错误码等
                switch (err) {
                    case 10003: {
                        int price = xjson.optInt("price", -1);
                        String tipContent = xjson.optString("tip_content", "");
                        // A missing price reads as -1, which leaves the stored entity unchanged.
                        if (price > -1) {
                            RoomBarrageRelateEntity barrageRelateEntity = RoomManager.ins().getBarrageRelateEntity();
                            if (barrageRelateEntity != null) {
                                barrageRelateEntity.normal_barrage_price = price;
                                barrageRelateEntity.normal_barrage_tip_content = tipContent;
                                RoomManager.ins().setRoomBarrageRelateEntity(barrageRelateEntity);
                            }
                        }
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtils.show(content);
                        }
                        break;
                    }
                    case -8: {
                        if (!TextUtils.isEmpty(content)) {
                            ToastUtils.show(content);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(int err, Throwable t) {

            }
        });
    }

    @Override
    public void onAtUser(UserModel user) {
        // A null user clears the reply target and returns before the refresh.
        targetUser = user;
        if (targetUser == null) return;
        // 刷新界面
        roomFragment.refreshChatState();
        // 预填名字
        prefillAtUser();
    }

    @Override
    public void onPrivateChat(UserModel user) {
        // Tracks the entry from the user card, then opens the private chat dialog; the context is
        // cast to Activity.
        if (user == null) return;
        {
            TrackMessEnter enter = new TrackMessEnter();
            enter.obj_uid = String.valueOf(user.id);
            enter.enter = "live_user_card";
            RoomTracker.track(enter);
        }
        // 跳到私信页
        DMGT.gotoRoomPrivateChatDialog((Activity) getContext(), user, 1, false, "", "mess", "live");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 更新弹幕提示
        if (isChecked) {
            barrageOn = true;
            if (barrageTipEnabled) {
                StatusInfo statusInfo = this.statusInfo;
                RoomBarrageRelateEntity barrageRelateEntity = RoomManager.ins().getBarrageRelateEntity();
                if (statusInfo != null && statusInfo.isValid() && statusInfo.count > 0 && !TextUtils.isEmpty(statusInfo.text)) {
                    editText.setHint(statusInfo.text);
                } else if (barrageRelateEntity != null && !TextUtils.isEmpty(barrageRelateEntity.normal_barrage_tip_content)) {
                    editText.setHint(barrageRelateEntity.normal_barrage_tip_content);
                } else {
                    editText.setHint(R.string.room_chat_text_hint);
                }
            } else {
                editText.setHint(R.string.room_chat_text_hint);
            }
        } else {
            barrageOn = false;
            editText.setHint(R.string.room_chat_text_hint);
        }
    }

    public void onEventMainThread(StatusInfo event) {
        if (event == null) return;
        StatusInfo statusInfo = this.statusInfo;
        // Once a StatusInfo is held, an event with a higher count is ignored, so the held count
        // can only fall or stay. For example, with 3 held, an event with 5 is dropped and one with
        // 2 replaces it.
        if (statusInfo != null && statusInfo.count < event.count) return;
        this.statusInfo = event;
        refreshHint();
    }

    public void onEventMainThread(PubRecordWelMsgEvent event) {
        // Needs a positive user id and both the voice view and the room fragment; the fragment
        // then refreshes its chat state.
        if (event == null || event.userId <= 0 || voiceView == null || roomFragment == null) return;
        voiceView.setAtData(event);
        roomFragment.refreshChatState();
    }


    public void setTitleType(int titleType) {
        this.titleType = titleType;
        // Type 3 builds the callback input and then falls through into default, which shows
        // chatContainer, where initFinishChatView has already swapped chatView for finishChatView.
        switch (titleType) {
            case 2: {
                chatContainer.setVisibility(GONE);
                issueLayout.setVisibility(VISIBLE);
                findFriendLayout.setVisibility(GONE);
                break;
            }
            case 4: {
                chatContainer.setVisibility(GONE);
                issueLayout.setVisibility(GONE);
                findFriendLayout.setVisibility(VISIBLE);
                // Reloads the saved titles each time type 4 is chosen, so the rows match the
                // latest saveFindFriend.
                refreshFindFriend();
                break;
            }
            case 3: {
                initFinishChatView();
                // 继续执行 default
            }
            default: {
                issueLayout.setVisibility(GONE);
                chatContainer.setVisibility(VISIBLE);
                findFriendLayout.setVisibility(GONE);
                break;
            }
        }

    }

    /**
     * 初始化 finish 输入框
     */
    private void initFinishChatView() {
        chatView.setVisibility(GONE);
        issueLayout.setVisibility(GONE);
        finishChatView.setVisibility(VISIBLE);
        finishSendButton = (Button) finishChatView.findViewById(R.id.finish_btn_send);
        finishEditText = (EditText) finishChatView.findViewById(R.id.finish_edittext_chat);
        // The keyboard's send action goes through the type-3 send button, matching the main box's
        // behaviour.
        finishEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                finishSendButton.performClick();
                return true;
            }
            return false;
        });
        finishEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button enabled only while there is text.
                finishSendButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        finishSendButton.setOnClickListener(v -> onFinishSendClick(v));
    }

    private void onFinishSendClick(View v) {
        // The callback is read once into a local; the input is cleared only after a callback has
        // received its text.
        Action1<String> cb = sendCallback;
        if (cb != null) {
            cb.call(finishEditText.getText() != null ? finishEditText.getText().toString() : "");
            finishEditText.setText("");
        }
    }


    public int getChatAndEditTitleType() {
        return titleType;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (getContext() == null) return;

        this.post(() -> {
            this.hideKeyboardDeferred();
        });
    }

    private void hideKeyboardDeferred() {
        closeKeyboard();
    }

    /**
     * 发送找朋友的标题
     *
     * @param title 发送的标题
     */
    private void sendFindFriendTitle(final String title) {
        LiveModel model = RoomManager.ins().currentLive;
        // Returns without a request when there is no current live room; an empty title is allowed
        // unless the room name is empty too, in which case only the toast shows.
        if (model == null || title == null) {
            return;
        }

        if ("".equals(title) && "".equals(model.name)) {
            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
            return;
        }

        // The result is observed on the main thread so toasts, preference writes and hiding the
        // keyboard run on the UI thread; errors in onError are dropped with no toast.
        SocialService.getInstance().fetchFindFriendMessage(model.creator.id, model.id, title)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        // Any null response, failed response, missing entity or non-zero dm_error
                        // shows the failure toast and skips saving.
                        if (response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().dm_error != 0) {
                            ToastUtils.show(AppContext.getApplication().getString(R.string.find_friend_title_modify_fail));
                            return;
                        }
                        if ("".equals(title)) {
                            ToastUtils.show(AppContext.getApplication().getString(R.string.live_title_modify_clear));
                        }
                        // An empty title is saved too; for example, with new=A, clearing gives
                        // old=A and new empty, so only the old row shows next time.
                        saveFindFriend(title);
                        if (getContext() instanceof Activity) {
                            hideKeyboard((Activity) getContext(), getWindowToken());
                        }
                    }
                });
    }

    /**
     * 设置该输入框提交的回调
     *
     * @param callback 回调实现
     */
    public void setSendCallBack(Action1<String> callback) {
        sendCallback = callback;
    }

    public void onEventMainThread(CountEvent countEvent) {
        // The event's count field is used as a user id for the lookup; null or 0 is ignored.
        if (countEvent == null || countEvent.count == 0) {
            return;
        }
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam reqParam = new UserInfoReqParam();
        reqParam.id = countEvent.count;
        reqParam.with_album = false;
        reqParam.aggs = "";
        userInfoService.getUserInfo(reqParam,
                new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The response is cast to the typed HttpResponse2 before handling.
                        handleUserResult((HttpResponse2<UserResultModel>) response);
                    }

                    public void handleUserResult(HttpResponse2<UserResultModel> httpUserResultModel) {
                        if (httpUserResultModel == null || httpUserResultModel.getResultEntity() == null || httpUserResultModel.getResultEntity().user == null) {
                            return;
                        }
                        // Drops the result if the host Activity is finishing, so onAtUser never
                        // touches a view that is being torn down.
                        if (getContext() == null || getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        UserResultModel userResultModel = httpUserResultModel.getResultEntity();
                        onAtUser(userResultModel.user);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                }
        ).subscribe(new DefaultSubscriber("goto roomchat dialog userinfo error "));
    }

}
