/*
 * Edits the family name, caps it at 10 characters and keeps a "count/10" label in step with the
 * field. One text watcher, added when the view is built, forwards each change to an optional
 * callback, enforces the cap and refreshes the counter. setName fills the field through that same
 * watcher, and getName returns the field's current text.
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
 * 修改家族资料—名字视图
 */
public class EditNameView extends FrameLayout {

    private TextView lengthText;
    private EditText nameEdit;
    /**
     * May stay null. The watcher checks it on each change, so setting it late only misses earlier
     * edits.
     */
    private Action1<CharSequence> contentChangedAction;

    public EditNameView(Context context) {
        this(context, null);
    }

    public EditNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.family_edit_profile_name_view, this, true);
        initViews();
    }

    private void initViews() {
        lengthText = (TextView) findViewById(R.id.edit_profile_tv_name_length);
        lengthText.setText(String.format("%s/%s", 0, 10));
        nameEdit = (EditText) findViewById(R.id.edit_profile_et_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The callback sees the untrimmed text. Because the shortened text is set with
                // this watcher detached, the callback is not notified of the trim.
                if (contentChangedAction != null) {
                    contentChangedAction.call(s);
                }
                if (s.length() > 10) {
                    CharSequence newText = s.subSequence(0, 10);
                    // Detaching first stops setText from calling this method again recursively.
                    // Typing an eleventh character leaves the first ten, with the cursor at 10.
                    nameEdit.removeTextChangedListener(this);
                    nameEdit.setText(newText);
                    nameEdit.addTextChangedListener(this);
                    nameEdit.setSelection(newText.length());
                }
                // The counter uses the field's text after any trim, counted in UTF-16 units.
                String name = nameEdit.getText().toString();
                lengthText.setText(String.format("%s/%s",
                        name.length(), 10));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 设置名字
     *
     * @param name
     */
    public void setName(String name) {
        // Setting the text runs the watcher, so a 15-character name becomes 10 characters. The
        // length used for the cursor and the counter is therefore taken from the field, not from
        // the argument.
        nameEdit.setText(name);
        String nameText = nameEdit.getText().toString();
        nameEdit.setSelection(nameText.length());
        lengthText.setText(String.format("%s/%s",
                nameText.length(), 10));
    }

    /**
     * 获取家族名称
     *
     * @return
     */
    public String getName() {
        return nameEdit.getText().toString();
    }

    /**
     * 设置家族名称内容变化回调
     *
     * @param action
     */
    public void setOnContentChangedAction(Action1<CharSequence> action) {
        contentChangedAction = action;
    }
}
