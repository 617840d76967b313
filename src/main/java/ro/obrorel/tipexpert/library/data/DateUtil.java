/*
 * Parses server timestamps and formats dates for display. parse reads "yyyy-MM-dd HH:mm:ss" text
 * as GMT+3 time, so a server time of 21:00 becomes the instant 18:00 UTC. formatDate joins the
 * weekday, day and month to the device's time format.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;

import com.crittercism.app.Crittercism;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Singleton
public class DateUtil {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat formatDate;
    private DateFormat formatTime;

    @Inject
    public DateUtil(Context context) {
         formatDate = new SimpleDateFormat("EEEE, d MMMM");
         // Follows the device's 12- or 24-hour setting.
         formatTime = android.text.format.DateFormat.getTimeFormat(context);

        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+3"));
    }

    public String formatDate(Date date) {
        return formatDate.format(date) + ", " + formatTime.format(date);
    }

    public String formatTime(Date date) {
        return formatTime.format(date);
    }

    public Date parse(String date) {
        Date parsed = null;
        try {
            parsed = dateFormat.parse(date);
        } catch (Exception e) {

            Crittercism.logHandledException(e);
            e.printStackTrace();
            // On unparseable text the error is reported to Crittercism and the current time is
            // returned, so callers never get null.
            parsed = new Date();
        }
        return parsed;
    }

}
