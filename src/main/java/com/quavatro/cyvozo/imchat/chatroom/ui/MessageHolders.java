package com.quavatro.cyvozo.imchat.chatroom.ui;

import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

/**
 * What the private chat's message rows share: the style a row takes, the time text above a
 * message, and the loads of the gift rows' pictures (cancelled together).
 */
public final class MessageHolders {

    /** The gift pictures the gift rows load. */
    public static CompositeSubscription giftBindConfig = new CompositeSubscription();

    /** A row that takes the chat's style. */
    public interface DefaultMessageViewHolder {
        void applyStyle(ChatStyleConfig style);
    }

    private MessageHolders() {
    }

    /**
     * The time shown above a message sent at time (millis), seen at now: "HH:mm" the same day,
     * "昨天 HH:mm" the day before, "MM-dd HH:mm" within the year, else "yyyy-MM-dd HH:mm".
     */
    public static String formatMessageTime(long now, long time) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar sent = Calendar.getInstance();
        sent.setTimeInMillis(time);
        String pattern;
        if (today.get(Calendar.YEAR) != sent.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            int days = today.get(Calendar.DAY_OF_YEAR) - sent.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "'昨天' HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
