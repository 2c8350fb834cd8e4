/*
 * Overlay placed over a recommendation card that lets the user dismiss it with a fixed reason. The
 * caller first hands over the card and its list position with setCardData, which also gives a
 * short vibration. A tap on the reason button sends the dislike and then detaches the overlay from
 * its parent. Sending tells the listener about the reason at once, then posts a delete request,
 * and calls the listener again only if the response reports success; request errors are silently
 * dropped.
 */
package com.quavatro.cyvozo.business.recommend.view.dislike;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class DisLikeLayerView extends FrameLayout implements View.OnClickListener {

    private HomeRecCard card;
    private int position;
    private Vibrator vibrator;
    private OnCardItemNeedChangeListener listener;

    public DisLikeLayerView(Context context) {
        super(context);
        initView();
        initVibrator();
    }

    private void initVibrator() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_dislikelayer, this);
        findViewById(R.id.btn_reason).setOnClickListener(this);
    }


    /**
     * Must run before the button is tapped: while card is still null, sendDislike returns without
     * telling the listener or sending anything. The 40 ms vibration is skipped when no vibrator
     * service is available.
     */
    public void setCardData(int position, HomeRecCard card) {
        this.position = position;
        this.card = card;
        if (vibrator != null) {
            vibrator.vibrate(40);
        }
    }

    @Override
    public void onClick(View view) {

        // The overlay is removed even when sendDislike bails out on incomplete card data, so a tap
        // always closes it.
        submitDislikeReason();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void submitDislikeReason() {
        String title = getResources().getString(R.string.dislike_reason);
        sendDislike(title);
    }

    private void sendDislike(final String title) {
        // The request needs cover.style and fields of data, so a card missing either one is
        // dropped without notifying the listener.
        if (card == null || card.cover == null || card.data == null) {
            return;
        }
        if (listener != null) {
            listener.onDislikeReason(title, position, card);
        }
        // Cover styles 1 and 2 go out as type "1" with the creator id as uid. For example, style 2
        // with creator id 77 sends uid "77" and an empty token. Any other style, such as 3, sends
        // type "2" with data.token and an empty uid.
        boolean hasVideo = card.cover.style == 1 || card.cover.style == 2;
        String type = hasVideo ? "1" : "2";
        String uid = "";
        String liveToken = "";
        if (!hasVideo) {
            liveToken = card.data.token;
        } else {
            if (card.data.live_info != null && card.data.live_info.creator != null) {
                uid = String.valueOf(card.data.live_info.creator.id);
            }
        }
        final String finalUid = uid;
        HomeHallRecNetManager.requestDeleteLive(type, finalUid, liveToken, title).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // The subscriber is raw, so each emitted item arrives as Object and is cast back
                // to the response type.
                onResponse((HttpResponse2) o);
            }

            public void onResponse(HttpResponse2<BaseModel> model) {
                // A null or unsuccessful response leaves onDislikeReason as the only callback this
                // tap produced.
                if (model == null || !model.isSuccess()) {
                    return;
                }
                if (listener != null) {
                    listener.onDislikeSuccess(position, card);
                }
            }
        });
    }

    public void setOnCardItemNeedChangeListener(OnCardItemNeedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onDislikeReason fires before the network call and carries the reason text. onDislikeSuccess
     * fires only after a successful response.
     */
    public interface OnCardItemNeedChangeListener {
        void onDislikeReason(String key, int position, HomeRecCard card);

        void onDislikeSuccess(int position, HomeRecCard card);
    }
}
