/*
 * Builds the student's right-side classroom panel, with the online count, a like button with its
 * animations and counter, and a reward button. The course arrives as a JSON string in the
 * arguments and is parsed in onViewCreated. Its status and begin time then decide whether liking
 * and rewarding are enabled. Taps are handled locally for the animations and then passed to the
 * host activity when it is a ClassRoomActivity. The public setters write straight into views found
 * in onViewCreated, so they may only be called after that callback.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.reward.RewardDialogFragment;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.UpVoteAnimationView;
import com.bellalia.microschool.view.UpVoteClickAnimateView;
import com.bellalia.microschool.view.UpVoteCountView;

public class StudentRightFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = StudentRightFragment.class.getSimpleName();
    private static final String LIVE_COURSE = "live_course";
    private static final String TAG_REWARD = "tag_reward";

    private TextView tvOnlineCount;
    private ImageView ivReward;
    private UpVoteAnimationView upVoteAnimationView;
    private UpVoteClickAnimateView upVoteClickAnimateView;
    private UpVoteCountView upVoteCountView;
    /**
     * Stays null when the arguments or the JSON string are missing; setCourseStatus then changes
     * nothing and the buttons keep their layout state.
     */
    private LiveCourse liveCourse;

    public static StudentRightFragment newInstance(LiveCourse liveCourse) {

        Bundle args = new Bundle();
        // The course is stored as a JSON string under LIVE_COURSE and turned back into a
        // LiveCourse by GsonUtil in onViewCreated.
        args.putString(LIVE_COURSE, GsonUtil.toJson(liveCourse));
        StudentRightFragment fragment = new StudentRightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_right_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parsing is skipped when there are no arguments or no string under LIVE_COURSE, which
        // leaves liveCourse null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String json = arguments.getString(LIVE_COURSE);
            if (json != null) {
                liveCourse = GsonUtil.fromJson(json, LiveCourse.class);
            }
        }
        tvOnlineCount = (TextView) view.findViewById(R.id.online_count);
        ivReward = (ImageView) view.findViewById(R.id.student_reward);
        upVoteAnimationView = (UpVoteAnimationView) view.findViewById(R.id.up_vote_animate_view);
        upVoteClickAnimateView = (UpVoteClickAnimateView) view.findViewById(R.id.animate_click_view);
        upVoteCountView = (UpVoteCountView) view.findViewById(R.id.up_vote_count_animate);

        upVoteClickAnimateView.setOnClickListener(this);

        // This must run after the findViewById calls above, because it changes ivReward and
        // upVoteClickAnimateView.
        setCourseStatus();
        ivReward.setOnClickListener(this);
    }

    /**
     * 状态为1且尚未到开始时间时，点赞与打赏按钮不可用
     */
    private void setCourseStatus() {
        if (liveCourse != null) {
            // Example: status 1 with beginTime one minute ahead of now disables both buttons and
            // shows the grey icon; status 1 after beginTime, or any other status, enables them.
            // The clock is read only at the time of the call, so passing beginTime later does not
            // re-enable anything by itself.
            if (liveCourse.getStatus() == 1 && System.currentTimeMillis() < liveCourse.getBeginTime()) {
                ivReward.setEnabled(false);
                upVoteClickAnimateView.setEnabled(false);
                upVoteClickAnimateView.resetDrawable(R.drawable.icon_good_disable);
            } else {
                ivReward.setEnabled(true);
                upVoteClickAnimateView.setEnabled(true);
                upVoteClickAnimateView.resetDrawable(R.drawable.icon_good_enable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reward taps are handed to ClassRoomActivity.reward(); under any other host activity the
        // tap does nothing.
        if (id == R.id.student_reward) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ClassRoomActivity) {
                ((ClassRoomActivity) activity).reward();
            }
        } else if (id == R.id.animate_click_view) {
            // The click animation, the floating +1 and the counter all update locally first. The
            // activity is then told through sendOneUpVote, and only when the host is a
            // ClassRoomActivity.
            upVoteClickAnimateView.startAnimation();
            upVoteAnimationView.addOneUpVote();
            upVoteCountView.setUpVotePerform();
            FragmentActivity activity = getActivity();
            if (activity instanceof ClassRoomActivity) {
                ((ClassRoomActivity) activity).sendOneUpVote();
            }

        }
    }

    private void showRewardDialog() {
        if (liveCourse != null) {
            FragmentManager cfm = getChildFragmentManager();
            RewardDialogFragment.newInstance(liveCourse.getCourseId()).show(cfm, TAG_REWARD);
        }
    }

    /**
     * tvOnlineCount is null until onViewCreated has run, so calling this earlier throws a
     * NullPointerException; the same holds for the two setters below.
     */
    public void setOnlineCount(int onlineCount) {
        tvOnlineCount.setText(StringFormatUtils.format(onlineCount));

    }


    /**
     * Gives UpVoteAnimationView a base total, while setLatestUpVote passes a latest amount. How
     * the two values are combined is decided inside that view.
     */
    public void setUpVoteCount(int result) {
        upVoteAnimationView.setBaseUpVoteCount(result);
    }

    public void setLatestUpVote(int amount) {
        upVoteAnimationView.setLatestCount(amount);
    }
}
