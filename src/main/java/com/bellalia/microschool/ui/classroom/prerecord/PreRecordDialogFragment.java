/*
 * Shows a dialog listing pre-recorded messages, which are passed in as a JSON argument along with
 * the course type. Deletes are sent to the presenter, and onDeleteSuccess removes the row and
 * updates the header count. updatePrerecordMessage resets the list and the count. On dismiss, the
 * final count is passed to ClassRoomActivity. The video player is released on stop, and the
 * adapter's media player is released when the view is destroyed.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class PreRecordDialogFragment extends BaseMvpDialogFragment<PreRecordPresenter> implements PreRecordContract.View {

    private static final String COURSE_TYPE = "course_type";
    private List<PrerecordMessage> prerecordMessages;
    private static final String PRE_RECORD_MESSAGE_LIST = "pre_record_message_list";
    private PrerecordAdapter prerecordAdapter;
    private TextView tvCount;
    /**
     * The number shown in the header. It is set from the arguments, decremented on each successful
     * delete, recomputed on update, and reported to the activity on dismiss.
     */
    private int count;
    private int type;

    /**
     * The list is stored in the Bundle as a JSON string, so it is rebuilt from the arguments
     * whenever the view is created.
     */
    public static PreRecordDialogFragment newInstance(List<PrerecordMessage> prerecordMessages, int courseType) {

        Bundle args = new Bundle();
        String json = GsonUtil.toJson(prerecordMessages);
        args.putString(PRE_RECORD_MESSAGE_LIST, json);
        args.putInt(COURSE_TYPE, courseType);
        PreRecordDialogFragment fragment = new PreRecordDialogFragment();
        fragment.setArguments(args);
        return fragment;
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
                // 1920 px screen at density 3 gives 1560 px.
                attributes.height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtil.dip2px(context, 120);
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player held by the library's shared manager each time the dialog stops.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.fragment_pre_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initParams must run first, because initView reads count, type and prerecordMessages.
        initParams();
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCount = (TextView) view.findViewById(R.id.count);
        RecyclerView preMessageList = (RecyclerView) view.findViewById(R.id.list);
        tvCount.setText(getPrerecordCountSpan());
        preMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built with the course type from the arguments.
        prerecordAdapter = new PrerecordAdapter(type);
        preMessageList.setAdapter(prerecordAdapter);
        prerecordAdapter.setOnItemClickListener(new PrerecordAdapter.OnItemClickListener() {
            @Override
            public void onItemDelete(PrerecordMessage prerecordMessage) {
                getPresenter().deletePreRecordMessage(prerecordMessage);
            }
        });
        prerecordAdapter.setPrerecordMessages(prerecordMessages);
    }

    @NonNull
    private SpannableString getPrerecordCountSpan() {
        String txt = getString(R.string.pre_record_count, count);
        int index = txt.indexOf("(");
        SpannableString spanStr = new SpannableString(txt);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), index, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private void initParams() {
        Bundle arguments = getArguments();
        String json = arguments.getString(PRE_RECORD_MESSAGE_LIST);
        // A parse failure falls back to an empty list. The null check below covers a null result,
        // in which case count stays 0.
        try {
            prerecordMessages = GsonUtil.fromJson(json, new TypeToken<List<PrerecordMessage>>() {
            }.getType());
        } catch (Exception e) {
            prerecordMessages = new ArrayList<>();
        }
        if (prerecordMessages != null) {
            count = prerecordMessages.size();
        }
        type = arguments.getInt(COURSE_TYPE);
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter's media before the view goes away; the adapter is null if the view
        // was never set up.
        if (prerecordAdapter != null)
            prerecordAdapter.releaseMediaPlayer();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes the remaining count to the host, so the activity reflects any deletes made in
        // this dialog.
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof ClassRoomActivity) {
            ((ClassRoomActivity) activity).setPreRecordCount(count);
        }
    }

    @NonNull
    @Override
    protected PreRecordPresenter createPresenter() {
        return new PreRecordPresenter();
    }

    @Override
    public void onDeleteSuccess(String preRecordId) {
        // Removes the row by id, then decrements the count and redraws the header, so both stay in
        // step with the list.
        prerecordAdapter.deleteItem(preRecordId);
        count--;
        tvCount.setText(getPrerecordCountSpan());
    }

    /**
     * Needs the view to be created first, because the adapter and tvCount are only set in
     * initView. A null list gives a count of 0.
     */
    public void updatePrerecordMessage(List<PrerecordMessage> data) {
        prerecordAdapter.setPrerecordMessages(data);
        count = (data == null ? 0 : data.size());
        tvCount.setText(getPrerecordCountSpan());
    }
}
