package com.quavatro.cyvozo.group.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The fan team chat's membership notice: when the user's fan membership has run out the notice
 * says so and the host is told to take the input away; when it runs out within thirty days the
 * notice warns of it. Otherwise the view stays hidden.
 */
public class FanOutTimeView extends AppCompatTextView {

    public interface FanOutTimeListener {
        void setBannedState(boolean isBanned);
    }

    public FanOutTimeView(Context context) {
        super(context);
    }

    public FanOutTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int fansMemberStatus, LiveModel liveModel, String roomId, boolean fansOutInThirty, FanOutTimeListener listener) {
        if (fansMemberStatus == GroupChatEntrEntry.FANS_TEAM_OUT_OF_TIME) {
            setText(R.string.chat5_fans_out_of_time);
            setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.setBannedState(true);
            }
        } else if (fansOutInThirty) {
            setText(R.string.chat5_fans_out_in_thirty);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
