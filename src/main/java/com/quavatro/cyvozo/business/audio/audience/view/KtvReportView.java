package com.quavatro.cyvozo.business.audio.audience.view;

import android.app.Activity;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.report.ReportView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The report sheet of an audio room: the room reasons of {@link ReportView}, reporting the room
 * the user is in (its host and id).
 */
public class KtvReportView extends ReportView {

    public interface ReportItemClickListener {
        void onItemSelected(int type);

        void onDismissRequested();
    }

    public KtvReportView(Activity activity) {
        super(activity, true, hostId(RoomManager.ins().currentLive), roomId(RoomManager.ins().currentLive), null, 0);
    }

    private static int hostId(LiveModel live) {
        return live != null && live.creator != null ? live.creator.id : 0;
    }

    private static String roomId(LiveModel live) {
        return live != null ? live.id : "";
    }

    public void setOnItemClickListener(final ReportItemClickListener listener) {
        setOnItemClickListener(new ReportActionListener() {
            @Override
            public void onCancel() {
                listener.onDismissRequested();
            }

            @Override
            public void onReasonSelected(int type) {
                listener.onItemSelected(type);
            }
        });
    }
}
