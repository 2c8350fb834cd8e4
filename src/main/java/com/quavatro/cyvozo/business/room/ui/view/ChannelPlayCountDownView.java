/*
 * Shows a room channel's broadcast panel in one of three states: a scheduled start time, a
 * countdown that leads either to a live elapsed-time counter or to the end state, and an end state
 * that loads the viewer, new-fan and ticket figures over HTTP. The public handle methods take room
 * messages and switch between these states. The Rx subscription in subscription drives the timed
 * text, and each new timer unsubscribes the previous one first. A playing tip that arrives before
 * the countdown reaches zero is held in pendingTitle and pendingTime, then replayed when a
 * countdown with resumePlaying set finishes.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.ChannelLiveIncomModel;
import com.quavatro.cyvozo.business.room.roompk.PkCountdown;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.model.ChannelStartEvent;
import com.quavatro.cyvozo.mechanism.model.ContentItem;
import com.quavatro.cyvozo.mechanism.model.TimedEvent;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ChannelPlayCountDownView extends CustomBaseViewRelative implements View.OnClickListener {

    private Subscription subscription;

    private ImageView closeButton;

    private TextView channelName;

    private TextView playStatus;

    private RelativeLayout countdownContainer;

    private TextView countdownTime;

    private RelativeLayout incomeContainer;

    private TextView viewNumValue;

    private TextView newFansValue;

    private TextView ticketValue;

    /**
     * Cancelled and cleared before each countdown or live counter is started.
     */
    private DelayedTaskScheduler timer;

    /**
     * Set by handleCountDownEvent and sent as channel_id when the income is requested; it stays 0
     * if no countdown event has arrived.
     */
    private int channelId;

    /**
     * Gate for showPlayingCountDown: while false, the tip's title and time are only stored. It
     * becomes true when a resuming countdown hits zero, and showPlayEnd resets it together with
     * the pending pair.
     */
    private boolean countdownFinished = false;
    private String pendingTitle;
    private long pendingTime;

    public ChannelPlayCountDownView(Context context) {
        super(context);
    }

    public ChannelPlayCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_play_count_down;
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findViewById(R.id.countdown_close);
        closeButton.setOnClickListener(this);
        channelName = (TextView) findViewById(R.id.channel_name);
        playStatus = (TextView) findViewById(R.id.play_status);
        countdownContainer = (RelativeLayout) findViewById(R.id.countdown_container);
        countdownTime = (TextView) findViewById(R.id.countdown_time);
        incomeContainer = (RelativeLayout) findViewById(R.id.income_container);
        viewNumValue = (TextView) findViewById(R.id.view_num_value);
        newFansValue = (TextView) findViewById(R.id.new_fans_value);
        ticketValue = (TextView) findViewById(R.id.ticket_value);
    }

    /**
     * 显示预计开播时间
     */

    private void showPlayStatus(String state_desc, String title, long time) {
        channelName.setVisibility(VISIBLE);
        playStatus.setVisibility(VISIBLE);
        channelName.setText(state_desc);
        // time is in epoch seconds, and the HH:mm clock text is put directly before the title with
        // no separator, so 20:30 and the tip "start" display as "20:30start".
        String text = formatTimeOfDay(time) + title;
        playStatus.setText(text);
        countdownContainer.setVisibility(GONE);
        incomeContainer.setVisibility(GONE);
    }

    /**
     * Replaces the countdown with a live counter: each value from
     * PkCountdown.countdownSeconds(time) is rendered by formatDuration into the channel_playing
     * string.
     */
    private void showPlayingCountDown(String title, long time) {
        // Deferred until the countdown is done; a newer tip overwrites any earlier pending pair,
        // so only the latest one is replayed.
        if (!countdownFinished) {
            pendingTitle = title;
            pendingTime = time;
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        channelName.setVisibility(VISIBLE);
        playStatus.setVisibility(VISIBLE);
        channelName.setText(title);
        countdownContainer.setVisibility(GONE);
        incomeContainer.setVisibility(GONE);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The text is updated in doOnNext; DefaultSubscriber just consumes the stream so that it
        // runs.
        subscription = PkCountdown.countdownSeconds(time).onBackpressureBuffer(1000L).onBackpressureDrop().doOnNext(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                updatePlayingText(aLong);
            }

            public void updatePlayingText(Long t) {
                playStatus.setText(AppContext.getString(R.string.channel_playing, formatDuration(t)));
            }
        }).subscribe(new DefaultSubscriber("ChannelPlayCountDownView onPlaying"));
    }

    /**
     * duration is the number of seconds to count; resumePlaying chooses what happens at zero: the
     * live counter if true, the end state if false.
     */
    private void startCountDown(int duration, String title, final boolean resumePlaying) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        channelName.setVisibility(VISIBLE);
        channelName.setText(title);
        countdownContainer.setVisibility(VISIBLE);
        incomeContainer.setVisibility(GONE);
        // Ends the previous countdown before a new one is subscribed, so only one timer updates
        // the views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = PkCountdown.countdownSeconds(duration).onBackpressureBuffer(1000L).onBackpressureDrop().doOnNext(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                updateCountdown(aLong);
            }

            public void updateCountdown(Long msec) {

                // 倒计时结束：需要继续直播则显示直播计时，否则显示结束
                if (msec <= 0) {
                    if (!resumePlaying) {
                        showPlayEnd();
                    } else {
                        countdownFinished = true;
                        // A pendingTime of 0 means no tip has come yet; a later handlePlayingTip
                        // then shows its counter at once, because countdownFinished is now true.
                        if (pendingTime > 0) {
                            showPlayingCountDown(pendingTitle, pendingTime);
                        }
                    }
                } else {
                    // formatRemainingTime pads single digits, so 7 shows as "00:07" and 42 as
                    // "00:42".
                    countdownTime.setText(formatRemainingTime(msec));
                }

            }
        }).subscribe(new DefaultSubscriber("ChannelPlayCountDownView onPlaying"));
    }

    public void showPlayEnd() {
        channelName.setVisibility(VISIBLE);
        channelName.setText(AppContext.getString(R.string.channel_play_end));
        playStatus.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        incomeContainer.setVisibility(VISIBLE);
        countdownContainer.setVisibility(GONE);
        // Clearing the pending state makes a later countdown defer playing tips again instead of
        // reusing an old one.
        pendingTitle = null;
        pendingTime = 0;
        countdownFinished = false;

        // This subscription is not kept in subscription, so cancelSubscription does not touch the
        // income request.
        requestChannelIncome(new IncomeCallback()).subscribe(new DefaultSubscriber(" ChannelPlayCountDownView getChannelLiveIncome"));
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The channel's countdown message as the room posts it: index is the channel, roomId the
     * seconds to count, title the tip, enabled whether the live timer follows the countdown.
     */
    public void handleCountDownEvent(ContentItem item) {
        // Recorded before the countdown starts, so the income request made when this countdown
        // ends names this channel.
        channelId = item.index;
        startCountDown(item.roomId, item.title, item.enabled);
    }

    public void handlePlayingTip(TimedEvent tip) {
        String title = AppContext.getString(R.string.channel_playing_tip);
        // tip.timestamp is passed on unchanged as the starting value of the live counter.
        showPlayingCountDown(title, tip.timestamp);
    }


    public void handlePlayStart(ChannelStartEvent event) {
        // startAt is read as epoch seconds by formatTimeOfDay.
        showPlayStatus(event.channelName, event.tip, event.startAt);
    }

    /**
     * 格式化 还剩 x 秒
     */
    private String formatRemainingTime(long leftTime) {
        return leftTime < 10 ? ("00:0" + leftTime) : ("00:" + leftTime);
    }

    /**
     * 将秒转成xx:xx:xx的时间格式
     *
     * @param seconds 总时长
     * @return 最终时间
     */
    public static String formatDuration(long seconds) {

        // Zero or negative input gives "00:00".
        if (seconds <= 0) {
            return "00:00";
        }
        // Under an hour only minutes and seconds are shown, so 125 gives min 2, sec 5 and the
        // result "02:05".
        long min = seconds / 60;
        if (min < 60L) {
            // 0~60min
            long sec = seconds % 60;
            return padTwoDigits(min) + ":" + padTwoDigits(sec);
        }
        long hour = min / 60;
        // Over 99 hours is capped; for example, 360000 seconds is 100 hours and gives "99:59:59".
        if (hour > 99) {
            return "99:59:59";

        }
        min = min % 60;
        // Seconds left after whole hours and minutes: 3725 gives hour 1, min 2, sec 5 and the
        // result "01:02:05".
        long sec = seconds - hour * 3600 - min * 60;

        if (hour == 0) {
            return padTwoDigits(min) + ":" + padTwoDigits(sec);
        }

        return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);


    }


    public static String padTwoDigits(long theTime) {
        // Only 0 to 9 get a leading zero: 7 gives "07", while 123 and -3 are returned unchanged.
        return theTime >= 0 && theTime < 10 ? "0" + theTime : theTime + "";
    }

    @Override
    public void onClick(View v) {
        // Only hides the view; a running timer continues until cancelSubscription is called.
        if (v.getId() == R.id.countdown_close) {
            setVisibility(GONE);
        }
    }

    /**
     * urlKey picks the endpoint for the income lookup; the public fields channel_id and uid carry
     * the request values.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PUBLIC_LIVE_USER_PROFITS", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class RequestChannelIncomeParam extends ParamEntity {
        public int channel_id;
        public int uid;
    }

    public Observable<HttpResponse2<ChannelLiveIncomModel>> requestChannelIncome(HttpCallback callback) {
        RequestChannelIncomeParam param = new RequestChannelIncomeParam();
        param.channel_id = this.channelId;
        // The uid of the logged-in user comes from the LoginService found through ServiceLocator.
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return HttpRequester.requestGet(param, new HttpResponse2(ChannelLiveIncomModel.class), callback, (byte) 0);

    }

    /**
     * Fills the three income views in the end state; a failed request leaves them showing whatever
     * they had before.
     */
    private class IncomeCallback implements HttpCallback {

        /**
         * 请求成功回调
         *
         * @param resp :返回请求的HttpResponse
         */
        @Override
        public void onSuccess(HttpResponse resp) {
            updateIncome((HttpResponse2<ChannelLiveIncomModel>) resp);
        }

        @Override
        public void onFail(int errcode, String errmsg) {

        }

        public void updateIncome(HttpResponse2<ChannelLiveIncomModel> resp) {
            // With no result entity the views are left as they are.
            if (resp.getResultEntity() == null) {
                return;
            }
            ChannelLiveIncomModel model = resp.getResultEntity();
            viewNumValue.setText(String.valueOf(model.audience_num));
            // New fans and tickets both use the channel_income_increase format; audience count is
            // shown as a bare number.
            newFansValue.setText(AppContext.getString(R.string.channel_income_increase, String.valueOf(model.new_fans_num)));
            ticketValue.setText(AppContext.getString(R.string.channel_income_increase, String.valueOf(model.new_point)));
        }
    }

    private String formatTimeOfDay(long time) {
        // Seconds are multiplied by 1000 to get milliseconds; the format uses the default time
        // zone, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time * 1000));
    }


    /**
     * Stops the countdown or live counter that is active; the subscription field keeps its
     * reference after this.
     */
    public void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
