/*
 * Shows a column of greeting choices in a chat: three ready-made phrases and a gift option, filled
 * through setData. Tapping a phrase sends its text to the ChatListView through setTitle. Tapping
 * the gift row asks GreetPresenter to send giftModel with the label from setLab; both kinds of tap
 * are tracked with greetSource. The host drives visibility through ShowStateListener: the first
 * onShow after new data slides the rows in one by one, later calls fade the panel in, and onHide
 * or onTextCleared fade it out. setData posts KeyboardEvent(false) and setShowState(false) posts
 * KeyboardEvent(true) on the default EventBus.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.f.ChatInputCallback;
import com.quavatro.cyvozo.imchat.chatroom.entity.RandomHiMessageEnitty;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.event.KeyboardEvent;
import com.quavatro.cyvozo.imchat.chatroom.presenter2.GreetPresenter;
import com.quavatro.cyvozo.imchat.IMChatCallbacks.ChatListView;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class IMGreetSelectView extends CustomBaseViewLinear implements View.OnClickListener, ChatInputCallback,
        ShowStateListener {

    private View firstGreetView;
    private TextView secondGreetView;
    private TextView thirdGreetView;
    private TextView fourthGreetView;
    private View fifthGreetView;
    private TextView priceView;
    /**
     * Holds the rows in the order they were found, first to fifth; this order is also the slide-in
     * order.
     */
    private ArrayList<View> greetViews;

    GreetPresenter greetPresenter;
    public GiftModel giftModel;
    /**
     * This must be set through setIMessageView before onVoiceShown, onEmojiShown or
     * hideGreetView(true) run, because those call it without a null check.
     */
    ChatListView messageView;
    private int label;
    public String greetSource;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_greet_select;
    }

    public void setIMessageView(ChatListView name) {
        messageView = name;
    }

    @Override
    protected void initViews() {
        greetViews = new ArrayList<>();

        priceView = (TextView) findViewById(R.id.price_tv);
        // The first row gets no click listener. The next three are TextViews whose text is the
        // greeting.
        firstGreetView = findGreetView(R.id.greet_first_root_view);

        secondGreetView = (TextView) findGreetView(R.id.greet_second_root_view);
        thirdGreetView = (TextView) findGreetView(R.id.greet_third_root_view);
        fourthGreetView = (TextView) findGreetView(R.id.greet_fourth_root_view);
        fifthGreetView = findGreetView(R.id.greet_fifth_root_view);

        secondGreetView.setOnClickListener(this);
        thirdGreetView.setOnClickListener(this);
        fourthGreetView.setOnClickListener(this);
        fifthGreetView.setOnClickListener(this);

        setOrientation(LinearLayout.VERTICAL);
        greetPresenter = new GreetPresenter(this);
    }

    public void setGreetType(int type) {
        greetPresenter.loadGreetMessages(type);
    }

    @Override
    public void onVoiceShown() {
        messageView.setEmptyVisible(true);
    }

    @Override
    public void onEmojiShown() {
        messageView.onRefreshComplete();
    }

    private View findGreetView(int viewId) {
        View view = findViewById(viewId);
        // Rows start hidden so the slide-in can reveal them, and each one is added to greetViews
        // in call order.
        view.setVisibility(INVISIBLE);
        greetViews.add(view);
        return view;
    }

    private void scheduleGreetAnimation() {

        // interval emits 0, 1, 2 and so on every 60 ms, and take stops after one value per row.
        // With five rows, the rows start sliding at about 60, 120, 180, 240 and 300 ms. interval
        // runs off the main thread, so observeOn is needed before touching views. The filter drops
        // indices that are out of range and rows that are null.
        Observable.interval(60L, TimeUnit.MILLISECONDS).take(greetViews.size()).filter(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long position) {
                int pos = position.intValue();
                boolean inRange = (pos >= 0 && pos < greetViews.size());
                boolean hasValue = (greetViews.get(pos) != null);
                return inRange && hasValue;
            }
        }).concatMap(new Func1<Long, Observable<View>>() {
            @Override
            public Observable<View> call(Long position) {
                return Observable.just(greetViews.get(position.intValue()));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                slideInView(view);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                IKLog.verbose("IMGreetSelectView: " + throwable.toString());
            }
        });
    }

    private void slideInView(View target) {
        target.setVisibility(VISIBLE);
        // Each row starts one screen width to the right and moves to its place in 300 ms, speeding
        // up as it goes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX",
                DensityUtils.getScreenWidth(AppContext.getContext()), 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    public void hideGreetView(final boolean removeText) {
        // Alpha stays at 0 afterwards, which is why showGreetView fades from 0 back to 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(200);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With removeText set, the message view's empty state is shown once the fade ends
                // or is cancelled.
                if (removeText) {
                    messageView.setEmptyVisible(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (removeText) {
                    messageView.setEmptyVisible(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

        // Visibility switches to GONE right after the fade starts, without waiting for it to end.
        setVisibility(GONE);
    }

    public void showGreetView() {
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void setData(RandomHiMessageEnitty.InnerData data) {
        // float_msgs must hold at least three entries and gift_info must be set, because indexes 0
        // to 2 and giftModel.gold are read directly. The two flags make the next onShow run the
        // slide-in animation and report the panel as shown.
        setVisibility(View.VISIBLE);
        secondGreetView.setText(data.float_msgs.get(0));
        thirdGreetView.setText(data.float_msgs.get(1));
        fourthGreetView.setText(data.float_msgs.get(2));
        giftModel = data.gift_info;
        priceView.setText(getResources().getString(R.string.greet_gift_price, giftModel.gold));
        showState = true;
        pendingAnimation = true;
        EventBus.getDefault().post(new KeyboardEvent(false));
        greetPresenter.trackShow(greetSource);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView && messageView != null) {
            // Taps on a text greeting pass its text to the message view as the title and are
            // tracked with type 1.
            String message = (String) ((TextView) v).getText();
            messageView.setTitle(message);
            greetPresenter.trackClick(greetSource, "1", message);
        }
        // A gift tap sends giftModel with the current label. Tracking uses type 2 and the gift id,
        // or -1 when there is no model, and happens only when a message view is set.
        if (v.getId() == R.id.greet_fifth_root_view) {
            greetPresenter.sendGift(giftModel, label);
            if (messageView != null) {
                greetPresenter.trackClick(greetSource, "2",
                        giftModel == null ? "-1" : String.valueOf(giftModel.id));
            }
        }
    }

    private boolean showState;
    private boolean pendingAnimation;

    public IMGreetSelectView(Context context) {
        super(context);
    }

    public IMGreetSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGreetSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onShow() {
        // pendingAnimation is set only by setData, so the staggered slide-in runs once per new
        // data set; every other show is a plain fade-in.
        if (pendingAnimation) {
            scheduleGreetAnimation();
            pendingAnimation = false;
        } else {
            showGreetView();
        }
    }

    @Override
    public void onHide() {
        hideGreetView(false);
    }

    @Override
    public boolean getShowState() {
        return showState;
    }

    public void setShowState(boolean state) {
        // Turning the state off also posts KeyboardEvent(true), the opposite of the false value
        // posted by setData.
        showState = state;
        if (!state) {
            EventBus.getDefault().post(new KeyboardEvent(true));
        }
    }

    @Override
    public void onTextCleared() {
        // Clearing the input hides the panel and, because removeText is true, shows the message
        // view's empty state.
        hideGreetView(true);
    }

    public void setLab(int label) {
        this.label = label;
    }


}
