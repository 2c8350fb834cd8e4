/*
 * Popup listing the creator's queued enter-room effects. It owns a LinkedEffectQueue that is
 * shared with the EnterRoomListView used as its content, and that view is also the refresh
 * listener. Showing it dims the host Activity window to 0.4 alpha. Dismissing it cancels any
 * pending automatic dismiss and restores alpha 1. scheduleDismiss posts a Handler message that
 * dismisses the popup after 3000 ms.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.enterroom.EnterRoomCallbacks;
import com.cyvozo.gift.delegate.enterroom.queue.LinkedEffectQueue;

import java.lang.ref.WeakReference;

public class CreaterEnterRoomPopUp extends PopupWindow {

    /**
     * Held weakly, so the popup does not keep the context alive.
     */
    private WeakReference<Context> contextRef;
    private EnterRoomCallbacks.EnterRoomListener listView;

    private EnterRoomCallbacks.EffectQueue effectQueue;

    /**
     * The same message code is used to post and to remove the delayed dismiss.
     */
    private final int messageWhat = 1;
    private final int dismissDelayMillis = 3000;
    /**
     * A Handler built without arguments binds to the constructing thread's Looper, so the popup
     * must be created on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageWhat:
                    dismiss();
                    break;
            }
        }
    };

    public CreaterEnterRoomPopUp(Context context) {
        super();

        // With a null context the queue and list stay null: getEffectCount then returns 0, but
        // addEffect and refreshList need them set.
        if (context == null) {
            return;
        }
        contextRef = new WeakReference<Context>(context);
        effectQueue = new LinkedEffectQueue();
        listView = new EnterRoomListView(context, effectQueue, this);
        // The same object serves as the content view and as the refresh listener.
        setContentView((EnterRoomListView) listView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                // Removing the pending message keeps a stale timer from closing a later showing of
                // the popup.
                cancelDismiss();
                WindowManager.LayoutParams lp = ((Activity) contextRef.get()).getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                ((Activity) contextRef.get()).getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        // The window is dimmed only when the context is still alive and is an Activity.
        if (contextRef != null && contextRef.get() != null
                && contextRef.get() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) contextRef.get()).getWindow()
                    .getAttributes();
            lp.alpha = 0.4f;
            ((Activity) contextRef.get()).getWindow().setAttributes(lp);
        }
    }

    public void addEffect(GiftDisplayInfo item) {
        effectQueue.add(item);
    }

    public void refreshList() {
        listView.refresh();
    }

    public int getEffectCount() {
        return effectQueue != null ? effectQueue.size() : 0;
    }


    /**
     * Each call posts another delayed message; the first to fire dismisses the popup, and
     * dismissing clears the rest.
     */
    public void scheduleDismiss() {
        if (handler != null) {
            //3秒后自动隐藏popup
            handler.sendEmptyMessageDelayed(messageWhat, dismissDelayMillis);
        }
    }

    public void cancelDismiss() {
        if (handler != null) {
            handler.removeMessages(messageWhat);
        }
    }
}
