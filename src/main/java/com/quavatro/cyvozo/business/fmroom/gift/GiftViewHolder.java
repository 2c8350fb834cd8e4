/*
 * Creates the continuous-gift container view and the ContinueGiftQueue that shows gifts in it,
 * then forwards lifecycle calls to the queue. createContainer must run before createContinueGift;
 * otherwise the queue is built around a null container.
 */
package com.quavatro.cyvozo.business.fmroom.gift;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.quavatro.cyvozo.business.fmroom.gift.continuegift.ContinueGiftQueue;
import com.quavatro.cyvozo.business.fmroom.gift.continuegift.ui.ContinueGiftViewContainer;

import java.lang.ref.WeakReference;

public class GiftViewHolder {

    private ContinueGiftViewContainer continueGiftViewContainer;
    private ContinueGiftQueue continueGiftQueue;
    /**
     * Held weakly so the holder does not keep the host context alive; createContainer returns null
     * once that context is gone.
     */
    private WeakReference<Context> contextRef;
    private String liveId;

    public GiftViewHolder(Context context, String liveId) {
        this.liveId = liveId;
        contextRef = new WeakReference<>(context);

    }

    public ViewGroup createContainer() {
        if (contextRef.get() == null) {
            return null;
        }
        continueGiftViewContainer = new ContinueGiftViewContainer(contextRef.get(), liveId);
        // The generated id gives the container its own view id within the parent layout.
        continueGiftViewContainer.setId(IdGenerator.generateViewId());
        return continueGiftViewContainer;
    }


    /**
     * Each call replaces the stored queue, so lifecycle calls reach only the latest one.
     */
    public ContinueGiftQueue createContinueGift() {
        continueGiftQueue = new ContinueGiftQueue(continueGiftViewContainer);
        return continueGiftQueue;
    }

    public void onPause() {

        if (continueGiftQueue != null) {
            continueGiftQueue.onPause();
        }
    }

    /**
     * Calls the queue's onStart, which drops its pending messages and hides and clears the display
     * channel.
     */
    public void onStop() {

        if (continueGiftQueue != null) {
            continueGiftQueue.onStart();
        }
    }

    public void onResume() {
        if (continueGiftQueue != null) {
            continueGiftQueue.onResume();
        }

    }

    public void onDestroy() {
        if (continueGiftQueue != null) {
            continueGiftQueue.onDestroy();
        }

    }

}
