package com.quavatro.cyvozo.business.fmroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * The FM room's chat input: hidden until the chat text is tapped, it sends a public chat message
 * to the room, optionally mentioning the user picked on a user card ("@" action); the card's
 * private chat action opens the in-room private chat.
 */
public class FmRoomChattingView extends LinearLayout implements RoomUserInfoBaseDialog.DialogListener {
    private final EditText inputEdit;
    private String roomId;
    private boolean creator;
    private UserModel atUser;

    public FmRoomChattingView(Context context) {
        this(context, null);
    }

    public FmRoomChattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        inputEdit = new EditText(context);
        inputEdit.setHint(R.string.fm_chat_input_hint);
        inputEdit.setSingleLine(true);
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(context);
        sendButton.setText(R.string.fm_chat_send);
        sendButton.setOnClickListener(v -> sendMessage());
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** Whether the viewer is the room's host. */
    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public boolean isChatInputVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the input with the keyboard, or hides both; hiding drops a pending mention. */
    public void setChatInputVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            inputEdit.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), inputEdit);
        } else {
            atUser = null;
            if (getContext() instanceof Activity) {
                KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
            }
        }
    }

    @Override
    public void onAtUser(UserModel user) {
        if (user == null) {
            return;
        }
        atUser = user;
        inputEdit.setText("@" + user.nick + " ");
        inputEdit.setSelection(inputEdit.getText().length());
        setChatInputVisible(true);
    }

    @Override
    public void onPrivateChat(UserModel user) {
        if (user == null || !(getContext() instanceof Activity)) {
            return;
        }
        DMGT.gotoRoomPrivateChatDialog((Activity) getContext(), user, 1, false, "", "mess", "live");
    }

    private void sendMessage() {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content) || roomId == null) {
            return;
        }
        PublicMessage message = new PublicMessage(roomId);
        message.type = 1;
        message.content = content;
        if (atUser != null) {
            message.toUserId = atUser.id;
        }
        PublicMessageManager.getInstance().send(message);
        inputEdit.setText("");
        setChatInputVisible(false);
    }
}
