/*
 * Builds a year, month and day picker from three WheelViews and reports every change of any of
 * them as a DateChangeEvent on the default EventBus. Wheel indexes map to values as year = index +
 * 1949, month = Calendar.MONTH index 0-11, and day = index + 1. Each change reruns updateWheels,
 * which rebuilds the day adapter for the chosen month, trims months and days to today in the
 * current year, and computes the age. setBirthday clamps an input date into the range from 1949 to
 * today before it moves the wheels.
 */
package com.quavatro.cyvozo.business.user.edit.date;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.wheel.adapters.WheelAdapter;
import com.quavatro.cyvozo.common.widget.wheel.OnWheelChangedListener;
import com.quavatro.cyvozo.common.widget.wheel.WheelView;
import com.quavatro.cyvozo.base.utils.date.DateFormatUtil;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 日期选择控件
 */
public class DateWheelView extends FrameLayout {
    private WheelView monthWheel;

    private WheelView yearWheel;

    private WheelView dayWheel;
    /**
     * Age computed by the last updateWheels call that did not fall in the future.
     */
    private int selectedAge = 0;
    /**
     * True while the year wheel is on the current year, so the jump toward today happens only on
     * entering that year.
     */
    private boolean currentYearFlag = false;
    /**
     * Labels indexed like Calendar.MONTH, 0 to 11; updateWheels copies a prefix of this array for
     * the current year.
     */
    String[] months = new String[]{"1 月", "2月", "3 月", "4 月", "5 月",
            "6 月", "7 月", "8 月", "9 月", "10 月", "11 月", "12月"};
    
    private Context context;

    /**
     * Item i reads firstYear + i followed by 年, and the count covers firstYear through lastYear
     * inclusive.
     */
    private static class YearAdapter extends WheelAdapter {

        private int lastYear;

        private int firstYear;

        public YearAdapter(Context context, int firstYear, int lastYear,
                           int currentYear) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            this.firstYear = firstYear;
            this.lastYear = lastYear;
        }

        @Override
        protected void styleItemText(TextView view) {
            super.styleItemText(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return lastYear - firstYear + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (index + firstYear) + "年";
        }

    }

    private static class MonthAdapter extends WheelAdapter {

        private String[] months;

        /**
         * Shows the given label array as it is, so passing a shorter prefix limits how many months
         * can be chosen.
         */
        public MonthAdapter(Context context, String[] months, int currentMonth) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            setTextSize(16);
            this.months = months;
        }

        @Override
        protected void styleItemText(TextView view) {
            super.styleItemText(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return months.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return months[index];
        }

    }

    /**
     * Item i reads firstDay + i followed by 日; with firstDay 1 and lastDay 28 there are 28 items,
     * and index 27 reads 28日.
     */
    private static class DayAdapter extends WheelAdapter {

        private int firstDay;

        private int lastDay;

        public DayAdapter(Context context, int firstDay, int lastDay,
                          int currentDay) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            this.firstDay = firstDay;
            this.lastDay = lastDay;
        }

        @Override
        protected void styleItemText(TextView view) {
            super.styleItemText(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return lastDay - firstDay + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (index + firstDay) + "日";
        }

    }

    public DateWheelView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    // 初始化
    private void init() {
        // The month and year wheels need adapters before updateWheels reads their indexes, and the
        // day wheel gets its adapter from updateWheels.
        View view = View.inflate(context, R.layout.date_layout, null);
        Calendar c = Calendar.getInstance();
        monthWheel = (WheelView) view.findViewById(R.id.month);
        yearWheel = (WheelView) view.findViewById(R.id.year);
        dayWheel = (WheelView) view.findViewById(R.id.day);

        // month
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // One shared listener on all three wheels, so a change of any of them rebuilds the
                // days and posts a new event.
                updateWheels(yearWheel, monthWheel, dayWheel);
            }
        };

        int curMonth = c.get(Calendar.MONTH);
        monthWheel.setViewAdapter(new MonthAdapter(context, months, curMonth));
        // Calendar.MONTH is 0-based, so it serves directly as the wheel index.
        monthWheel.setCurrentItem(curMonth);
        monthWheel.addChangingListener(wheelListener);

        // year
        int curYear = c.get(Calendar.YEAR);
        yearWheel.setViewAdapter(new YearAdapter(context, 1949, curYear, 0));
        // For example, the year 1990 sits at index 41.
        yearWheel.setCurrentItem(curYear - 1949);
        yearWheel.addChangingListener(wheelListener);

        // Must run before the day index is set, since this call installs the day adapter for the
        // selected month.
        updateWheels(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(wheelListener);
        // DAY_OF_MONTH is 1-based, so subtracting 1 gives the index.
        dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);

        // add to layout
        addView(view);
    }

    /**
     * Takes a 1-based month and day; a year before 1949 becomes the first of January 1949, and a
     * later year is capped at this year. The month is capped only when the year is current, and
     * the day only when both the year and the month are current. With no clamping, (1990, 5, 20)
     * gives indexes 41, 4 and 19.
     */
    public void setBirthday(int year, int month, int day) {
        if (year < 1949) {
            year = 1949;
            month = 1;
            day = 1;
        }
        month = month - 1;
        day = day - 1;

        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDate = cal.get(Calendar.DAY_OF_MONTH);
        if (year > curYear) {
            year = curYear;
        }
        if (month > curMonth && year >= curYear) {
            month = curMonth;
        }
        if (day > curDate && month >= curMonth && year >= curYear) {
            day = curDate;
        }

        yearWheel.setCurrentItem(year - 1949);
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day);
    }

    /**
     * 刷新年月日选择器，并发送日期变化事件
     */
    private void updateWheels(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        // Rebuilds the day and month wheels from the current picks and posts the resulting date,
        // age and texts.
        Calendar selectCal = Calendar.getInstance();// 选定的生日日期
        Calendar curCal = Calendar.getInstance();// 当前的日期
        // Holds labels up to the current month only; when Calendar.MONTH is 3, four labels are
        // copied.
        String[] currentMonths = new String[curCal.get(Calendar.MONTH) + 1];
        System.arraycopy(months, 0, currentMonths, 0, curCal.get(Calendar.MONTH) + 1);
        // The day goes to 1 before the year and month are set, so that when today is the 31st,
        // choosing February does not roll over into March.
        selectCal.set(Calendar.DATE, 1);
        selectCal.set(Calendar.YEAR, yearWheel.getCurrentItem() + 1949);// 当前的年度
        selectCal.set(Calendar.MONTH, monthWheel.getCurrentItem());// 当前月度

        int maxDate = selectCal.getActualMaximum(Calendar.DAY_OF_MONTH);// 当前月的最大天数
        // Clamps the picked day to the new month; with index 30 (day 31) and a 28-day February, n
        // is 28.
        int n = Math.min(maxDate, dayWheel.getCurrentItem() + 1);

        dayWheel.setViewAdapter(new DayAdapter(context, 1, maxDate, selectCal.get(Calendar.DATE) - 1));
        dayWheel.setCurrentItem(n - 1, true);
        // selectCal now holds the picked date, which the future check and the age below use.
        selectCal.set(Calendar.DATE, n);// 当前的日期

        //判断是否是现在年份
        // 如果是当前年,则天按现在的天，月按现在的月
        if (curCal.get(Calendar.YEAR) == yearWheel.getCurrentItem() + 1949) {
            // 最大天数是当前天数
            dayWheel.setViewAdapter(new DayAdapter(context, 1,
                    curCal.get(Calendar.DAY_OF_MONTH), Math.min(curCal
                    .get(Calendar.DAY_OF_MONTH) - 1,
                    dayWheel.getCurrentItem() + 1)));
            // 月最大选是当前
            monthWheel.setViewAdapter(new MonthAdapter(context,
                    currentMonths, Math.min(curCal.get(Calendar.MONTH) - 1,
                    monthWheel.getCurrentItem() + 1)));
            // In the current year the day list ends at today's day of the month and the month list
            // at the current month; on first entry, each item moves to the smaller of today's
            // index and its own index + 1, so month index 2 with today at index 5 becomes 3.
            if (!currentYearFlag) {//滑动切换到当前年份时
                //月默认值为当前
                dayWheel.setCurrentItem(Math.min(curCal.get(Calendar.DAY_OF_MONTH) - 1,
                        dayWheel.getCurrentItem() + 1));
                monthWheel.setCurrentItem(Math.min(curCal.get(Calendar.MONTH),
                        monthWheel.getCurrentItem() + 1));
            }
            // Set after the first pass, so later scrolls inside the current year keep the user's
            // picks.
            currentYearFlag = true;//滑动至当前年份，以后再次滑动时间的时候不再走上面操作
        } else {
            // 最大月是12个月
            currentYearFlag = false;
            // Any other year gets all twelve month labels back, keeping the current month index.
            monthWheel.setViewAdapter(new MonthAdapter(context,
                    months, monthWheel.getCurrentItem()));
        }

        // 验证不能超过当前日期
        if (selectCal.after(curCal)) {
            // A date after now posts age 0 and an empty display text but still carries the
            // birthday text.
            EventBus.getDefault().post(new DateChangeEvent(0, "", DateTimeUtils.formatDate(selectCal.get(Calendar.YEAR), selectCal.get(Calendar.MONTH), selectCal.get(Calendar.DAY_OF_MONTH))));
        } else {
            // The year difference drops by one while today's day of the year is before the
            // birthday's; 30 years apart, with today at day 100 and the birthday at day 150, gives
            // 29.
            selectedAge = curCal.get(Calendar.YEAR) - selectCal.get(Calendar.YEAR);
            if (curCal.get(Calendar.DAY_OF_YEAR) < selectCal
                    .get(Calendar.DAY_OF_YEAR)) {
                selectedAge--;
            }
            EventBus.getDefault().post(new DateChangeEvent(selectedAge, DateFormatUtil.format(selectCal), DateTimeUtils.formatDate(selectCal.get(Calendar.YEAR), selectCal.get(Calendar.MONTH), selectCal.get(Calendar.DAY_OF_MONTH))));
        }
    }


    /**
     * Carries the age, display text and birthday text from updateWheels to subscribers such as
     * DateDialog.
     */
    public static class DateChangeEvent {

        private int age;

        private String displayText = "";

        private String birthdayText;

        public DateChangeEvent(int age, String displayText, String birthdayText) {
            this.age = age;
            this.displayText = displayText;
            this.birthdayText = birthdayText;
        }

        public int getAge() {
            return age;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getBirthdayText() {
            return birthdayText;
        }

    }
}
