/*
 * Shows a running call time in a text view with a bundled font. The text is updated from
 * CallDurationEvent posts on the default EventBus. Registration follows window attachment, so
 * events are handled only while the view is attached, and only a visible view rewrites its text.
 * setTime lets callers set the text directly.
 */
package com.quavatro.cyvozo.imchat.call.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.event.CallDurationEvent;
import com.quavatro.cyvozo.imchat.utils.DurationFormatter;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import de.greenrobot.event.EventBus;

public class CallStatusView extends CustomBaseViewLinear {
    private TextView timeView;
    public String status;

    public CallStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CallStatusView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.call_status_layout;
    }

    @Override
    protected void initViews() {
        this.timeView = (TextView) findViewById(R.id.call_status_time);
        // timeView is assigned only here, so setTime or an event that arrives before initViews has
        // run would hit a null view.
        this.timeView.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DIN-Alternate-Bold.ttf"));
    }

    public void setTime(String format) {
        this.timeView.setText(format);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so a detached view stops receiving
        // events and is no longer held by the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread. A hidden or gone
     * view skips the update, so it keeps its old text until it is visible and the next event
     * arrives.
     */
    public void onEventMainThread(CallDurationEvent event) {
        if (getVisibility() == VISIBLE) {
            timeView.setText(DurationFormatter.formatDuration(event.seconds));
        }
    }

}
