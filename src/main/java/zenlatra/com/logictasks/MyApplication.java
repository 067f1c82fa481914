package zenlatra.com.logictasks;

import android.app.Application;

import org.joda.time.DateTime;

import zenlatra.com.logictasks.preferences.Preference;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Set before Preference is first touched, since Preference reads getInstance() while it is
     * initialised. The first start is recorded once; the 10-day answer rule counts from it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Preference preference = Preference.getInstance();
        if (!preference.isFirstAppLaunchFixed()) {
            preference.fixFirstAppLaunch();
            preference.setFirstLaunchDate(new DateTime());
        }
    }
}
