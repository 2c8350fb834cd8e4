package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.keyboard.util.KeyboardHider;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.MessageInfo;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.presenter2.IMChatMessagePresenter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The private chat page with one peer (the ViewParam's data): the peer's name, the messages the
 * chat presenter loads, and an input that sends text through it. The chat room activity and the
 * chat dialog host it; the call status row shows a finished call's time.
 */
public class IMChattingView extends CyvoZoBaseView implements IMChatCallbacks.ChatListView, View.OnClickListener {

    /** The voice message that is playing, set by the voice play view. */
    public static MessageInfo defaultEntity;

    /** The host closes the page on its own terms (a call may still be running). */
    public interface ExitCallback {
        void doExit();
    }

    private final IMChatMessagePresenter presenter = new IMChatMessagePresenter();
    private IMChatMessageListCallback<UiMessageEntity> adapter;
    private MessagesListView messagesList;
    private TextView titleView;
    private TextView subtitleView;
    private TextView quoteView;
    private TextView callStatusView;
    private View loadingView;
    private View emptyView;
    private EditText inputView;
    private UserModel peer;
    private View.OnClickListener backClickListener;
    private ExitCallback exitCallback;
    private String verifyCode;
    private DynamicMessageEntity dynamicFeed;
    private boolean exiting;
    private long lastFallbackRowId;

    public IMChattingView(Context context) {
        super(context);
    }

    public IMChattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.chat5_im_chatting_view);
        titleView = findViewById(R.id.chat5_im_title);
        subtitleView = findViewById(R.id.chat5_im_subtitle);
        quoteView = findViewById(R.id.chat5_im_quote);
        callStatusView = findViewById(R.id.chat5_im_call_status);
        loadingView = findViewById(R.id.chat5_im_loading);
        emptyView = findViewById(R.id.chat5_im_empty);
        inputView = findViewById(R.id.chat5_im_input);
        messagesList = findViewById(R.id.chat5_im_messages);
        findViewById(R.id.chat5_im_send).setOnClickListener(this);
        findViewById(R.id.chat5_im_back).setOnClickListener(this);

        peer = viewParam != null && viewParam.data instanceof UserModel ? (UserModel) viewParam.data : null;
        UserModel me = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        adapter = new IMChatMessageListCallback<>(me != null ? String.valueOf(me.id) : null);
        adapter.setLoadMoreListener(total -> presenter.scrollToBottom());
        messagesList.setAdapter(adapter);
        if (peer != null) {
            setTitle(peer.nick);
        }
        presenter.setListView(this);
        presenter.updateUsers(peer, me);
    }

    @Override
    protected void refresh() {
        presenter.showLoading();
    }

    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    public void setChattingViewCallBack(ExitCallback callback) {
        this.exitCallback = callback;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void showDynamicFeed(DynamicMessageEntity entity) {
        dynamicFeed = entity;
        if (entity == null || entity.user == null) {
            quoteView.setVisibility(GONE);
            return;
        }
        quoteView.setText(getResources().getString(R.string.chat5_im_quote_feed, entity.user.nick));
        quoteView.setVisibility(VISIBLE);
    }

    /** Sends the text as a message of the given type. */
    public void sendText(String text, int type) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        presenter.sendTextMessage(text, type, false, null);
    }

    public void scrollToBottom() {
        adapter.scrollToNewest();
    }

    /** Loads how the user and the peer follow each other, for the presenter's relation checks. */
    public void requestUserRelation() {
        if (peer == null) {
            return;
        }
        ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(peer)
                .filter(response -> response != null && response.isSuccess())
                .doOnNext(response -> presenter.updateRelation(response.getResultEntity()))
                .subscribe(new DefaultSubscriber<>("IMChattingView requestUserRelation"));
    }

    public void onHostPause() {
        KeyboardHider.hideKeyboard(inputView, getContext());
    }

    /** Closes what the page has open; true when that used up the back press. */
    public boolean handleBackPressed() {
        if (inputView != null && inputView.hasFocus()) {
            KeyboardHider.hideKeyboard(inputView, getContext());
            return true;
        }
        return false;
    }

    public void markExitFlag() {
        exiting = true;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void onPermissionResult(int requestCode, List<String> permissions) {
        // the page asks for no permission itself
    }

    public void updateCallTime(int callTime, boolean connected) {
        callStatusView.setText(getResources().getString(R.string.chat5_im_call_time, callTime / 60, callTime % 60));
        callStatusView.setVisibility(VISIBLE);
    }

    public void setCallStatusViewGone() {
        callStatusView.setVisibility(GONE);
    }

    /** Where the call status row sits on screen (x, y). */
    public int[] getCallStatusPos() {
        int[] pos = new int[2];
        callStatusView.getLocationOnScreen(pos);
        return pos;
    }

    /** Which page of its host this page is: the chat page is the first. */
    public int getIndex() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat5_im_send) {
            String text = inputView.getText().toString();
            if (text.trim().length() > 0) {
                sendText(text, 0);
                inputView.setText("");
            }
        } else if (id == R.id.chat5_im_back) {
            if (backClickListener != null) {
                backClickListener.onClick(v);
            } else if (exitCallback != null) {
                exitCallback.doExit();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        presenter.clearInput();
    }

    private List<UiMessageEntity> toUiMessages(List<IChatMessage> messages) {
        List<UiMessageEntity> ui = new ArrayList<>();
        if (messages != null) {
            for (IChatMessage message : messages) {
                UiMessageEntity entity = toUiMessage(message);
                if (entity != null) {
                    ui.add(entity);
                }
            }
        }
        return ui;
    }

    /** A stored message's row: known by the message's seq id (the local id of its send). */
    private UiMessageEntity toUiMessage(IChatMessage message) {
        if (message == null) {
            return null;
        }
        if (message.getSeq_id() > 0) {
            return presenter.toUiMessage(message, message.getSeq_id());
        }
        lastFallbackRowId = Math.max(System.currentTimeMillis(), lastFallbackRowId + 1);
        return presenter.toUiMessage(message, lastFallbackRowId);
    }

    @Override
    public void setMessages(List<IChatMessage> list) {
        adapter.clear();
        adapter.appendMessages(toUiMessages(list), false);
        setEmptyVisible(adapter.getItemCount() == 0);
    }

    @Override
    public void setSubtitle(String string) {
        subtitleView.setText(string);
        subtitleView.setVisibility(TextUtils.isEmpty(string) ? GONE : VISIBLE);
    }

    @Override
    public void addUiMessage(UiMessageEntity entity) {
        if (entity != null) {
            adapter.put(entity, true);
            setEmptyVisible(false);
        }
    }

    @Override
    public void appendMessages(List<IChatMessage> messages) {
        for (UiMessageEntity entity : toUiMessages(messages)) {
            adapter.put(entity, true);
        }
        setEmptyVisible(adapter.getItemCount() == 0);
    }

    @Override
    public void addMessage(IChatMessage message, long localId) {
        addUiMessage(toUiMessage(message));
    }

    @Override
    public void updateMessage(IChatMessage message, int code, String content, long seqId) {
        // The send's answer takes the place of the send's row (its seq id).
        addUiMessage(message == null ? null : presenter.toUiMessage(message, seqId));
    }

    @Override
    public void prependMessages(List<IChatMessage> messages) {
        adapter.appendMessages(toUiMessages(messages), false);
    }

    @Override
    public void removeMessageById(long localId) {
        adapter.delete(String.valueOf(localId));
    }

    @Override
    public void updateSendState(IChatMessage deliveryMessage, boolean ret, long localId) {
        // The row of a send is known by the send's local id (its seq id): the first state
        // (sending) brings the row, later states update it.
        addUiMessage(deliveryMessage == null ? null : presenter.toUiMessage(deliveryMessage, localId));
    }

    @Override
    public void replaceMessage(IChatMessage deliveryMessage, boolean ret, long localId) {
        UiMessageEntity entity = toUiMessage(deliveryMessage);
        if (entity != null && !adapter.update(String.valueOf(localId), entity)) {
            adapter.addToStart(entity, true);
        }
    }

    @Override
    public void removeMessage(ChatMessage2 message) {
        adapter.delete(message.getMsgUiId());
    }

    @Override
    public void setTipsView(ChatMessage2 entity) {
        if (entity instanceof UiMessageEntity) {
            addUiMessage((UiMessageEntity) entity);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onRefreshComplete() {
        setLoading(false);
    }
}
