/*
 * Shows the first-charge promotion cell: a title, a guide image and a countdown to the model's
 * count_down deadline, and a tap on the image opens the redirect page. The countdown is a
 * self-reposting Runnable on the main-thread handler. It starts when the item view attaches to a
 * window and is removed when the view detaches, while bindData only sets the current model and
 * writes the text once. Because bindData assigns timeFormat before giftModel, the task never
 * formats before a format exists.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.cyvozo.gift.track.TrackHelper;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftFirstPayClick;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FirstChargeViewHolder extends ItemViewHolder {

    public static final int LAYOUT_ID = R.layout.refactor_layout_gift_page_item_first_charge;

    public TextView titleView;
    public TextView timerView;
    public SimpleDraweeView imageView;

    private GiftModel giftModel;
    /**
     * The handler uses the main looper, so each countdown tick updates the TextView on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SimpleDateFormat timeFormat;

    public FirstChargeViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        this.timerView = (TextView) itemView.findViewById(R.id.tv_timer);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting keeps a single tick chain when the view reattaches.
                handler.removeCallbacks(countDownTask);
                handler.post(countDownTask);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(countDownTask);
            }
        });
    }

    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (giftModel == null) {
                return;
            }
            // count_down is an absolute epoch-millisecond deadline. For example, a deadline 90 000
            // ms away shows 90 s remaining and reschedules every second until the difference turns
            // negative, which ends the chain and leaves the last text shown.
            long remainingTime = giftModel.count_down - System.currentTimeMillis();
            if (remainingTime < 0) {
                handler.removeCallbacks(this);
            } else {
                if (timerView != null) {
                    timerView.setText(formatCountDown(remainingTime));
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void bindData(Object o, int position) {
        if (o == null) {
            return;
        }
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));

        GiftModel model = (GiftModel) o;
        // Rebinding while attached only swaps the model, and the running chain reads the new model
        // on its next tick.
        giftModel = model;

        this.titleView.setText(model.guide_main_text);
        ImageLoader2.loadImage(model.guide_image_url, imageView, R.drawable.first_charge_info, 355, 150);

        // The text is written immediately so the timer isn't blank until the first tick after
        // attach.
        this.timerView.setText(formatCountDown(model.count_down - System.currentTimeMillis()));

        imageView.setOnClickListener(v -> onBannerClick(model, v));
    }

    private void onBannerClick(GiftModel model, View v) {
        if (!TextUtils.isEmpty(model.guide_redirect_url)) {
            GiftWallDelegate giftWallDelegate = GiftWallSourceMapper.findGiftWallDelegate(itemView);
            // Tracking needs the delegate found from the item view and its wall model. Without
            // them only the tracking is skipped, and navigation still happens.
            if (giftWallDelegate != null && giftWallDelegate.getGiftWallModel() != null) {
                GiftWallNetParam param = giftWallDelegate.getGiftWallModel().netParam;
                //添加track
                TrackGiftFirstPayClick trackGiftFirstPayClick = new TrackGiftFirstPayClick();
                trackGiftFirstPayClick.live_id = param.liveId;
                // liveUid becomes a string by concatenation, and the reported url is the guide
                // image, not the redirect target.
                trackGiftFirstPayClick.live_uid = param.liveUid + "";
                trackGiftFirstPayClick.url = model.guide_image_url;
                TrackHelper.report(trackGiftFirstPayClick);
            }
            //跳转网页
            ServiceLocator.getInstance()
                    .buildRoute(imageView.getContext(), "inke://pname=web_view_activity")
                    .withParam("WebKitParam", new WebKitParam(model.guide_redirect_url))
                    .navigate();

        }
    }

    private String formatCountDown(long time) {
        String timePrefix;
        // For example, 25 hours formats with prefix "限时1天 ". At or below one day, including past
        // deadlines, the prefix is "限时0天 ". abs keeps negative values formattable.
        if (time > 24L * 60 * 60 * 1000) {
            timePrefix = "限时1天 ";
        } else {
            timePrefix = "限时0天 ";
        }
        // abs(time) is formatted as a time of day in timeFormat's zone, so the hours field never
        // exceeds 23.
        return timePrefix + timeFormat.format(Math.abs(time));
    }


}
