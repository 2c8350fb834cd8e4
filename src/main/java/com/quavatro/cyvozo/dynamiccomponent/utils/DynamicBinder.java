/*
 * Binds small pieces of profile and feed UI from raw integer fields, and derives an age in whole
 * years from a birthday string. Each method is static and writes straight into the views it is
 * given, so callers pass already-inflated views together with the values.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

public class DynamicBinder {
    public static void setGenderIcon(ImageView view, int gender) {
        // Only 1 selects the male icon; 0 and any unknown value show the female icon.
        switch (gender) {
            case 1:
                view.setImageResource(R.drawable.global_dynamic_male);
                break;
            case 0:
                view.setImageResource(R.drawable.global_dynamic_female);
                break;
            default:
                view.setImageResource(R.drawable.global_dynamic_female);
                break;
        }
    }

    public static void setLikeState(Context context, ImageView likeIcon, TextView likeCount, int liked, int likePeople) {
        // Only liked == 1 gets the selected icon and highlight color; 0 and any other value use
        // the normal look.
        switch (liked) {
            case 1:
                likeIcon.setImageResource(R.drawable.dynamic_comment_like_selected);
                likeCount.setTextColor(context.getResources().getColor(R.color.inke_color_72));
                break;
            case 0:
                likeIcon.setImageResource(R.drawable.dynamic_comment_like_normal);
                likeCount.setTextColor(context.getResources().getColor(R.color.inke_color_61));
                break;
            default:
                likeIcon.setImageResource(R.drawable.dynamic_comment_like_normal);
                likeCount.setTextColor(context.getResources().getColor(R.color.inke_color_61));
                break;
        }
        // Zero or negative counts clear the label instead of showing 0.
        if (likePeople <= 0) {
            likeCount.setText("");
        } else {
            likeCount.setText(AppUtils2.formatCountWithWanDecimal(likePeople));
        }
    }


    /**
     * 根据输入的生日返回周岁年龄
     */
    public static int getAgeYears(String birthday) {
        // Returns -1 for an empty or unparsable birthday, and a few lines below for one later than
        // now.
        if (TextUtils.isEmpty(birthday)) return -1;
        Date g = DateTimeUtils.parseDate(birthday);
        if (g == null) return -1;
        Calendar birth = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        int age = -1;
        if (now.getTime().before(g)) {
            return -1;
        }
        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH);
        int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);
        birth.setTime(g);
        int yearBirth = birth.get(Calendar.YEAR);
        int monthBirth = birth.get(Calendar.MONTH);
        int dayOfMonthBirth = birth.get(Calendar.DAY_OF_MONTH);
        // Starts from the difference in years and subtracts one when this year's birthday has not
        // come yet. A difference of 24 in the same month, with today at day 10 and the birth day
        // at 15, gives 23; an earlier current month also subtracts one.
        age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
