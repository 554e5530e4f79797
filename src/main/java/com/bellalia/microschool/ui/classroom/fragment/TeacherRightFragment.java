/*
 * Shows the teacher's right-side panel, with text counters for online users, likes and rewards,
 * each formatted with StringFormatUtils.formatCount. The role passed to newInstance is read in
 * onViewCreated and decides whether the reward area is shown. The setters use views found in
 * onViewCreated and must not be called before it.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.UpVoteClickAnimateView;

public class TeacherRightFragment extends Fragment {

    private static final String COURSE_ROLE = "course_role";
    private TextView tvOnlineCount;
    private TextView tvUpVoteCount;
    private TextView tvRewardCount;
    private UpVoteClickAnimateView upVoteClickAnimateView;

    public static TeacherRightFragment newInstance(CourseRole role) {

        Bundle args = new Bundle();
        // The role is stored as a Serializable so onViewCreated can read it back and cast it to
        // CourseRole.
        args.putSerializable(COURSE_ROLE, role);
        TeacherRightFragment fragment = new TeacherRightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_right_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvOnlineCount = (TextView) view.findViewById(R.id.tv_online_count);
        tvUpVoteCount = (TextView) view.findViewById(R.id.tv_up_vote_count);
        tvRewardCount = (TextView) view.findViewById(R.id.tv_reward_count);
        upVoteClickAnimateView = (UpVoteClickAnimateView) view.findViewById(R.id.iv_up_vote_count);
        //助教角色隐藏打赏区域
        Bundle arguments = getArguments();
        if (arguments != null) {
            CourseRole courseRole = (CourseRole) arguments.getSerializable(COURSE_ROLE);
            // The check is an identity comparison. A null role, missing arguments or any other
            // role leave the reward container visible; GONE also removes the space it took in the
            // layout.
            if (courseRole == CourseRole.ASSISTANT) {
                view.findViewById(R.id.reward_container).setVisibility(View.GONE);
            }
        }

    }

    public void setOnlineCount(int onlineCount) {
        tvOnlineCount.setText(StringFormatUtils.formatCount(onlineCount));

    }

    public void setRewardCount(int amount) {
        tvRewardCount.setText(StringFormatUtils.formatCount(amount));
    }

    /**
     * Changes the number without animation, while setUpVoteCountWithAnimation below also plays the
     * like icon's animation.
     */
    public void setUpVoteCount(int result) {
        tvUpVoteCount.setText(StringFormatUtils.formatCount(result));

    }

    public void setUpVoteCountWithAnimation(int amount) {
        tvUpVoteCount.setText(StringFormatUtils.formatCount(amount));
        // The text is updated before the animation starts, so the new count is already shown while
        // it plays.
        upVoteClickAnimateView.startAnimation();
    }
}
