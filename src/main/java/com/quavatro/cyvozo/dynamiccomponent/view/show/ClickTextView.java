/*
 * Turns feed content into styled, clickable text: comment lines, reply lines and titles, where
 * topic and user ranges open their pages when tapped. Each setter builds a SpannableString or
 * SpannableStringBuilder, attaches TopicSpan or UserSpan ranges and sets the text, in most cases
 * after installing LinkMovementMethod. onTouchEvent then finds the ClickableSpan under the finger
 * itself: it highlights the span on down and calls its onClick on up. Once setNewTitleText has
 * run, touches outside spans go to the expand state. If setExpandEnable(true) was called, a tap
 * shows the text passed to setOldText with no line limit and notifies the ExpandStatusListener.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicShortTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueAtModel;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;

import java.util.ArrayList;

/**
 * 动态列表
 * 点击的评论文本
 */
@SuppressLint("AppCompatCustomView")
public class ClickTextView extends TextView {
    /**
     * Set only by setNewTitleText and never cleared in this class; once true, onTouchEvent stops
     * falling back to TextView's own touch handling.
     */
    private boolean newTitleSet = false;
    /**
     * Whether a tap outside spans may expand the title; onTouchEvent clears it after the first
     * expansion, so expansion happens once per enable.
     */
    private boolean expandable;
    /**
     * Full text shown on expansion; a caller must set it before the tap, since onTouchEvent passes
     * it straight to setText.
     */
    private CharSequence oldText;
    private ExpandStatusListener expandListener;

    public void setOldText(CharSequence oldText) {
        this.oldText = oldText;
    }

    public ClickTextView(Context context) {
        super(context);
        initView();
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // setFlags replaces the paint's flags with anti-aliasing alone rather than adding to them.
        TextPaint paint = getPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public void setExpandEnable(boolean flag) {
        expandable = flag;
    }

    /**
     * Builds "nick 回复 replyNick： text" when the comment replies to someone with a non-empty nick,
     * otherwise "nick： text". Both nicks are bold and open the user's home when tapped.
     */
    public void setReplyText(DynamicCommentEntity commentEntity) {
        SpannableString spannableString;
        String pubNick = commentEntity.comment_user.nick;
        if (commentEntity.content.reply_at != null && !TextUtils.isEmpty(commentEntity.content.reply_at.nick)) {
            String replyNick = commentEntity.content.reply_at.nick;
            spannableString = new SpannableString(pubNick + " 回复 " + replyNick + "： " + commentEntity.content.text);
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, pubNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UserSpan userSpan = new UserSpan(Color.parseColor("#333333"), commentEntity.comment_user.id);
            spannableString.setSpan(userSpan, 0, pubNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
            // The grey range covers the four characters " 回复 " after the commenter's nick; e.g.
            // pubNick "Ann" gives range 3..7, and the reply nick "Bo" then spans 7..9.
            spannableString.setSpan(foreSpan, pubNick.length(), pubNick.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan reStyleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            // Offsets assume the separator is exactly four characters long; changing the literal
            // above requires changing every +4 here.
            spannableString.setSpan(reStyleSpan, pubNick.length() + 4, pubNick.length() + 4 + replyNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UserSpan reUserSpan = new UserSpan(Color.parseColor("#333333"), commentEntity.content.reply_at.id);
            spannableString.setSpan(reUserSpan, pubNick.length() + 4, pubNick.length() + 4 + replyNick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(pubNick + "： " + commentEntity.content.text);
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, pubNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UserSpan userSpan = new UserSpan(Color.parseColor("#333333"), commentEntity.comment_user.id);
            spannableString.setSpan(userSpan, 0, pubNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without the movement method, taps on the UserSpan ranges would not reach their onClick
        // through TextView's default handling.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannableString);
    }

    /**
     * Detail variant: no commenter nick and no clickable ranges; only the "回复nick：" prefix is
     * greyed.
     */
    public void setDetailReplyText(DynamicCommentEntity commentEntity) {
        if (commentEntity.content.reply_at != null && !TextUtils.isEmpty(commentEntity.content.reply_at.nick)) {
            String replyNick = commentEntity.content.reply_at.nick;
            SpannableString spannableString = new SpannableString("回复" + replyNick + "：" + commentEntity.content.text);
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
            // The end is the two characters of "回复" plus the nick, so the trailing "：" keeps the
            // default colour; e.g. nick "Bo" greys 0..4.
            spannableString.setSpan(foreSpan, 0, +2 + replyNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        } else {
            setText(commentEntity.content.text);
        }
    }

    /**
     * A null entity or an empty result hides the view; otherwise the view is made visible with at
     * most one topic followed by the text.
     */
    public void setTitleText(DynamicContentEntity shortVideoEntity) {
        if (shortVideoEntity == null) {
            setVisibility(GONE);
            return;
        }
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        // Only the first topic is used, even when the list holds several.
        if (hasTopic(shortVideoEntity.topic)) {
            int topicId = shortVideoEntity.topic.get(0).topic_id;
            String topicName = shortVideoEntity.topic.get(0).topic_name;
            spanString.append("#").append(topicName).append(" ");
            // The span covers "#" plus the name but not the trailing space; e.g. topic "Cat"
            // builds "#Cat " and spans 0..4.
            spanString.setSpan(new TopicSpan(Color.parseColor("#FF04C7B7"), false, topicId, topicName, 0), 0, topicName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(shortVideoEntity.text)) {
            // at_extra offsets are relative to the text alone, so they are shifted by the length
            // of the topic prefix already in the builder.
            int oldLength = spanString.length();
            spanString.append(shortVideoEntity.text);
            IssueAtModel[] ats = shortVideoEntity.at_extra;
            if (ats != null && ats.length > 0) {
                for (IssueAtModel at : ats) {
                    if (at.id > 0) {
                        int start = at.start + oldLength;
                        int end = at.end + oldLength;
                        // Mentions whose shifted range starts at or past the end, or ends beyond
                        // it, are skipped; e.g. with oldLength 5, a mention at 0..4 becomes 5..9
                        // and needs a builder of at least 9 characters.
                        if (spanString.length() > start && spanString.length() >= end) {
                            spanString.setSpan(new UserSpan(Color.parseColor("#FF04C7B7"), at.id), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(spanString)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spanString);
    }

    /**
     * Appends a space and then value as a blue clickable range after whatever text is already
     * shown; an empty value still adds the space, and its spans have zero length.
     */
    public void appendClickableText(ClickableSpan span, String value) {
        this.append(" ");
        SpannableStringBuilder clickBuilder = new SpannableStringBuilder();
        clickBuilder.append(value);
        clickBuilder.setSpan(span, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.append(clickBuilder);
    }

    /**
     * Only the first element is checked; later topics are ignored by every caller.
     */
    private boolean hasTopic(ArrayList<DynamicShortTopicEntity> topicEntities) {
        return !CollectionUtils.isEmpty(topicEntities)
                && topicEntities.get(0) != null
                && !TextUtils.isEmpty(topicEntities.get(0).topic_name);
    }

    /**
     * Variant of setTitleText that uses white text, shows mentions in bold and marks the view for
     * the expand-on-tap behaviour in onTouchEvent. Empty input returns early, leaving text and
     * visibility unchanged.
     */
    public void setNewTitleText(ArrayList<DynamicShortTopicEntity> topicEntities, String text,
                                IssueAtModel[] ats, boolean isContentFull) {
        // Set before the empty check, so even a call that shows nothing switches onTouchEvent into
        // expand mode.
        newTitleSet = true;
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        if (hasTopic(topicEntities)) {
            int topicId = topicEntities.get(0).topic_id;
            String topicName = topicEntities.get(0).topic_name;
            spanString.append("#").append(topicName).append(" ");
            int spanColor = 0xFFFFFFFF;
            // The last argument is passed to TopicSpan as its source, and from there to the
            // topic-centre navigation; setTitleText passes 0 here instead.
            spanString.setSpan(new TopicSpan(spanColor, true, topicId, topicName, 2), 0, topicName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(text)) {
            int oldLength = spanString.length();
            spanString.append(text);
            if (ats != null && ats.length > 0) {
                for (IssueAtModel at : ats) {
                    if (at.id > 0) {
                        int start = at.start + oldLength;
                        int end = at.end + oldLength;
                        if (spanString.length() > start && spanString.length() >= end) {
                            // Each mention gets two spans over the same range: bold style plus a
                            // white clickable UserSpan.
                            spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanString.setSpan(new UserSpan(0xFFFFFFFF, at.id), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(spanString)) {
            return;
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        // Full content removes the line limit. Otherwise a TextEllipsizeListener built with 2 is
        // added as a pre-draw listener, which runs before the next draw, after setText below.
        if (isContentFull) {
            setMaxLines(Integer.MAX_VALUE);
        } else {
            getViewTreeObserver().addOnPreDrawListener(new TextEllipsizeListener(this, 2));
        }
        setText(spanString);
        setVisibility(VISIBLE);
    }

    /**
     * Clickable topic range that opens the topic centre for its id and name; the colour and bold
     * flag affect only drawing.
     */
    public static class TopicSpan extends ClickableSpan {
        private boolean bold;
        private int topicId;
        private String topicName;
        private int textColor;
        private int source;

        public TopicSpan(int color, boolean b, int topicId, String topicName, int source) {
            textColor = color;
            bold = b;
            this.topicId = topicId;
            this.topicName = topicName;
            this.source = source;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // "in_video" and the source given to the constructor are passed through unchanged to
            // the topic-centre navigation.
            ShortVideoNavigator.startTopicCenter(context, topicId, topicName, "in_video", source);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(textColor);
            if (bold) {
                // setFlags replaces all paint flags, so only fake bold stays set while this span
                // draws.
                ds.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * Clickable user range; the tap resolves UserNavigator through ServiceLocator and opens that
     * user's home page.
     */
    public static class UserSpan extends ClickableSpan {
        public int userId;
        private int textColor;

        public UserSpan(int color, int userId) {
            textColor = color;
            this.userId = userId;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            ServiceLocator.getInstance().getService(UserNavigator.class)
                    .openOtherHomeWithEnter(context,
                            userId, "", "1", false, false);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Underline is turned off so the range looks like coloured text rather than a link.
            ds.setColor(textColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * The listener is called with true once, on the tap that expands the title.
     */
    public void setOnContentExpandStatusChangeListener(ExpandStatusListener listener) {
        expandListener = listener;
    }

    public interface ExpandStatusListener {
        void onChanged(boolean isExpand);
    }

    //修改TextView的原始点击事件，使text的每个可点击区域都能回调
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are hit-tested here rather than by LinkMovementMethod, so each clickable range
        // fires its own onClick and the view consumes the event.
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE) {
                // View coordinates are shifted into layout coordinates by removing padding and
                // adding scroll, which matches what Layout offsets expect.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();
                Layout layout = getLayout();
                // Before the first layout pass there is nothing to hit-test, so the event is
                // reported as unhandled.
                if (layout == null || layout.getLineCount() <= 0) {
                    return false;
                }
                // A touch below the last line is clamped to the last line so
                // getOffsetForHorizontal gets a valid line.
                int line = layout.getLineForVertical(y);
                if (line >= layout.getLineCount())
                    line = layout.getLineCount() - 1;
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-width query returns every ClickableSpan covering that character; when
                // ranges overlap, only the first one returned is used.
                ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // On up the range gets a transparent background before the click fires,
                        // hiding the pressed highlight added on down.
                        spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                                spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        link[0].onClick(ClickTextView.this);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On down the range is shaded and selected so the user sees which range
                        // will fire.
                        spannable.setSpan(new BackgroundColorSpan(0xE0E0E0E0),
                                spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.setSelection(spannable, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]));
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // A move only clears the shading; no click is sent until up.
                        spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                                spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Any touch on a clickable range is consumed, so it never reaches the expand
                    // logic below.
                    return true;
                }
            }
        }

        // Once a new-style title has been set, touches outside spans are either consumed for
        // expansion or declined; super.onTouchEvent is not reached.
        if (newTitleSet) {
            if (expandable) {
                // Only the up event expands; down and move are still consumed while expandable, so
                // the gesture stays with this view until up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setMaxLines(Integer.MAX_VALUE);
                    setText(oldText);
                    expandable = false;
                    if (expandListener != null) expandListener.onChanged(true);
                }
                return true;
            } else {
                return false;
            }
        }

        // Views that only received setReplyText, setDetailReplyText or setTitleText fall back to
        // TextView's own handling here.
        return super.onTouchEvent(event);
    }
}
