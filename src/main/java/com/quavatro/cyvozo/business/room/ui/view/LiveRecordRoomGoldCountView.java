/*
 * Shows a gold count: on each account change from RoomAccountView it passes the model's
 * inout.point value to setGoldCount.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;

public class LiveRecordRoomGoldCountView extends RoomAccountView {
    private static final String TAG = "LiveRecordRoomGoldCountView";

    public LiveRecordRoomGoldCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAccountChanged(UserAccountInOutResultModel dataModel) {
        setGoldCount(dataModel.inout.point);
    }
}
