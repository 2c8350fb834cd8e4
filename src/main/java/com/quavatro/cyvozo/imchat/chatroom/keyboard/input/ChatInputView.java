package com.quavatro.cyvozo.imchat.chatroom.keyboard.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.callback.ChatOperationCallback;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatInputStyle;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardDimens;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardState;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.record.VoiceHintView;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.record.VoiceRecordButton;

import java.lang.reflect.Field;

/**
 * 聊天输入视图
 */

public class ChatInputView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setPresenter gets a non-null value. It also serves as the EditText's focus
     * listener and text watcher, and is queried for the allowed flag and the current
     * KeyBoardState.
     */
    private com.quavatro.cyvozo.imchat.chatroom.keyboard.input.ChatInputActions presenter;

    private ImageView voiceSwitchButton;
    private RelativeLayout voiceSwitchContainer;
    private ImageView voiceLockIcon;
    private LinearLayout textContainer;
    private EditText inputEdit;
    private ImageView emojiSwitchButton;
    /**
     * Clicks on this container count as a text click only while the text container is visible.
     */
    private LinearLayout hotContainer;
    /**
     * Shown in voice mode in place of the text container. It gets its hint view and callback from
     * setRecordListener.
     */
    private VoiceRecordButton voiceRecordButton;
    private ImageView giftSwitchButton;
    private ImageView moreSwitchButton;
    /**
     * Shares its slot with the "more" button; toggleSendButton keeps exactly one of the two
     * visible.
     */
    private TextView sendButton;

    public ChatInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);

    }

    /**
     * Views must be inflated and looked up before the style is applied, because applyAttributes
     * writes straight into inputEdit.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // Attaches the layout to this view, so each findViewById below resolves against it.
        inflate(context, R.layout.view_chat_input_new, this);
        voiceSwitchButton = findViewById(R.id.chat_voice_switch_button);
        voiceSwitchContainer = findViewById(R.id.chat_voice_switch_button_container);
        voiceLockIcon = findViewById(R.id.chat_voice_switch_lock);
        textContainer = findViewById(R.id.chat_input_text_container);
        inputEdit = findViewById(R.id.chat_input_edit);
        emojiSwitchButton = findViewById(R.id.chat_emoji_switch_button);
        hotContainer = findViewById(R.id.chat_input_hot_container);
        voiceRecordButton = findViewById(R.id.chat_voice_record_button);
        giftSwitchButton = findViewById(R.id.chat_gift_switch_button);
        moreSwitchButton = findViewById(R.id.chat_more_switch_button);
        sendButton = findViewById(R.id.chat_send_button);

        voiceSwitchButton.setOnClickListener(this::onClick);
        emojiSwitchButton.setOnClickListener(this::onClick);
        giftSwitchButton.setOnClickListener(this::onClick);
        moreSwitchButton.setOnClickListener(this::onClick);
        sendButton.setOnClickListener(this::onClick);
        hotContainer.setOnClickListener(this::onClick);
        // On ACTION_UP the touch is routed as a text click. Returning false lets the EditText
        // still handle the touch itself, for focus and cursor placement.
        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onClick(inputEdit);
                }
                return false;
            }
        });
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        // When obtain returns null, only the input type and the clearing below are applied.
        ChatInputStyle style = ChatInputStyle.obtain(context, attrs);
        if (style != null) {
            inputEdit.setMaxLines(style.getMaxLines());
            inputEdit.setHint(style.getHint());
            inputEdit.setText(style.getText());
            // The text size is fixed at 16 sp, whatever the style says.
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            inputEdit.setTextColor(style.getTextColor());
            inputEdit.setHintTextColor(style.getHintTextColor());
            ViewCompat.setBackground(inputEdit, style.getBackground());
            setCursorDrawable(style.getCursorDrawable());
        }
        // These run after the style is applied. The clear that follows also wipes any text set
        // from the style, so the field always starts empty.
        inputEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setSingleLine(false);
        //        如果在布局中指定了hint,setText,请在此处清空
        inputEdit.setText("");
    }

    public void setRecordListener(VoiceHintView voiceHint, ChatOperationCallback voiceListener) {
        // Hands the hint view and callback straight to the record button; the presenter plays no
        // part here.
        voiceRecordButton.setVoiceHint(voiceHint);
        voiceRecordButton.setVoiceListener(voiceListener);
    }

//光标颜色设置

    private void setCursorDrawable(Drawable cursorDrawable) {
        // A null drawable leaves the platform's default cursor in place.
        if (cursorDrawable == null) {
            return;
        }
        try {
            TextView.class.getDeclaredField("mCursorDrawableRes").setAccessible(true);
            // Fetches the TextView's internal editor and replaces its cursor drawable array with
            // the given drawable twice. Any reflection failure is printed and ignored, which
            // leaves the default cursor.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(inputEdit);
            Field cursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorField.setAccessible(true);
            cursorField.set(editor, new Drawable[]{cursorDrawable, cursorDrawable});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPresenter(com.quavatro.cyvozo.imchat.chatroom.keyboard.input.ChatInputActions presenter) {
        // A null argument is ignored and the previous presenter is kept. On each call the focus
        // listener is replaced, but the text watcher is added alongside any watcher already
        // registered.
        if (presenter == null) {
            return;
        }
        this.presenter = presenter;
        inputEdit.setOnFocusChangeListener(this.presenter);
        inputEdit.addTextChangedListener(this.presenter);
    }

    public void adjustInputHeight(int state) {
        if (inputEdit == null) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputEdit.getLayoutParams();
        // State 0 or 1 gives a 20 dp row, 2 gives 36 dp, and anything higher, such as 3, gives 55
        // dp. The top and bottom margins are 10 dp in every case.
        if (state <= 1) {
            params.height = KeyBoardDimens.ROW_HEIGHT_SMALL;
            params.topMargin = KeyBoardDimens.MARGIN_SMALL;
            params.bottomMargin = KeyBoardDimens.MARGIN_SMALL;
        } else if (state == 2) {
            params.height = KeyBoardDimens.ROW_HEIGHT_MEDIUM;
            params.topMargin = KeyBoardDimens.MARGIN_MEDIUM;
            params.bottomMargin = KeyBoardDimens.MARGIN_MEDIUM;
        } else {
            params.height = KeyBoardDimens.ROW_HEIGHT_LARGE;
            params.topMargin = KeyBoardDimens.MARGIN_LARGE;
            params.bottomMargin = KeyBoardDimens.MARGIN_LARGE;
        }
        inputEdit.setLayoutParams(params);
    }

    /**
     * 设置输入框提示文字
     */
    public void setEditHint(String hint) {
        if (inputEdit == null) {
            return;
        }
        // A null hint is turned into an empty string, so a previous hint is cleared rather than
        // kept.
        if (hint == null) {
            hint = "";
        }
        inputEdit.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before a presenter is set are dropped, as are clicks that
        // ClickUtils.isFastClick flags for the same view.
        if (presenter == null) {
            return;
        }
        if (ClickUtils.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.chat_voice_switch_button) {
            presenter.onVoiceClick(v);
        } else if (id == R.id.chat_input_edit) {
            presenter.onTextClick(v);
        } else if (id == R.id.chat_emoji_switch_button) {
            presenter.onEmojiClick(v);
        } else if (id == R.id.chat_gift_switch_button) {
            presenter.onGiftClick(v);
        } else if (id == R.id.chat_more_switch_button) {
            presenter.onMoreClick(v);
        } else if (id == R.id.chat_send_button) {
            presenter.onSendClick(v);
        } else if (id == R.id.chat_input_hot_container) {
            if (textContainer.getVisibility() == View.VISIBLE) {
                presenter.onTextClick(v);
            }
        }
    }

    /**
     * 显示文本输入框
     */
    public void showTextInput() {
        // Text mode: text area shown, recorder hidden, voice toggle showing the voice icon, "more"
        // reset to 0° and the send button hidden.
        rotateMoreButton(true);
        textContainer.setVisibility(View.VISIBLE);
        voiceRecordButton.setVisibility(View.GONE);
        updateVoiceButton(true);
        toggleSendButton(false);
    }

    /**
     * 显示语音输入
     */
    public void showVoiceInput() {
        // Voice mode: recorder replaces the text area, and the voice toggle shows the keyboard
        // icon with its lock badge hidden.
        textContainer.setVisibility(View.GONE);
        voiceRecordButton.setVisibility(View.VISIBLE);
        rotateMoreButton(true);
        updateVoiceButton(false);
        toggleSendButton(false);
    }

    /**
     * 显示文本编辑
     */
    public void showTextEditing() {
        // Same as showTextInput, but it also enables and focuses the EditText and restores the
        // emoji icon.
        textContainer.setVisibility(View.VISIBLE);
        inputEdit.setEnabled(true);
        inputEdit.requestFocus();
        emojiSwitchButton.setImageResource(R.drawable.chat_input_emoji_icon);
        voiceRecordButton.setVisibility(View.GONE);
        rotateMoreButton(true);
        updateVoiceButton(true);
        toggleSendButton(false);
    }

    /**
     * 重置输入
     */
    public void resetInput() {
        // Changes no visibility: it only re-enables the field and resets the "more" rotation and
        // the voice toggle to text mode.
        inputEdit.setEnabled(true);
        rotateMoreButton(true);
        updateVoiceButton(true);
    }

    /**
     * 切换发送按钮显示
     */
    public void toggleSendButton(boolean show) {
        if (show) {
            // Send visible means "more" is hidden. Hiding send brings "more" back and resets its
            // rotation to 0°.
            moreSwitchButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            moreSwitchButton.setVisibility(View.VISIBLE);
            rotateMoreButton(true);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情面板
     */
    public void showEmojiPanel() {
        // Rotates "more" to 45° and restores the text area. The send button's visibility is left
        // as it was.
        updateVoiceButton(true);
        rotateMoreButton(false);
        textContainer.setVisibility(View.VISIBLE);
        voiceRecordButton.setVisibility(View.GONE);
        emojiSwitchButton.setImageResource(R.drawable.chat_input_emoji_icon);
    }

    /**
     * 重置默认状态
     */
    public void resetToDefault() {
        // Clears focus from the field as well as resetting every control, so the bar ends with
        // "more" visible at 0° and send hidden.
        textContainer.setVisibility(View.VISIBLE);
        inputEdit.clearFocus();
        voiceRecordButton.setVisibility(View.GONE);
        updateVoiceButton(true);
        emojiSwitchButton.setImageResource(R.drawable.chat_input_emoji_icon);
        moreSwitchButton.setVisibility(View.VISIBLE);
        rotateMoreButton(true);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * 旋转更多按钮
     */
    private void rotateMoreButton(boolean isMoreExpanded) {
        moreSwitchButton.setImageResource(R.drawable.chat_input_more_icon);
        // The pivot comes from the current size. A 48 px button pivots at 24, 24; before layout
        // the size is 0, so the pivot falls on the corner.
        moreSwitchButton.setPivotX(moreSwitchButton.getWidth() / 2);
        moreSwitchButton.setPivotY(moreSwitchButton.getHeight() / 2);
        // true sets 0° and false sets 45°; the icon resource is the same in both cases.
        if (isMoreExpanded) {
            moreSwitchButton.setRotation(0);
        } else {
            moreSwitchButton.setRotation(45);
        }
    }

    /**
     * 更新语音按钮状态
     */
    public void updateVoiceButton(boolean textMode) {
        // In text mode the lock badge shows unless the presenter reports isShowAllowed, so it also
        // shows when there is no presenter. In voice mode the badge is always hidden and the
        // keyboard icon appears.
        boolean isShowAllow = presenter != null && presenter.isShowAllowed();
        if (textMode) {
            voiceLockIcon.setVisibility(isShowAllow ? View.GONE : View.VISIBLE);
            voiceSwitchButton.setImageResource(R.drawable.chat_input_voice_icon);
        } else {
            voiceLockIcon.setVisibility(View.GONE);
            voiceSwitchButton.setImageResource(R.drawable.chat_input_keyboard_icon);
        }
    }

    /**
     * 更新语音锁定
     */
    public void updateVoiceLock(boolean restrict) {
        if (voiceLockIcon == null) return;
        // The badge shows only when restrict is true, a presenter exists, and the presenter is not
        // in STATE_VOICE. Every other combination hides it.
        if (restrict && presenter != null && presenter.getState() != KeyBoardState.STATE_VOICE) {
            voiceLockIcon.setVisibility(View.VISIBLE);
        } else {
            voiceLockIcon.setVisibility(View.GONE);
        }
    }

    // Getters
    public EditText getEditText() {
        // Returns the inflated field, which the constructor assigns, so the result is not null
        // after construction.
        return inputEdit;
    }

    /**
     * 清空文本
     */
    public void clearText() {
        // setText also notifies the presenter's text watcher, if one has been set.
        inputEdit.setText("");
    }
}
