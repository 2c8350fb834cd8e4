package com.quavatro.cyvozo.imchat.chatroom.domain.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.util.Linkify;
import android.util.AttributeSet;

/**
 * How the chat's message list draws its messages: text, time and bubble of the messages this user
 * sent (sender) and of those received, the portrait size. Sizes are pixels.
 */
public class ChatStyleConfig {

    private static final int GIFT_IMAGE_SIZE_DP = 60;

    private final float density;
    private final float scaledDensity;

    private ChatStyleConfig(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static ChatStyleConfig from(Context context, AttributeSet attrs) {
        return new ChatStyleConfig(context);
    }

    /** Side of a gift's image in a gift message, in dp. */
    public static int getGiftImageSize() {
        return GIFT_IMAGE_SIZE_DP;
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    private float sp(float value) {
        return value * scaledDensity;
    }

    public int textColor(boolean isSender) {
        return isSender ? Color.WHITE : Color.parseColor("#FF333333");
    }

    public float textSize(boolean isSender) {
        return sp(15);
    }

    public int textStyle(boolean isSender) {
        return Typeface.NORMAL;
    }

    public int linkTextColor(boolean isSender) {
        return isSender ? Color.parseColor("#FFFFE98A") : Color.parseColor("#FF2F7BEF");
    }

    public int getAutoLinkMask() {
        return Linkify.WEB_URLS;
    }

    public int maxWidth() {
        return dp(230);
    }

    public int timeTextColor(boolean isSender) {
        return Color.parseColor("#FF999999");
    }

    public float timeTextSize(boolean isSender) {
        return sp(11);
    }

    public int timeTextStyle(boolean isSender) {
        return Typeface.NORMAL;
    }

    public int portraitWidth() {
        return dp(40);
    }

    public int portraitHeight() {
        return dp(40);
    }

    public int bubbleLeftPadding(boolean isSender) {
        return dp(isSender ? 12 : 14);
    }

    public int bubbleTopPadding(boolean isSender) {
        return dp(9);
    }

    public int bubbleRightPadding(boolean isSender) {
        return dp(isSender ? 14 : 12);
    }

    public int bubbleBottomPadding(boolean isSender) {
        return dp(9);
    }

    public int callPaddingLeft() {
        return dp(12);
    }

    public int callPaddingRight() {
        return dp(12);
    }

    /** The bubble: blue for the messages this user sent, light grey for those received. */
    public Drawable bubbleBackground(boolean isSender) {
        return rounded(isSender ? Color.parseColor("#FF3C8CF0") : Color.parseColor("#FFF1F1F3"));
    }

    /** The shade laid over a bubble while it is pressed. */
    public Drawable overlayBackground(boolean isSender) {
        return rounded(Color.parseColor("#33000000"));
    }

    private Drawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(12));
        return drawable;
    }
}
