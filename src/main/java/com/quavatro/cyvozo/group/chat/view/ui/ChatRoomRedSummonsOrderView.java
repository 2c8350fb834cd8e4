/*
 * Renders a chat message whose call_content has convene_info as a card in one of two states,
 * active or expired, chosen by comparing the message timestamp with expire_time. The mode
 * attribute picks both the corner rounding and the SummonOrderProxy implementation. setData copies
 * the timestamp and content into that proxy, then updateState calls showActive or showExpired, and
 * both of those end in bindDetails for the title, place and formatted time. A click logs a
 * tracking event and runs the proxy's action, and detaching from the window unsubscribes the
 * proxy.
 */
package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.group.chat.presenter.SummonOrderProxy;
import com.quavatro.cyvozo.group.chat.presenter.impl.InRedSummonOrderImpl;
import com.quavatro.cyvozo.group.chat.presenter.impl.OutRedSummonOrderImpl;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomMsgClick;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomRedSummonsOrderView extends RelativeLayout implements ChatItemBindable {

    /**
     * Timestamp of the last message given to setData; updateState compares it with expire_time,
     * and setData copies it to orderProxy.currentTime.
     */
    long timestamp;
    private SummonsOrderContent content;
    private ChatMessage2 message;
    private final int mode;

    private FXAASimpleDraweeView bgView;
    private FXAASimpleDraweeView orderIconView;
    private TextView descView;
    private ImageView statusImage;
    private TextView statusTextView;
    private FXAASimpleDraweeView coverView;
    private TextView placeView;
    private TextView timeView;
    /**
     * Created in the constructor from mode; setData feeds it the time and content, clicks call its
     * action, and detaching unsubscribes it.
     */
    private SummonOrderProxy orderProxy;

    public ChatRoomRedSummonsOrderView(Context context) {
        this(context, null);
    }

    public ChatRoomRedSummonsOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomRedSummonsOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_red_summons_order, this, true);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChatRoomSummonsOrderView);
        mode = typedArray.getInt(R.styleable.ChatRoomSummonsOrderView_message_order_mode, 0);
        // Mode 0 uses InRedSummonOrderImpl and any other value uses OutRedSummonOrderImpl; mode is
        // final, so the choice holds for the view's lifetime.
        if (mode == 0) {
            orderProxy = new InRedSummonOrderImpl(getContext());
        } else {
            orderProxy = new OutRedSummonOrderImpl(getContext());
        }
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        setClipChildren(false);
        setClipToPadding(false);
        bgView = (FXAASimpleDraweeView) findViewById(R.id.img_bg);
        orderIconView = (FXAASimpleDraweeView) findViewById(R.id.order_icon);
        descView = (TextView) findViewById(R.id.order_desc);
        statusImage = (ImageView) findViewById(R.id.order_status);
        statusTextView = (TextView) findViewById(R.id.order_status_tex);
        placeView = (TextView) findViewById(R.id.order_place_value);
        timeView = (TextView) findViewById(R.id.order_time_value);
        coverView = (FXAASimpleDraweeView) findViewById(R.id.cover);
        GenericDraweeHierarchy hierarchy = bgView.getHierarchy();
        GenericDraweeHierarchy coverHierarchy = coverView.getHierarchy();
        hierarchy.setFadeDuration(0);
        // Background and cover share one RoundingParams: mode 0 gives 2dp top-left and 12dp
        // top-right, other modes mirror it, and the bottom corners stay square.
        if (mode == 0) {
            RoundingParams params = RoundingParams.fromCornersRadii(DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 12), 0, 0);
            hierarchy.setRoundingParams(params);
            coverHierarchy.setRoundingParams(params);
        } else {
            RoundingParams params = RoundingParams.fromCornersRadii(DensityUtils.dpToPx(getContext(), 12), DensityUtils.dpToPx(getContext(), 2), 0, 0);
            hierarchy.setRoundingParams(params);
            coverHierarchy.setRoundingParams(params);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks until setData has bound content with convene_info; message is
                // assigned together with content, so it is non-null past this check.
                if (content == null || content.convene_info == null) {
                    return;
                }
                TrackFansChatRoomMsgClick trackData = new TrackFansChatRoomMsgClick();
                trackData.chatroom_id = RoomManager.ins().roomId;
                trackData.type = message.getType() + "";
                RoomTracker.track(trackData);
                // The proxy decides what the click does, using the time and content that setData
                // gave it.
                orderProxy.action.call();
            }
        });
    }



    @Override
    public void setData(ChatMessage2 message) {
        // The timestamp reaches the view and the proxy before the content check, so a message
        // without convene_info still updates them while the previously bound content remains.
        timestamp = message.getTimestamp();
        orderProxy.currentTime = timestamp;
        if (message.getIMChatContent().call_content == null
                || message.getIMChatContent().call_content.convene_info == null) {
            return;
        }
        content = message.getIMChatContent().call_content;
        this.message = message;
        orderProxy.summonsOrder = this.content;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only the width is set, at 71% of the screen (about 766 px on a 1080 px screen); the
        // height comes from the layout.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(AppContext.getApplication()) * 0.71f);
        setLayoutParams(layoutParams);
        updateState();
    }

    private void updateState() {
        SummonsOrderContent.SummonsOrderDetail convene_info = content.convene_info;
        if (convene_info == null)
            return;
        // Expired when timestamp >= expire_time; active otherwise, including a message sent
        // before effect_time.
        if (timestamp >= convene_info.expire_time) {
            showExpired();
        } else {
            showActive();
        }
    }

    private void showActive() {
        statusImage.setVisibility(GONE);
        // bonus_info may be absent; the cover is only loaded when it is present.
        if (content.bonus_info != null) {
            ImageLoader2.loadImage(content.bonus_info.background, coverView, 0);
        }
        bindDetails();
        statusTextView.setText(orderProxy.chatRoomId);
        if (content.convene_info != null && !TextUtils.isEmpty(content.convene_info.convene_token_icon)) {
            ImageLoader2.loadImage(content.convene_info.convene_token_icon, orderIconView, R.drawable.icon_red_summons_order);
        } else {
            ImageLoader2.loadResource(orderIconView, R.drawable.icon_red_summons_order);
        }
        // Full saturation undoes the grayscale that showExpired may have applied to this view on
        // an earlier bind.
        setViewSat(orderIconView, 1);
    }

    private void showExpired() {
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.icon_summons_order_expire_status);
        // Expired cards switch the cover to a dark drawable chosen by mode, replacing any bonus
        // background.
        if (mode == 0) {
            ImageLoader2.loadResource(coverView, R.drawable.bg_coming_summons_order_dark);
        } else {
            ImageLoader2.loadResource(coverView, R.drawable.bg_outing_summons_order_dark);
        }
        // With a token icon URL, the same image as in the active state is loaded and then
        // desaturated below; without one, the dark drawable is used.
        if (content.convene_info != null && !TextUtils.isEmpty(content.convene_info.convene_token_icon)) {
            ImageLoader2.loadImage(content.convene_info.convene_token_icon, orderIconView, R.drawable.icon_red_summons_order);
        } else {
            ImageLoader2.loadResource(orderIconView, R.drawable.icon_red_summons_dark);
        }
        setViewSat(orderIconView, 0);
        statusTextView.setText(orderProxy.uid);
        bindDetails();
    }

    /**
     * A saturation of 0 renders the image in grayscale, 1 leaves colours unchanged, and values in
     * between blend the two.
     */
    public static void setViewSat(ImageView iv, float num) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(num);   // 0 - 1
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        iv.setColorFilter(filter);
    }

    /**
     * Expects convene_info to be non-null, which updateState checks before either caller runs.
     */
    private void bindDetails() {
        SummonsOrderContent.SummonsOrderDetail convene_info = content.convene_info;
        // A null portrait skips loading and leaves the previous image in bgView.
        if (convene_info.target_portrait != null) {
            ImageLoader2.loadImage(convene_info.target_portrait, bgView, R.drawable.default_room);
        }
        descView.setText(convene_info.title);
        placeView.setText(convene_info.target_nick + "的直播间");
        timeView.setText(formatTime(convene_info.effect_time));
    }

    private String formatTime(long time) {
        // effect_time is multiplied by 1000 because it is treated as seconds, while Date takes
        // milliseconds.
        Date date = new Date(time * 1000);
        long millisecondTime = new Date().getTime();
        // day boundaries are counted in UTC+8
        boolean isToday = (Math.abs((millisecondTime + (8 * 60 * 60 * 1000L))
                / (24 * 60 * 60 * 1000)
                - ((time * 1000 + (8 * 60 * 60 * 1000L))
                / (24 * 60 * 60 * 1000))) < 1);
        // isToday compares whole day numbers: times of 15:59 UTC and 16:00 UTC on the same UTC day
        // shift to 23:59 and 00:00 and fall on different day numbers, so the month-and-day pattern
        // is used. Both patterns format in the device's default time zone.
        if (isToday) {
            return "今天" + new SimpleDateFormat("HH:mm").format(date);
        } else {
            return new SimpleDateFormat("MM月dd日HH:mm").format(date);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the proxy's subscription when the card leaves the window.
        orderProxy.unsubscribe();
    }
}
