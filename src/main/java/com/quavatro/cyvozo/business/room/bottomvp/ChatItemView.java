/*
 * Wraps the room's public chat area, whose layout holds a RoomChatterView inside a FrameLayout
 * container plus a RollingRoomMsgView. The live model, maximum height, click listener and refresh
 * calls are forwarded to the chatter. The chatter can be pulled out with getChatterView and put
 * back with setChatterView, which reuses the layout params saved when it was removed.
 */
package com.quavatro.cyvozo.business.room.bottomvp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.ReadMessageEntity;
import com.quavatro.cyvozo.business.room.ui.fragment.RollingRoomMsgView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatItemView extends BaseItemView {


    @Override
    protected int getLayoutId() {
        return R.layout.anchor_room_pubchat;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views exist only after the layout is inflated, so every other method here assumes
        // initViews has already run.
        chatContainer = (FrameLayout) findViewById(R.id.chat_container);
        chatterView =  findViewById(R.id.creator_room_chatter_view);
        // Passing false leaves the chatter free to let its parents intercept touches; the effect
        // is defined by RoomChatterView.
        chatterView.setDisallowInterceptTouchEvent(false);

        rollingMsgView =
                (RollingRoomMsgView) findViewById(R.id.rolling_room_msg_view);

    }

    public void bindLiveModel(LiveModel liveModel){
        chatterView.setLiveModel(liveModel);
        rollingMsgView.setLiveModel(liveModel);
    }

    public void setChatMaxHeight(int height){
        // Logs the current measured height next to the requested one; only the chatter's limit
        // changes.
        Log.i("CHAT_VIEW",
                "setChatMaxHeight: " + height + " 当前高度 " + getMeasuredHeight() +
                        " ");
        chatterView.setMaxHeight(height);
    }

    public int getChatMaxHeight(){
        return  chatterView.getMaxHeight();
    }

    public float getEmptyWidth() {

        // Horizontal space left beside the message list, e.g. screen 1080 px minus list width 720
        // px gives 360.
        return (WindowUtils.getScreenWidth(AppContext.getContext()) -
                chatterView.getMessageRecyclerViewWidth() );
    }


    public RoomChatterView getChatterView() {
        // Saves the params before detaching so setChatterView can re-add the same view, or a
        // replacement, with the original sizing; calling this twice in a row would save the params
        // of an already detached view.
        layoutParams = chatterView.getLayoutParams();
        chatContainer.removeView(chatterView);
        return chatterView;
    }

    /**
     * Returns the chatter without detaching it, unlike getChatterView.
     */
    public RoomChatterView getRoomChatterView2() {
        return chatterView;
    }

    public void setChatterEnabled(boolean enable) {
        // Null check kept here and in setRoomChatterItemClickListener, so these two are the calls
        // that are harmless before initViews.
        if (chatterView != null) {
            chatterView.setTipVisible(enable);
        }
    }

    public void setChatterView(RoomChatterView view) {
        // Uses the params saved by the last getChatterView call, so that call has to come first.
        chatContainer.addView(view, layoutParams);
    }

    public void pauseChatter() {
        chatterView.refreshAdapter();
    }

    public void resumeChatter() {
        chatterView.updateWidth();
    }

    public void setRoomChatterItemClickListener(RoomChatterViewAdapter.ChatterCallback itemClickListener) {
        if(chatterView != null){
            chatterView.setRoomChatterItemClickListener(itemClickListener);
        }

    }

    public ConcurrentLinkedQueue<ReadMessageEntity> getmReadMsg() {
        return chatterView.getmReadMsg();
    }



    public void setRoomRollMsgPosition(float translationYOffset) {
        // Copies the current params into RelativeLayout params; the ALIGN_BOTTOM rule is only
        // honoured by a RelativeLayout parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rollingMsgView.getLayoutParams());
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.chat_container);
        // The offset is truncated, e.g. 48.7 becomes a 48 px bottom margin, lifting the rolling
        // view above the chat container's bottom edge.
        lp.bottomMargin = (int) translationYOffset;
        rollingMsgView.setLayoutParams(lp);
    }

    public void resetState() {

    }

    private FrameLayout chatContainer;
    private RoomChatterView chatterView;
    /**
     * Null until getChatterView runs.
     */
    private ViewGroup.LayoutParams layoutParams;


    private RollingRoomMsgView rollingMsgView;

    public ChatItemView(Context context) {
        super(context);
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
