/*
 * Row view for one action item. It shows the title, description, icon, an optional flag image, a
 * dynamic message and a countdown, and turns taps into OnEventListener calls. setData rebinds the
 * views only when the item id changes, but it always refreshes the radio button. When an item has
 * a start or end time, startCountDown shows either a day count or an hh : mm : ss clock. The clock
 * is registered with the shared CountdownManager, and each onTick takes one second off until it
 * reaches zero.
 */
package com.quavatro.cyvozo.business.room.action.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.action.CountdownManager;
import com.quavatro.cyvozo.business.room.action.bean.ActionModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActionItemView extends RelativeLayout implements View.OnClickListener, CountdownManager.CountdownListener {
    private static final String TIME_APPEND = " : ";
    /**
     * Pattern used to parse start_time and end_time; strings of any other shape throw
     * ParseException.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Every row registers under this one key and passes itself as the listener.
     */
    private static final String TOKEN = "ACTION_ITEM";
    private SimpleDraweeView image;
    private ViewGroup activitiesContainer;
    private TextView activitiesDesc;
    private View bottomLine;
    private TextView countDownTip;
    private TextView countDownText;
    /**
     * Epoch milliseconds parsed from the item's times; 0 means the time is absent or could not be
     * parsed.
     */
    private long endTime;
    private long startTime;
    private OnEventListener eventListener;
    private SimpleDraweeView typeImage;
    private TextView nameText;
    private TextView tipText;

    private RadioButton selectButton;
    private FrameLayout selectContainer;
    private View rightArrow;
    private ActionModel.ActionItemModel model;
    /**
     * Milliseconds left to the next boundary; 0 means no countdown. It is reset on each bind and
     * lowered by 1000 on each tick.
     */
    private long remainingMillis;

    public interface OnEventListener {
        void onItemAction(ActionModel.ActionItemModel actionItemModel);

        void onItemClick(ActionModel.ActionItemModel actionItemModel);
    }

    public ActionItemView(Context context) {
        this(context, null);
    }

    public ActionItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ActionItemView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initViews();
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_action_item, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, DensityUtils.dpToPx(getContext(), 12.0f), 0);
        this.selectButton = (RadioButton) findViewById(R.id.action_select);
        this.selectContainer = (FrameLayout) findViewById(R.id.fl_select_container);
        findViewById(R.id.right_arrow);
        this.image = (SimpleDraweeView) findViewById(R.id.iv_image);
        this.nameText = (TextView) findViewById(R.id.tv_name);
        this.tipText = (TextView) findViewById(R.id.tv_tip);
        this.typeImage = (SimpleDraweeView) findViewById(R.id.action_type_img);
        this.activitiesContainer = (ViewGroup) findViewById(R.id.activities_container);
        this.activitiesContainer.setBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 3.0f), Color.parseColor("#24000000")));
        this.activitiesDesc = (TextView) findViewById(R.id.activities_desc);
        this.countDownTip = (TextView) findViewById(R.id.count_down_tip);
        this.countDownText = (TextView) findViewById(R.id.count_down_tv);
        this.rightArrow = findViewById(R.id.right_arrow);
        this.bottomLine = findViewById(R.id.bottom_line);
        bindClickListeners();
    }

    private void bindClickListeners() {
        // The arrow and the whole row both report to onClick, which tells them apart by the view
        // clicked.
        this.rightArrow.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setData(ActionModel.ActionItemModel itemData) {
        // The first call always binds, because isIdentical is false while model is null. Later
        // items with the same id skip binding, so the earlier object stays in model and is the one
        // passed to click callbacks.
        if (!ActionModel.ActionItemModel.isIdentical(this.model, itemData)) {
            this.model = itemData;
            bindModel(itemData);
        }
        // Runs on every call, so itemData must not be null even when binding is skipped.
        this.selectButton.setChecked(itemData.isSelected());
    }

    private void bindModel(ActionModel.ActionItemModel model) {
        // Clears and unregisters any countdown left from the previous item before deciding whether
        // the new item needs one, so a reused row stops ticking for the old item.
        this.remainingMillis = 0L;
        CountdownManager.getInstance().removeListener(TOKEN, this);
        this.nameText.setText(model.title);
        this.tipText.setText(model.desc);
        ImageLoader2.loadImage(model.img, this.image, R.drawable.default_head, 40, 40);
        if (!TextUtils.isEmpty(model.flag)) {
            this.typeImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(model.flag, this.typeImage, R.drawable.default_pic_s, 44, 20);
        } else {
            // typeImage is hidden here; the branch above shows it again for a later item with a
            // flag.
            this.typeImage.setVisibility(View.GONE);
        }
        // Either time triggers the countdown, and only the present ones are parsed; actionType 2
        // items never count down.
        if ((!TextUtils.isEmpty(model.start_time) || !TextUtils.isEmpty(model.end_time)) && model.actionType != 2) {
            startCountDown(model);
            setCountDownVisible(true);
        } else {
            setCountDownVisible(false);
        }
        if (!TextUtils.isEmpty(model.dynamic_msg)) {
            this.activitiesDesc.setVisibility(View.VISIBLE);
            this.activitiesDesc.setText(model.dynamic_msg);
            // This test reads the countdown visibility that the branch above has just set, so that
            // branch must stay first. With a countdown the message gets 8dp of bottom padding,
            // without one it gets none.
            if (this.countDownText.getVisibility() != View.VISIBLE) {
                this.activitiesDesc.setPadding(0, 0, 0, 0);
            } else {
                this.activitiesDesc.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 8.0f));
            }
        } else {
            this.activitiesDesc.setVisibility(View.GONE);
        }
        // The container is hidden only when both children are hidden, and shown otherwise.
        if (this.activitiesDesc.getVisibility() != View.VISIBLE && this.countDownText.getVisibility() != View.VISIBLE) {
            this.activitiesContainer.setVisibility(View.GONE);
        } else {
            this.activitiesContainer.setVisibility(View.VISIBLE);
        }
        // Only actionType 1 shows the selection control; INVISIBLE keeps its space in the layout,
        // unlike GONE.
        if (model.actionType == 1) {
            this.selectContainer.setVisibility(View.VISIBLE);
        } else {
            this.selectContainer.setVisibility(View.INVISIBLE);
        }
        if (model.hasLine) {
            this.bottomLine.setVisibility(View.VISIBLE);
        } else {
            this.bottomLine.setVisibility(View.GONE);
        }
    }

    private void setCountDownVisible(boolean show) {
        if (show) {
            this.countDownTip.setVisibility(View.VISIBLE);
            this.countDownText.setVisibility(View.VISIBLE);
            return;
        }
        this.countDownTip.setVisibility(View.GONE);
        this.countDownText.setVisibility(View.GONE);
    }

    private void startCountDown(ActionModel.ActionItemModel model) {
        try {
            // SimpleDateFormat parses in the device's default time zone, and a new formatter is
            // made on each call.
            SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            // A missing or unparsable time stays at 0 rather than keeping a previous value.
            this.startTime = 0L;
            this.endTime = 0L;
            // start_time is parsed first; if it throws, end_time is skipped and both stay 0, which
            // leads to the ended branch below.
            if (!TextUtils.isEmpty(model.start_time)) {
                this.startTime = formatter.parse(model.start_time).getTime();
            }
            if (!TextUtils.isEmpty(model.end_time)) {
                this.endTime = formatter.parse(model.end_time).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Before start counts to the start, before end counts to the end, and after end
        // remainingMillis stays 0, so the time text is cleared.
        long current = System.currentTimeMillis();
        if (current < this.startTime) {
            this.countDownTip.setText("距开始");
            // Example: a start of 10:00:00 at a current time of 09:59:30 gives remainingMillis
            // 30000.
            this.remainingMillis = this.startTime - current;
        } else if (current < this.endTime) {
            this.countDownTip.setText("距结束");
            this.remainingMillis = this.endTime - current;
        } else {
            this.countDownTip.setText("已结束");
            this.countDownText.setText("");
        }
        // Under one day left: show a ticking clock; otherwise show the day count.
        String days = formatDays(this.remainingMillis / 1000);
        if (this.remainingMillis != 0 && TextUtils.isEmpty(days)) {
            this.countDownText.setText(formatCountDown(this.remainingMillis / 1000));
            CountdownManager.getInstance().addListener(TOKEN, this);
        } else if (this.remainingMillis != 0 && !TextUtils.isEmpty(days)) {
            this.countDownText.setText(days);
        }
    }

    /**
     * Clicks are ignored while no listener is set. An arrow tap always calls onItemAction with the
     * current model. A row tap with a bound model goes to onItemClick for actionType 1 and to
     * onItemAction for other types, and does nothing when no model is bound.
     */
    @Override
    public void onClick(View v) {
        ActionModel.ActionItemModel actionItemModel;
        if (this.eventListener == null) {
            return;
        }
        if (v != this || (actionItemModel = this.model) == null) {
            if (this.rightArrow == v) {
                this.eventListener.onItemAction(this.model);
            }
        } else if (actionItemModel.actionType == 1) {
            this.eventListener.onItemClick(this.model);
        } else {
            this.eventListener.onItemAction(this.model);
        }
    }

    /**
     * Example: at 2000 ms left, a tick leaves 1000 and shows 00 : 00 : 01. The next tick reaches 0
     * and unregisters, so the last text stays.
     */
    @Override
    public void onTick() {
        this.remainingMillis -= 1000;
        if (this.remainingMillis > 0) {
            this.countDownText.setText(formatCountDown(this.remainingMillis / 1000));
        } else {
            CountdownManager.getInstance().removeListener(TOKEN, this);
        }
    }

    /**
     * Whole days are dropped with modulo 86400, then hours, minutes and seconds are each padded to
     * two digits. Example: 3725 seconds gives 01 : 02 : 05. A negative part fails its >= 0 check
     * and is left out.
     */
    private StringBuilder formatCountDown(long secondsRemaining) {
        StringBuilder sb = new StringBuilder();
        long over = secondsRemaining % 86400;
        long hours = over / 3600;
        long remainder = over % 3600;
        long minute = remainder / 60;
        long second = remainder % 60;
        if (hours >= 10) {
            sb.append(hours);
        } else if (hours >= 0) {
            sb.append("0");
            sb.append(hours);
        }
        sb.append(TIME_APPEND);
        if (minute >= 10) {
            sb.append(minute);
        } else if (minute >= 0) {
            sb.append("0");
            sb.append(minute);
        }
        sb.append(TIME_APPEND);
        if (second >= 10) {
            sb.append(second);
        } else if (second >= 0) {
            sb.append("0");
            sb.append(second);
        }
        return sb;
    }

    /**
     * Returns whole days with the day suffix, for example 2 for 172800 seconds. Under one day,
     * including zero or negative input, it returns null rather than an empty string.
     */
    private String formatDays(long time) {
        StringBuilder sb = new StringBuilder();
        long days = time / 86400;
        if (days > 0) {
            sb.append(days);
            sb.append("天");
            return sb.toString();
        }
        return null;
    }
}
