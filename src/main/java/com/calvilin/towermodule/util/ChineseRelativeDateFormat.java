/*
 * Formats a Date as short Chinese relative text. The parent SimpleDateFormat first renders year,
 * day and time parts separated by spaces. format then splits those parts, adds a period-of-day
 * word and, by comparing with the current time, chooses today, yesterday, the day before, a
 * weekday name, the day or the full date. The result is finally wrapped in a String.format
 * template.
 */
package com.calvilin.towermodule.util;

import android.support.annotation.NonNull;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChineseRelativeDateFormat extends SimpleDateFormat {
    private static Locale locale = Locale.CHINA;

    private static String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static String[] periodNames = {"中午", "凌晨", "早上", "下午", "晚上"};
    private String template = "%s";

    /**
     * The three patterns are joined with single spaces and format splits on spaces, so none of
     * them may contain a space or the parts shift.
     */
    public ChineseRelativeDateFormat(String yearFormat, String dayFormat, String timeFormat) {
        super(String.format(locale, "%s %s %s", yearFormat, dayFormat, timeFormat), locale);
    }

    public ChineseRelativeDateFormat() {
        this("%s", "yyyy年", "M月d日", "HH:mm");
    }

    public ChineseRelativeDateFormat(String template) {
        this();
        this.template = template;
    }

    /**
     * The three-argument constructor builds the pattern, then the template is set; the template
     * receives the relative text as its one argument.
     */
    public ChineseRelativeDateFormat(String template, String yearFormat, String dayFormat, String timeFormat) {
        this(yearFormat, dayFormat, timeFormat);
        this.template = template;
    }

    @Override
    public StringBuffer format(@NonNull Date date, @NonNull StringBuffer toAppendTo, @NonNull FieldPosition pos) {
        int start = toAppendTo.length();
        StringBuffer stringBuffer = super.format(date, toAppendTo, pos);
        // super.format has just set the inherited calendar field to date, so it reflects the
        // target time.
        Calendar targetCal = calendar;
        Calendar nowCal = Calendar.getInstance();
        int hour = targetCal.get(Calendar.HOUR_OF_DAY);
        String[] parts = stringBuffer.substring(start).split(" ");
        // Hour 12 gives noon; otherwise hour/6+1 picks the word, e.g. 14/6+1 = 3 (afternoon),
        // 5/6+1 = 1 (early morning), 20/6+1 = 4 (evening).
        String period = (hour == 12 ? periodNames[0] : periodNames[hour / 6 + 1]) + " " + parts[2];
        String date0 = parts[1] + " " + period;
        String dateTime = parts[0] + date0;

        // Clears only the text appended by super.format; the caller's existing text stays.
        stringBuffer.delete(start, stringBuffer.length());

        if (nowCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)) {
            if (nowCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)) {
                // Only same-month dates get here; a future date gives a negative difference and
                // falls to the default, which shows the day.
                int dayDiff = nowCal.get(Calendar.DATE) - targetCal.get(Calendar.DATE);
                switch (dayDiff) {
                    case 0:
                        stringBuffer.append(period);
                        break;
                    case 1:
                        stringBuffer.append("昨天 ").append(period);
                        break;
                    case 2:
                        stringBuffer.append("前天 ").append(period);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Dates 3 to 6 days back show a weekday name only within the same
                        // WEEK_OF_MONTH and not on Sunday; DAY_OF_WEEK runs from 1 (Sunday) to 7,
                        // hence the -1 index.
                        if (targetCal.get(Calendar.WEEK_OF_MONTH) == nowCal.get(Calendar.WEEK_OF_MONTH)) {
                            if (targetCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                stringBuffer.append(weekdayNames[targetCal.get(Calendar.DAY_OF_WEEK) - 1]).append(' ').append(period);
                            } else {
                                stringBuffer.append(date0);
                            }
                        } else {
                            stringBuffer.append(date0);
                        }
                        break;
                    default:
                        stringBuffer.append(date0);
                        break;
                }
            } else {
                stringBuffer.append(date0);
            }
        } else {
            stringBuffer.append(dateTime);
        }

        // Appends the template-wrapped copy after the relative text, then deletes the unwrapped
        // text, leaving the caller's prefix followed by the wrapped result.
        int len = stringBuffer.length();
        stringBuffer.append(String.format(locale, template, stringBuffer.substring(start)));
        stringBuffer.delete(start, len);

        return stringBuffer;
    }
}
