/*
 * Collects a nickname. A text watcher keeps nickname in sync with the field, toggles the clear
 * icon, styles the next button and truncates over-long input. Next sends the trimmed text to the
 * presenter. A SoftKeyboardWatcher, started and stopped with window attachment, hides the titles
 * while the keyboard is up, and touches outside the field hide the keyboard.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.TextWidthUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.common.widget.InkeEditText;

public class PerfectDataStepSecondView extends BaseStepView {
    /**
     * Trimmed copy of the field kept by the watcher. It decides whether next is styled as enabled
     * and whether onNextClick proceeds.
     */
    private String nickname;
    private SoftKeyboardWatcher keyboardWatcher;
    private InkeEditText nicknameEdit;
    private PerfectDataPresenter presenter;

    public PerfectDataStepSecondView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_prefect_date_step_second_view;
    }

    @Override
    protected void initViews() {
        final InkeEditText editText = findViewById(R.id.et_login_prefect_data_step_second_nickname);
        final ImageView clearButton = findViewById(R.id.iv_login_prefect_data_step_second_nickname_clear);
        final Button nextButton = findViewById(R.id.btn_login_prefect_data_step_second_next);

        clearButton.setOnClickListener(v -> clearNickname(editText, v));
        nextButton.setOnClickListener(v -> onNextClick(editText, v));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and trims it, so input made only of spaces counts
                // as empty.
                nickname = editText.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the raw length, so spaces alone show it while next still
                // looks disabled.
                if (s.length() != 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(INVISIBLE);
                }
                updateButtonState();
                // The limit adds the raw length to the first value from TextWidthUtils.countWidth.
                // A 20-character text with a count of 13 totals 33, which is over 32, so it is
                // truncated.
                final int ascLen = (int) TextWidthUtils.countWidth(s).first;
                final int maxLength = 32;
                if (s.length() + ascLen > maxLength) {
                    final CharSequence ignoredText = TextWidthUtils.truncate(s, maxLength);
                    // This watcher is removed around setText so the replacement text does not
                    // re-enter afterTextChanged. The cursor is then moved to the end.
                    nicknameEdit.removeTextChangedListener(this);
                    nicknameEdit.setText(ignoredText);
                    // Stored untrimmed here, unlike in onTextChanged.
                    nickname = ignoredText.toString();
                    nicknameEdit.addTextChangedListener(this);
                    nicknameEdit.setSelection(ignoredText.length());
                    ToastUtils.show("最多输入16个字符");
                }
            }

            private void updateButtonState() {
                final boolean empty = TextUtils.isEmpty(nickname);
                final int colorId2 = empty ? R.color.color_4cffffff : R.color.color_ffffffff;
                nextButton.setTextColor(ContextCompat.getColor(getContext(), colorId2));
                nextButton.setBackgroundResource(empty ? R.drawable.perfectdata_finish_btn_disabled_bg : R.drawable.perfectdata_finish_btn_enabled_bg);
            }

        });
        // If no Activity is found in the context chain, no keyboard watcher is created, and the
        // null checks in the attach callbacks skip it.
        final Activity activity = getActivity(getContext());
        if (activity != null) {
            this.keyboardWatcher = new SoftKeyboardWatcher(activity, this::updateTitleVisibility);
        }
        this.presenter = new PerfectDataPresenter(this);
        // nicknameEdit is assigned only at the end of initViews, and both the watcher and
        // dispatchTouchEvent rely on it.
        this.nicknameEdit = editText;
    }

    private static void clearNickname(InkeEditText editText, View v) {
        // Setting empty text fires the watcher, which hides the clear icon and restyles next.
        editText.setText("");
        editText.requestFocusFromTouch();
    }

    private void onNextClick(InkeEditText editText, View v) {
        if (ClickUtils.isFastClick(500L, v)) {
            return;
        }
        // The check uses the cached nickname, but the value sent is read and trimmed again from
        // the field.
        if (!TextUtils.isEmpty(nickname)) {
            KeyboardUtils.hideKeyboardFromView(editText, getContext());
            final String nick = editText.getText().toString().trim();
            presenter.updateNick(nick);
            presenter.trackCompleteSecondNext();
        } else {
            ToastUtils.show("请输入昵称");
        }
    }

    private void updateTitleVisibility(Boolean showKeyboard) {
        final View title = findViewById(R.id.tv_login_prefect_data_step_second_title);
        final View subtitle = findViewById(R.id.tv_login_prefect_data_step_second_subtitle);
        // The title and subtitle are both hidden while the keyboard is shown and shown again when
        // it closes. Each keyboard opening records one tracking event.
        title.setVisibility(showKeyboard ? GONE : VISIBLE);
        subtitle.setVisibility(!showKeyboard ? VISIBLE : GONE);
        if (showKeyboard) {
            presenter.trackCompleteSecondNick();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.keyboardWatcher != null) {
            this.keyboardWatcher.startListening();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.keyboardWatcher != null) {
            this.keyboardWatcher.stopListening();
        }
    }

    /**
     * Walks ContextWrapper base contexts until it finds an Activity, returning null if the chain
     * ends without one.
     */
    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper){
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the touch
        // still reaches its target after the keyboard is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(nicknameEdit, event)) {
                KeyboardUtils.hideKeyboardFromView(nicknameEdit, getContext());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutside(EditText editText, MotionEvent event) {
        int[] location = {0, 0};
        editText.getLocationInWindow(location); //获取在当前窗口内的坐标
        // Points exactly on an edge count as inside.
        int left = location[0], top = location[1], bottom = top + editText.getHeight(), right = left + editText.getWidth();
        if (event.getRawX() < left || event.getRawX() > right || event.getRawY() < top || event.getRawY() > bottom) {
            // 点击文本框之外, 需要隐藏键盘
            return true;
        }
        return false;
    }

}
