/*
 * Holds a list of past live sessions and turns each session's raw server values into display text.
 * Each InnerData keeps start and end as epoch seconds, plus popularity and income counts. It
 * builds four strings lazily: a date range, a duration in minutes, and two abbreviated counts. In
 * each of the spanned strings the trailing unit is shrunk to 12dp with an AbsoluteSizeSpan. Every
 * result is cached on its first call, so later changes to the raw fields do not show up.
 */
package com.quavatro.cyvozo.business.me.entity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LiveEffctiveEntity extends BaseModel {
    public List<InnerData> lives;

    public static class InnerData implements ProguardKeep {
        public long start;
        public long end;
        public int popularity;
        public int income;
        public String avatar;
        public String live_type;
        public String liveid;
        /**
         * These four fields cache the formatted results; the getters build a value only while its
         * cache is empty, and each built value is non-empty, so each one is built at most once.
         */
        private String cookedDate;
        private SpannableString cookedTime;
        private SpannableString cookedViewNumber;
        private SpannableString cookedGoldNumber;

        public String getDate() {
            if (TextUtils.isEmpty(this.cookedDate)) {
                // The seconds are converted to milliseconds and formatted in the device's default
                // time zone with US digits; only the start side includes the year.
                cookedDate = new SimpleDateFormat("yyyy.M.d HH:mm", Locale.US).format(TimeUnit.SECONDS.toMillis(start))
                        + " - "
                        + new SimpleDateFormat("M.d HH:mm", Locale.US).format(TimeUnit.SECONDS.toMillis(end));
            }
            return cookedDate;
        }

        public SpannableString getTime() {
            if (TextUtils.isEmpty(this.cookedTime)) {
                long diff = end - start;
                // When end is not after start, the span is clamped to 0 so the text never shows
                // negative minutes.
                if (start >= end) {
                    diff = 0;
                }
                // toMinutes truncates: start 0 and end 150 give 150 seconds, which prints as "2"
                // plus the unit; the span covers the last two characters, which are the unit.
                String result = String.format(Locale.US, "%d 分钟", TimeUnit.SECONDS.toMinutes(diff));
                SpannableString spannableString = new SpannableString(result);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), result.length() - 2, result.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.cookedTime = spannableString;
            }
            return this.cookedTime;
        }

        public SpannableString getViewd_num() {
            if (TextUtils.isEmpty(this.cookedViewNumber)) {
                String string = "" + popularity;
                // Only values strictly above 10000 are abbreviated: 25000 becomes "2.50" plus the
                // one-character unit, and only that unit is shrunk. A value of 10000 itself stays
                // "10000" with no span.
                if (popularity > 10000) {
                    String result = String.format(Locale.US, "%.2f 万", popularity / 10000f);
                    SpannableString spannableString = new SpannableString(result);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), result.length() - 1, result.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    this.cookedViewNumber = spannableString;
                } else {
                    this.cookedViewNumber = new SpannableString(string);
                }
            }

            return this.cookedViewNumber;
        }

        public SpannableString getGold_num() {
            if (TextUtils.isEmpty(this.cookedGoldNumber)) {
                String string = "" + income;
                // Same rule as getViewd_num, applied to income.
                if (income > 10000) {
                    String result = String.format(Locale.US, "%.2f 万", income / 10000f);
                    SpannableString spannableString = new SpannableString(result);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), result.length() - 1, result.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    this.cookedGoldNumber = spannableString;
                } else {
                    this.cookedGoldNumber = new SpannableString(string);
                }
            }
            return this.cookedGoldNumber;
        }
    }
}
