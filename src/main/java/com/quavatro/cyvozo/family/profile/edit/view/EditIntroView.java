/*
 * Edits the family introduction, caps it at 50 characters and keeps a counter label in the form
 * "count/50" in step with the field. A text watcher installed during construction enforces the
 * cap, updates the counter and forwards each change to the optional callback set through
 * setOnContentChangedAction. setIntro fills the field in code, which runs the same watcher, and
 * getIntro reads the current text back.
 */
package com.quavatro.cyvozo.family.profile.edit.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

import rx.functions.Action1;

/**
 * 修改家族资料—简介视图
 */
public class EditIntroView extends FrameLayout {

    private TextView lengthText;
    private EditText introEdit;
    /**
     * Optional, and null means no callback. The watcher reads it on every change, so it can be set
     * or replaced at any time.
     */
    private Action1<CharSequence> contentChangedAction;

    public EditIntroView(Context context) {
        this(context, null);
    }

    public EditIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.family_edit_profile_intro_view, this, true);
        initViews();
    }

    private void initViews() {
        lengthText = (TextView) findViewById(R.id.edit_profile_tv_intro_length);
        lengthText.setText(String.format("%s/%s", 0, 50));
        introEdit = (EditText) findViewById(R.id.edit_profile_et_intro);
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The callback gets the text as typed, before the cut below. The truncating
                // setText runs while this watcher is removed, so the callback is not called again
                // with the shortened text.
                if (contentChangedAction != null) {
                    contentChangedAction.call(s);
                }
                if (s.length() > 50) {
                    CharSequence newText = s.subSequence(0, 50);
                    // Removing the watcher around setText keeps the replacement from re-entering
                    // this method. Pasting 60 characters, for example, leaves the first 50 with
                    // the cursor moved to position 50.
                    introEdit.removeTextChangedListener(this);
                    introEdit.setText(newText);
                    introEdit.addTextChangedListener(this);
                    introEdit.setSelection(newText.length());
                }
                // The count is read from the field after any cut, and String.length counts UTF-16
                // units, so some emoji count as two.
                String intro = introEdit.getText().toString();
                lengthText.setText(String.format("%s/%s",
                        intro.length(), 50));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 设置简介内容
     *
     * @param intro
     */
    public void setIntro(String intro) {
        // setText fires the watcher, so an intro longer than 50 is cut there. The counter is then
        // read from the field rather than from the argument and shows 50, not the original length.
        introEdit.setText(intro);
        String introContent = introEdit.getText().toString();
        introEdit.setSelection(introContent.length());
        lengthText.setText(String.format("%s/%s",
                introContent.length(), 50));
    }

    /**
     * 获取简介的内容
     *
     * @return
     */
    public String getIntro() {
        return introEdit.getText().toString();
    }

    /**
     * 设置简介内容变化监听
     *
     * @param action
     */
    public void setOnContentChangedAction(Action1<CharSequence> action) {
        contentChangedAction = action;
    }
}
