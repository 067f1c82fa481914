/*
 * Singleton over one private SharedPreferences file holding the app's persisted counters, flags
 * and first-launch date. Every setter writes through an editor and commit(), so the value is
 * stored before the call returns. Each getter supplies its own default for a missing key. The
 * store is fetched from MyApplication.getInstance() when this class loads, so that instance must
 * already exist the first time Preference is touched.
 */
package zenlatra.com.logictasks.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import zenlatra.com.logictasks.MyApplication;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Preference {
    private static final String PREFERENCE = "pref";
    public static final int TASK_VALUE_FOR_DONATE = 40;

    public static final int TASK_VALUE_FOR_INVITATION = 13;
    public static final int TASK_VALUE_FOR_NEW_APP_INVITATION = 10;

    private static final String IS_ADS_ENABLED = "is_ads_enabled";
    private static final String FIRST_LAUNCH_DATE = "first_launch_date";
    private static final String OPENED_TASK_COUNT = "opened_task_count";
    private static final String VIEWED_TASK_COUNT = "viewed_task_count";
    private static final String ANSWER_COUNT = "answer_count";
    private static final String INVITATION_ENABLED = "invitation_enabled";
    private static final String NEW_APP_INVITATION_ENABLED = "new_app_invitation_enabled";
    public static final String IS_SOUND_ENABLED = "is_sound_enabled";

    private static final String IS_EXTRA_TASKS_PURCHASHED = "is_extra_task_purchased";
    private static final String IS_ANSWERS_PURCHASED = "is_answers_purchased";

    /**
     * Equals the 17 that decreaseAnswerCount and getOpenedAnswerCount fall back to when
     * ANSWER_COUNT is unset.
     */
    public static final int MAX_ANSWER_OPENED = 17;
    /**
     * DaysCounter subtracts the days elapsed since first launch from this value to get the
     * countdown it displays.
     */
    public static final int DAYS_FOR_OPEN_ANSWERS = 10;
    private static SharedPreferences sharedPrefs = MyApplication.getInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    /**
     * Created eagerly during class initialization, so getInstance needs no locking and returns the
     * same object on every call.
     */
    private static Preference instance = new Preference();

    private static final String IS_FIRST_APP_LAUNCH = "is_first_launch";

    private static final String IS_NEW_USER = "is_new_user";

    private Preference(){

    }

    public static Preference getInstance(){
        return instance;
    }

    public boolean isSoundsEnabled(){
        // Sound counts as on until setSoundsEnabled(false) has been stored.
        return sharedPrefs.getBoolean(IS_SOUND_ENABLED, true);
    }

    public void setSoundsEnabled(boolean enabled){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_SOUND_ENABLED, enabled);
        editor.commit();
    }

    public void increaseOpenedTaskCount(){
        // A missing counter reads as 0, so the first call stores 1.
        int previousValue = sharedPrefs.getInt(OPENED_TASK_COUNT, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(OPENED_TASK_COUNT, previousValue + 1);
        editor.commit();
    }

    public int getOpenedTaskCount(){
        return sharedPrefs.getInt(OPENED_TASK_COUNT, 0);
    }

    public void increaseViewedTaskCount(){
        int previousValue = sharedPrefs.getInt(VIEWED_TASK_COUNT, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(VIEWED_TASK_COUNT, previousValue + 1);
        editor.commit();
    }

    public int getViewedTaskCount(){
        return sharedPrefs.getInt(VIEWED_TASK_COUNT, 0);
    }

    public void resetViewedTaskCount(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(VIEWED_TASK_COUNT, 0);
        editor.commit();
    }

    public void decreaseAnswerCount(){
        // An unset count starts at 17, so the first call stores 16. At 0 the method returns
        // without writing, so repeated calls stop at 0.
        int previousValue = sharedPrefs.getInt(ANSWER_COUNT, 17);
        if(previousValue == 0)
            return;

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(ANSWER_COUNT, previousValue - 1);
        editor.commit();
    }

    public int getOpenedAnswerCount(){
        return sharedPrefs.getInt(ANSWER_COUNT, 17);
    }

    public void disableInvitation(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(INVITATION_ENABLED, false);
        editor.commit();

    }

    public boolean isNewAppInvitationEnabled(){
        // Defaults to true; disableNewAppInvitation is the only method here that writes this key,
        // and it writes false.
        return sharedPrefs.getBoolean(NEW_APP_INVITATION_ENABLED, true);
    }

    public void disableNewAppInvitation(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(NEW_APP_INVITATION_ENABLED, false);
        editor.commit();
    }

    public boolean isInvitationEnabled(){
        return sharedPrefs.getBoolean(INVITATION_ENABLED, true);
    }

    public void setFirstLaunchDate(DateTime firstLaunchDate){
        // Stored as day/month/year text with the time of day dropped. DaysCounter parses it with
        // the same pattern, so the two patterns must change together.
        DateTimeFormatter format = DateTimeFormat.forPattern("dd/MM/yyyy");
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(FIRST_LAUNCH_DATE, format.print(firstLaunchDate));
        editor.commit();
    }

    public String getFirstLaunchDate(){
        // Returns null until setFirstLaunchDate has run once.
        return sharedPrefs.getString(FIRST_LAUNCH_DATE, null);
    }

    /**
     * Sets the new-user and first-launch flags together in one commit. isNewUsers and
     * isFirstAppLaunchFixed both read false until this runs.
     */
    public void fixFirstAppLaunch(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_NEW_USER, true);
        editor.putBoolean(IS_FIRST_APP_LAUNCH, true);
        editor.commit();
    }

    public boolean isFirstAppLaunchFixed(){
        return sharedPrefs.getBoolean(IS_FIRST_APP_LAUNCH, false);
    }

    public boolean isExtraPurchased(){
        return sharedPrefs.getBoolean(IS_EXTRA_TASKS_PURCHASHED, false);
    }

    public void purchaseExtra(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_EXTRA_TASKS_PURCHASHED, true);
        editor.commit();
    }

    public boolean isUnlocked(){
        // With defaults (ads on, answers not purchased) this is false. It becomes true once
        // disableAds or setAnswersPurchased(true) has been stored.
        return (!isAdsEnabled() || isAnswerPurchased());
    }

    public boolean isNewUsers(){
        return sharedPrefs.getBoolean(IS_NEW_USER, false);
    }

    public boolean isAnswerPurchased(){
        return sharedPrefs.getBoolean(IS_ANSWERS_PURCHASED, false);
    }

    public void setAnswersPurchased(boolean isPurchased){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_ANSWERS_PURCHASED, isPurchased);
        editor.commit();
    }

    public boolean isAdsEnabled(){
        return sharedPrefs.getBoolean(IS_ADS_ENABLED, true);
    }

    public void disableAds() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_ADS_ENABLED, false);
        editor.commit();
    }

}
