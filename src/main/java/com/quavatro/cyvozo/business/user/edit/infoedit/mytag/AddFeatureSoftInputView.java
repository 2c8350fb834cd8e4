/*
 * Input panel for adding a custom tag. Typing switches the send button between a disabled grey
 * look and an enabled look. A valid send hides the keyboard, posts the text on the default
 * EventBus and hides the panel. Tapping the background hides both without sending.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.edit.main.event.StringEvent;
import com.quavatro.cyvozo.business.user.edit.main.event.TextEvent;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

/**
 * 添加自定义标签的输入界面
 */

public class AddFeatureSoftInputView extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener{
    private EditText editText;
    private TextView sendButton;

    public AddFeatureSoftInputView(Context context) {
        super(context);
    }

    public AddFeatureSoftInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFeatureSoftInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_feature_doft_input_layout;
    }

    @Override
    protected void initViews() {
        editText = (EditText) findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        findViewById(R.id.back_ground).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // setOnClickListener makes the button clickable, so before the first edit it accepts taps
        // even with an empty field; onClick therefore checks for empty text again.
        if (TextUtils.isEmpty(s.toString())) {
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#ffaaaaaa"));
            sendButton.setBackgroundResource(R.drawable.tag_input_enedit_bg);
        } else {
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.parseColor("#ffffffff"));
            sendButton.setBackgroundResource(R.drawable.tag_input_edit_bg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Clicks that ClickUtils judges too fast at a 500 interval are dropped, so one tap
            // cannot post a tag twice.
            if (ClickUtils.isFastClick(500L, sendButton)) {
                return;
            }
            final String content = getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Whitespace-only input is rejected, but accepted text is posted untrimmed, so leading
            // and trailing spaces stay.
            if (content.trim().isEmpty()) {
                return;
            }
            // Length counts UTF-16 chars of the untrimmed text: 15 passes, while 16 shows a toast
            // and leaves the panel open.
            if (content.length() > 15) {
                ToastUtils.show("输入标签过长");
                return;
            }

            // The context must be an Activity, or this cast throws.
            KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
            // StringEvent is what MyTagFeatureItemView listens for to add the tag to its custom
            // group; TextEvent is the same event MyTagFeatureTextView posts when a tag is chosen.
            EventBus.getDefault().post(new TextEvent(content));
            EventBus.getDefault().post(new StringEvent(content));
            setVisibility(GONE);
        } else if(id == R.id.back_ground) {
            KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
            setVisibility(View.GONE);
        }
    }

    /**
     * Gives an empty string when editText is not yet bound, and null when the text equals the
     * placeholder string.
     */
    public String getContent() {
        String input = "";
        if (editText != null) {
            input = editText.getText().toString();
        }

        if ("最多添加10个字标签哦～".equals(input)) {
            return null;
        }
        return input;
    }

    /**
     * Unlike a send, this keeps the panel visible and reopens the keyboard on the emptied field.
     */
    public void clearInput() {
        editText.setText("");
        KeyboardUtils.showKeyboard(getContext(), editText);
    }
}
