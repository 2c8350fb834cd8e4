/*
 * Keeps @-mentions in the text as spans that carry a user id. init registers the default "@" key
 * and a watcher that tells the listener when a single typed character equals a registered key. The
 * insert methods put a name at the cursor, wrap the mention range in a MentionSpan, add a trailing
 * space, reset the text and move the cursor past that space. getAtUsers reads the spans back with
 * character and UTF-8 byte offsets, and onTextChanged removes or greys out mentions damaged by
 * deletions.
 */
package com.quavatro.cyvozo.dynamiccomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueAtModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class MentionEditText extends EditText{
    //定义一个@的pattern
    private Map<String, Pattern> patterns = new HashMap<>();
    /**
     * Null until set; every forwarding call checks it first.
     */
    private OnMentionInputListener mentionListener;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MentionEditText(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init();
    }

    private void init() {
        //定义一个默认@匹配，包含中文 字母 数字 下划线 横杠
        setPattern("@", "@[\\u4e00-\\u9fa5\\w\\-]+");
        // Each constructor runs init, so exactly one watcher is added per instance.
        this.addTextChangedListener(new MentionTextWatcher());
    }

    public void setPattern(String linkWord, String regex) {
        // Clears first, so only this key remains; addPattern instead adds a key, and a repeated
        // key replaces the earlier pattern.
        patterns.clear();
        addPattern(linkWord, regex);
    }

    public void addPattern(String linkWord, String regex) {
        patterns.put(linkWord, Pattern.compile(regex));
    }

    public void insertAtUser(IssueAtModel entity) {
        // Expects the "@" just before the cursor: inserting moves the cursor past the name, and
        // start reaches one character further left. For example, "hi @" with the cursor at 4 and
        // name "Ann" becomes "hi @Ann", with end 7 and start 7-3-1=3, so the span covers "@Ann".
        getText().insert(getSelectionStart(), entity.name);
        int start = getSelectionEnd() - entity.name.length() - 1;
        int end = getSelectionEnd();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getText());
        StringBuilder builder = new StringBuilder("@");
        // Replaces the shared builder with "@"+name, which becomes the span's recorded name.
        this.atTextBuilder = builder;
        builder.append(entity.name);

        applySpan(spannableString, new MentionRange(start, end, atTextBuilder.toString()), entity.id);
        // The span is EXCLUSIVE_EXCLUSIVE, so the space inserted at its end stays outside it.
        spannableString.insert(end, " ");
        // setText resets the cursor, so it is restored after the inserted space when that position
        // exists.
        this.setText(spannableString);
        // setText resets the cursor, so it is placed after the space only if that position exists.
        if (getText() != null && end + 1 <= getText().length()) {
            setSelection(end + 1);
        }
    }

    private StringBuilder atTextBuilder;

    public void insertAtUserWithPrefix(String prefix, IssueAtModel entity) {
        // Created lazily, because insertAtUser may never have run.
        if (atTextBuilder == null) {
            atTextBuilder = new StringBuilder();
        }
        atTextBuilder.delete(0, atTextBuilder.length());
        if (!TextUtils.isEmpty(prefix)) {
            atTextBuilder.append(prefix).append(entity.name);
        } else {
            atTextBuilder.append(entity.name);
        }

        getText().insert(getSelectionStart(), atTextBuilder.toString());
        // With a prefix the range starts at the inserted prefix; for example, prefix "@" and name
        // "Bo" typed into empty text gives end 3 and start 3-3-0=0. With an empty prefix it
        // reaches one character left of the name.
        int start = getSelectionEnd() - atTextBuilder.toString().length()
                - (TextUtils.isEmpty(prefix) ? 1 : 0);
        int end = getSelectionEnd();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getText());

        applySpan(spannableString, new MentionRange(start, end, atTextBuilder.toString()), entity.id);
        spannableString.insert(end, " ");
        this.setText(spannableString);
        if (getText() != null && end + 1 <= getText().length()) {
            setSelection(end + 1);
        }
    }

    /**
     * 获取当前EditText中所有 @ User
     */
    public List<IssueAtModel> getAtUsers() {
        List<IssueAtModel> atUserIds = new ArrayList<IssueAtModel>();

        MentionSpan[] spans = getText().getSpans(0, getText().length(), MentionSpan.class);
        for (int i = 0; i < spans.length; i++) {
            MentionSpan region = spans[i];
            // A span counts only while the text under it still equals its recorded name; mentions
            // edited afterward are skipped.
            if (region != null && getText().toString()
                    .substring(getText().getSpanStart(region), getText().getSpanEnd(region))
                    .equals(region.getUserName())) {
                IssueAtModel model = new IssueAtModel();
                model.id = region.getUserId();
                String username = getText().toString()
                        .substring(getText().getSpanStart(region), getText().getSpanEnd(region));
                model.name = username;

                // Offsets are measured in the trimmed text with indexOf, so a name appearing twice
                // maps to its first occurrence. For example, "  @Ann hi" gives start 0 and end 4.
                String content = getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    int start = content.indexOf(username);
                    int end = start + username.length();

                    IKLog.info("MentionEditText", "getAtUsers username: " + username + "=="
                            + "start:" + start + "==end:" + end);
                    model.start = start;
                    model.end = end;
                    try {
                        // Byte offsets are UTF-8 lengths. For example, "你@Ann" gives start 1,
                        // b_start 3 (one three-byte character) and b_end 3+4=7.
                        int b_start = content.substring(0, start).getBytes(
                                Charset.forName("UTF-8")).length;
                        int b_end = b_start + username.getBytes(Charset.forName("UTF-8")).length;
                        model.b_start = b_start;
                        model.b_end = b_end;
                    } catch (Exception e) {
                        IKLog.info("MentionEditText", "getAtUsers ERROR: " + e.getMessage());

                    }

                    // A name not found in the trimmed text gives start -1 and is dropped; the
                    // substring before this check then throws, and that exception is caught and
                    // logged above.
                    if (start < 0 || end > content.length()) {
                        continue;
                    }

                    // Duplicate removal relies on IssueAtModel's equals.
                    if (!atUserIds.contains(model)) {
                        atUserIds.add(model);
                    }
                }
            }
        }

        return atUserIds;
    }

    /**
     * 是否包含该用户
     */
    public boolean containsAtUser(IssueAtModel model) {
        // Checks equality first, then any entry with the same id; a null model matches nothing by
        // id.
        List<IssueAtModel> atUserIds = getAtUsers();
        if (CollectionUtils.isEmpty(atUserIds)) {
            return false;
        }

        boolean result = atUserIds.contains(model);
        if (result) {
            return true;
        }
        for (IssueAtModel item : atUserIds) {
            if (model != null && item != null && model.id == item.id) {
                result = true;
                break;
            }
        }

        return result || atUserIds.contains(model);
    }

    //给正则化后的文本添加MentionSpan
    private void applySpan(Spannable spannable, MentionRange r, int userId) {
        // Exclusive on both ends, so text typed at either edge of a mention does not join the
        // span.
        spannable.setSpan(new MentionSpan(r.text, userId), r.start, r.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A deletion of one or two characters with nothing put in their place is treated as a
        // single key press; two covers a surrogate-pair emoji.
        boolean isEmoji = lengthBefore == 2 || lengthBefore == 1;
        //删除字符时，处理受影响的MentionSpan
        if (isEmoji && lengthAfter == 0) {
            MentionSpan[] spans = getText().getSpans(0, getText().length(), MentionSpan.class);
            for (MentionSpan span : spans) {
                //如果在span的尾部删除，这把整个span都删除
                if (getText().getSpanEnd(span) == start) {
                    // Deleting the last character of "@Ann " at index 3 leaves the span at 0..3
                    // with its end equal to start, and "@An" differs from "@Ann", so the rest of
                    // the mention is deleted too. The method then returns without checking other
                    // spans.
                    if (!getText().toString().substring(getText().getSpanStart(span),
                            getText().getSpanEnd(span)).equals(span.getUserName())) {
                        //如果发生删除后被@的字符串不是原@.则至被@的字符串为空
                        getText().delete(getText().getSpanStart(span), getText().getSpanEnd(span));
                        return;
                    }
                }
                String substr =
                        getText().toString()
                                .substring(getText().getSpanStart(span), getText().getSpanEnd(span));

                // A mention edited in the middle keeps its span but loses its highlight, and
                // getAtUsers no longer reports it.
                if (!substr.equals(span.getUserName()) && span.isEnabled()) {
                    span.disable();
                }
            }
        }

    }

    /**
     * @用户的高亮span
     */
    private class MentionSpan extends MetricAffectingSpan {
        private String userName;
        private int userId;
        private int color;
        //判断当前MentionSpan是否使能
        private boolean enabled = true;

        /**
         * The highlight colour is fixed for every mention.
         */
        public MentionSpan(String span, int userId) {
            this.userName = span;
            this.userId = userId;
            this.color = Color.parseColor("#00D8C9");
        }

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }

        @Override
        public void updateMeasureState(TextPaint p) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (enabled) {
                ds.setColor(color);
            } else {
                // A disabled mention draws in black instead of the highlight colour.
                ds.setColor(Color.BLACK);
            }
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void disable() {
            enabled = false;
        }
    }

    /**
     * Forwards all three TextWatcher callbacks to the listener, and also checks whether a single
     * inserted character is a trigger key.
     */
    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mentionListener != null) {
                mentionListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // 插入一个字母
            if (count == 1 && !TextUtils.isEmpty(sequence)) {
                // start is where the new text begins, so this reads the character just typed. Only
                // single-character keys can ever equal it.
                char inputText = sequence.toString().charAt(start);
                for (Map.Entry<String, Pattern> entry : patterns.entrySet()) {
                    if (entry.getKey().equals(String.valueOf(inputText))) { //输入了触发字符
                        if (mentionListener != null) {
                            mentionListener.onMentionCharacterInput(entry.getKey());
                        }
                        break;
                    }
                }
            }

            if (mentionListener != null) {
                mentionListener.onTextChanged(sequence, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mentionListener != null) {
                mentionListener.afterTextChanged(s);
            }
        }
    }

    public void setOnMentionInputListener(OnMentionInputListener mentionInput) {
        mentionListener = mentionInput;
    }

    /**
     * 监听@用户接口
     */
    public interface OnMentionInputListener {

        //用于当@功能启动时，返回当前@
        void onMentionCharacterInput(String inputWord);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private static class MentionRange {
        /**
         * start and end are positions in the editor text, end exclusive, as setSpan takes them.
         */
        int start;// sart in mEditText
        int end;// end in mEditText
        String text; // region text，same to spanText in MentionSpan

        MentionRange(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
