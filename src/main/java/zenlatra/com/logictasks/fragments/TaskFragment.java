/*
 * Fragment that shows one task's text, taken from its arguments Bundle, in a single TextView that
 * the host can switch between the task details and its answer. onCreateView must run first, since
 * it reads both strings and binds the view that showAnswer and showDetails later rewrite.
 */
package zenlatra.com.logictasks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenlatra.com.logictasks.R;

public class TaskFragment extends Fragment {

    private TextView tvDetails;
    public static final String PARAM_TASK_DETAILS = "TaskDetails";
    public static final String PARAM_TASK_NAME = "TaskName";
    public static final String PARAM_TASK_ANSWER = "TaskAnswer";

    private String details = null;
    private String answer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task, container, false);

        // The fragment must be created with arguments carrying PARAM_TASK_DETAILS and
        // PARAM_TASK_ANSWER; PARAM_TASK_NAME is not read here.
        Bundle bundle = getArguments();

        details = bundle.getString(PARAM_TASK_DETAILS);
        answer = bundle.getString(PARAM_TASK_ANSWER);
        tvDetails = (TextView) rootView.findViewById(R.id.tvTaskText);
        tvDetails.setText(details);

        return rootView;
    }


    public void showAnswer() {
        try {
            tvDetails.setText(answer);
        } catch (Exception e) {
        }
    }

    public void showDetails() {
        try {
            tvDetails.setText(details);
        } catch (Exception e) {
        }
    }
}
