/*
 * Shows a follow tooltip anchored to a view whenever a NoticeEvent of type 0 arrives on the
 * default EventBus. Callers set the anchor view, call register to start receiving events and
 * unregister to stop; other event types are ignored.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.HomeHallComponent.R;
import de.greenrobot.event.EventBus;

public class FollowBubbleController {

    /**
     * 气泡依附的View
     */
    private View bubbleView;

    private Activity activity;

    public FollowBubbleController(Activity activity) {
        this.activity = activity;
    }

    public void setBubbleView(View bubbleView) {
        this.bubbleView = bubbleView;
    }

    /**
     * 注册事件处理器
     */
    public void register() {
        // The isRegistered check lets register be called repeatedly, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 解除注册事件处理器
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * 事件回调，type为0时展示关注气泡
     *
     * @param event 事件
     */
    public void onEventMainThread(NoticeEvent event) {
        // EventBus delivers to this method on the main thread because of its onEventMainThread
        // name, so the tooltip is shown from the UI thread.
        if (event.type == 0) {
            TooltipPopupHelper.show(activity, bubbleView, R.layout.layout_follow_bubble, event.message);
        }
    }

}
