/*
 * Renders a chat message that carries hongbao_content as a card with a background image, a title
 * and a status line, sized relative to the screen width. The mode attribute, read once in the
 * constructor, picks which top corner of the background gets the large radius. setData checks the
 * message, resizes the card and two of its children, stores the message and content, and then
 * bindData fills the views. The click listener reads the same stored fields to log a tracking
 * event and open the content's packet_page in a full-screen web dialog.
 */
package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.RedPackageContent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomMsgClick;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

public class ChatRoomRedPackageView extends RelativeLayout {

    private ChatMessage2 message;
    /**
     * Read from the message_red_mode XML attribute, 0 when absent; initViews uses it for the
     * corner rounding.
     */
    private final int mode;

    private FXAASimpleDraweeView backgroundView;

    private TextView descView;
    private TextView statusView;
    private View infoView;

    private RedPackageContent packageContent;

    public ChatRoomRedPackageView(Context context) {
        this(context, null);
    }

    public ChatRoomRedPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomRedPackageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Children are inflated here, but they are looked up in initViews, which runs from
        // onFinishInflate; Android calls that only when this view itself is inflated from XML.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_red_package, this, true);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChatRoomRedPackageView);
        mode = typedArray.getInt(R.styleable.ChatRoomRedPackageView_message_red_mode, 0);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        backgroundView = (FXAASimpleDraweeView) findViewById(R.id.img_bg);
        descView = (TextView) findViewById(R.id.red_package_desc);
        statusView = (TextView) findViewById(R.id.red_package_status_tex);
        infoView = findViewById(R.id.red_package_info);
        GenericDraweeHierarchy hierarchy = backgroundView.getHierarchy();
        // A fade duration of 0 shows loaded images at once, without a cross-fade.
        hierarchy.setFadeDuration(0);
        // Fresco's fromCornersRadii takes top-left, top-right, bottom-right, bottom-left: mode 0
        // rounds the top-left by 2dp and the top-right by 12dp, any other mode mirrors that, and
        // the bottom corners stay square.
        if (mode == 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 12), 0, 0));
        } else {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(DensityUtils.dpToPx(getContext(), 12), DensityUtils.dpToPx(getContext(), 2), 0, 0));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // message is only set by a successful setData; a click before then is ignored.
                if (message == null) {
                    return;
                }
                // The click is logged with the current room id and the message type as a string
                // before any dialog opens.
                TrackFansChatRoomMsgClick trackData = new TrackFansChatRoomMsgClick();
                trackData.chatroom_id = RoomManager.ins().roomId;
                trackData.type = message.getType() + "";
                RoomTracker.track(trackData);
                if (packageContent != null) {
                    WebKitDialogParam webKitDialogParam = new WebKitDialogParam(packageContent.packet_page);
                    webKitDialogParam.setFullScreen(true);
                    webKitDialogParam.setTitleCloseShow(false);
                    new InKeWebDialog(getContext(), webKitDialogParam).show();
                }
            }
        });
    }

    public <MESSAGE extends ChatMessage2> void setData(MESSAGE message) {
        // Any missing level returns early and keeps the message and content bound before, so
        // clicks keep acting on that older data.
        if (message == null || message.getIMChatContent() == null || message.getIMChatContent().hongbao_content == null) {
            return;
        }
        // getLayoutParams must be non-null here, which holds once the view has been given layout
        // params, e.g. by a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        double width = DensityUtils.getScreenWidth(AppContext.getApplication()) * 0.71f;
        layoutParams.width = (int) width;
        // Heights scale from a 264-wide reference: on a 1080 px screen the width is about 766.8
        // (stored as 766), the ratio is about 2.905, and the card, info and status heights become
        // 328, 229 and 98.
        double ratio = width / 264D;
        layoutParams.height = (int) (ratio * 113);
        setLayoutParams(layoutParams);
        ViewGroup.LayoutParams infoLp = infoView.getLayoutParams();
        infoLp.height = (int) (ratio * 79);
        infoView.setLayoutParams(infoLp);
        ViewGroup.LayoutParams descLp = statusView.getLayoutParams();
        descLp.height = (int) (ratio * 34);
        statusView.setLayoutParams(descLp);
        // message and packageContent are assigned after resizing and before bindData, which reads
        // packageContent.
        this.message = message;
        packageContent = message.getIMChatContent().hongbao_content;
        bindData();
    }

    private void bindData() {
        String coverUrl = packageContent.background;
        // An empty background URL skips loading, so the view keeps whatever image it already
        // showed.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader2.loadImage(coverUrl, backgroundView, R.drawable.default_room);
        }
        descView.setText(packageContent.packet_title);
        if (!packageContent.isOpened()) {
            statusView.setText("点击即可领取红包");
        } else {
            statusView.setText("已开启");
        }
    }

}
