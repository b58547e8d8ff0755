/*
 * Static date helpers: a countdown-window check on two millisecond times, string-to-millis
 * parsing, and formatting of second-based timestamps into list and chat labels. Both label methods
 * share one cascade. They move a single Calendar from a first cutoff down to today's midnight,
 * then yesterday's midnight, then 1 January, and pick the first format whose cutoff lies before
 * the input. The year, month, day and yesterday words come from string resources through
 * App.instance, so the labels need that instance set.
 */
package com.braroro.magicpotato.extension;

import com.braroro.magicpotato.App;
import com.braroro.magicpotato.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 判断指定的开始时间和周围时间的时间差是否满足?30min?
     *
     * @param startTime
     * @param endTime
     * @return 时间差为负返回-1，满足返回1，否则返回0
     */
    public static int needStartCountDown(long startTime, long endTime) {
        // Returns 1 only when the end lies after the start by at least one whole minute and under
        // 30 minutes, or by exactly 30 minutes and 0 seconds, with milliseconds ignored. For
        // example, 29m59s gives 1, 30m00s gives 1, 30m01s gives 0 and 45s gives 0.
        int iReturn = 0; // 不满足
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff = endTime - startTime;
        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时
        long hour = diff % nd / nh;
        // 计算差多少分钟
        long min = diff % nd % nh / nm;
        // 计算差多少秒
        long sec = diff % nd % nh % nm / ns;
        // A negative gap, with the end before the start, returns -1 before the window test.
        if (diff < 0) {
            return -1;
        }

        // Any whole day or hour in the gap rules out the window, so only gaps under one hour reach
        // the minute test.
        if (day == 0 && hour == 0) {
            if ((min == 30 && sec == 0) || (min < 30 && min > 0)) {
                iReturn = 1;
            }
        }

        return iReturn;
    }
    /**
     * @param formatDate
     *            yyyy-MM-dd hh:mm <---------> yyyy-MM-dd形式的字符串转换为122563236产形式
     * @return
     * @method
     */
    public static Long transferStringDateToLong(String formatDate, String date) {
        // Starts as the current time, so a string that fails to parse yields now instead of an
        // exception.
        Date dt = new Date();
        try {

            // formatDate is the SimpleDateFormat pattern and date is the text parsed with it,
            // using the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
            dt = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt.getTime();
    }

    public static String getlocalSysDatehhmm() {
        // Current local time in the same yyyy-MM-dd HH:mm pattern that isThreeDaysAgo parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new Date());
        return date;
    }
    /**
     *
     * @Comment 由时间戳返回时间字符串，根据格式返回
     */
    public static String getTimeStr(long timeStamp) {

        String timeStr = "";
        // 时间戳为0时为空字符串
        if (timeStamp == 0) {
            return timeStr;
        }
        //输入时间的Calendar
        Calendar inputTime = Calendar.getInstance();
        // The timestamp is taken in seconds and scaled to milliseconds here; getChatTimeStr uses
        // the same unit.
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date currenTimeZone = (Date) inputTime.getTime();

        Calendar calendar = Calendar.getInstance();

        //判断是否在今天之后
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        // The cutoff keeps the current second and millisecond, so it is 23:59:ss of today; any
        // later input gets the full year-month-day label.
        calendar.set(Calendar.MINUTE, 59);
        if(calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+App.instance.getResources().getString(R.string.time_year)+"MM"+App.instance.getResources().getString(R.string.time_month)+"dd"+App.instance.getResources().getString(R.string.time_day));
            timeStr = sdf.format(currenTimeZone);
            return timeStr;
        }

        //判断是否在今天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // These sets move the same calendar to today's midnight. Each later step starts from the
        // previous setting, which is why the checks must run in this order.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            timeStr = sdf.format(currenTimeZone);
            return timeStr;
        }

        //判断是否是昨天
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // After stepping back one day the calendar stands at yesterday's midnight; a hit here
        // returns only the yesterday word, with no time.
        if(calendar.before(inputTime)) {
            timeStr = (String) App.instance.getResources().getString(R.string.time_yesterday);

            return timeStr;
        }

        //判断是否在本年内
        calendar.set(Calendar.DATE, 1);
        // The calendar now stands at 1 January 00:00. The year is set again because on 1 January,
        // yesterday lies in the previous year. A hit gives month and day without the year.
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        if(calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("M"+App.instance.getResources().getString(R.string.time_month)+"d"+App.instance.getResources().getString(R.string.time_day));
            timeStr = sdf.format(currenTimeZone);
            return timeStr;
        }

        //本年以前
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+App.instance.getResources().getString(R.string.time_year)+"MM"+App.instance.getResources().getString(R.string.time_month)+"dd"+App.instance.getResources().getString(R.string.time_day));
        // Anything before this year gets the full year-month-day label, the same as a future
        // input.
        timeStr = sdf.format(currenTimeZone);
        return timeStr;
    }

    /**
     * @param timeStamp
     * @return
     * @Comment 由时间戳返回时间字符串，根据格式返回
     */
    public static String getChatTimeStr(long timeStamp) {
        String timeStr = "";
        // 时间戳为0时为空字符串
        if (timeStamp == 0) {
            return timeStr;
        }
        //输入时间的Calendar
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date currenTimeZone = inputTime.getTime();

        // Unlike getTimeStr, the first cutoff is the current moment itself, so any future input
        // gets the full date. Every older branch appends HH:mm, and today shows only the time.
        Calendar calendar = Calendar.getInstance();

        //判断是否在当前时间之后
        if(calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+App.instance.getResources().getString(R.string.time_year)+"MM"+App.instance.getResources().getString(R.string.time_month)+"dd"+App.instance.getResources().getString(R.string.time_day));
            timeStr = sdf.format(currenTimeZone);
            return timeStr;
        }

        //判断是否在今天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            timeStr = sdf.format(currenTimeZone);
            return timeStr;
        }

        //判断是否是昨天
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is shown as the yesterday word, a space, then the time.
        if(calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            timeStr = App.instance.getResources().getString(R.string.time_yesterday)+" "+sdf.format(currenTimeZone);
            return timeStr;
        }

        //判断是否在本年内
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        if(calendar.before(inputTime)) {
            // This year: month and day without leading zeros, then the time.
            SimpleDateFormat sdf = new SimpleDateFormat("M"+App.instance.getResources().getString(R.string.time_month)+"d"+App.instance.getResources().getString(R.string.time_day)+" HH:mm");
            timeStr = sdf.format(currenTimeZone);
            return timeStr;
        }

        //本年以前
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+App.instance.getResources().getString(R.string.time_year)+"MM"+App.instance.getResources().getString(R.string.time_month)+"dd"+App.instance.getResources().getString(R.string.time_day)+" HH:mm");
        timeStr = sdf.format(currenTimeZone);
        return timeStr;
    }

    /**
     * Parses startTime as yyyy-MM-dd HH:mm and compares it with now in whole days. The result is
     * true only when more than three full days have passed, so 3 days 23 hours gives false and 4
     * days gives true.
     */
    public static boolean isThreeDaysAgo(String startTime){
        String format = "yyyy-MM-dd HH:mm";
        boolean isThreeDaysAgo = false;
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        try {
            Date d1 = new Date();
            Date d2 = sd.parse(startTime);
            // 获得两个时间的毫秒时间差异
            long diff = d1.getTime() - d2.getTime();
            // 计算差多少天
            long day = diff / nd;
            // 计算差多少小时
            long hour = diff % nd / nh;
            // 计算差多少分钟
            long min = diff % nd % nh / nm;
            // 计算差多少秒//输出结果
            long sec = diff % nd % nh % nm / ns;
            // Prints the split gap to standard output; it does not affect the result.
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");
            if(day > 3){
                isThreeDaysAgo = true;
            }else{
                isThreeDaysAgo = false;
            }
        } catch (ParseException e) {
            // A string that does not match the pattern leaves the result false.
            e.printStackTrace();
        }
        return isThreeDaysAgo;
    }
}
