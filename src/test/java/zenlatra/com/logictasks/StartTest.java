/*
 * Tests the app at start: the screen after a launch, the release of the sound players when the
 * activity is destroyed mid-load, the one-time record of the first start, and the sound toggle in
 * the options menu. Each test starts from the fresh preferences and database that AppTest
 * prepares.
 */
package zenlatra.com.logictasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;

import java.lang.reflect.Field;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import zenlatra.com.logictasks.utils.DaysCounter;

public class StartTest extends AppTest {

    /** Prints the first screen, as README's start command shows it. */
    @Test
    public void launcherOpensFirstTask() throws Exception {
        TaskDetailsActivity activity = launch(null);
        // These lines print the first screen while the tests run.
        System.out.println("Caption: " + text(activity, R.id.tvCaption));
        System.out.println("Task: " + pageText(activity));
        System.out.println("Answers left: " + text(activity, R.id.tvSmallCounterFirst)
                + " " + text(activity, R.id.tvSmallCounterSecond));

        // The loading dialog was shown and has been dismissed once idle ran the load.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The Snail", text(activity, R.id.tvCaption));
        assertTrue(pageText(activity).startsWith("A snail climbs a wall"));
        // The count of answers left is shown as two digit views, here 1 and 7.
        assertEquals("1", text(activity, R.id.tvSmallCounterFirst));
        assertEquals("7", text(activity, R.id.tvSmallCounterSecond));
        // Only the task on screen is marked opened, and the launch counts exactly one opened task.
        assertTrue(dao.isTaskOpened(0));
        assertFalse(dao.isTaskOpened(1));
        assertEquals(1, pref.getOpenedTaskCount());
    }

    /** Leaving or turning the screen while the tasks load ends cleanly and frees the sounds. */
    @Test
    public void leavingWhileLoading() throws Exception {
        ActivityController<TaskDetailsActivity> controller =
                Robolectric.buildActivity(TaskDetailsActivity.class).setup();
        // Runs the queued load but not the main looper, so its result is still pending when the
        // activity is destroyed.
        executor.runAll();
        controller.destroy();
        // Delivers the pending result after destroy; the test fails if that delivery throws.
        shadowOf(Looper.getMainLooper()).idle();
        for (String sound : new String[] {"soundShare", "soundSwipe", "soundLike", "soundUnlike"}) {
            // The players are private fields, read by reflection; END is a player's state after
            // release.
            Field field = TaskDetailsActivity.class.getDeclaredField(sound);
            field.setAccessible(true);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field.get(controller.get())).getState());
        }
    }

    /** The first start is recorded once. */
    @Test
    public void firstStartIsRecordedOnce() {
        assertTrue(pref.isFirstAppLaunchFixed());
        // The difference is 0 days on the day of the first start.
        assertEquals(0, DaysCounter.getDifferenceWithFirstAppLaunch());
        pref.setFirstLaunchDate(new DateTime().minusDays(3));
        // A second onCreate must not overwrite the recorded date, so the difference stays at 3.
        app.onCreate();
        assertEquals(3, DaysCounter.getDifferenceWithFirstAppLaunch());
    }

    /** The menu item toggles sounds and its title says what a tap will do. */
    @Test
    public void menuTogglesSounds() throws Exception {
        TaskDetailsActivity activity = launch(null);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The title names what a tap does: with sounds on, it offers to disable them.
        assertEquals("Disable sounds", menu.getItem(0).getTitle());

        activity.onOptionsItemSelected(menu.getItem(0));
        // onPrepareOptionsMenu is called again so the title reflects the toggled state.
        activity.onPrepareOptionsMenu(menu);
        assertFalse(pref.isSoundsEnabled());
        assertEquals("Enable sounds", menu.getItem(0).getTitle());

        activity.onOptionsItemSelected(menu.getItem(0));
        assertTrue(pref.isSoundsEnabled());
    }
}
