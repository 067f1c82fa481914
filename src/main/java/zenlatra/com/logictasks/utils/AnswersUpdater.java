/*
 * Shows the remaining answer count from Preference across two views, one digit each: 17 becomes
 * "1" and "7", and 5 becomes "0" and "5". A count whose text has any other length leaves both
 * views unchanged.
 */
package zenlatra.com.logictasks.utils;

import android.widget.TextView;

import zenlatra.com.logictasks.preferences.Preference;

public class AnswersUpdater {

    public static void show(TextView tvFirstRow, TextView tvSecondRow){
        int count = Preference.getInstance().getOpenedAnswerCount();

        String stringCount = String.valueOf(count);
        if(stringCount.length() == 2){
            tvFirstRow.setText(stringCount.substring(0, 1));
            tvSecondRow.setText(stringCount.substring(1));
        }else if(stringCount.length() == 1){
            tvFirstRow.setText("0");
            tvSecondRow.setText(stringCount);
        }
    }
}
