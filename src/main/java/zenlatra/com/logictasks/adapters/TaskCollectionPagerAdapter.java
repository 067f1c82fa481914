package zenlatra.com.logictasks.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zenlatra.com.logictasks.fragments.TaskFragment;
import zenlatra.com.logictasks.models.Task;

/**
 * One TaskFragment a task, in the order of the list. The base class tags each fragment
 * "android:switcher:<pager id>:<position>".
 */
public class TaskCollectionPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Task> tasks;

    public TaskCollectionPagerAdapter(FragmentManager fm, ArrayList<Task> tasks) {
        super(fm);
        this.tasks = tasks;
    }

    @Override
    public Fragment getItem(int position) {
        Task task = tasks.get(position);
        Bundle args = new Bundle();
        args.putString(TaskFragment.PARAM_TASK_DETAILS, task.details);
        args.putString(TaskFragment.PARAM_TASK_NAME, task.name);
        args.putString(TaskFragment.PARAM_TASK_ANSWER, task.answer);
        Fragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    public int getTaskIdByPosition(int position) {
        return tasks.get(position).id;
    }

    public String getTaskName(int position) {
        return tasks.get(position).name;
    }

    public String getTaskText(int position) {
        return tasks.get(position).details;
    }

    public String getTaskAnswer(int position) {
        return tasks.get(position).answer;
    }

    /**
     * The position of the task with that id; 0, the first page, for an id that no task has.
     */
    public int getPagePositionById(int id) {
        for (int position = 0; position < tasks.size(); position++) {
            if (tasks.get(position).id == id) return position;
        }
        return 0;
    }
}
