/*
 * Shows one activity row with a title, tip, image, optional flag image, countdown, dynamic
 * message, selection checkbox and bottom line. setData does a full rebind only when the item
 * differs from the one shown, then always syncs the checkbox and reports the selection to the
 * listener. A tap on the row toggles the checkbox when the listener allows it, or else reports the
 * limit; a tap on the arrow reports an action click. startCountdown works out the time until the
 * start or end; under a day it registers with CountdownManager under "ACTION_ITEM", and onTick
 * then counts down one second per call. applyStyle recolours the views and skips any colour equal
 * to -1.
 */
package com.quavatro.cyvozo.business.room.action.widget.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.action.CountdownManager;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RoutineActivityListItem extends RelativeLayout implements View.OnClickListener,
    CountdownManager.CountdownListener {

    private CheckBox checkBox;
    private FrameLayout selectContainer;

    private SimpleDraweeView image;
    private TextView nameText;
    private TextView tipText;
    private SimpleDraweeView typeImage;
    private ViewGroup activitiesContainer;
    private TextView descText;
    private TextView countDownLabel;
    private TextView countDownText;
    private ImageView arrow;
    private View bottomLine;
    private ActivityDataModel.ActivityItemData data;
    private OnItemEventListener listener;

    public RoutineActivityListItem(Context context) {
        this(context, null);
    }

    @Override
    public void onTick() {
        // Takes one second off per tick, so 5000 ms becomes 4000 ms and shows "00 : 00 : 04".
        remainingMillis -= 1000;
        if (remainingMillis > 0) {
            countDownText.setText(formatCountdown(remainingMillis / 1000));
        } else {
            // Once the time runs out the row stops listening, and the text keeps the last value
            // shown.
            CountdownManager.getInstance().removeListener("ACTION_ITEM", this);
        }
    }

    public RoutineActivityListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoutineActivityListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnEventListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflates straight into this layout, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_routine_activity_item, this, true);
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, DensityUtils.dpToPx(getContext(), 12), 0);
        checkBox = (CheckBox) findViewById(R.id.action_check);
        // Fires for user taps and for setChecked calls from setData and onClick alike, so the
        // model and the listener see every change of state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));

        selectContainer = (FrameLayout) findViewById(R.id.fl_select_container);

        findViewById(R.id.right_arrow);

        image = (SimpleDraweeView) findViewById(R.id.iv_image);

        nameText = (TextView) findViewById(R.id.tv_name);
        tipText = (TextView) findViewById(R.id.tv_tip);

        typeImage = (SimpleDraweeView) findViewById(R.id.action_type_img);

        activitiesContainer = (ViewGroup) findViewById(R.id.activities_container);
        activitiesContainer.setBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 3),
            Color.parseColor("#24000000")));

        descText = (TextView) findViewById(R.id.activities_desc);

        countDownLabel = (TextView) findViewById(R.id.count_down_tip);
        countDownText = (TextView) findViewById(R.id.count_down_tv);
        arrow = (ImageView) findViewById(R.id.right_arrow);
        bottomLine = findViewById(R.id.bottom_line);

        bindClickListeners();
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row's model keeps the choice, so that setData on a rebind shows it again.
        this.data.setSelected(isChecked);
        if (this.listener != null) {
            this.listener.onSelectionChanged(this.data, isChecked);
        }
    }

    private void bindClickListeners() {
        arrow.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    public void setData(ActivityDataModel.ActivityItemData data) {
        // A full rebind happens only when isIdentical says the item changed, so rebinding the same
        // item does not restart its countdown.
        if (!ActivityDataModel.ActivityItemData.isIdentical(this.data, data)) {
            this.data = data;
            bindData(data);
        }

        // CompoundButton calls its listener only when the state actually changes, so the next line
        // reports the selection explicitly; this way a checked item always reaches the adapter's
        // cache.
        checkBox.setChecked(data.isSelected());
        if (this.listener != null) {
            this.listener.onSelectionChanged(data, data.isSelected());
        }
    }

    private void bindData(ActivityDataModel.ActivityItemData dataModel) {
        // Clears the previous item's countdown and unregisters first, so a recycled row stops
        // ticking for the item it showed before.
        remainingMillis = 0;
        CountdownManager.getInstance().removeListener("ACTION_ITEM", this);
        nameText.setText(dataModel.title);
        tipText.setText(dataModel.desc);
        ImageLoader2.loadImage(dataModel.img, this.image,
            R.drawable.default_head, 40, 40);

        if (!TextUtils.isEmpty(dataModel.flag)) {
            typeImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(dataModel.flag, this.typeImage,
                R.drawable.default_pic_s, 44, 20);
        } else {
            typeImage.setVisibility(GONE);
        }

        // Hides the countdown when act_type is 2, when actionType is 2, or when both start_time
        // and end_time are empty.
        if (dataModel.act_type == 2 ||
            ((TextUtils.isEmpty(dataModel.start_time) && TextUtils.isEmpty(dataModel.end_time))) || dataModel.actionType == 2) {
            setCountDownVisible(false);
        } else {
            startCountdown(dataModel);
            setCountDownVisible(true);
        }

        if (!TextUtils.isEmpty(dataModel.dynamic_msg)) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(dataModel.dynamic_msg);
            // Relies on the countdown visibility set just above: the 8dp bottom gap appears only
            // when the countdown sits below the message.
            if (countDownText.getVisibility() != View.VISIBLE) {
                descText.setPadding(0, 0, 0, 0);
            } else {
                descText.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 8));
            }
        } else {
            descText.setVisibility(View.GONE);
        }

        // The rounded container disappears only when both the message and the countdown are
        // hidden.
        if (descText.getVisibility() != View.VISIBLE && countDownText.getVisibility() != View.VISIBLE) {
            activitiesContainer.setVisibility(View.GONE);
        } else {
            activitiesContainer.setVisibility(View.VISIBLE);
        }

        if (dataModel.actionType == 1) {
            selectContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the checkbox area keeps its space on rows that cannot
            // be selected.
            selectContainer.setVisibility(View.INVISIBLE);
        }
        if (dataModel.hasLine) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    private void setCountDownVisible(boolean visible) {
        if (visible){
            countDownLabel.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.VISIBLE);
        } else {
            countDownLabel.setVisibility(GONE);
            countDownText.setVisibility(GONE);
        }
    }

    private long startTime;
    private long endTime;

    private long remainingMillis;

    /**
     * Times are parsed as "yyyy-MM-dd HH:mm:ss" in the device time zone. A missing or unparsable
     * time stays at 0 rather than keeping the previous item's value.
     */
    private void startCountdown(ActivityDataModel.ActivityItemData dataModel) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);

        startTime = 0;
        endTime = 0;
        // If start_time fails to parse, end_time is never parsed and both stay 0; if only end_time
        // fails, the start time is kept.
        try {
            if (!TextUtils.isEmpty(dataModel.start_time)) {
                startTime = simpleDateFormat.parse(dataModel.start_time).getTime();
            }
            if (!TextUtils.isEmpty(dataModel.end_time)) {
                endTime = simpleDateFormat.parse(dataModel.end_time).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();
        // Chooses one of three states: before the start it counts to the start, before the end it
        // counts to the end, and otherwise it shows the ended label with remainingMillis left at
        // the 0 set by bindData.
        if (now < startTime) {//没开始
            countDownLabel.setText("距开始");
            remainingMillis = startTime - now;

        } else if (now < endTime) {//没结束
            countDownLabel.setText("距结束");
            remainingMillis = endTime - now;

        } else {
            countDownLabel.setText("已结束");
            countDownText.setText("");
        }
        // Passes seconds: 90,000,000 ms is 90,000 s, which shows the static "1天"; 3,600,000 ms is
        // 3,600 s, which has no day text and so shows "01 : 00 : 00" and starts ticking.
        String day = formatDays(remainingMillis / 1000);
        // Only countdowns shorter than a day are updated live; a day count is set once and does
        // not change until the next bind.
        if (remainingMillis != 0 && TextUtils.isEmpty(day)) {
            countDownText.setText(formatCountdown(remainingMillis / 1000));
            CountdownManager.getInstance().addListener("ACTION_ITEM", this);
        } else if (remainingMillis != 0 && !TextUtils.isEmpty(day)) {
            countDownText.setText(day);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before setData or without a listener do nothing.
        if (this.listener == null || this.data == null) {
            return;
        }

        if (v == this.arrow) {
            this.listener.onActionClick(v, data);
        } else if (v == this) {
            if (this.listener.isSelectable(data)) {
                // Toggling through setChecked goes through onCheckedChanged, which updates the
                // model and the adapter.
                this.checkBox.setChecked(!this.checkBox.isChecked());
            } else {
                this.listener.onSelectionLimitReached();
            }
        }
    }

    /**
     * Takes seconds and drops whole days, so hours run 0–23: for example 3725 s gives "01 : 02 :
     * 05".
     */
    private StringBuilder formatCountdown(long milliseconds) {
        StringBuilder result = new StringBuilder();
        long leftSeconds = milliseconds % 86400;
        long hour = leftSeconds / 3600;
        leftSeconds = leftSeconds % 3600;
        long minute = leftSeconds / 60;
        long second = leftSeconds % 60;

        if (hour >= 10) {
            result.append(hour);
        } else if (hour >= 0) {
            result.append("0").append(hour);
        }

        result.append(" : ");

        if (minute >= 10) {
            result.append(minute);
        } else if (minute >= 0) {
            result.append("0").append(minute);
        }
        result.append(" : ");
        if (second >= 10) {
            result.append(second);
        } else if (second >= 0) {
            result.append("0").append(second);
        }
        return result;
    }

    private String formatDays(long milliseconds) {
        StringBuilder result = new StringBuilder();
        // Returns whole days with the "天" suffix, or null for anything under 86,400 s; callers
        // check the result with TextUtils.isEmpty.
        long day = milliseconds / 86400;
        if (day > 0) {
            result.append(day).append("天");
        } else {
            return null;
        }
        return result.toString();
    }

    /**
     * 根据样式配置对当前列表项进行 UI 更新。
     */
    public void applyStyle(ActivityListStyle style) {
        if (style == null) {
            return;
        }

        // A colour of -1 means leave that view as it is, because every apply helper skips -1.
        applyTextColor(nameText, style.getNameColor());
        applyTextColor(tipText, style.getTipColor());
        applyTextColor(descText, style.getDynamicMsgColor());
        applyTextColor(countDownLabel, style.getCountDownLabelColor());
        applyTextColor(countDownText, style.getCountDownColor());
        applyRoundBackground(activitiesContainer, style.getContainerColor());
        applyBackgroundColor(bottomLine, style.getLineColor());
        applyTint(arrow, style.getArrowColor());
    }

    private void applyTextColor(TextView textView, int color) {
        if (textView != null && color != -1) {
            textView.setTextColor(color);
        }
    }

    private void applyRoundBackground(View view, int color) {
        if (view != null && color != -1) {
            // Uses the same 3dp radius as the background set in initViews, so a style changes only
            // the colour and keeps the shape.
            final int radius = DensityUtils.dpToPx(getContext(), 3);
            applyBackground(view, DrawableUtil.createRoundRectDrawable(radius, color));
        }
    }

    private void applyBackground(View view, Drawable d) {
        if (view == null || d == null) {
            return;
        }
        view.setBackground(d);
    }

    private void applyBackgroundColor(View view, int color) {
        if (view != null && color != -1) {
            view.setBackgroundColor(color);
        }
    }

    private void applyTint(ImageView iv, int color) {
        if (iv != null && color != -1) {
            iv.setColorFilter(color);
        }
    }

    /**
     * RoutineActivityListAdapter implements this interface; isSelectable is asked before a row tap
     * toggles the checkbox.
     */
    public interface OnItemEventListener {

        void onSelectionChanged(ActivityDataModel.ActivityItemData data, boolean selected);

        void onActionClick(View v, ActivityDataModel.ActivityItemData data);

        void onSelectionLimitReached();

        boolean isSelectable(ActivityDataModel.ActivityItemData data);
    }
}
