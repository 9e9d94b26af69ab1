package dev.ttx.common.util;

import android.content.Context;
import android.text.TextUtils;

import dev.ttx.common.util.configurer.DateUtilsConfigurer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date formatting and parsing with the locale that initial takes from the device, through
 * DateUtilsConfigurer.
 */
public final class DateUtils {

    private static DateUtilsConfigurer configurer;

    private DateUtils() {
    }

    public static void initial(Context context) {
        try {
            configurer = new DateUtilsConfigurer(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null for a null date.
     */
    public static String formatDate(Date date, String pattern) {
        return date == null ? null : newDateFormat(pattern).format(date);
    }

    /**
     * Null for empty text or text that does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return newDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getNow() {
        return new Date();
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe. The calendar is always
     * Gregorian: a Thai locale would otherwise count Buddhist years, while the server and file
     * names use Gregorian ones.
     */
    private static SimpleDateFormat newDateFormat(String pattern) {
        Locale locale = (configurer != null && configurer.getDefaultLocale() != null) ? configurer.getDefaultLocale() : Locale.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setCalendar(new GregorianCalendar(locale));
        return dateFormat;
    }
}
