/*
 * Tests the task pager of TaskDetailsActivity: opening a task by id, the arrows and counters as
 * pages change, switching between text and answer, sharing what the page shows, the favourite
 * mark, and the hidden counters once unlocked. Each test launches through AppTest and reads stored
 * state back through TaskDAO and Preference.
 */
package zenlatra.com.logictasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class TasksTest extends AppTest {
    /**
     * Appended, after a newline, to every shared text.
     */
    private static final String LINK = "\nhttps://play.google.com/store/apps/details?id=zenlatra.com.logictasks";

    /** SelectedPosition names the task to open. */
    @Test
    public void opensTaskGivenById() throws Exception {
        // Task id 2 sits at position 2, so the pager opens on page 2 and only that task is marked
        // opened.
        TaskDetailsActivity activity = launch(2);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpTasks)).getCurrentItem());
        assertEquals("Father and Son", text(activity, R.id.tvCaption));
        assertTrue(dao.isTaskOpened(2));
        assertFalse(dao.isTaskOpened(0));
    }

    @Test
    public void swipeFollowsTheTask() throws Exception {
        TaskDetailsActivity activity = launch(null);
        View left = activity.findViewById(R.id.imgLeft), right = activity.findViewById(R.id.imgRight);
        // On the first page the left arrow is hidden.
        assertEquals(View.INVISIBLE, left.getVisibility());

        swipe(activity, 1);
        assertEquals("Socks in the Dark", text(activity, R.id.tvCaption));
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertTrue(dao.isTaskOpened(1));
        // Two tasks are opened now: one at launch and one after the swipe.
        assertEquals(2, pref.getOpenedTaskCount());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame holds the layout plus the ad view added through addContentView.
        assertEquals("an ad shows while ads are enabled", 2, content.getChildCount());

        swipe(activity, 3);
        // Page 3 is the last page, so the right arrow is hidden.
        assertEquals(View.INVISIBLE, right.getVisibility());
        swipe(activity, 1);
        // Task 3 was new, which brought the count to 3; returning to task 1 leaves it at 3.
        assertEquals("a revisited task is not counted again", 3, pref.getOpenedTaskCount());
    }

    @Test
    public void backToTaskText() throws Exception {
        TaskDetailsActivity activity = launch(null);
        // Answer and Task take turns: only the button for the side not shown is visible.
        assertEquals("only Answer shows at the start", View.INVISIBLE, activity.findViewById(R.id.btnTask).getVisibility());
        click(activity, R.id.btnAnswer);
        assertTrue(pageText(activity).startsWith("On the 8th day"));
        click(activity, R.id.btnTask);
        assertTrue(pageText(activity).startsWith("A snail climbs"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAnswer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnTask).getVisibility());
    }

    /** The side that shows is shared, also after a swipe from a shown answer. */
    @Test
    public void sharesWhatShows() throws Exception {
        TaskDetailsActivity activity = launch(null);
        click(activity, R.id.btnShare);
        // With the text showing, the page text is shared.
        assertEquals(pageText(activity) + LINK, sharedText(activity));

        click(activity, R.id.btnAnswer);
        click(activity, R.id.btnShare);
        assertEquals("On the 8th day. After 7 days and nights it is 7 metres up, and on the 8th day it"
                + " climbs the last 3 metres before night comes." + LINK, sharedText(activity));

        // Swiping away and back shows the text again, and sharing follows the text rather than the
        // answer shown before.
        swipe(activity, 1);
        swipe(activity, 0);
        click(activity, R.id.btnShare);
        assertTrue(pageText(activity).startsWith("A snail climbs"));
        assertEquals(pageText(activity) + LINK, sharedText(activity));
    }

    private String sharedText(TaskDetailsActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent arrives wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The favourite lasts across a restart and a second tap clears it. */
    @Test
    public void favouriteToggles() throws Exception {
        click(launch(null), R.id.btnFavorites);
        assertTrue(dao.isFavorite(0));

        // A second launch reads the flag from the database, so the heart is shown.
        TaskDetailsActivity restarted = launch(null);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.imgHeart).getVisibility());
        click(restarted, R.id.btnFavorites);
        assertFalse(dao.isFavorite(0));
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.imgHeart).getVisibility());
    }

    @Test
    public void countersHiddenWhenUnlocked() throws Exception {
        // Disabling ads unlocks the answers, as AnswersTest checks, so both counters are hidden.
        pref.disableAds();
        TaskDetailsActivity activity = launch(null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlSmallCounterFirst).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlSmallCounterSecond).getVisibility());
    }
}
