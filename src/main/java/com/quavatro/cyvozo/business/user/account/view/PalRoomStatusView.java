/*
 * Shows a tappable status card for a friend's room: a title and, when anyone is online, a compact
 * online count. setLiveModel stores the model and fills the views. Tapping the root opens the room
 * page for that model's id, so setLiveModel must have been called before any tap.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.usercenter.R;

import java.util.Locale;

public class PalRoomStatusView extends CustomBaseViewRelative {

    private LiveModel liveModel;
    private ViewGroup countContainer;
    private TextView countText, titleText;

    public PalRoomStatusView(Context context) {
        super(context);
    }

    public PalRoomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pal_room_status_view;
    }

    @Override
    protected void initViews() {
        countContainer = (ViewGroup) findViewById(R.id.ll_pal_room_status_count);
        titleText = (TextView) findViewById(R.id.tv_pal_room_status_title);
        countText = (TextView) findViewById(R.id.tv_pal_room_status_count);
        findViewById(R.id.pal_room_status_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.pal_room_status_root) {
                    enterRoom();
                }
            }
        });

    }

    public void enterRoom() {
        // Opens the room of the model last passed to setLiveModel, with source tag otheruc.
        PageNavigator.openRoomPage(getContext(), this.liveModel.id,"otheruc",0);
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        String title = "";

        // A non-empty room title is inserted into the str_whose_room format; otherwise the generic
        // str_friend_room text is shown.
        if (liveModel.room != null && !TextUtils.isEmpty(liveModel.room.title)) {
            title = String.format(Locale.US, getContext().getString(R.string.str_whose_room), liveModel.room.title);
        }

        titleText.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.str_friend_room) : title);
        titleText.requestFocus();
        // With zero or fewer online users the count area is hidden instead of showing an empty
        // string.
        if (liveModel.online_users > 0) {
            countContainer.setVisibility(View.VISIBLE);
            countText.setText(formatCount(liveModel.online_users));
        } else {
            countContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Counts below 10000 show as plain digits, so 8500 gives 8500. From 10000 up to 99999999 the
     * count is divided by 10000 and shown with one decimal, so 56789 gives 5.7万. Larger counts
     * give 9999万. Locale.US keeps the decimal separator a dot.
     */
    private String formatCount(int count) {
        if (count <= 0) return "";
        if (count < 10000) return String.valueOf(count);
        if (count < 100000) return String.format(Locale.US, "%.1f万", count * 1.0f / 10000f);
        if (count < 100000000) return String.format(Locale.US, "%.1f万", count * 1.0f / 10000f);
        return "9999万";
    }
}
