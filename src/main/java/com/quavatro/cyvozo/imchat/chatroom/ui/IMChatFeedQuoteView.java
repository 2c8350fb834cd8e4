/*
 * Shows a one-line quote of a feed post inside the chat screen and routes taps on it. The
 * constructor reads a placement attribute (default 2) that decides how the right-hand image
 * behaves and, for placement 3, which container background is used. initViews binds the child
 * views and makes the whole view its own click listener. setFeedData stores the feed and fills the
 * thumbnail, type badge and caption according to the feed type. onClick and getFeedRemindContent
 * both read that stored feed and can clear it, after which taps other than the close image do
 * nothing.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageDynamicContent;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedReferClick;

public class IMChatFeedQuoteView extends CustomBaseViewLinear implements View.OnClickListener {

    // 类型 0 胶囊 1 卡片 2 动态详情页 3 私信页
    private int placementType;

    private View container;
    private SimpleDraweeView remindImage;
    private ImageView typeIcon;
    private TextView feedText;
    private ImageView rightImage;

    /**
     * Holds the feed on display. It is null before setFeedData, after a close tap, or after
     * getFeedRemindContent hands it off, and onClick ignores ordinary taps while it is null.
     */
    private IMChatMessageDynamicContent feedData = null;


    public IMChatFeedQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IMChatFeedCenterView, 0, 0);
            placementType = types.getInt(R.styleable.IMChatFeedCenterView_placement_type, 2);
            types.recycle();

            // The right image is bound in initViews; if it is still null here, all
            // placement-specific setup below is skipped, including the placement 3 background.
            if (rightImage == null) {
                return;
            }
            switch (placementType) {
                case 0:
                    //胶囊提醒
                    rightImage.setBackgroundResource(R.drawable.feed_close);
                    rightImage.setOnClickListener(this);
                    break;
                case 1:
                    //卡片提醒
                    rightImage.setBackgroundResource(R.drawable.card_more);
                    // No listener is attached here, so only the placement 0 right image can reach
                    // the close branch of onClick.
                    rightImage.setOnClickListener(null);
                    break;
                case 2:
                case 3:
                    // Placements 2 and 3 hide the right image entirely; falling through into
                    // default only breaks out of the switch.
                    rightImage.setVisibility(View.GONE);
                default:
                    break;
            }

            if (placementType == 3 && container != null) {
                container.setBackgroundResource(R.drawable.imchat_chat_dynamic_out_bg);
            }
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_latest_feed_quote;
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.contain);
        remindImage = (SimpleDraweeView) findViewById(R.id.img_feed_remind);
        typeIcon = (ImageView) findViewById(R.id.img_feed_type);
        feedText = (TextView) findViewById(R.id.feed_text);
        rightImage = (ImageView) findViewById(R.id.rightImg);
        // Registering itself means a tap anywhere on the view reaches onClick, which tells such
        // taps apart from the right image by view id.
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void setFeedData(IMChatMessageDynamicContent feedData) {
        this.feedData = feedData;

        // A null feed only clears the stored reference; the views keep whatever the previous feed
        // drew.
        if (feedData == null) {
            return;
        }

        // Image-backed types (2 to 5, 16, 17) load the feed URL as a 60x60 thumbnail with a head
        // placeholder and show a type badge, while types 1, 32 and 33 use a fixed icon and hide
        // the badge. In each pair (2/3, 4/5, 16/17, 32/33) the first shows the nick plus a fixed
        // suffix and the second shows the feed text. Any unlisted type leaves the views unchanged.
        switch (feedData.getType()) {
            case 1:
                remindImage.setBackgroundResource(R.drawable.imchat_feed_text_icon_bg);
                remindImage.setImageResource(R.drawable.imchat_feed_text_icon);

                feedText.setText(feedData.getText());
                typeIcon.setVisibility(View.GONE);
                break;
            case 2:
                ImageLoader2.loadImage(feedData.getUrl(), remindImage, R.drawable.default_head, 60, 60);

                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.imchat_feed_img_icon);

                feedText.setText(feedData.getNick() + "的动态");
                break;
            case 3:
                ImageLoader2.loadImage(feedData.getUrl(), remindImage, R.drawable.default_head, 60, 60);

                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.imchat_feed_img_icon);

                feedText.setText(feedData.getText());
                break;
            case 4:
                ImageLoader2.loadImage(feedData.getUrl(), remindImage, R.drawable.default_head, 60, 60);

                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.imchat_feed_voice_icon);
                feedText.setText(feedData.getNick() + "的动态");
                break;
            case 5:
                ImageLoader2.loadImage(feedData.getUrl(), remindImage, R.drawable.default_head, 60, 60);
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.imchat_feed_voice_icon);

                feedText.setText(feedData.getText());
                break;
            case 16:
                ImageLoader2.loadImage(feedData.getUrl(), remindImage, R.drawable.default_head, 60, 60);

                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.imchat_feed_gif_icon);

                feedText.setText(feedData.getNick() + "的动态");
                break;
            case 17:
                ImageLoader2.loadImage(feedData.getUrl(), remindImage, R.drawable.default_head, 60, 60);

                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.imchat_feed_gif_icon);

                feedText.setText(feedData.getText());
                break;
            case 32:
                remindImage.setBackgroundResource(R.drawable.imchat_feed_audio_icon_bg);
                remindImage.setImageResource(R.drawable.imchat_feed_audio_icon);
                feedText.setText(feedData.getNick() + "的动态");
                typeIcon.setVisibility(View.GONE);
                break;
            case 33:
                remindImage.setBackgroundResource(R.drawable.imchat_feed_audio_icon_bg);
                remindImage.setImageResource(R.drawable.imchat_feed_audio_icon);

                feedText.setText(feedData.getText());
                typeIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public IMChatMessageDynamicContent getFeedRemindContent() {
        // Hands the feed to the caller and resets the view: it is hidden and the stored feed is
        // cleared, so a second call returns null.
        this.setVisibility(View.GONE);
        IMChatMessageDynamicContent feed = feedData;
        feedData = null;
        return feed;
    }

    @Override
    public void onClick(View v) {
        // Only the placement 0 right image carries this listener, so this branch closes the
        // capsule and drops its feed without navigating or tracking.
        if (v.getId() == R.id.rightImg) {
            this.setVisibility(View.GONE);
            feedData = null;

            return;
        }
        if (feedData == null) {
            return;
        }
        switch (placementType) {
            case 0:
                //胶囊提醒 点击前往他的列表
            case 1:
                //卡片提醒 点击前往他的列表

                if (feedData.getUid() > 0) {
                    // Placements 0 and 1 open the author's list page when the uid is positive, and
                    // this path sends no click event.
                    ServiceLocator.getInstance().getService(LiveNavigator.class).openListPage(getContext(), feedData.getUid(),"");
                    break;
                }
                //uid 无效时同样打开动态详情页
            case 2:
            case 3:
                //点击打开动态详情页
                ServiceLocator.getInstance().buildRoute(getContext(), "dynamic_detail")
                        .withParam("feed_id", String.valueOf(feedData.getFeed_id()))
                        .navigate();

                // The click event records the feed id and author uid. It is sent for placements 2
                // and 3, and for placements 0 and 1 when the uid is not positive.
                TrackFeedReferClick feegClickTracker = new TrackFeedReferClick();
                feegClickTracker.feed_id = String.valueOf(feedData.getFeed_id());
                feegClickTracker.feed_uid = String.valueOf(feedData.getUid());


                TrackSender.send(feegClickTracker);
                break;
            default:
                break;
        }
    }
}
