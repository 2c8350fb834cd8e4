/*
 * Shows a full-screen text-entry dialog for comments. The owner sets a SendCommentListener, and
 * optionally an OnInputDismissListener, before calling showInput. showInput shows the dialog,
 * fills in text and hint, and raises the soft keyboard after a short delay. The send button is
 * enabled whenever the text is non-empty. The keyboard's Send action is forwarded to the button
 * through performClick, so both paths share onClick. Tapping the root area reports the current
 * text to the dismiss listener and then closes the dialog.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.utils.CommentUtils;

public class DynamicInputDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText commentEdit;
    private ImageButton sendButton;
    private InputMethodManager inputMethodManager;
    private SendCommentListener sendListener;
    private OnInputDismissListener dismissListener;
    /**
     * Gates sending in onClick; the constructor sets it to true.
     */
    private boolean sendEnabled;

    public DynamicInputDialog(Context context) {
        super(context, R.style.words_input_dialog);
        sendEnabled = true;
    }

    public void setSendCommentListener(SendCommentListener listener) {
        sendListener = listener;
    }

    public void setOnInputDismissListener(OnInputDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Requires onCreate to have run, since commentEdit is bound there.
     */
    public String getInputText() {
        return commentEdit.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_dialog_hall_feed_fast_input_dialog);
        initViews();
    }

    private void initViews() {
        commentEdit = findViewById(R.id.user_input);
        commentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentEdit.setOnEditorActionListener(this);

        inputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        // A MATCH_PARENT window lets layout_root cover the screen, so taps outside the input area
        // reach its click listener.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        CommentUtils.setButtonEnabled(sendButton, false);
        // This is the only dismissal that reports the text; dismissing after a send does not call
        // dismissListener.
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onInputDismiss(getInputText());
                }

                DynamicInputDialog.this.dismiss();
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //不做处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables sending, including whitespace only; only the keyboard
                // path trims.
                if (s.toString().isEmpty()) {
                    CommentUtils.setButtonEnabled(sendButton, false);
                } else {
                    CommentUtils.setButtonEnabled(sendButton, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //不做处理
            }
        });
    }

    public void showInput(String hint, String content) {
        // show() must come first: on the first show it triggers onCreate, which binds commentEdit
        // before setText uses it.
        super.show();
        commentEdit.setText(content);
        if (!TextUtils.isEmpty(hint)) {
            commentEdit.setHint(hint);
        }

        // The 200 ms delay gives the window time to appear and take focus; showSoftInput on a view
        // whose window isn't focused yet usually has no effect.
        DelayedTaskScheduler delayedTaskScheduler = new DelayedTaskScheduler();
        delayedTaskScheduler.schedule(new ScheduledTask() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(commentEdit, 0);
            }
        }, 200);
    }

    public void showInput(String hint) {
        // Passing an empty string clears text left over from an earlier use of this reused dialog.
        showInput(hint, "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            if (sendEnabled) {
                // Hides the keyboard before sending and dismissing. sendListener is not
                // null-checked, so it must be set before the button can be pressed.
                inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
                sendListener.onSend(getInputText());
                dismiss();
            } else {
                ToastUtils.show(AppContext.getString(R.string.comment_count_str_no_right));
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Returns true even when nothing is sent, so the Send key is always consumed.
            if (null == commentEdit || null == commentEdit.getText()) {
                return true;
            }

            String str_msg = commentEdit.getText().toString();
            // Blocks empty or whitespace-only text, e.g. "  ", before the button click is
            // simulated.
            if (TextUtils.isEmpty(str_msg) || TextUtils.isEmpty(str_msg.trim())) {
                return true;
            }
            sendButton.performClick();
            return true;
        }

        return false;
    }

    public interface SendCommentListener {
        void onSend(String text);
    }

    public interface OnInputDismissListener {
        void onInputDismiss(String text);
    }
}
