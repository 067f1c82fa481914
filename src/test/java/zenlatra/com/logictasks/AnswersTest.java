/*
 * Robolectric tests of the answer rules and of the rating, store and new-app dialogs in
 * TaskDetailsActivity, built on the AppTest helpers. Each test sets counters or dates in
 * Preference before the launch or between steps. It then checks the page text, the latest alert
 * dialog, the started intent or the stored flags. The private helpers press dialog buttons and
 * then idle, so every check sees the settled state.
 */
package zenlatra.com.logictasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenlatra.com.logictasks.utils.DaysCounter;

public class AnswersTest extends AppTest {

    /** The rules of the answer button, from locked to unlocked. */
    @Test
    public void answerRules() throws Exception {
        // The launch screen shows 17 answers left (1 and 7 in StartTest); opening the first answer
        // spends one, so the counters read 1 and 6.
        TaskDetailsActivity activity = launch(null);
        click(activity, R.id.btnAnswer);
        assertTrue(pageText(activity).startsWith("On the 8th day"));
        assertEquals("1", text(activity, R.id.tvSmallCounterFirst));
        assertEquals("6", text(activity, R.id.tvSmallCounterSecond));

        // Going back to the text and opening the same answer again must not spend another answer,
        // so the count stays at 16.
        click(activity, R.id.btnTask);
        click(activity, R.id.btnAnswer);
        assertEquals("an answer opened before costs nothing", 16, pref.getOpenedAnswerCount());

        // Spending all 16 answers leaves none; moving the first launch 3 days back leaves 10 - 3 =
        // 7 days, which the dialog message carries.
        for (int i = 0; i < 16; i++) pref.decreaseAnswerCount();
        swipe(activity, 1);
        pref.setFirstLaunchDate(new DateTime().minusDays(3));
        click(activity, R.id.btnAnswer);
        // With no answers left and the 10 days not over, the answer stays hidden and nothing is
        // written for task 1.
        assertEquals(activity.getString(R.string.answers_are_ended, 7), message(latestDialog()));
        assertTrue(pageText(activity).startsWith("A drawer holds"));
        assertFalse(dao.isAnswerOpened(1));

        // Ten days after the first launch the answer opens and the purchased flag is set, so later
        // answers open freely, as page 2 shows.
        pref.setFirstLaunchDate(new DateTime().minusDays(10));
        click(activity, R.id.btnAnswer);
        assertTrue(pageText(activity).startsWith("Three."));
        assertTrue(pref.isAnswerPurchased());

        swipe(activity, 2);
        click(activity, R.id.btnAnswer);
        assertTrue("unlocked", pageText(activity).startsWith("Ten."));
    }

    /** The rate invitation on a multiple of 13, and never after "Rate". */
    @Test
    public void rateInvitation() throws Exception {
        // 12 increments plus the one the launch adds give 13, the first multiple of 13, so the
        // invitation appears.
        for (int i = 0; i < 12; i++) pref.increaseOpenedTaskCount();
        TaskDetailsActivity activity = launch(null);
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.invitation_text), message(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertMarket(activity, "market://details?id=zenlatra.com.logictasks");
        assertFalse(pref.isInvitationEnabled());

        // Another 12 plus the swipe make 26, the next multiple of 13; the latest dialog is still
        // the first one, so no invitation followed Rate.
        for (int i = 0; i < 12; i++) pref.increaseOpenedTaskCount();
        swipe(activity, 1);
        assertEquals(26, pref.getOpenedTaskCount());
        assertSame(dialog, latestDialog());
    }

    /** The donate dialog at exactly 40 opened, only while ads are enabled. */
    @Test
    public void storeDialogAtForty() throws Exception {
        // 39 increments plus the launch make exactly 40.
        for (int i = 0; i < 39; i++) pref.increaseOpenedTaskCount();
        TaskDetailsActivity activity = launch(null);
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.donate), message(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertMarket(activity, "market://details?id=zenlatra.com.logictasks");
        // Pressing the store button must not mark answers as purchased.
        assertFalse(pref.isAnswerPurchased());

        // The relaunch opens task 0, which is already opened, so the count stays at 40 and only
        // the ads flag differs.
        pref.disableAds();
        launch(null);
        assertEquals(40, pref.getOpenedTaskCount());
        // The latest dialog is the loading ProgressDialog, so no store dialog was shown.
        assertTrue("not with ads off", latestDialog() instanceof ProgressDialog);
    }

    /** "View" opens the market and disables the invitation. */
    @Test
    public void newAppInvitationView() throws Exception {
        // Nine views before the launch, plus the launch's own view, reach the point where the
        // invitation shows.
        for (int i = 0; i < 9; i++) pref.increaseViewedTaskCount();
        TaskDetailsActivity activity = launch(null);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertMarket(activity, "market://details?id=com.example.newapp");
        assertFalse(pref.isNewAppInvitationEnabled());
    }

    /** With no store app on the device, "View" neither crashes nor keeps the invitation. */
    @Test
    public void newAppInvitationWithoutStore() throws Exception {
        for (int i = 0; i < 9; i++) pref.increaseViewedTaskCount();
        launch(null);
        // From here, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as on a device with no store app.
        shadowOf(app).checkActivities(true);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(pref.isNewAppInvitationEnabled());
    }

    /** "Later" keeps the invitation unless the box is ticked. */
    @Test
    public void newAppInvitationLater() throws Exception {
        for (int i = 0; i < 9; i++) pref.increaseViewedTaskCount();
        TaskDetailsActivity activity = launch(null);
        AlertDialog first = latestDialog();
        press(first, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(pref.isNewAppInvitationEnabled());

        // Nine swipes alternating between pages 2 and 1 add nine views, each counted though the
        // pages repeat, and none of them brings a dialog.
        for (int i = 0; i < 9; i++) swipe(activity, i % 2 + 1);
        assertSame("only every 10th view", first, latestDialog());
        swipe(activity, 3);
        AlertDialog second = latestDialog();
        assertNotSame(first, second);
        ((CheckBox) second.findViewById(R.id.dont_show_again_checkbox)).setChecked(true);
        // Later, with the box ticked, turns the invitation off.
        press(second, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(pref.isNewAppInvitationEnabled());
    }

    /** The days left as two digits, and which flags unlock the answers. */
    @Test
    public void daysCounterAndFlags() {
        TextView first = new TextView(app), second = new TextView(app);
        // On the day of the first launch 10 days are left, shown as 1 and 0; three days later 7
        // are left, shown as 0 and 7.
        DaysCounter.show(first, second);
        assertEquals("10", first.getText() + "" + second.getText());
        pref.setFirstLaunchDate(new DateTime().minusDays(3));
        DaysCounter.show(first, second);
        assertEquals("07", first.getText() + "" + second.getText());

        assertTrue(pref.isNewUsers());
        // purchaseExtra alone does not unlock the answers; disableAds does.
        pref.purchaseExtra();
        assertFalse(pref.isUnlocked());
        pref.disableAds();
        assertTrue(pref.isUnlocked());
    }

    private AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click queued, so the next check sees its effects.
        idle();
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private void assertMarket(TaskDetailsActivity activity, String url) {
        // Takes the next intent the activity started and removes it from the shadow's queue, so
        // each call checks a separate start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
