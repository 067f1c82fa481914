/*
 * Shared Robolectric setup. Before each test it reruns the application's onCreate, opens a TaskDAO
 * on the same database and routes AsyncTask work to a paused executor that the tests drain
 * themselves. It also gives every media player empty media info. launch starts the activity the
 * manifest names as its launcher. The other helpers act on views and then call idle, so background
 * and main-thread work settle before any assertion.
 */
package zenlatra.com.logictasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zenlatra.com.logictasks.database.TaskDAO;
import zenlatra.com.logictasks.preferences.Preference;

/** Starts the app as Android does, through the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * AsyncTask work queues here and runs only when idle or a test calls runAll, so each test
     * chooses when loading finishes.
     */
    protected final PausedExecutorService executor = new PausedExecutorService();
    protected Application app;
    protected Preference pref;
    protected TaskDAO dao;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Preference keeps the first test's preferences in a static: point it at this test's.
        Field prefs = Preference.class.getDeclaredField("sharedPrefs");
        prefs.setAccessible(true);
        // Set before app.onCreate, which reads Preference right away.
        prefs.set(null, app.getSharedPreferences("pref", 0));
        // Running onCreate again records the first start in this test's preferences, as a real
        // first launch does.
        app.onCreate();
        pref = Preference.getInstance();
        dao = new TaskDAO(app);
        dao.open();
        // Installed before any activity starts, so loads begun by launch wait on the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Each media source gets default media info, so setting up the sound players finds data
        // for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Starts the launcher activity, with SelectedPosition when taskId is given, and loads the tasks. */
    protected TaskDetailsActivity launch(Integer taskId) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // taskId is an Integer, so null leaves the extra out entirely.
        if (taskId != null) intent.putExtra("SelectedPosition", taskId);
        Class<? extends Activity> start =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        idle();
        return (TaskDetailsActivity) activity;
    }

    protected void idle() {
        // Background tasks run first and the main looper second, so results they post back to the
        // main thread are delivered.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void swipe(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.vpTasks)).setCurrentItem(position);
        idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the page the pager shows. */
    protected String pageText(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpTasks);
        View page = ((TaskDetailsActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
        return ((TextView) page.findViewById(R.id.tvTaskText)).getText().toString();
    }
}
