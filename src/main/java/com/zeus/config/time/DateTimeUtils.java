/*
 * Reads single fields of the current local date and time as ints. Most getters format the current
 * moment with a one-field SimpleDateFormat pattern in the default time zone and parse the digits
 * back. They return 0 when the text fails the DigitUtils.isNumber check. getDayOfWeek uses
 * Calendar instead. Each call builds its own formatter, so no state is shared between calls.
 */
package com.zeus.config.time;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间Utils
 */

public class DateTimeUtils {

    public static int getDayOfMonth() {
        String day = new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(day) && DigitUtils.isNumber(day)) {
            // Leading zeros parse as decimal, so "09" yields 9, and the result falls between 1 and
            // 31.
            return Integer.valueOf(day);
        } else {
            return 0;
        }
    }

    public static int getHourOfDay() {
        String hour = new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(hour) && DigitUtils.isNumber(hour)) {
            return Integer.valueOf(hour);
        } else {
            return 0;
        }
    }

    public static int getMinuteOfHour() {
        String minute = new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(minute) && DigitUtils.isNumber(minute)) {
            return Integer.valueOf(minute);
        } else {
            return 0;
        }
    }

    public static int getMonthOfYear() {
        String month = new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(month) && DigitUtils.isNumber(month)) {
            // "MM" yields 1 to 12, so January is 1, unlike Calendar.MONTH.
            return Integer.valueOf(month);
        } else {
            return 0;
        }
    }

    public static int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        // 周日为1，转换为周一=1 ... 周日=7
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: Saturday is 7 in Calendar and becomes 6 here, while Sunday (1) becomes 7.
        if (week == 1) {
            week = 7;
        } else {
            week = week - 1;
        }
        return week;
    }

    public static int getYear() {
        String year = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(year) && DigitUtils.isNumber(year)) {
            return Integer.valueOf(year);
        } else {
            return 0;
        }
    }

}
