/*
 * Shows a course's discussion entries in a dialog anchored to the bottom of the screen, lets a
 * student post new entries, and lets users reply to an entry by text or voice. The list arrives as
 * JSON in the arguments and is parsed in initParams, and its ids seed discussKeySet so later loads
 * can skip entries already shown. User actions go to DiscussPresenter, which answers through the
 * DiscussContract.View methods. Newly loaded entries are sorted newest first and prepended to both
 * discusses and the adapter. Text and voice inputs share one child slot, input_container, always
 * under TAG_CHILD_REPLY, so each new input replaces the previous one.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.ui.classroom.fragment.TextFragment;
import com.bellalia.microschool.ui.classroom.fragment.VoiceReplyFragment;
import com.bellalia.microschool.view.SmoothLinearLayoutManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class DiscussFragment extends BaseMvpDialogFragment<DiscussPresenter> implements DiscussContract.View, View.OnClickListener {
    private static final String TAG_CHILD_REPLY = "tag_child_text";
    private static final String DISCUSS_LIST = "discuss_list";
    private static final String USER_ROLE = "user_role";
    private static final String COURSE_ID = "course_id";
    private static final String CAN_SEND_DISCUSS = "can_send_discuss";
    private CourseRole role;
    private String courseId;
    private boolean canSendDiscuss;
    private RecyclerView discussList;
    private DiscussAdapter discussAdapter;
    private TextView tvCount;
    /**
     * Local copy of the shown entries. onLatestLoad inserts newer ones at index 0, and
     * onSendDiscussSuccess and onNewDiscussArrive read index 0 as the newest entry.
     */
    private List<Discuss> discusses;
    private FrameLayout untouchableDiscussRoot;
    /**
     * Holds the id of every entry in discusses and is kept in step with it, so onLatestLoad can
     * drop entries that a server fetch and a local query both return.
     */
    private HashSet<String> discussKeySet = new HashSet<>();

    /**
     * Serializes the list to JSON with the shared Gson instance instead of putting Discuss objects
     * in the Bundle; initParams reverses this with a TypeToken. The role goes in as a
     * Serializable.
     */
    public static DiscussFragment newInstance(List<Discuss> discusses, CourseRole role, String courseId, boolean canSendDiscuss) {
        String json = GsonUtil.getGson().toJson(discusses);
        Bundle args = new Bundle();
        args.putString(DISCUSS_LIST, json);
        args.putSerializable(USER_ROLE, role);
        args.putString(COURSE_ID, courseId);
        args.putBoolean(CAN_SEND_DISCUSS, canSendDiscuss);

        DiscussFragment fragment = new DiscussFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected DiscussPresenter createPresenter() {
        return new DiscussPresenter();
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
                // The height is the screen height less dip2px(120dp), which leaves a strip at the
                // top uncovered. For example, on a 1920px screen where 120dp maps to 360px, the
                // dialog is 1560px tall and sits at the bottom.
                attributes.height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtil.dip2px(context, 120f);
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tapping outside the window dismisses the dialog, unless setBottomCancelable(false) has
        // turned cancelling off.
        getDialog().setCanceledOnTouchOutside(true);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_discuss, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the views are bound, because the count text, the adapter and the input
        // choice below read the role, discusses and canSendDiscuss values that it sets.
        initParams();

        untouchableDiscussRoot = (FrameLayout) view.findViewById(R.id.untouchable_discuss_root);

        view.findViewById(R.id.close).setOnClickListener(this);

        tvCount = (TextView) view.findViewById(R.id.count);
        tvCount.setText(getString(R.string.discuss_count, discusses.size()));

        discussList = (RecyclerView) view.findViewById(R.id.discuss_list);
        discussList.setLayoutManager(new SmoothLinearLayoutManager(getContext()));
        discussAdapter = new DiscussAdapter(role, canSendDiscuss);
        discussAdapter.setOnReplyClickListener(new DiscussAdapter.OnReplyClickListener() {
            @Override
            public void OnReply(Discuss discuss) {
                switchReplyType(false, discuss);
            }
        });
        discussList.setAdapter(discussAdapter);
        // The adapter gets its own list, so later additions must go to discusses and to the
        // adapter separately, as onLatestLoad does.
        List<Discuss> adapterData = new ArrayList<>();
        adapterData.addAll(discusses);
        discussAdapter.setDiscussList(adapterData);

        // Only students with send rights get the comment box. Other users reach an input only
        // through the adapter's reply callback.
        if (canSendDiscuss && role == CourseRole.STUDENT) {
            setInput();
        }
    }

    /**
     * Puts a reply input for the given entry into input_container: voice when useVoice is true,
     * text otherwise. Each input's switch callback calls back here with the other mode, so the
     * user can toggle between them and keep the same target entry. The hint names the entry's
     * author when one is known and is empty otherwise. A null discuss does nothing.
     */
    private void switchReplyType(boolean useVoice, Discuss discuss) {
        if (discuss != null) {
            String hint = "";
            MicroSchoolUser microSchoolUser = discuss.getMicroSchoolUser();
            if (microSchoolUser != null) {
                hint = getString(R.string.reply_to, microSchoolUser.getName());
            }
            if (useVoice) {
                // The keyboard is hidden before the voice recorder replaces the text box, since no
                // text field remains to take its input.
                hideSoftInputMethod();
                VoiceReplyFragment voiceReplyFragment = VoiceReplyFragment.newInstance(hint);
                voiceReplyFragment.setOnVoiceReplyListener(new VoiceReplyFragment.OnVoiceReplyListener() {
                    @Override
                    public void onSwitchClick() {
                        switchReplyType(false, discuss);
                    }

                    @Override
                    public void sendVoiceReply(String filePath, int sec) {
                        getPresenter().sendVoiceReply(discuss.getId(), courseId, role, filePath, sec);
                    }
                });

                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.input_container, voiceReplyFragment, TAG_CHILD_REPLY);
                ft.commit();
            } else {
                TextFragment textFragment = TextFragment.newInstance(role, true, hint, true, false);
                textFragment.setOnSendListener(new TextFragment.OnSendListener() {
                    @Override
                    public void onSend(String text) {
                        getPresenter().sendTextReply(discuss.getId(), courseId, role, text);
                    }

                    @Override
                    public void onSwitchVoiceClick() {
                        switchReplyType(true, discuss);
                    }
                });

                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.input_container, textFragment, TAG_CHILD_REPLY);
                ft.commit();
                // The keyboard is toggled open right after the commit is queued, so the text reply
                // box is ready to type into.
                forceOpenSoftKeyboard(getContext());
            }
        }
    }

    private void setInput() {
        // Comment box for new top-level entries; anything sent from it goes to sendDiscuss with
        // this course id.
        TextFragment textFragment = TextFragment.newInstance(role, false, "输入评论", false, false);
        textFragment.setOnSendListener(new TextFragment.OnSendListener() {
            @Override
            public void onSend(String text) {
                getPresenter().sendDiscuss(text, courseId);
            }

            @Override
            public void onSwitchVoiceClick() {

            }
        });

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.input_container, textFragment, TAG_CHILD_REPLY);
        ft.commit();
    }

    private void initParams() {
        Bundle arguments = getArguments();
        role = (CourseRole) arguments.getSerializable(USER_ROLE);
        courseId = arguments.getString(COURSE_ID);

        String json = arguments.getString(DISCUSS_LIST);
        // A parse failure is only printed and leaves discusses null, which the branch below turns
        // into an empty list.
        try {
            discusses = GsonUtil.getGson().fromJson(json, new TypeToken<List<Discuss>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a role or a course id the dialog dismisses itself. Otherwise the list is made
        // non-null, its ids are recorded, and the send flag is read, defaulting to false.
        if (role == null || courseId == null) {
            dismiss();
        } else {
            if (discusses == null) {
                discusses = new ArrayList<>();
            }

            for (Discuss discuss : discusses) {
                String id = discuss.getId();
                discussKeySet.add(id);
            }
            canSendDiscuss = arguments.getBoolean(CAN_SEND_DISCUSS, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            hideSoftInputMethod();
            dismiss();
        }
    }

    /**
     * Clears the text box only when the current child input is a text one. It then asks for
     * entries newer than the head of the list; with an empty list the id passed is null.
     */
    @Override
    public void onSendDiscussSuccess() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_CHILD_REPLY);
        if (fragment instanceof TextFragment) {
            TextFragment textFragment = (TextFragment) fragment;
            textFragment.clearInput();
        }
        String discussId = null;
        if (discusses != null && discusses.size() > 0) {
            Discuss discuss = discusses.get(0);
            if (discuss != null) {
                discussId = discuss.getId();
            }
        }
        getPresenter().fetchLatestDiscuss(discussId, courseId);
    }


    @Override
    public void onTextReplySent(String discussId) {
        // Closes the keyboard and removes the reply input, then lets the adapter mark the entry as
        // replied.
        hideSoftInputMethod();
        clearReply();
        if (discussAdapter != null) {
            discussAdapter.updateDiscussReply(discussId);
        }
    }

    /**
     * Removes whichever input sits under TAG_CHILD_REPLY, text or voice. The container stays empty
     * until switchReplyType or setInput adds another.
     */
    private void clearReply() {
        FragmentManager cfm = getChildFragmentManager();
        Fragment fragment = cfm.findFragmentByTag(TAG_CHILD_REPLY);
        if (fragment != null) {
            FragmentTransaction ft = cfm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    @Override
    public void onVoiceSend(String discussId) {
        clearReply();
        if (discussAdapter != null) {
            discussAdapter.updateDiscussReply(discussId);
        }
    }

    @Override
    public void onLatestLoad(final List<Discuss> data) {
        // Sorts the batch by sendTime, newest first, then keeps in that order only the ids not yet
        // in discussKeySet. For example, with discussKeySet {a, b} and a batch sorted to [c, b,
        // d], temp is [c, d]. That goes to the front of discusses and to the adapter, the count is
        // refreshed and the list scrolls to the top. A null batch changes nothing.
        if (data != null) {
            Collections.sort(data, new Comparator<Discuss>() {
                @Override
                public int compare(Discuss o1, Discuss o2) {
                    if (o1 != null && o2 != null) {
                        return Long.compare(o2.getSendTime(), o1.getSendTime());
                    }
                    return -1;
                }
            });
            List<Discuss> temp = new ArrayList<>();

            for (Discuss datum : data) {
                String id = datum.getId();
                if (!discussKeySet.contains(id)) {
                    temp.add(datum);
                    discussKeySet.add(id);
                }
            }

            discusses.addAll(0, temp);
            tvCount.setText(getString(R.string.discuss_count, discusses.size()));
            discussAdapter.addDiscuss(temp);
            discussList.smoothScrollToPosition(0);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state rather than only showing it, so calling this
     * while the keyboard is already up can hide it.
     */
    public void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCourseEnd() {
        // Reached when the server answers a send with result code 1. It passes false to the
        // adapter and removes the current input.
        canSendDiscuss = false;
        discussAdapter.setCanSendDiscuss(false);
        clearReply();
    }

    @Override
    public void onReplyVoiceSuccess(String msgId, long sendTime, String discussId,
                                    int type, String filePath, String url) {
        // Finds the replied entry by id, keeping the last match, and hands the reply details to
        // the hosting ClassRoomActivity. Under any other host, or when no entry matches, nothing
        // happens.
        if (discussId != null) {
            Discuss replied = null;
            for (Discuss discuss : discusses) {
                if (discussId.equals(discuss.getId())) {
                    replied = discuss;
                }
            }
            if (replied != null) {
                if (getActivity() instanceof ClassRoomActivity) {
                    ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                    activity.onVoiceReplySuccess(msgId, sendTime, replied, type, filePath, url);
                }
            }
        }
    }

    public void onNewDiscussArrive(List<Discuss> latest) {
        // Uses the sendTime of the head of the list, or -1 when the list is empty or its head is
        // null. Results come back through onLatestLoad, which drops ids already shown.
        long sendTime = -1;
        if (discusses != null && discusses.size() > 0) {
            Discuss discuss = discusses.get(0);
            if (discuss != null) {
                sendTime = discuss.getSendTime();
            }
        }
        getPresenter().queryLocalLatestDiscuss(courseId, sendTime);
    }

    /**
     * When not cancelable, the root registers this fragment as its click listener and gets a
     * tinted foreground. onClick acts only on the close id, so taps on the root are consumed with
     * no effect. Cancelable removes the listener and sets a transparent foreground. This needs
     * onViewCreated to have run first, since untouchableDiscussRoot is set there.
     */
    public void setBottomCancelable(boolean cancelable) {
        if (cancelable) {
            setCancelable(true);
            untouchableDiscussRoot.setOnClickListener(null);
            untouchableDiscussRoot.setForeground(new ColorDrawable(Color.TRANSPARENT));
        } else {
            setCancelable(false);
            untouchableDiscussRoot.setOnClickListener(this);
            untouchableDiscussRoot.setForeground(new ColorDrawable(Color.parseColor("#99000000")));
        }
    }
}
