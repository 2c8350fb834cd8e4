/*
 * Binds the parts that chat message rows share: the time label, the avatar, the send status, an
 * action-tip or error line, and the two extra views on the right and bottom. It also applies the
 * owner-specific style. Each constructor runs initView first, so subclass constructors find these
 * fields already set before they look up their own views. Subclass onBind methods call this onBind
 * and then fill their own content. A layout may lack any of these views, so every step checks its
 * view for null first. msgOwner and isSender are fixed at construction and decide which side's
 * avatar, message line and style values are used.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.utils.ChatImageLoader;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.ExtendedChatMessage;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatActionTip;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatIncomInfoContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatRedPackageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.ui.BaseViewHolder;
import com.quavatro.cyvozo.imchat.chatroom.ui.ChatTouchState;
import com.quavatro.cyvozo.imchat.chatroom.ui.MessageHolders;
import com.quavatro.cyvozo.imchat.chatroom.ui.MessageStatusView;
import com.quavatro.cyvozo.imchat.chatroom.ui2.ChatSchemeRouter;
import com.quavatro.cyvozo.imchat.chatroom.ui.viewholder.exview.BottomExView;
import com.quavatro.cyvozo.imchat.chatroom.ui.viewholder.exview.RightExView;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessNearUserShow;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.Date;

/**
 * Base view holder for chat messages of both message owners.
 */
public abstract class BaseMessageViewHolder<MESSAGE extends ExtendedChatMessage>
        extends BaseViewHolder<MESSAGE> implements MessageHolders.DefaultMessageViewHolder {

    // message owner
    protected int msgOwner;

    /**
     * True only when the holder was built with msgOwner MSG_OWNER_ME. applyStyle uses it to pick
     * sender or receiver values, and handleExRight uses it to skip the right view for own
     * messages.
     */
    protected boolean isSender;

    protected TextView time;
    protected SimpleDraweeView userPortrait;
    protected TextView errorMsg, tipMsg;
    protected MessageStatusView status_view;
    public ChatImageLoader imageLoader;

    protected RightExView ex_right_root_view;
    protected BottomExView ex_bottom_root_view;

    /**
     * Values for msgOwner. With any other value, onBind skips both owner-specific branches and
     * still loads the avatar from an empty URL.
     */
    public static final int MSG_OWNER_ME = 0;
    public static final int MSG_OWNER_OPPOSITE = 1;

    /**
     * Subclasses read this, for example to set the card bubble's selected state. This class never
     * sets it.
     */
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * msgOwner keeps its default 0, which equals MSG_OWNER_ME, so onBind takes the own-message
     * branch. isSender stays false, so applyStyle uses receiver values and handleExRight runs.
     */
    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public BaseMessageViewHolder(View itemView, int msgOwner) {
        super(itemView);
        this.msgOwner = msgOwner;
        isSender = (this.msgOwner == MSG_OWNER_ME);
        initView(itemView);
    }

    /**
     * Any id missing from the inflated layout leaves its field null. The later null checks cover
     * that case.
     */
    public void initView(View itemView) {
        time = itemView.findViewById(R.id.messageTime);
        userPortrait = itemView.findViewById(R.id.messageUserAvatar);
        errorMsg = itemView.findViewById(R.id.error_msg);
        tipMsg = itemView.findViewById(R.id.tip_msg);
        ex_right_root_view = itemView.findViewById(R.id.ex_right_layout);
        ex_bottom_root_view = itemView.findViewById(R.id.ex_bottom_root_view);
        status_view = itemView.findViewById(R.id.status_view);
    }

    /**
     * Returns this so that the static getHolder factories can create, style and return a holder in
     * one expression.
     */
    public BaseMessageViewHolder handelApplyStyle(ChatStyleConfig style) {
        applyStyle(style);
        return this;
    }

    @Override
    public void onBind(MESSAGE message, View.OnLongClickListener mLongClickListener, boolean showTime) {
        if (time != null) {
            time.setOnLongClickListener(mLongClickListener);
            Date date = message.getMsgUiCreatedAt();
            if (showTime && date != null) {
                // formatMessageTime gets both the current time and the message time in
                // milliseconds, so the label depends on when the row is bound.
                time.setText(MessageHolders.formatMessageTime(System.currentTimeMillis(), date.getTime()));
                time.setVisibility(View.VISIBLE);
            } else {
                // Hidden when showTime is false or the message has no creation date, so a recycled
                // row never keeps an earlier time.
                time.setVisibility(View.GONE);
            }
        }

        if (status_view != null) {
            status_view.bind(message);
        }

        // Avatar URL. It stays empty when no user or portrait is found, and it is still handed to
        // the loader together with the default head drawable.
        String b = "";

        // Own rows use the signed-in user's portrait and show the action line in errorMsg.
        // Received rows use the sender's avatar and show it in tipMsg.
        if (this.msgOwner == MSG_OWNER_ME) {
            if (userPortrait != null) {
                UserInfoService customApiService1 = ServiceLocator.getInstance().getService(UserInfoService.class);
                UserModel userModel = customApiService1.getCurrentUser();
                if (userModel != null) {
                    b = userModel.portrait;
                }
            }
            setupExtMsg(errorMsg, message);
        } else if (this.msgOwner == MSG_OWNER_OPPOSITE) {
            if (userPortrait != null) {
                // getMsgUiUser() may be null for received messages; the placeholder is used then.
                if (message.getMsgUiUser() != null) {
                    b = message.getMsgUiUser().getAvatar();
                }
            }
            setupExtMsg(tipMsg, message);
        }

        if (userPortrait != null) {
            ImageLoader2.loadImage(b, userPortrait, R.drawable.default_head, 40, 40);
        }

        // Both extra views are set on every bind, including with empty values, so a recycled row
        // does not keep data from an earlier message.
        handleExRight(message);
        handleExBottom(message);
    }

    /**
     * Handle Ex Bottom
     */
    private void handleExBottom(MESSAGE mMessage) {
        // Empty strings are passed when incom_info is absent so a recycled row is reset.
        if (mMessage == null) return;
        if (ex_bottom_root_view != null && mMessage.getIncom_info() != null) {

            IMChatIncomInfoContent infoContent = mMessage.getIncom_info();
            ex_bottom_root_view.setData(infoContent.icon, infoContent.text);
        } else if (ex_bottom_root_view != null) {
            ex_bottom_root_view.setData("", "");
        }
    }

    /**
     * Handle Ex Right
     */
    private void handleExRight(MESSAGE mMessage) {
        if (mMessage == null) return;

        // These stay empty when there is no red package or the package has no description, so the
        // right view is reset for such rows.
        String icon_url = "";
        String pic_url = "";
        IMChatRedPackageContent packageContent = mMessage.getRed_package();
        if (packageContent != null) {
            icon_url = packageContent.icon;
            if (packageContent.description != null)
                pic_url = packageContent.description.url;
        }

        // Own messages never set the right view. For received ones the sender id is passed along,
        // or "-1" when the message has no user.
        if (ex_right_root_view != null && !isSender) {
            String target_user_id = "-1";
            if (mMessage.getMsgUiUser() != null) {
                target_user_id = mMessage.getMsgUiUser().getId();
            }
            ex_right_root_view.setData(icon_url, pic_url, target_user_id);
        }

    }

    /**
     * @param chatStyleConfig Apply a default style to the holder's item type.
     */
    @Override
    public void applyStyle(ChatStyleConfig chatStyleConfig) {
        if (time != null) {
            time.setTextColor(chatStyleConfig.timeTextColor(isSender));
            // Sizes are set in pixels, so ChatStyleConfig must return pixel values. The typeface
            // keeps its family and only takes the style flags.
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, chatStyleConfig.timeTextSize(isSender));
            time.setTypeface(time.getTypeface(), chatStyleConfig.timeTextStyle(isSender));
        }
        if (userPortrait != null) {
            // Only the layout params are changed here. The factories call this right after
            // inflating, before the first layout, which then uses these sizes.
            userPortrait.getLayoutParams().width = chatStyleConfig.portraitWidth();
            userPortrait.getLayoutParams().height = chatStyleConfig.portraitHeight();
        }
    }

    /**
     * Link touches in txtMessage are handled only through this movement method. Links are not
     * clickable by default, and link handling is skipped while ChatTouchState.linkTouchDisabled is
     * set.
     */
    protected void configureLinksBehavior(TextView txtMessage) {
        txtMessage.setLinksClickable(false);

        txtMessage.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                boolean b = false;
                try {
                    if (!ChatTouchState.linkTouchDisabled) {
                        b = super.onTouchEvent(widget, buffer, event);
                    }
                    // Every event is also passed to the row itself, so the row's own touch
                    // handling still sees touches that land on the text.
                    itemView.onTouchEvent(event);
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, and the method returns whatever b held
                    // when one was thrown.
                    e.printStackTrace();
                }
                // True only when the link handler consumed the event. It is always false while
                // link touch is disabled.
                return b;
            }
        });
    }

    /**
     * 设置操作通知
     */
    protected void setupExtMsg(TextView textView, MESSAGE message) {
        // Rows without the target view skip the whole step, including the tracking event.
        if (textView == null) return;

        final String errorMsg = message.getMsgUiErrorMsg();
        // The raw error string is shown by default. Below it is replaced only when it parses as an
        // action tip that has text.
        SpannableString spannableString = new SpannableString(TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        IMChatActionTip tip = JsonUtils.fromJson(errorMsg, IMChatActionTip.class);

        // Tips are rendered only for UiMessageEntity messages. Other message types show the raw
        // string.
        if (message instanceof UiMessageEntity) {
            if (tip != null && !TextUtils.isEmpty(tip.text)) {

                spannableString = new SpannableString(tip.text);

                if (!TextUtils.isEmpty(tip.tips) && tip.text.contains(tip.tips)) {
                    int color;
                    // tic is parsed as a color string. When it is empty or does not parse, the
                    // color falls back to green.
                    try {
                        color = Color.GREEN;
                        if (!TextUtils.isEmpty(tip.tic)) {
                            color = Color.parseColor(tip.tic);
                        }
                    } catch (Exception e) {
                        color = Color.GREEN;
                    }
                    final int spanColor = color;

                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Clicks are ignored while CallGuard.isPhotoBlocked() is true.
                            // Otherwise tip.url goes to ChatSchemeRouter with the row view and the
                            // source "mess".
                            if (CallGuard.isPhotoBlocked()) {
                                return;
                            }
                            ChatSchemeRouter.handleScheme(tip.url, itemView, "mess", "");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(spanColor);
                            ds.setUnderlineText(false);
                        }
                    };

                    // Only the first occurrence of tips inside text is highlighted. For example,
                    // text "Say hi now" with tips "hi" gives start 4 and end 6.
                    int start = tip.text.indexOf(tip.tips);
                    int end = start + tip.tips.length();

                    spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The span only gets clicks through a LinkMovementMethod. This replaces any
                    // movement method set on this view before.
                    textView.setMovementMethod(new LinkMovementMethod());
                }
                // Sent on each bind of a row whose tip has text, whether or not a clickable part
                // was found.
                TrackSender.send(new TrackMessNearUserShow());
            }
        }
        textView.setText(spannableString);
        // Hidden when the final text is empty, for example when the message has no error string.
        textView.setVisibility(TextUtils.isEmpty(spannableString) ? View.GONE : View.VISIBLE);

    }
}
