/*
 * Binds one public chat message to a list row and builds its styled text. bindData stores the
 * message, styles the content TextView for either an emotion-audio (FM) room or a regular room,
 * then shows or hides the noble tail icon above it. A tap on the content opens a user card dialog
 * and a long press passes the sender to userInfoListener. buildContentAsync and buildContent put
 * the nickname, content segments and label into one spannable and hand it to a
 * ContentBuildCallback. The click handlers and both builders read the publicMessage field, so
 * bindData must run before any of them.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.fmroom.contract.AnonymousNameStrings;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.view.FMUserInfoDialog;
import com.quavatro.cyvozo.business.game.live.bar.GameRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.concurrent.ConcurrentHashMap;

/**
 * As a long-click listener, the holder receives long presses on its own content view.
 * initItemViews registers it there.
 */
public class PublicMessageViewHolder extends BaseChatterViewHolder implements View.OnLongClickListener {

    protected TextView contentView;
    protected SimpleDraweeView nobleIcon;
    protected LinearLayout contentContainer;

    protected String defaultText = "";
    /**
     * Keyed by the millisecond time at which buildContentAsync started. It holds each renderer
     * callback until that callback finishes for the message still bound to this row.
     */
    public ConcurrentHashMap<Long, Object> pendingCallbacks = new ConcurrentHashMap<Long, Object>();
    /**
     * Compared against "game" and "friendlive" to pick the user dialog and the statistics tag.
     * Only the two-argument constructor sets it, so rows built with the other constructor keep it
     * null.
     */
    protected String liveType;

    public PublicMessageViewHolder(View itemView) {
        super(itemView);
    }

    public PublicMessageViewHolder(View itemView, String liveType) {
        this(itemView);
        this.liveType = liveType;
    }

    @Override
    protected void initItemViews() {
        // Views are looked up once per holder. A missing content view leaves contentView null, and
        // every later styling method checks for that.
        this.contentView = (TextView) findView(R.id.txt_chat_content);
        if (this.contentView != null) {
            // A mask of 0 turns off automatic linking, so only the spans the builders attach can
            // be clicked.
            this.contentView.setAutoLinkMask(0);
            // getTextSize returns a pixel value, so the unit is given as pixels and no second
            // scaling happens.
            this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getTextSize());
            int maxWidth = this.getMaxWidth();
            this.contentView.setMaxWidth(maxWidth);
            this.contentView.setOnLongClickListener(this);
        }
        nobleIcon = (SimpleDraweeView) findView(R.id.noble_icon);
        contentContainer = (LinearLayout) findView(R.id.content_container);
    }

    /**
     * Set on each bind and read later by click handlers and async callbacks. Those callbacks
     * always see the message that is bound now, not the one bound when they were created.
     */
    protected PublicMessage publicMessage;
    protected String messageHash;
    protected RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener;

    @Override
    public void bindData(PublicMessage message, int position) {
        // Runs before publicMessage is replaced, so the base class binds first. The styling below
        // then overwrites any text, colour, background or listener a recycled row kept from its
        // last message.
        super.bindData(message, position);

        this.publicMessage = message;
        this.messageHash = this.publicMessage.getHashCode();

        //FM房间
        if(LiveTypeUtils.isEmotionAudio(RoomManager.ins().currentLive)){
            showFmContent();
        }else {
            showSkinContent();
        }

        // Runs after the content styling because it only moves the container and toggles the icon.
        // It does its own FM-room check, so FM rows always hide the icon.
        applyNobleSkin(message);

    }


    public void applyNobleSkin(final PublicMessage message) {
        // Rows whose layout lacks the icon or the container skip noble styling entirely.
        if (nobleIcon == null || contentContainer == null) {
            return;
        }

        if (message != null && message.privilege_info != null && message.privilege_info.skins_info != null
                && !TextUtils.isEmpty(message.privilege_info.skins_info.tail) && !LiveTypeUtils.isEmotionAudio(RoomManager.ins().currentLive)) {
            // getLayoutParams has the static type ViewGroup.LayoutParams, so this constructor
            // copies only width and height. Rules and margins are rebuilt from scratch on every
            // bind, whichever branch runs.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(contentContainer.getLayoutParams());
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.addRule(RelativeLayout.BELOW, R.id.noble_icon);
            // The negative 4dp top margin pulls the content up so it overlaps the bottom of the
            // icon placed above it.
            lp.topMargin = DensityUtils.dpToPx(getContext(),-4.0f);
            contentContainer.setLayoutParams(lp);

            nobleIcon.setVisibility(View.VISIBLE);
            // the icon URL is read from the bound message field
            ImageLoader2.loadImage(publicMessage.privilege_info.skins_info.tail, nobleIcon, R.drawable.default_head, 70, 21);

            // A new listener is set on each bind and reads the message captured here. It opens
            // link_url in the web container only when that link is non-empty, so a tap on a skin
            // without a link does nothing.
            nobleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message != null && message.privilege_info != null && message.privilege_info.skins_info != null
                            && !TextUtils.isEmpty(message.privilege_info.skins_info.link_url)) {
                        WebKitParam webParam = new WebKitParam(message.privilege_info.skins_info.link_url, true);
                        DMGT.gotoWebKit(getContext(), webParam);
                    }
                }
            });
        } else {
            nobleIcon.setVisibility(View.GONE);
            // Building fresh params drops the BELOW rule and the negative margin an earlier noble
            // message may have left on this recycled container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(contentContainer.getLayoutParams());
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.topMargin = DensityUtils.dpToPx(getContext(),0.0f);
            contentContainer.setLayoutParams(lp);
        }
    }

    public View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Nothing happens unless a sender with a non-empty nick is bound.
            if (PublicMessageViewHolder.this.itemView == null || PublicMessageViewHolder.this.publicMessage == null || PublicMessageViewHolder.this.publicMessage.fromUser == null
                    || TextUtils.isEmpty(PublicMessageViewHolder.this.publicMessage.fromUser.nick)) {
                return;
            }
            //FM房间
            if (LiveTypeUtils.isEmotionAudio(RoomManager.ins().getCurrentLive())) {
                LiveModel live = RoomManager.ins().currentLive;
                if (live == null) {
                    return;
                }
                FMUserInfoDialog dialog = new FMUserInfoDialog(getContext());
                dialog.setUserData(publicMessage.fromUser, live, false, null, 3);
                dialog.show();
                return;
            }

            // Past this check, only game rows open a user card.
            if (!"game".equals(PublicMessageViewHolder.this.liveType)) {
                return;
            }
            RoomUserInfoBaseDialog dialog = null;
            boolean isPortrait = true;
            // The room creator gets the owner dialog. Other users get a portrait or landscape
            // dialog based on the screen orientation.
            boolean isRoomOwner = RoomManager.isCreator();
            if (isRoomOwner) {
                dialog = new MyRoomUserInfoDialog(PublicMessageViewHolder.this.itemView.getContext());
            } else {
                if ("game".equals(PublicMessageViewHolder.this.liveType)) {
                    isPortrait = PublicMessageViewHolder.this.itemView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                    if (isPortrait) {
                        dialog = new RoomUserInfoDialog((Activity) PublicMessageViewHolder.this.itemView.getContext());
                    } else {
                        dialog = new GameRoomUserInfoDialog((Activity) PublicMessageViewHolder.this.itemView.getContext());
                    }
                } else {
                    dialog = new RoomUserInfoDialog((Activity) PublicMessageViewHolder.this.itemView.getContext());
                }
            }
            // Maps the row type to the statistics tag handed to the dialog: "game" stays "game",
            // "friendlive" becomes "mlive" and anything else becomes "live".
            final String statisticsType = "game".equals(PublicMessageViewHolder.this.liveType) ? "game" : ("friendlive".equals(PublicMessageViewHolder.this.liveType) ? "mlive" : "live");
            dialog.bindUser(PublicMessageViewHolder.this.publicMessage.fromUser, true, null, statisticsType);
            if ("game".equals(PublicMessageViewHolder.this.liveType)) {
            }
            dialog.setPrivilege(publicMessage.privilege_info);
            dialog.trackUserCard(PublicMessageViewHolder.this.publicMessage.fromUser, 3);
            if (RoomManager.ins().privateChatListener != null) {
                dialog.setListener(RoomManager.ins().privateChatListener);
            }
            // Fresh user info is fetched only when the tapped sender is someone other than the
            // current user.
            if (!isCurrentUser(PublicMessageViewHolder.this.publicMessage.fromUser)) {
                dialog.refreshUserInfo();
            }
            // In portrait, the dialog shows its private-chat entry only when the room has a
            // private chat listener. In landscape, the game dialog switches to its landscape
            // layout instead.
            if (isPortrait) {
                if ((dialog instanceof RoomUserInfoDialog) && "game".equals(PublicMessageViewHolder.this.liveType)) {
                    if (RoomManager.ins().privateChatListener != null) {
                        ((RoomUserInfoDialog) dialog).showPrivateChat();
                    } else {
                        ((RoomUserInfoDialog) dialog).hidePrivateChat();
                    }

                }
            } else {
                if (dialog instanceof GameRoomUserInfoDialog) {
                    ((GameRoomUserInfoDialog) dialog).setLandscapeStyle();
                }
            }
            // The dialog is posted through the shared dispatcher before it is shown.
            MessageDispatcher.getInstance().post(3036, 0, 0, dialog);
            // The dialog is shown only when the row's context is an Activity that is not
            // finishing. A dialog window cannot be attached to an Activity that is shutting down.
            if (PublicMessageViewHolder.this.itemView.getContext() instanceof Activity) {
                if (!((Activity) PublicMessageViewHolder.this.itemView.getContext()).isFinishing()) {
                    dialog.show();
                }
            }
        }
    };

    public void showSkinContent() {
        if (contentView != null) {
            // The text is reset to the default placeholder here. Callers that want built content
            // replace it afterwards through the builders.
            contentView.setText(getContext().getResources().getString(R.string.public_message_content_default));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getTextSize());
            contentView.setTextColor(PublicMessageViewHolder.this.resolveColor(R.color.public_message_gray));
            contentView.setOnClickListener(contentClickListener);
            //贵族皮肤设置颜色
            if (publicMessage != null && publicMessage.privilege_info != null && publicMessage.privilege_info.skins_info != null
                    && !TextUtils.isEmpty(publicMessage.privilege_info.skins_info.bg_color1) && !TextUtils.isEmpty(publicMessage.privilege_info.skins_info.bg_color2)
                    && !TextUtils.isEmpty(publicMessage.privilege_info.skins_info.bound_color)) {
                //加入4D设置透明度70%
                StringBuilder startBuilder = new StringBuilder(publicMessage.privilege_info.skins_info.bg_color1);
                // Inserting at index 1 assumes a leading '#'. For example, "#FF8800" becomes
                // "#4DFF8800", which adds an alpha byte in front of the RGB colour. The gradient
                // is used only when both background colours and the border colour are non-empty.
                // Color.parseColor throws if bound_color is not a valid colour string.
                startBuilder.insert(1, "4D");
                StringBuilder endBuilder = new StringBuilder(publicMessage.privilege_info.skins_info.bg_color2);
                endBuilder.insert(1, "4D");
                contentView.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(startBuilder.toString(), endBuilder.toString(), DensityUtils.dpToPx(getContext(),3.0f), DensityUtils.dpToPx(getContext(),1.0f), Color.parseColor(publicMessage.privilege_info.skins_info.bound_color)));
            } else {
                contentView.setBackgroundResource(R.drawable.room_public_msg_tx_bg);
            }
        }
    }

    /**
     * Same reset as showSkinContent, but always uses the fixed FM background with no skin colours.
     */
    public void showFmContent() {
        if (contentView != null) {
            contentView.setText(getContext().getResources().getString(R.string.public_message_content_default));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getTextSize());
            contentView.setTextColor(PublicMessageViewHolder.this.resolveColor(R.color.public_message_gray));
            contentView.setOnClickListener(contentClickListener);
            contentView.setBackgroundResource(R.drawable.fm_room_chat_msg_bg);
        }
    }

    public interface ContentBuildCallback {
        public void onMessageContentPretreatmentCompleted(SpannableStringBuilder result);
    }

    public int getMaxWidth() {
        // The result is applied as the content view's maximum width in initItemViews.
        return ChatterLayoutUtil.getScaledMinSide();
    }

    /**
     * 异步创建显示的文件内容
     *
     * @param callback
     * @param includeNick
     * @param includeContent
     */
    public void buildContentAsync(final ContentBuildCallback callback, final boolean includeNick,
                                  final boolean includeContent, final boolean hasLabel, final ClickableSpan senderSpan, final int textColor) {
        // Without a callback, nothing is rendered and nothing is added to pendingCallbacks.
        if (callback == null) {
            return;
        }
        final long current = System.currentTimeMillis();
        PublicMessageRenderer.SpannableBuiltCallback spannableBuiltCallback = new PublicMessageRenderer.SpannableBuiltCallback() {
            @Override
            public void onSpannableBuilt(SpannableString result, PublicMessage pubMessage) {

                // The row may have been rebound while rendering ran. Results for any other message
                // are dropped, so stale text never lands on a reused row.
                if (pubMessage != PublicMessageViewHolder.this.publicMessage) {
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The renderer's result and the nickname are added only for messages with style 0
                // and a sender with a nick. For other styles the renderer's result is not used at
                // all.
                if (pubMessage.fromUser != null && !TextUtils.isEmpty(pubMessage.fromUser.nick) && pubMessage.messageStyle == 0) {
                    builder.append(result);
                    UserModel user = pubMessage.fromUser;
                    // Anonymous messages show anonymous_text, or the shared default anonymous name
                    // when that text is empty. All other messages show the sender's real nick.
                    String nickname = pubMessage.anonymous ? (TextUtils.isEmpty(pubMessage.anonymous_text) ? AnonymousNameStrings.anonymousName : pubMessage.anonymous_text) : user.nick;
                    builder.append(PublicMessageRenderer.buildSpannableText(nickname, user.gender, includeNick, null));
                }
                if (includeContent) {
                    // Structured content segments are used first. Plain content text is the
                    // fallback and is wrapped in a span that passes clicks to senderSpan, if one
                    // was given.
                    SpannableStringBuilder segmentsContent = PublicMessageRenderer.buildContentSegments(PublicMessageViewHolder.this.publicMessage, senderSpan);
                    if (segmentsContent != null) {
                        builder.append(segmentsContent);
                    } else if (!TextUtils.isEmpty(PublicMessageViewHolder.this.publicMessage.content)) {
                        final SpannableString content = new SpannableString(PublicMessageViewHolder.this.publicMessage.content);
                        content.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (senderSpan != null) {
                                    senderSpan.onClick(widget);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Color.TRANSPARENT (0) means no colour was requested, and the
                                // default message colour is used instead.
                                ds.setColor(textColor == Color.TRANSPARENT ? PublicMessageViewHolder.this.resolveColor(R.color.public_message_inke_color) : textColor);
                                ds.setUnderlineText(false);
                            }
                        }, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        builder.append(content);
                    }
                }

                if (hasLabel) {
                    // When a label exists it is joined to the text with a single space.
                    SpannableStringBuilder label = PublicMessageRenderer.buildLabelText(PublicMessageViewHolder.this.publicMessage);
                    if (label != null) {
                        builder.append(" ");
                        builder.append(label);
                    }
                }
                callback.onMessageContentPretreatmentCompleted(builder);
                PublicMessageViewHolder.this.pendingCallbacks.remove(current);
            }
        };
        // Registered before the render starts, so the entry is already present even if the
        // renderer calls back at once.
        this.pendingCallbacks.put(current, spannableBuiltCallback);
        PublicMessageRenderer.buildSpannableMessage(this.publicMessage, spannableBuiltCallback);
    }


    /**
     * A synchronous version of buildContentAsync. It needs a non-null callback and a bound
     * publicMessage, because it uses both without checking.
     */
    public void buildContent(final ContentBuildCallback callback, final boolean includeNick,
                             final boolean includeContent, final int textColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        UserModel user = this.publicMessage.fromUser;
        if (user != null && !TextUtils.isEmpty(user.nick)) {
            String nickname = this.publicMessage.anonymous ? (TextUtils.isEmpty(this.publicMessage.anonymous_text) ? AnonymousNameStrings.anonymousName : this.publicMessage.anonymous_text) : user.nick;
            // The nickname is built as clickable text and told whether the message is anonymous.
            // Unlike the async path, no messageStyle condition applies here.
            builder.append(PublicMessageRenderer.buildClickableText(nickname, user.gender, includeNick, null, true, this.publicMessage.anonymous));
        }
        if (includeContent) {
            SpannableStringBuilder segmentsContent = PublicMessageRenderer.buildContentSegments(this.publicMessage, (ClickableSpan) null);
            if (segmentsContent != null) {
                builder.append(segmentsContent);
            } else if (!TextUtils.isEmpty(this.publicMessage.content)) {
                SpannableString content = new SpannableString(this.publicMessage.content);
                // The span's click does nothing. It exists only to set the colour and remove the
                // underline. TRANSPARENT falls back to the FM default colour rather than the one
                // the async path uses.
                content.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        int textReleaseColor = (textColor == Color.TRANSPARENT) ? PublicMessageViewHolder.this.resolveColor(R.color.fm_chat_msg_default) : textColor;
                        ds.setColor(textReleaseColor);
                        ds.setUnderlineText(false);
                    }
                }, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(content);
            }
        }
        callback.onMessageContentPretreatmentCompleted(builder);
    }

    @Override
    public boolean onLongClick(View v) {
        // Every path returns true, so a long press is always consumed and no tap follows it.
        if (this.itemView == null || this.publicMessage == null || this.publicMessage.fromUser == null) {
            return true;
        }
        // Long-pressing your own message does nothing. For other senders, any exception thrown by
        // the listener call is caught and printed.
        if (!isCurrentUser(this.publicMessage.fromUser)) {
            try {
                this.userInfoListener.onUserLongClick(this.publicMessage.fromUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return true;
    }

    protected int getTextSize() {
        // The size is in pixels; initItemViews and both show methods apply it with
        // COMPLEX_UNIT_PX.
        return PublicMessageSpanUtil.getMessageTextSize();
    }
}
