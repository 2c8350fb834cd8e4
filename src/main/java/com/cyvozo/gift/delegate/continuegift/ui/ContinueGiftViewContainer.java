/*
 * Hosts the repeat-gift channels for one room type inside a full-size vertical layout that stacks
 * them from the bottom. The channel type passed at construction decides the children: one
 * ContinueGiftView for the single tag, one MultiLiveGiftView for the multi tag, or two stacked
 * channels of the same view kind for the default tag. The container passes itself as the listener
 * of every channel it creates, but its onFinish and setBusy do nothing, so those signals end here.
 */
package com.cyvozo.gift.delegate.continuegift.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvozo.gift.delegate.continuegift.callback.ContinueGiftListener;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;

/**
 * 礼物连送容器
 */
public class ContinueGiftViewContainer extends FrameLayout implements ContinueGiftListener {

    /**
     * Only the fields matching the channel type are filled, and the rest stay null; for a type
     * matching no tag, all four stay null.
     */
    private ContinueGiftView singleGiftChannel;
    private ContinueGiftView highGiftChannel;
    private ContinueGiftView giftChannel;
    private MultiLiveGiftView multiLiveGiftView;

    /**
     * Read only by initChannels, so setCreater after construction does not change channels already
     * built.
     */
    private boolean creater = false;
    private boolean largeFont = false;
    private String channelType;
    private Context context;
    private LinearLayout channelLayout;

    public ContinueGiftViewContainer(Context context, String channelType, boolean creater) {
        super(context);
        this.context = context;
        this.channelType = channelType;
        this.creater = creater;
        initChannels(channelType);
    }

    /**
     * largeFont is set before initChannels because the default-tag branch reads it; the other
     * constructor leaves it false.
     */
    public ContinueGiftViewContainer(Context context, String channelType, boolean creater, boolean largeFont) {
        super(context);
        this.context = context;
        this.channelType = channelType;
        this.creater = creater;
        this.largeFont = largeFont;
        initChannels(channelType);
    }

    /**
     * tag must be non-null, since equals is called on it. For the default tag, largeFont takes
     * precedence: large-font views are used whatever creater says, and otherwise creater picks
     * between the creator views and the plain ones.
     */
    private void initChannels(String tag) {
        channelLayout = new LinearLayout(context);
        channelLayout.setOrientation(LinearLayout.VERTICAL);
        channelLayout.setGravity(Gravity.BOTTOM);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(channelLayout, lp);
        if (tag.equals(ContinueGiftPresenter.SINGLE_LOOP_TAG)) {
            singleGiftChannel = new ContinueGiftView(context, this);
            channelLayout.addView(singleGiftChannel);
        } else if (tag.equals(ContinueGiftPresenter.MULTI_LOOP_TAG)) {
            multiLiveGiftView = new MultiLiveGiftView(context, this);
            channelLayout.addView(multiLiveGiftView);
        } else if (tag.equals(ContinueGiftPresenter.DEFAULT_CHANNEL_TAG)) {
            if (largeFont) {
                highGiftChannel = new LargeFontContinueGiftView(context, this);
                giftChannel = new LargeFontContinueGiftView(context, this);
            } else {
                if (creater) {
                    highGiftChannel = new CreaterContinueGiftView(context, this);
                    giftChannel = new CreaterContinueGiftView(context, this);
                } else {
                    highGiftChannel = new ContinueGiftView(context, this);
                    giftChannel = new ContinueGiftView(context, this);
                }
            }
            // highGiftChannel is added first, so it sits above giftChannel in the bottom-aligned
            // column.
            channelLayout.addView(highGiftChannel);
            channelLayout.addView(giftChannel);
        }
    }


    public ContinueGiftView getSingleGiftChannel() {
        return singleGiftChannel;
    }

    /**
     * The setters only replace the stored reference; they neither remove the view already in
     * channelLayout nor add the new one.
     */
    public void setSingleGiftChannel(ContinueGiftView singleGiftChannel) {
        this.singleGiftChannel = singleGiftChannel;
    }

    public ContinueGiftView getHighGiftChannel() {
        return highGiftChannel;
    }

    public void setHighGiftChannel(ContinueGiftView highGiftChannel) {
        this.highGiftChannel = highGiftChannel;
    }

    public ContinueGiftView getGiftChannel() {
        return giftChannel;
    }

    public void setGiftChannel(ContinueGiftView giftChannel) {
        this.giftChannel = giftChannel;
    }

    public MultiLiveGiftView getMultiLiveGiftView() {
        return multiLiveGiftView;
    }

    public void setMultiLiveGiftView(MultiLiveGiftView multiLiveGiftView) {
        this.multiLiveGiftView = multiLiveGiftView;
    }

    public void setCreater(boolean creater) {
        this.creater = creater;
    }

    /**
     * Does nothing, and setBusy below likewise ignores its flag.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void setBusy(boolean isBusy) {

    }
}
