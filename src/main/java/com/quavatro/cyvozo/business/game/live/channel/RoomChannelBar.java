/*
 * Channel header strip that shows a channel's icon, background image, title and live room count
 * from a GameChannelModel. setChannelData refreshes the views, then shows or hides the bar by
 * count. show only takes effect while ScreenHelper reports the bar enabled, which
 * GameChannelPopupWindow switches off while its popup is visible.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class RoomChannelBar extends LinearLayout {

    private SimpleDraweeView headBgView;
    private SimpleDraweeView iconView;
    private TextView titleView;
    private LinearLayout onlineNumContainer;
    private TextView onlineNumView;
    private GameChannelModel channelModel;

    public GameChannelModel getGameChannelModel() {
        return channelModel;
    }

    public RoomChannelBar(Context context) {
        super(context);
        initViews();
    }

    public RoomChannelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomChannelBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(this.getContext()).inflate(R.layout.game_room_channel_bar, this);
        headBgView = (SimpleDraweeView) findViewById(R.id.iv_head_bg);
        iconView = (SimpleDraweeView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        onlineNumContainer = (LinearLayout) findViewById(R.id.rl_online_num_container);
        onlineNumView = (TextView) findViewById(R.id.tv_num);
    }

    public void setChannelData(GameChannelModel channel) {
        if (channel == null) {
            return;
        }
        // Stored before any field is checked, so getGameChannelModel returns the last non-null
        // channel passed in, even one with empty fields.
        channelModel = channel;
        ImageLoader2.loadImage(channel.icon, iconView, 0, 14, 14);
        ImageLoader2.loadImage(channel.bg_image, headBgView);
        // An empty text keeps the previous title.
        if (!TextUtils.isEmpty(channel.text)) {
            titleView.setText(channel.text);
        }
        // The count badge takes the channel colour. A null or malformed colour, a missing
        // background or a non-gradient background is only logged.
        try {
            ((GradientDrawable) onlineNumContainer.getBackground().getCurrent()).setColor(Color.parseColor(channel.color));
        } catch (IllegalArgumentException | ClassCastException | NullPointerException ex) {
            Log.d("gchannel", "color parse error");
        }
        onlineNumView.setText(channel.num + "人在播");

        // A count of zero or less hides the bar. INVISIBLE keeps its layout space, so surrounding
        // views do not shift.
        if (channel.num <= 0) {
            hide();
        } else {
            show();
        }

    }

    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    public void show() {
        // While ScreenHelper reports the bar disabled, this call leaves the current visibility
        // unchanged.
        if (ScreenHelper.getInstance().isChannelBarEnabled()) {
            this.setVisibility(VISIBLE);
        }
    }
}
