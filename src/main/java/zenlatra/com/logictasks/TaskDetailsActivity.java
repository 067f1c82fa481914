/*
 * Shows the task collection in a swipeable pager, with buttons to reveal a task's answer, go back
 * to its text, share it and toggle it as a favourite. onCreate starts LoadTasks, which reads every
 * task from the database on a background thread and then builds the pager adapter at the requested
 * start task; the answer and task buttons stay hidden until that finishes. Each page change runs
 * onPageSelected, which refreshes the caption, edge arrows and button backgrounds, records newly
 * opened tasks and may show dialogs. The TaskDAO opened in initUI is shared by all these paths and
 * closed in onDestroy or, while loading still runs, by LoadTasks.onCancelled.
 */
package zenlatra.com.logictasks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenlatra.com.logictasks.adapters.TaskCollectionPagerAdapter;
import zenlatra.com.logictasks.database.TaskDAO;
import zenlatra.com.logictasks.dialogs.DialogInvitation;
import zenlatra.com.logictasks.dialogs.DialogNewApp;
import zenlatra.com.logictasks.dialogs.DialogToStore;
import zenlatra.com.logictasks.fragments.TaskFragment;
import zenlatra.com.logictasks.models.Task;
import zenlatra.com.logictasks.preferences.Preference;
import zenlatra.com.logictasks.utils.AnswersUpdater;
import zenlatra.com.logictasks.utils.DaysCounter;
import zenlatra.com.logictasks.utils.MyFont;

import java.util.ArrayList;
import java.util.Locale;

public class TaskDetailsActivity extends BaseActivity {
    private static final String APP_URL = "https://play.google.com/store/apps/details?id=zenlatra.com.logictasks";
    private TextView tvActionBarCaption;
    /**
     * True while the current page shows its answer; btnShare uses it to choose between answer text
     * and task text, and onPageSelected resets it to false.
     */
    private boolean mIsAnswerShowed;
    private RelativeLayout layoutCounterFirst, layoutCounterSecond;
    private TextView  tvSmallCounterFirst, tvSmallCounterSecond;
    private ImageView imgHeart, imgLeftBorder, imgRightBorder;
    private Button btnAnswer, btnTask, btnShare, btnFavorites;
    private ViewPager viewPagerTasks;
    private TaskCollectionPagerAdapter taskPagerAdapter;
    private TaskDAO mTaskDAO;
    private MediaPlayer soundShare, soundSwipe, soundLike, soundUnlike;
    /**
     * Guard for processOpeningNewTask so one opening is counted once; onPageSelected clears it
     * before counting a task not yet opened.
     */
    private boolean isOpeningNewTaskProcessCompleted = false;
    /**
     * Kept so onDestroy can cancel a load that has not finished.
     */
    private AsyncTask<Void, Void, ArrayList<Task>> loadTasks;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass call, so the layout id is already in place when that call
        // runs.
        layoutId = R.layout.activity_task_details;
        super.onCreate(savedInstanceState);
        Log.d("My", "TaskDetailsActivity onCreate");
        soundShare = MediaPlayer.create(TaskDetailsActivity.this, R.raw.share);
        soundSwipe = MediaPlayer.create(TaskDetailsActivity.this, R.raw.swipe);
        soundLike = MediaPlayer.create(TaskDetailsActivity.this, R.raw.like);
        soundUnlike = MediaPlayer.create(TaskDetailsActivity.this, R.raw.unlike);
        // Despite the extra's name, the value is used as a task id: LoadTasks maps it to a pager
        // position through getPagePositionById.
        int startTaskId = getIntent().getIntExtra("SelectedPosition", 0);
        Log.d("My", "Start Position: " + startTaskId);
        loadTasks = new LoadTasks(startTaskId).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With answers unlocked the remaining-answers counters are meaningless, so both are hidden
        // each time the screen resumes.
        if (Preference.getInstance().isUnlocked()) {
            layoutCounterFirst.setVisibility(View.INVISIBLE);
            layoutCounterSecond.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Preference.getInstance().isSoundsEnabled()) {
            // The single item's title names the action a tap performs, so it reads as the opposite
            // of the current sound state.
            menu.getItem(0).setTitle(getString(R.string.disable_sounds));
        } else {
            menu.getItem(0).setTitle(getString(R.string.enable_sounds));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only menu item is the one added in onCreateOptionsMenu, so any selection flips the
        // sound setting without checking which item was chosen.
        if (Preference.getInstance().isSoundsEnabled()) {
            Preference.getInstance().setSoundsEnabled(false);
        } else {
            Preference.getInstance().setSoundsEnabled(true);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        hideAd();
        // A load still running is cancelled; its onCancelled closes the database once the query ends.
        if (mTaskDAO != null && !loadTasks.cancel(false)) mTaskDAO.close();
        soundShare.release();
        soundSwipe.release();
        soundLike.release();
        soundUnlike.release();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // The current pager position gives the task id from the adapter and the fragment by its
        // pager tag; if that fragment is not found, the click does nothing.
        int viewPagerPosition = viewPagerTasks.getCurrentItem();
        int taskId = taskPagerAdapter.getTaskIdByPosition(viewPagerPosition);
        TaskFragment fragment = (TaskFragment) getViewPagerFragment(viewPagerTasks, viewPagerPosition);

        if (fragment != null) {
            Preference pref = Preference.getInstance();
            switch (v.getId()) {
                case R.id.btnAnswer:
                    if (pref.isSoundsEnabled()) soundLike.start();
                    // Unlocked users open any answer freely; the task is still marked opened so
                    // its answer button later shows the opened drawable.
                    if (pref.isUnlocked()) {
                        if (!mTaskDAO.isAnswerOpened(taskId)) {
                            mTaskDAO.setAnswerOpened(taskId);
                        }
                        handleAnswerButtonBackground(taskId);
                        btnAnswer.setVisibility(View.INVISIBLE);
                        btnTask.setVisibility(View.VISIBLE);
                        mIsAnswerShowed = true;
                        fragment.showAnswer();
                    } else {
                        // An answer already opened stays free; only a first opening uses up the
                        // counter or the grace rule below.
                        if (!mTaskDAO.isAnswerOpened(taskId)) {
                            // While opened-answer credits remain, one is spent and the answer is
                            // shown; setAnswerOpened runs before handleAnswerButtonBackground so
                            // the background reads the new state.
                            if (pref.getOpenedAnswerCount() != 0) {
                                pref.decreaseAnswerCount();
                                mIsAnswerShowed = true;
                                fragment.showAnswer();
                                mTaskDAO.setAnswerOpened(taskId);
                                handleAnswerButtonBackground(taskId);
                                btnAnswer.setVisibility(View.INVISIBLE);
                                btnTask.setVisibility(View.VISIBLE);
                            } else if (DaysCounter.getDifferenceWithFirstAppLaunch() < 10 &&
                                    DaysCounter.getDifferenceWithFirstAppLaunch() >= 0){
                                // Days left in the first-ten-day window, e.g. a difference of 3
                                // days gives 10 - 3 = 7 in the message.
                                int daysForUnblock = 10 - DaysCounter.getDifferenceWithFirstAppLaunch();
                                String message = getString(R.string.answers_are_ended, daysForUnblock);
                                DialogToStore.show(TaskDetailsActivity.this, message);
                            } else {
                                // Reached when no credits remain and the launch difference is 10
                                // or more, or negative: the answer opens and answers are flagged
                                // as purchased.
                                mIsAnswerShowed = true;
                                fragment.showAnswer();
                                mTaskDAO.setAnswerOpened(taskId);
                                handleAnswerButtonBackground(taskId);
                                btnAnswer.setVisibility(View.INVISIBLE);
                                btnTask.setVisibility(View.VISIBLE);
                                pref.setAnswersPurchased(true);
                            }
                            // Refreshes both counter labels after any of the three branches, since
                            // only the first one changes the count.
                            AnswersUpdater.show(tvSmallCounterFirst, tvSmallCounterSecond);
                        } else {
                            handleAnswerButtonBackground(taskId);
                            btnAnswer.setVisibility(View.INVISIBLE);
                            btnTask.setVisibility(View.VISIBLE);
                            mIsAnswerShowed = true;
                            fragment.showAnswer();
                        }
                    }
                    break;
                case R.id.btnTask:
                    fragment.showDetails();
                    mIsAnswerShowed = false;
                    btnAnswer.setVisibility(View.VISIBLE);
                    btnTask.setVisibility(View.INVISIBLE);
                    if (Preference.getInstance().isSoundsEnabled()) soundUnlike.start();
                    break;
                case R.id.btnShare:
                    if (Preference.getInstance().isSoundsEnabled()) soundShare.start();
                    String text;
                    if (mIsAnswerShowed) text = taskPagerAdapter.getTaskAnswer(viewPagerPosition);
                    else text = taskPagerAdapter.getTaskText(viewPagerPosition);
                    // The store link is appended on a new line after either the task or the answer
                    // text.
                    text += "\n" + APP_URL;
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share via:"));
                    break;
                case R.id.btnFavorites:
                    boolean isFavorites;
                    // The new favourite state is the opposite of the stored one; the sound follows
                    // the direction of the change.
                    if (!mTaskDAO.isFavorite(taskId)) {
                        isFavorites = true;
                    } else {
                        isFavorites = false;
                    }
                    if (isFavorites) {
                        if (Preference.getInstance().isSoundsEnabled()) soundLike.start();
                    } else {
                        if (Preference.getInstance().isSoundsEnabled()) soundUnlike.start();
                    }
                    mTaskDAO.setFavorites(taskId, isFavorites);
                    // Reads the state back from the database, so the button and heart match what
                    // was stored.
                    handleLikeButtonBackground(taskId);
                    break;
            }
        }
    }

    @Override
    protected void initUI () {
        mTaskDAO = new TaskDAO(this);
        try {
            // If opening fails the activity is finished, but the rest of the setup below still
            // runs.
            mTaskDAO.open();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        layoutCounterFirst = (RelativeLayout) findViewById(R.id.rlSmallCounterFirst);
        layoutCounterSecond = (RelativeLayout) findViewById(R.id.rlSmallCounterSecond);
        tvSmallCounterFirst = (TextView) findViewById(R.id.tvSmallCounterFirst);
        tvSmallCounterSecond = (TextView) findViewById(R.id.tvSmallCounterSecond);
        tvActionBarCaption = (TextView) findViewById(R.id.tvCaption);
        tvActionBarCaption.setTypeface(MyFont.get(this, "lobster.ttf"));
        imgHeart = (ImageView) findViewById(R.id.imgHeart);
        imgLeftBorder = (ImageView) findViewById(R.id.imgLeft);
        imgRightBorder = (ImageView) findViewById(R.id.imgRight);
        viewPagerTasks = (ViewPager) findViewById(R.id.vpTasks);
        // Keeps one page on each side of the current one alive, so getViewPagerFragment can find
        // the fragment of a neighbour the pager has just settled on.
        viewPagerTasks.setOffscreenPageLimit(1);
        viewPagerTasks.setPageMargin(40);
        viewPagerTasks.setOnPageChangeListener(onPageChangeListener);
        btnAnswer = (Button) findViewById(R.id.btnAnswer);
        btnTask = (Button) findViewById(R.id.btnTask);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnFavorites = (Button) findViewById(R.id.btnFavorites);
        // Both stay hidden until LoadTasks.onPostExecute shows the answer button for the start
        // task.
        btnAnswer.setVisibility(View.INVISIBLE);
        btnTask.setVisibility(View.INVISIBLE);
        // Russian locales get Russian button artwork; every other language falls back to the
        // English drawables.
        if (Locale.getDefault().getLanguage().equals("ru")) {
            btnTask.setBackgroundResource(R.drawable.task_back_ru);
        } else {
            btnTask.setBackgroundResource(R.drawable.task_back_en);
        }

        btnAnswer.setOnClickListener(this);
        btnTask.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFavorites.setOnClickListener(this);

        AnswersUpdater.show(tvSmallCounterFirst, tvSmallCounterSecond);
    }

    /**
     * Any exception is swallowed and the background stays as it was.
     */
    private void handleAnswerButtonBackground(int taskId) {
        String language = Locale.getDefault().getLanguage();
        boolean isOpened = false;
        try {
            isOpened = mTaskDAO.isAnswerOpened(taskId);
            // Four drawables cover language (Russian or not) times answer state (opened or
            // blocked).
            if (language.equals("ru")) {
                if (isOpened) {
                    btnAnswer.setBackgroundResource(R.drawable.answer_ru_opened);
                } else {
                    btnAnswer.setBackgroundResource(R.drawable.answer_ru_blocked);
                }
            } else {
                if (isOpened) {
                    btnAnswer.setBackgroundResource(R.drawable.answer_en_opened);
                } else {
                    btnAnswer.setBackgroundResource(R.drawable.answer_en_blocked);
                }
            }
        } catch (Exception e) {}
    }

    private void handleLikeButtonBackground(int taskId) {
        // A favourite shows the unlike artwork, since the button then offers removal, plus the
        // heart overlay.
        if (mTaskDAO.isFavorite(taskId)) {
            btnFavorites.setBackgroundResource(R.drawable.unlike);
            imgHeart.setVisibility(View.VISIBLE);
        } else {
            btnFavorites.setBackgroundResource(R.drawable.like);
            imgHeart.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The constructor runs on the calling thread and shows a progress dialog the user cannot
     * dismiss; onPostExecute dismisses it after the pager is built.
     */
    private class LoadTasks extends AsyncTask<Void, Void, ArrayList<Task>> {
        int startTaskId;
        private ProgressDialog progressDialog;

        public LoadTasks(int taskId) {
            startTaskId = taskId;
            progressDialog = new ProgressDialog(TaskDetailsActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected ArrayList<Task> doInBackground(Void... params) {
            publishProgress();
            // The only work off the main thread: the DAO query turned into a list of Task objects.
            return mTaskDAO.toArrayList(mTaskDAO.getTasks());
        }

        @Override
        protected void onPostExecute(ArrayList<Task> result) {
            super.onPostExecute(result);
            // The guard flag is still false on first load, so the start task is counted as opened
            // here and may trigger the invitation or donate dialogs.
            processOpeningNewTask(startTaskId);
            // Another start page is counted by onPageSelected, which setCurrentItem runs below.
            if (result.get(0).id == startTaskId) showNewAppInventationIfNeeded();
            handleAnswerButtonBackground(startTaskId);
            handleLikeButtonBackground(startTaskId);
            btnAnswer.setVisibility(View.VISIBLE);
            btnTask.setVisibility(View.INVISIBLE);

            taskPagerAdapter =
                    new TaskCollectionPagerAdapter(
                            getSupportFragmentManager(), result);
            viewPagerTasks.setAdapter(taskPagerAdapter);
            // setCurrentItem fires onPageSelected only when the position moves away from 0, so the
            // arrows and caption for position 0 are set here by hand.
            final int positionIndex = taskPagerAdapter.getPagePositionById(startTaskId);
            viewPagerTasks.setCurrentItem(positionIndex);
            if (positionIndex == 0) {
                imgLeftBorder.setVisibility(View.INVISIBLE);
            }
            // Takes the caption straight from the list by pager position, which assumes the
            // adapter keeps the list's order.
            tvActionBarCaption.setText(result.get(positionIndex).name);
            progressDialog.dismiss();
        }

        @Override
        protected void onCancelled(ArrayList<Task> result) {
            // The query has ended by the time this runs, so closing the database cannot cut it
            // off.
            mTaskDAO.close();
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (Preference.getInstance().isSoundsEnabled()) soundSwipe.start();
            // Order matters: the task id comes from the adapter before the DAO lookups that use
            // it.
            int taskId = taskPagerAdapter.getTaskIdByPosition(position);
            Log.d("My", "OnPageSelected: task id = " + taskId);
            tvActionBarCaption.setText(taskPagerAdapter.getTaskName(position));
            if (position == 0) {
                imgLeftBorder.setVisibility(View.INVISIBLE);
            } else {
                imgLeftBorder.setVisibility(View.VISIBLE);
            }
            // The right arrow hides only on the last page, e.g. position 9 of a 10-page adapter.
            if (position == (taskPagerAdapter.getCount() - 1)) {
                imgRightBorder.setVisibility(View.INVISIBLE);
            } else {
                imgRightBorder.setVisibility(View.VISIBLE);
            }
            handleLikeButtonBackground(taskId);
            handleAnswerButtonBackground(taskId);
            try {
                // A fragment not yet created returns null and the cast call throws, which is
                // caught and logged so the page change still completes.
                TaskFragment fragment = (TaskFragment) getViewPagerFragment(viewPagerTasks, position);
                fragment.showDetails();
            } catch (Exception e) {
                Log.e("My", "Erorr: " + e.getMessage());
            }
            // Every newly selected page starts on its task text, so the answer button shows and
            // the share text reverts to the task.
            btnAnswer.setVisibility(View.VISIBLE);
            btnTask.setVisibility(View.INVISIBLE);
            mIsAnswerShowed = false;
            // Only a task never opened resets the guard, so revisiting opened tasks adds nothing
            // to the opened count.
            if (!mTaskDAO.isTaskOpened(taskId)) {
                isOpeningNewTaskProcessCompleted = false;
                processOpeningNewTask(taskId);
            }
            showNewAppInventationIfNeeded();
            if (Preference.getInstance().isAdsEnabled()) showAd();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private  void processOpeningNewTask(int taskId) {
        // The counter rises only when the task was not yet marked opened, but the two dialog
        // checks below run on every call that passes the guard.
        if (!isOpeningNewTaskProcessCompleted) {
            Log.d("My", "Process openning new task: position - " + taskId);
            try {
                if (!mTaskDAO.isTaskOpened(taskId)) {
                    mTaskDAO.setTaskOpened(taskId);
                    Preference.getInstance().increaseOpenedTaskCount();
                }
            } catch (Exception e) {}

            if (Preference.getInstance().isInvitationEnabled() &&
                    Preference.getInstance().getOpenedTaskCount() % Preference.TASK_VALUE_FOR_INVITATION == 0) {
                DialogInvitation.show(TaskDetailsActivity.this);
            }
            // Uses equality, not a multiple, so the donate prompt appears only when the count
            // lands exactly on that value and only while ads are enabled.
            if (Preference.getInstance().getOpenedTaskCount() == Preference.TASK_VALUE_FOR_DONATE &&  Preference.getInstance().isAdsEnabled()) {
                String message = getString(R.string.donate);
                DialogToStore.show(TaskDetailsActivity.this, message);
            }

            isOpeningNewTaskProcessCompleted = true;
        }

    }


    /**
     * The counter rises once per call, on load at the first page and on every page selection. The
     * dialog fires on the tenth call and the counter then restarts from zero.
     */
    private void showNewAppInventationIfNeeded() {
        if (Preference.getInstance().isNewAppInvitationEnabled()) {
            Preference.getInstance().increaseViewedTaskCount();
            int viewed = Preference.getInstance().getViewedTaskCount();
            if (viewed % Preference.TASK_VALUE_FOR_NEW_APP_INVITATION == 0) {
                DialogNewApp.show(TaskDetailsActivity.this);
                Preference.getInstance().resetViewedTaskCount();
            }
        }
    }

    private Fragment getViewPagerFragment(ViewPager container, int position) {
        // Finds the fragment the pager adapter added for this position; the result is null if the
        // page is not currently attached.
        String name = makeFragmentName(container.getId(), position);
        return getSupportFragmentManager().findFragmentByTag(name);
    }

    // Same tag format the pager adapter uses for the fragments it adds
    private String makeFragmentName(int viewId, int index) {
        StringBuilder builder = new StringBuilder();
        // E.g. view id 7 and index 2 give "android:switcher:7:2".
        builder.append("android:switcher:").append(viewId).append(":").append(index);
        return builder.toString();
    }
}
