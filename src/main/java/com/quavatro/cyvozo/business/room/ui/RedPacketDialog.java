/*
 * Dialog that shows the outcome of grabbing a red packet. A positive diamond count shows the count
 * and a "stored" status, and zero or less shows the grab message and an "all claimed" status. The
 * constructors copy the entity's values into fields before initViews runs, and initViews sizes the
 * dialog, wires the buttons, loads the background, applies the state and starts a self-closing
 * countdown. The live room button passes the entity's response_message to the listener.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.entity.LiveRoomRedPacketEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;

public class RedPacketDialog extends CommonDialog {
    private RelativeLayout rootLayout;
    private SimpleDraweeView backgroundImage;
    private FrameLayout.LayoutParams layoutParams;
    private TextView titleView;
    private LinearLayout diamondLayout;
    private ImageView diamondIcon;
    private TextView diamondCountView;
    private TextView redPacketStatusView;
    private LinearLayout myAccountLayout;
    private TextView myAccountView;
    private Button liveRoomButton;
    private Button iKnowButton;
    private LiveRoomRedPacketEntity entity;
    private WindowManager windowManager;
    private DisplayMetrics metrics;
    private Subscription countdownSubscription;
    private RedPacketListener listener;
    private String backgroundUrl;
    /**
     * Shared between startCountdown, which resets it to 5, and the tick observer, which counts it
     * down.
     */
    private int countdownSeconds;
    private int grabDiamondCount;
    private boolean firstGrab;
    private Context context;

    public RedPacketDialog(Context context) {
        super(context);
        setContentView(R.layout.dialogue_room);
        this.context = context;
        this.initViews();
    }

    /**
     * These fields must be set before initViews, because initViews reads backgroundUrl,
     * grabDiamondCount and firstGrab at once; a null entity leaves a count of 0, so the "all
     * claimed" layout is shown.
     */
    public RedPacketDialog(Context context, LiveRoomRedPacketEntity entity) {
        super(context);
        setContentView(R.layout.dialogue_room);
        this.context = context;
        if (entity != null) {
            this.entity = entity;
            this.grabDiamondCount = entity.grab_diamond_count;
            this.firstGrab = entity.first_grab_flag;
            if (entity.background_image != null) {
                this.backgroundUrl = entity.background_image;
            }
        }

        this.initViews();
    }

    /**
     * Needs the content view already set and runs once from each constructor; it ends by applying
     * the state and starting the countdown.
     */
    protected void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.title_textview);
        this.diamondIcon = (ImageView)this.findViewById(R.id.diamond_imageview);
        this.diamondCountView = (TextView)this.findViewById(R.id.diamond_textview);
        this.redPacketStatusView = (TextView)this.findViewById(R.id.redpacket_textview);
        this.myAccountView = (TextView)this.findViewById(R.id.my_account);
        this.liveRoomButton = (Button)this.findViewById(R.id.liveroom_button);
        this.iKnowButton = (Button)this.findViewById(R.id.iknow_button);
        this.rootLayout = (RelativeLayout)this.findViewById(R.id.dialogue_relativeLayout);
        this.diamondLayout = (LinearLayout)this.findViewById(R.id.diamongnum_linearlayout);
        this.myAccountLayout = (LinearLayout)this.findViewById(R.id.myaccount_linearlayout);
        this.backgroundImage = (SimpleDraweeView)this.findViewById(R.id.simpleDraweeView);
        this.metrics = new DisplayMetrics();
        this.windowManager = this.getWindow().getWindowManager();
        this.windowManager.getDefaultDisplay().getMetrics(this.metrics);
        // The width is a fixed fraction of the screen width, e.g. 1080 px gives (int)(1080 ×
        // 0.7466…) = 806 px, while the height stays as the layout defines it.
        int width = (int)((double)this.metrics.widthPixels * 0.7466666666666667D);
        int height = this.rootLayout.getLayoutParams().height;
        this.layoutParams = new FrameLayout.LayoutParams(width, height);
        this.rootLayout.setLayoutParams(this.layoutParams);
        this.liveRoomButton.setOnClickListener(this);
        this.iKnowButton.setOnClickListener(this);
        // A null backgroundUrl, as with the one-argument constructor, is passed through with
        // bg_redpacket as the fallback drawable.
        ImageLoader2.loadImage(this.backgroundUrl, this.backgroundImage, R.drawable.bg_redpacket);
        this.updateState(this.grabDiamondCount, this.firstGrab);
        this.startCountdown();
    }

    /**
     * The branch follows the grabDiamondCount argument, but the number shown is read from
     * entity.grab_diamond_count, so the two should agree.
     */
    public void updateState(int grabDiamondCount, boolean firstGrab) {
        float density = this.context.getResources().getDisplayMetrics().density;
        if (grabDiamondCount > 0) {
            // dp values are converted with rounding, e.g. density 3.0 gives (int)(50 × 3 + 0.5) =
            // 150 px height and (int)(38 × 3 + 0.5) = 114 px top margin.
            LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(this.diamondLayout.getLayoutParams().width, (int)(50.0F * density + 0.5F));
            paramsLeft.topMargin = (int)(38.0F * density + 0.5F);
            this.diamondLayout.setLayoutParams(paramsLeft);
            LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(this.myAccountLayout.getLayoutParams().width, this.myAccountLayout.getLayoutParams().height);
            paramsRight.topMargin = (int)(5.0F * density + 0.5F);
            this.myAccountLayout.setLayoutParams(paramsRight);
            if (this.entity != null) {
                if (this.entity.title != null) {
                    this.titleView.setText(this.entity.title);
                }

                this.diamondCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);
                this.diamondCountView.setText(Integer.toString(this.entity.grab_diamond_count));
            }

            this.diamondIcon.setVisibility(View.VISIBLE);
            this.redPacketStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.redPacketStatusView.setText("已存入");
            this.redPacketStatusView.setVisibility(View.VISIBLE);
            this.myAccountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.myAccountView.setVisibility(View.VISIBLE);
        } else {
            // The "none left" layout is shorter and sits lower than the grabbed layout: 30 dp high
            // with a 53 dp top margin, against 50 dp and 38 dp.
            LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(this.diamondLayout.getLayoutParams().width, (int)(30.0F * density + 0.5F));
            paramsLeft.topMargin = (int)(53.0F * density + 0.5F);
            this.diamondLayout.setLayoutParams(paramsLeft);
            LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(this.myAccountLayout.getLayoutParams().width, this.myAccountLayout.getLayoutParams().height);
            paramsRight.topMargin = (int)(10.0F * density + 0.5F);
            this.myAccountLayout.setLayoutParams(paramsRight);
            if (this.entity != null) {
                if (this.entity.title != null) {
                    this.titleView.setText(this.entity.title);
                }

                // Without a grab_message the diamond text keeps whatever it showed before.
                if (this.entity.grab_message != null) {
                    this.diamondCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                    this.diamondCountView.setText(this.entity.grab_message);
                }
            }

            this.diamondIcon.setVisibility(View.GONE);
            this.redPacketStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.redPacketStatusView.setText("红包已被领取完");
            this.redPacketStatusView.setVisibility(View.VISIBLE);
            this.myAccountView.setVisibility(View.GONE);
        }

    }

    /**
     * Unsubscribing any running timer first means a repeated call restarts the count instead of
     * running two timers.
     */
    public void startCountdown() {
        this.countdownSeconds = 5;
        this.iKnowButton.setVisibility(View.VISIBLE);
        if (this.countdownSubscription != null) {
            this.countdownSubscription.unsubscribe();
        }

        // ticks once per second on the main thread
        this.countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                this.onTick((Long) o);
            }

            @Override
            public void onCompleted() {
                RedPacketDialog.this.dismiss();
            }

            @Override
            public void onError(Throwable e) {
            }

            // The first tick fires at once and shows 5s, and later ticks show 4 down to 0; the
            // seventh tick finds -1 and dismisses, about six seconds after the start.
            public void onTick(Long tick) {
                if (RedPacketDialog.this.countdownSeconds >= 0) {
                    RedPacketDialog.this.iKnowButton.setText("关闭" + "(" + RedPacketDialog.this.countdownSeconds + "s)");
                    --RedPacketDialog.this.countdownSeconds;
                } else {
                    RedPacketDialog.this.dismiss();
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.countdownSubscription != null) {
            this.countdownSubscription.unsubscribe();
        }

    }

    public void setListener(RedPacketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.liveroom_button) {
            // Acts only when a listener, an entity and a response_message all exist; otherwise the
            // click does nothing and the dialog stays open. The dialog is dismissed before the
            // listener runs.
            if (this.listener != null && this.entity != null && this.entity.response_message != null) {
                this.dismiss();
                this.listener.livePubchCard(this.entity.response_message);
            }
        } else if (view.getId() == R.id.iknow_button) {
            this.dismiss();
        }

    }

    public interface RedPacketListener {
        void livePubchCard(String message);
    }
}
