/*
 * Hosts a RoomPopChannelView in a popup and ties the view's lifecycle to the window's. Showing the
 * popup starts the view's five-second auto-dismiss timer, records a show event and disables the
 * channel bar through ScreenHelper. Dismissing hides the view, stops the timer and re-enables the
 * bar. Touches inside the popup pause the timer on down or move and restart it on up, so the popup
 * closes five seconds after the user stops interacting. The view calls back into dismiss when its
 * title is clicked and when its timer finishes.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGameChannelShow;

public class GameChannelPopupWindow extends PopupWindow {

    private RoomPopChannelView channelView;

    public GameChannelPopupWindow(Context context) {
        super(context);

        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A BitmapDrawable with a null bitmap gives the window a non-null background that draws
        // nothing, which pairs with the outside touchability set above.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.DropDownUp);

        this.channelView = new RoomPopChannelView(context);
        this.setContentView(channelView);
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                IKLog.verbose("" + event.getAction());
                // Outside touches are swallowed when the window is not focusable. Every other
                // event returns false, so normal dispatch continues after the timer has been
                // adjusted.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !isFocusable()) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    channelView.cancelAutoDismiss();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    channelView.restartAutoDismiss();
                }
                return false;
            }
        });
        // Gives the view a back-reference so its title click and its auto-dismiss timer can close
        // this window.
        channelView.setOnDismissListener(this);
    }

    public void selectChannel(int position) {
        channelView.setSelect(position);
    }

    public void setChannelData(HomeRecChannel channel, RecExtra extra) {
        channelView.setChannelData(channel, extra);
    }

    /**
     * Caps the popup at baseHeight. With a measured content height of 490 and a baseHeight of 400
     * the window becomes 400 tall; with 300 it stays 300. The -2 keeps the width at WRAP_CONTENT.
     */
    public void updateHeight(int baseHeight) {
        float height = channelView.getFlatHeight();
        if (height < baseHeight) {
            this.update(-2, (int) height);
        } else {
            this.update(-2, baseHeight);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Without a window token the parent is not attached to a window, so the call is dropped
        // together with the timer, tracking and channel-bar side effects.
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }

        super.showAtLocation(parent, gravity, x, y);

        channelView.show();
        RoomTracker.track(new TrackGameChannelShow());
        if (ScreenHelper.getInstance().getChannelBar() != null) {
            ScreenHelper.getInstance().setChannelBarEnabled(false);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Uses the same attachment guard as showAtLocation, so both ways of showing the popup have
        // identical side effects.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }

        super.showAsDropDown(anchor);

        channelView.show();
        RoomTracker.track(new TrackGameChannelShow());
        if (ScreenHelper.getInstance().getChannelBar() != null) {
            ScreenHelper.getInstance().setChannelBarEnabled(false);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // hide stops the auto-dismiss timer and forgets the highlighted position, so the next show
        // starts fresh.
        channelView.hide();


        if (ScreenHelper.getInstance().getChannelBar() != null) {
            ScreenHelper.getInstance().setChannelBarEnabled(true);
        }

    }

    public boolean hasChannels() {
        if (this.channelView != null) {
            return channelView.hasChannels();
        } else {
            return false;
        }
    }
}
