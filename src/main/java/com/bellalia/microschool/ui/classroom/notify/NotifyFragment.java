/*
 * Shows a course's notifications in a bottom-anchored dialog that loads more as the list is
 * scrolled. onViewCreated reads the course id, wires the adapter and scroll listener, and asks the
 * presenter for the first page. For each answered request the presenter calls setLoadFinish first,
 * then onNotifyFetch or onNotifyFetchFail. Those callbacks set hasMore, and the scroll listener
 * checks it before it requests the next page, using the adapter's last item time as the cursor.
 */
package com.bellalia.microschool.ui.classroom.notify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.data.bean.CourseNotify;
import com.bellalia.microschool.utils.LoadmoreScrollListener;

import java.util.List;

public class NotifyFragment extends BaseMvpDialogFragment<NotifyPresenter> implements NotifyContract.View, View.OnClickListener {

    private static final String COURSE_ID = "course_id";
    private RecyclerView notifyList;
    private NotifyAdapter notifyAdapter;
    private LoadmoreScrollListener loadmoreScrollListener;
    private String courseId;
    /**
     * Set to true before the first load. A full page of 20 keeps it true, a shorter or null page
     * turns it off, an empty adapter turns it off, and a failed fetch sets it back to true.
     */
    private boolean hasMore;

    public static NotifyFragment newInstance(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_ID, courseId);
        NotifyFragment notifyFragment = new NotifyFragment();
        notifyFragment.setArguments(bundle);
        return notifyFragment;
    }

    @NonNull
    @Override
    protected NotifyPresenter createPresenter() {
        return new NotifyPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_normal);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Context context = getContext();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Height is the screen height minus 120dp, anchored at the bottom. For example, a
                // 1920 px screen at density 3 gives 1920 - 360 = 1560 px.
                attributes.height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtil.dip2px(context, 120);
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        // Lets a tap outside the dialog dismiss it.
        dialog.setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.fragment_dialog_notify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getString(COURSE_ID);
        }
        // Without a course id nothing is wired up and the dialog closes at once.
        if (courseId == null) {
            dismiss();
        } else {
            view.findViewById(R.id.close).setOnClickListener(this);
            notifyList = (RecyclerView) view.findViewById(R.id.list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            notifyList.setLayoutManager(layoutManager);
            notifyAdapter = new NotifyAdapter();
            notifyList.setAdapter(notifyAdapter);
            // The loading flag is set just before each page request and is cleared by
            // setLoadFinish when the presenter gets the answer.
            loadmoreScrollListener = new LoadmoreScrollListener(layoutManager, 3) {
                @Override
                public void onLoadMore() {
                    if (hasMore) {
                        long lastTime = notifyAdapter.getLastItemTime();
                        // -1 only comes from an empty adapter, so there is no cursor to page from
                        // and paging stops.
                        if (lastTime != -1) {
                            loadmoreScrollListener.setDataLoading(true);
                            getPresenter().loadMoreNotify(courseId, lastTime);
                        } else {
                            hasMore = false;
                        }
                    }
                }
            };
            notifyList.addOnScrollListener(loadmoreScrollListener);
            hasMore = true;
            // The presenter uses the current time as the cursor for this first request.
            getPresenter().initLoadNotify(courseId);
        }
    }

    @Override
    public void setLoadFinish() {
        loadmoreScrollListener.setDataLoading(false);
    }

    @Override
    public void onNotifyFetch(List<CourseNotify> data) {
        notifyAdapter.setCourseNotifies(data);
        // A page of exactly 20 items is taken to mean more may follow. For example, 20 items keeps
        // paging on, while 13 items or null turns it off.
        if (data != null && data.size() == 20){
            hasMore = true;
        }else {
            hasMore = false;
        }
    }

    @Override
    public void onNotifyFetchFail() {
        // Keeps paging enabled after a failure, so the next scroll retries with the same cursor.
        hasMore = true;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.close) {
            dismiss();
        }
    }
}
