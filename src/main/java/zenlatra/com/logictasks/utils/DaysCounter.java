/*
 * Counts whole days since the stored first-launch date and shows how many of
 * Preference.DAYS_FOR_OPEN_ANSWERS remain, split over two digit views.
 */
package zenlatra.com.logictasks.utils;

import android.widget.TextView;

import zenlatra.com.logictasks.preferences.Preference;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DaysCounter {
    public static int getDifferenceWithFirstAppLaunch(){
        // Must match the pattern Preference.setFirstLaunchDate writes.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy");
        DateTime firstLaunchDate = null;

        String firstLaunchDateString = Preference.getInstance().getFirstLaunchDate();
        if(firstLaunchDateString != null)
            firstLaunchDate = formatter.parseDateTime(firstLaunchDateString);

        // The parsed date falls at the start of its day, so the result counts full days elapsed. A
        // launch on the 1st checked at noon on the 4th gives 3.
        DateTime currentDate = new DateTime(System.currentTimeMillis());
        Days difference = Days.daysBetween(firstLaunchDate, currentDate);

        return difference.getDays();
    }

    public static void show(TextView tvFirstRow, TextView tvSecondRow){
        // Three days elapsed gives 10 - 3 = 7, shown as "0" and "7", while 10 shows as "1" and
        // "0". Text of any other length leaves both views unchanged.
        int days = Preference.DAYS_FOR_OPEN_ANSWERS - getDifferenceWithFirstAppLaunch();

        String stringCount = String.valueOf(days);
        if(stringCount.length() == 2){
            tvFirstRow.setText(stringCount.substring(0, 1));
            tvSecondRow.setText(stringCount.substring(1));
        }else if(stringCount.length() == 1){
            tvFirstRow.setText("0");
            tvSecondRow.setText(stringCount);
        }

    }
}
