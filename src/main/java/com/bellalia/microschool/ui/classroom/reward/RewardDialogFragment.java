/*
 * Shows a three-column grid of fixed reward amounts. A tap sends the amount, with the course id
 * from the arguments, to the presenter; onRewardSuccess then shows a toast and closes the dialog.
 */
package com.bellalia.microschool.ui.classroom.reward;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.microschool.base.BaseMvpDialogFragment;

/** Lets a student reward the teacher with a number of points chosen from a grid. */
public class RewardDialogFragment extends BaseMvpDialogFragment<RewardPresenter> implements RewardContact.View {
    private static final String COURSE_ID = "course_id";
    /**
     * Six amounts fill two full rows of the three-column grid.
     */
    private static final int[] OPTIONS = {1, 5, 10, 20, 50, 100};

    public static RewardDialogFragment newInstance(String courseId) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putString(COURSE_ID, courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected RewardPresenter createPresenter() {
        return new RewardPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RewardAdapter adapter = new RewardAdapter();
        adapter.setRewardOptions(OPTIONS);
        adapter.setOnRewardClick(new RewardAdapter.OnRewardClick() {
            @Override
            public void onReward(int number) {
                // The course id is read at tap time from the arguments written by newInstance, so
                // the dialog has to be created through newInstance.
                getPresenter().reward(number, getArguments().getString(COURSE_ID));
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onRewardSuccess() {
        toast("打赏成功");
        // dismissAllowingStateLoss lets the dialog close even if success arrives after the host
        // has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
