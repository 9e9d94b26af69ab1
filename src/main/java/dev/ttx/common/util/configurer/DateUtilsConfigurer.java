/*
 * Turns a fixed set of date and time patterns into SimpleDateFormat instances bound to the device
 * locale, and parses two boundary dates with the date pattern. The constructor fills the pattern
 * strings from literals, then calls afterPropertiesSet, which builds every formatter and both
 * boundary dates from those strings. The setters for patterns, boundary strings and locale change
 * only the stored values; formatters and boundary dates follow them only after afterPropertiesSet
 * runs again. Only the UTC formatter has its time zone set; the others use the default zone.
 */
package dev.ttx.common.util.configurer;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilsConfigurer {

    private Locale defaultLocale;
    private String shortDateFormat;
    private String shortTimeFormat;
    private String shortDateTimeFormat;
    private String shortSystemStartDate;
    private String shortSystemEndDate;
    private String shortYearFormat;
    private String shortenTimeFormat;
    private String utcTimeFormat;

    private SimpleDateFormat shortSimpleDateFormat;
    private SimpleDateFormat shortSimpleTimeFormat;
    private SimpleDateFormat shortSimpleDateTimeFormat;
    private SimpleDateFormat shortenSimpleTimeFormat;
    private SimpleDateFormat utcSimpleTimeFormat;
    private SimpleDateFormat shortSimpleYearFormat;

    private Date systemStartDate;
    private Date systemEndDate;

    /**
     * Declared to throw because afterPropertiesSet parses the boundary date strings, which fails
     * if they do not match the date pattern.
     */
    public DateUtilsConfigurer(Context context) throws Exception {
        defaultLocale = context.getResources().getConfiguration().locale;
        shortDateFormat = "yyyy-MM-dd";
        shortTimeFormat = "HH:mm:ss";
        // Composed once here, giving yyyy-MM-dd HH:mm:ss; a later setShortDateFormat does not
        // change it.
        shortDateTimeFormat = shortDateFormat + " " + shortTimeFormat;
        shortSystemStartDate = "1970-01-01";
        shortSystemEndDate = "2049-12-31";
        shortYearFormat = "yy";
        shortenTimeFormat = "HH:mm";
        // T and Z are quoted, so both are literal characters, giving yyyy-MM-dd'T'HH:mm:ss.SSS'Z';
        // the Z marks UTC only because this formatter's zone is set to UTC below.
        utcTimeFormat = shortDateFormat + "'T'" + shortTimeFormat + ".SSS'Z'";
        // Must come last, since it reads every pattern string set above.
        afterPropertiesSet();
    }

    public void afterPropertiesSet() throws Exception {
        shortSimpleDateFormat = new SimpleDateFormat(shortDateFormat, defaultLocale);
        // Parsed in the default time zone, so the start date is local midnight of 1970-01-01 and
        // equals epoch millisecond 0 only when that zone is UTC.
        systemStartDate = shortSimpleDateFormat.parse(shortSystemStartDate);
        systemEndDate = shortSimpleDateFormat.parse(shortSystemEndDate);
        shortSimpleTimeFormat = new SimpleDateFormat(shortTimeFormat, defaultLocale);
        shortSimpleYearFormat = new SimpleDateFormat(shortYearFormat, defaultLocale);
        shortSimpleDateTimeFormat = new SimpleDateFormat(shortDateTimeFormat, defaultLocale);
        shortenSimpleTimeFormat = new SimpleDateFormat(shortenTimeFormat, defaultLocale);
        utcSimpleTimeFormat = new SimpleDateFormat(utcTimeFormat, defaultLocale);
        // Without this the literal Z would be printed after local wall-clock time.
        utcSimpleTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setDefaultLocale(Locale defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    public void setShortDateFormat(String shortDateFormat) {
        this.shortDateFormat = shortDateFormat;
    }

    public String getShortDateFormat() {
        return shortDateFormat;
    }

    public String getShortTimeFormat() {
        return shortTimeFormat;
    }

    public SimpleDateFormat getShortSimpleDateFormat() {
        return shortSimpleDateFormat;
    }

    public String getShortSystemStartDate() {
        return shortSystemStartDate;
    }

    public void setShortSystemStartDate(String shortSystemStartDate) {
        this.shortSystemStartDate = shortSystemStartDate;
    }

    public String getShortSystemEndDate() {
        return shortSystemEndDate;
    }

    public void setShortSystemEndDate(String shortSystemEndDate) {
        this.shortSystemEndDate = shortSystemEndDate;
    }

    public Date getSystemStartDate() {
        return systemStartDate;
    }

    public Date getSystemEndDate() {
        return systemEndDate;
    }

    public SimpleDateFormat getShortSimpleTimeFormat() {
        return shortSimpleTimeFormat;
    }

    public SimpleDateFormat getShortSimpleYearFormat() {
        return shortSimpleYearFormat;
    }

    public SimpleDateFormat getShortSimpleDateTimeFormat() {
        return shortSimpleDateTimeFormat;
    }

    public String getShortenTimeFormat() {
        return shortenTimeFormat;
    }

    public SimpleDateFormat getShortenSimpleTimeFormat() {
        return shortenSimpleTimeFormat;
    }

    public String getShortDateTimeFormat() {
        return shortDateTimeFormat;
    }

    public String getUtcTimeFormat() {
        return utcTimeFormat;
    }

    public void setUtcTimeFormat(String utcTimeFormat) {
        this.utcTimeFormat = utcTimeFormat;
    }

    public SimpleDateFormat getUtcSimpleTimeFormat() {
        return utcSimpleTimeFormat;
    }

    /**
     * Replaces the formatter directly; the next afterPropertiesSet call rebuilds it from
     * utcTimeFormat and discards this one.
     */
    public void setUtcSimpleTimeFormat(SimpleDateFormat utcSimpleTimeFormat) {
        this.utcSimpleTimeFormat = utcSimpleTimeFormat;
    }
}
