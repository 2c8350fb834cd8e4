/*
 * Small display helpers for feed screens: one picks a gender icon, and the other turns a birthday
 * string into a whole number of years of age, with -1 meaning no age can be given.
 */
package com.quavatro.cyvozo.business.dynamic.base.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

public class DynamicUtils {

    /**
     * Only 1 maps to the male icon; 0 and every other value show the female icon.
     */
    public static void setGenderIcon(ImageView imageView, int gender) {
        switch (gender) {
            case 0:
                imageView.setImageResource(R.drawable.global_dynamic_female);
                break;
            case 1:
                imageView.setImageResource(R.drawable.global_dynamic_male);
                break;
            default:
                imageView.setImageResource(R.drawable.global_dynamic_female);
                break;
        }
    }

    /**
     * Returns -1 when the birthday is empty, cannot be parsed by DateTimeUtils, or lies later than
     * now.
     */
    public static int getAgeFromBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return -1;
        }
        Date date = DateTimeUtils.parseDate(birthday);
        if (date == null) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(date)) {
            return -1;
        }
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(date);
        int birthYear = cal.get(Calendar.YEAR);
        int birthMonth = cal.get(Calendar.MONTH);
        int birthDay = cal.get(Calendar.DAY_OF_MONTH);
        int age = curYear - birthYear;

        // Subtracts a year when this year's birthday has not come yet, meaning an earlier month or
        // the same month with an earlier day. Calendar months are zero-based but are only compared
        // with each other. Example: years differing by 30, the same month, today the 9th and the
        // birthday the 10th gives 29.
        if (curMonth <= birthMonth) {
            if (curMonth == birthMonth) {
                if (curDay < birthDay) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
