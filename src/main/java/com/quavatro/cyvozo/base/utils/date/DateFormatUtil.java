package com.quavatro.cyvozo.base.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birthdays on the user pages: reads a "yyyy-M-d" birth date and names the star sign it falls in.
 */
public final class DateFormatUtil {

    /** The first day of each sign, by month (0 = January); a day before it belongs to the sign before. */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** The sign that begins in each month, January first. */
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    private DateFormatUtil() {
    }

    /** Null when the text is no date of that form. */
    public static Calendar parseDate(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The star sign of the date, e.g. 1996-1-1 gives 摩羯座. */
    public static String format(Calendar date) {
        if (date == null) {
            return "";
        }
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        int index = day >= SIGN_START_DAY[month] ? month : (month + 11) % 12;
        return SIGNS[index];
    }
}
