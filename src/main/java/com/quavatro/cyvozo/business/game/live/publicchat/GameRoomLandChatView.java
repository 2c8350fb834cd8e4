/*
 * Chat input bar for a game room: it inflates an edit box, a send button, a keyboard-tracking
 * KeyBoardLayout and a row of quick-send tags. Text sent with the button or the IME send action,
 * and any tapped tag, go through sendMessage. sendMessage runs a phone-bind check and a chat-ban
 * check, then sends the chat for the current GameLiveSession and posts a local PublicMessageEvent.
 * The keyboard listener lifts the input row above the keyboard, and after hideInput it hides the
 * row once the keyboard reports closed. onAtUser fills the input with an @nick prefix for
 * addressing a user.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.business.game.live.event.PrivateChatStartEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveSession;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;
import de.greenrobot.event.EventBus;

import java.util.List;

public class GameRoomLandChatView extends RelativeLayout
        implements View.OnClickListener, TextView.OnEditorActionListener, RoomUserInfoBaseDialog.DialogListener {

    private EditText inputEditText = null;
    private LinearLayout inputLayout = null;
    private Button sendButton = null;
    protected UserModel userModel = null;
    private String privateChatPrefix = "";
    /**
     * Passed to the PublicMessage constructor for every locally echoed message; it stays null
     * until setHint is called.
     */
    private String hint;
    /**
     * Last keyboard height reported by the listener, in pixels.
     */
    private int keyboardHeight = 0;

    private KeyBoardLayout keyBoardLayout;
    /**
     * Starts true; hideInput clears it so the next keyboard-closed report hides the whole input
     * row, and this class never sets it back to true.
     */
    private boolean hideOnKeyboardClose = true;

    public GameRoomLandChatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public GameRoomLandChatView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_land_chat, this);
        inputEditText = (EditText) findViewById(R.id.et_danmaku);
        inputEditText.setOnEditorActionListener(this);
        inputLayout = (LinearLayout) findViewById(R.id.ll_edit);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        keyBoardLayout = (KeyBoardLayout) findViewById(R.id.keyBoard);
        // When the keyboard is visible the row moves up by the reported height, so a 700 px
        // keyboard gives a translation of -700. On the closing report KeyBoardLayout still passes
        // open as true, and that is the moment the row is hidden.
        keyBoardLayout.setKeyboardListener(new KeyBoardLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int height, boolean open) {
                keyboardHeight = height;
                if (visible) {
                    inputLayout.setTranslationY(0.0F - height);
                } else if (!hideOnKeyboardClose && open) {
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
        tagContainer = (FlowLayout) findViewById(R.id.fl_danmaku);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Flow container for the quick-send tag views built in setTags.
     */
    private FlowLayout tagContainer = null;

    /**
     * A null or empty list returns early, so earlier tags and their visibility stay as they were;
     * otherwise the old tag views are replaced.
     */
    public void setTags(List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }
        tagContainer.removeAllViews();

        for (String tag : tags) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.game_layout_danmaku_tag, null);
            TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            tv_tag.setText(tag);
            // The tag text is stored on the view itself so onClick can send it without reading the
            // TextView.
            view.setTag(tag);
            view.setOnClickListener(this);
            tagContainer.addView(view);
        }

        tagContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button sends the trimmed input and clears it; input made only of spaces trims to
        // empty and sends nothing.
        if (id == R.id.btn_send) {
            String message = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                return;
            }

            sendMessage(message, true);
        } else if (id == R.id.ll_tag) {
            if (v.getTag() == null) {
                return;
            }

            sendMessage((String) v.getTag(), false);
            hideInput();
        }
    }

    public void showInput() {
        inputLayout.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(getContext(), inputEditText);
    }

    /**
     * Closing the keyboard through this method also makes the keyboard listener hide the input row
     * once the close is reported.
     */
    public void hideInput() {
        hideOnKeyboardClose = false;
        KeyboardUtils.hideKeyboardFromToken(inputEditText.getWindowToken(), getContext());
    }

    /**
     * Returns true for every action id, so each action counts as handled here; only
     * IME_ACTION_SEND actually sends.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String message = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                return true;
            }

            sendMessage(message, true);
            return true;
        }
        return true;
    }
    
    /**
     * The phone-bind dialog and the chat ban each stop the send before anything is sent, and the
     * input is cleared only after sending. The dialog callback hides the keyboard first, but only
     * when the context is an Activity.
     */
    private void sendMessage(String message, boolean clearText) {
        //登陆拦截对话框
        if(ChatPhoneBindManager.getInstance().showDialogIfNeeded(getContext(), new ChatPhoneBindManager.ShowCallback() {
            @Override
            public void beforeShow() {
                if (getContext() instanceof Activity) {
                    KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
                }
            }
        })) {
            return;
        }

        //账号禁言
        if (ForbidChatState.getInstance().isChatForbidden()) {
            ForbidChatState.getInstance().showForbidTip();
            return;
        }

        // Sends with the session's channel, game mode and tab key; the same three values are
        // copied into the local message's ChatExtModel below.
        RoomMessages.sendGameChat(message, 0, GameLiveSession.getInstance().getChannel(),
                GameLiveSession.getInstance().getGameMode(), GameLiveSession.getInstance().getTabKey());

        if (clearText) {
            inputEditText.setText("");
        }

        // Type 1 is one of the types RoomChatHistoryView.addMessage accepts, so posting this echo
        // puts the sender's own line into the history view.
        PublicMessage newMessage = new PublicMessage(hint);
        newMessage.content = message;
        newMessage.fromUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        newMessage.type = 1;

        ChatExtModel extModel = new ChatExtModel();
        extModel.sourceInfo = GameLiveSession.getInstance().getChannel();
        extModel.sourceCode = GameLiveSession.getInstance().getGameMode();
        extModel.sourceName = GameLiveSession.getInstance().getTabKey();
        newMessage.extModel = extModel;
        EventBus.getDefault().post(new PublicMessageEvent(newMessage));
    }


    @Override
    public void onAtUser(UserModel userModel) {
        this.userModel = userModel;
        if (this.userModel == null) {
            return;
        }

        EventBus.getDefault().post(new PrivateChatStartEvent());

        refreshPrivateChatTarget();
    }

    /**
     * Empty body; private chat requests are ignored here.
     */
    @Override
    public void onPrivateChat(UserModel userModel) {

    }

    /**
     * Reapplies the prefix for the stored user and does nothing when no user is stored.
     */
    public void refreshPrivateChatTarget() {
        if (this.userModel == null) {
            return;
        }

        setPrivateChatUserName("@" + this.userModel.nick);
    }

    private void setPrivateChatUserName(String string) {
        privateChatPrefix = string + "  ";
        inputEditText.setText(privateChatPrefix);
        try {
            inputEditText.setSelection(privateChatPrefix.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
