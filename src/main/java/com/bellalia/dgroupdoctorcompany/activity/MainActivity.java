/*
 * Hosts the app's main tabs, each shown or hidden by a FeatureUtils privilege check, with one
 * fragment per tab added lazily by tag and switched by hide and show. TABS, TAB_VIEWS and
 * TAB_BOXES are parallel arrays indexed by tab position. onCreate wires the tab clicks, shows the
 * allowed tabs, registers with EventBus and starts a privilege fetch. The fetch's
 * LitterAppActionServer event reruns showTabs; the nested fragments supply the message,
 * address-book and community tab contents.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.LitterAppActionServer;
import com.bellalia.dgroupdoctorcompany.fragment.BaseFragment;
import com.bellalia.dgroupdoctorcompany.fragment.CompanyCenterFragment;
import com.bellalia.dgroupdoctorcompany.fragment.MineFragment;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.dgroupdoctorcompany.utils.FeatureUtils;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.net.MessagePollingV2;
import com.bellalia.mutuallibrary.MutualUtils;
import com.bellalia.mutuallibrary.activity.ColumnHomeActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.utils.PointUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one tab for each subsystem the user's privileges open (FeatureUtils: MESSAGE,
 * ADDRESS-LIST, QORA, WORKSPACE, MINE), rebuilt when the privileges are fetched again.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity, so
     * getInstance returns the live main screen or null when none exists.
     */
    private static MainActivity instance;

    private static final String[] TABS = {FeatureUtils.MESSAGE, FeatureUtils.ADDRESS_LIST, FeatureUtils.QORA,
            FeatureUtils.WORKSPACE, FeatureUtils.MINE};
    private static final int[] TAB_VIEWS = {R.id.tab_message, R.id.tab_address, R.id.tab_qora,
            R.id.tab_workspace, R.id.tab_mine};
    /**
     * Same as TAB_VIEWS except at the workspace position: visibility is applied to this enclosing
     * box, while clicks and the selected state go to tab_workspace.
     */
    private static final int[] TAB_BOXES = {R.id.tab_message, R.id.tab_address, R.id.tab_qora,
            R.id.tab_workspace_box, R.id.tab_mine};

    /**
     * Tag of the selected tab; null until the first select.
     */
    private String current;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // Each listener captures its own final tab string, so a click selects by name rather than
        // through a shared loop index.
        for (int i = 0; i < TABS.length; i++) {
            final String tab = TABS[i];
            findViewById(TAB_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
        }
        showTabs();
        EventBus.getDefault().register(this);
        // The fetched privileges come back as a LitterAppActionServer event, handled in
        // onEventMainThread to refresh the tabs.
        LitterAppUtils.getLitterAppAction(this);
        // The flag from SplashActivity is consumed once: it is cleared before the doctor, contact,
        // point and column loads start, so a later MainActivity does not repeat them.
        if (SplashActivity.addData) {
            SplashActivity.addData = false;
            GetAllDoctorAndContact.getInstance().getPeople(this, null);
            MutualUtils.getInstance().getConfigPoint();
            PointUtils.getConfigPoints(this);
            MutualUtils.getInstance().getBanlance();
            MutualUtils.getInstance().getColumn();
        }
    }

    private boolean allowed(String tab) {
        if (FeatureUtils.MESSAGE.equals(tab)) return FeatureUtils.getMessageRecord(this);
        if (FeatureUtils.ADDRESS_LIST.equals(tab)) return FeatureUtils.getAddressRecord(this);
        if (FeatureUtils.QORA.equals(tab)) return FeatureUtils.getQARARecord(this);
        if (FeatureUtils.WORKSPACE.equals(tab)) return FeatureUtils.getWorkspaceRecord(this);
        // Any tab other than the first four checked here, which in TABS leaves only MINE, falls
        // through to the mine privilege.
        return FeatureUtils.getMineRecord(this);
    }

    /** Shows the tabs the privileges allow and keeps (or picks) a selected one. */
    private void showTabs() {
        String first = null;
        boolean currentShown = false;
        for (int i = 0; i < TABS.length; i++) {
            boolean show = allowed(TABS[i]);
            findViewById(TAB_BOXES[i]).setVisibility(show ? View.VISIBLE : View.GONE);
            // first remembers the earliest allowed tab in TABS order.
            if (show && first == null) first = TABS[i];
            if (show && TABS[i].equals(current)) currentShown = true;
        }
        // The selection changes only when the current tab is no longer allowed or none is chosen
        // yet. At start current is null, so with MESSAGE denied and ADDRESS_LIST allowed the
        // address tab is selected. If no tab is allowed, nothing is selected.
        if (!currentShown && first != null) {
            select(first);
        }
    }

    private void select(String tab) {
        // One transaction adds the chosen fragment if its tag is not present yet, shows it, and
        // hides every other existing tab fragment, so tab fragments keep their state between
        // switches.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            boolean selected = TABS[i].equals(tab);
            findViewById(TAB_VIEWS[i]).setSelected(selected);
            Fragment f = getSupportFragmentManager().findFragmentByTag(TABS[i]);
            if (selected && f == null) {
                ft.add(R.id.main_container, newTab(i), TABS[i]);
            } else if (f != null) {
                if (selected) ft.show(f); else ft.hide(f);
            }
        }
        // Allowing state loss lets a privilege event that arrives after the state was saved still
        // switch tabs.
        ft.commitAllowingStateLoss();
        current = tab;
    }

    private Fragment newTab(int index) {
        String tab = TABS[index];
        if (FeatureUtils.WORKSPACE.equals(tab)) return new CompanyCenterFragment();
        if (FeatureUtils.MINE.equals(tab)) return new MineFragment();
        if (FeatureUtils.ADDRESS_LIST.equals(tab)) return new AddressTabFragment();
        if (FeatureUtils.QORA.equals(tab)) return new QoraTabFragment();
        // The only tab left in TABS is MESSAGE, which gets the message fragment.
        return new MessageTabFragment();
    }

    /** Shows or hides the red point of the workspace tab. */
    public void showUnreadCompanyCenterRedPoint(boolean show) {
        findViewById(R.id.iv_workspace_red).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** While the main screen shows, IM events (a video call's invite) arrive. */
    @Override
    protected void onResume() {
        super.onResume();
        // Polling resumes here and pauses in onPause, so IM polling runs only while this screen is
        // in front.
        ImPolling.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        ImPolling.getInstance().onPause();
        super.onPause();
    }

    /** The privileges were fetched again: the tabs follow them. */
    public void onEventMainThread(LitterAppActionServer privileges) {
        showTabs();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The community: the Q&A home (qa's QAHomeActivity) with an entry to the column community above it. */
    public static class QoraTabFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_qora_tab, container, false);
            view.findViewById(R.id.tv_column_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, ColumnHomeActivity.class));
                }
            });
            // The Q&A fragment is added only when the child container is empty, so recreating this
            // view does not stack a second copy.
            if (getChildFragmentManager().findFragmentById(R.id.qora_container) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.qora_container, new QAHomeActivity()).commitAllowingStateLoss();
            }
            return view;
        }
    }

    /** The address book: the doctor friends (where the DOCTOR-FRIEND privilege allows). */
    public static class AddressTabFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_address_tab, container, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.start_tab_address);
            View friends = view.findViewById(R.id.tv_doctor_friend);
            // The doctor-friend entry is shown only when FeatureUtils allows it; the check runs
            // each time the view is built.
            friends.setVisibility(FeatureUtils.getDoctorFriend(mActivity) ? View.VISIBLE : View.GONE);
            friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, DoctorFriendActivity.class));
                }
            });
            return view;
        }
    }

    /**
     * The messages: the user's chats (the IM store's groups), newest first, polled for new
     * messages while the tab shows; a tap opens the chat.
     */
    public static class MessageTabFragment extends BaseFragment implements MessagePollingV2.OnNewMessageListener {
        /**
         * Kept in the same order as the adapter's rows, so a tap's position indexes the chat to
         * open.
         */
        private final List<ChatGroupPo> chats = new ArrayList<>();
        private ArrayAdapter<String> adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_message_tab, container, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.start_tab_message);
            ListView list = (ListView) view.findViewById(R.id.lv_chats);
            list.setEmptyView(view.findViewById(R.id.tv_chats_empty));
            adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ChatActivityUtilsV2.openUI(mActivity, chats.get(position));
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // onHiddenChanged is not called on resume, so it is called here with the current
            // state: a resumed but hidden tab stays paused, and a visible one polls and refreshes.
            onHiddenChanged(isHidden());
        }

        @Override
        public void onPause() {
            MessagePollingV2.getInstance().onPause(this);
            super.onPause();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            if (hidden) {
                MessagePollingV2.getInstance().onPause(this);
            } else {
                MessagePollingV2.getInstance().onResume(this);
                // The list is rebuilt from the store at once instead of waiting for the next poll.
                onNewMessages(null);
            }
        }

        /** Lists the chats again. */
        @Override
        public void onNewMessages(List<ChatMessagePo> msgs) {
            chats.clear();
            // The messages passed in are not used; every call reloads whatever groups ChatGroupDao
            // returns for two null arguments.
            chats.addAll(new ChatGroupDao().queryInBizTypeExcept(null, null));
            adapter.clear();
            for (ChatGroupPo chat : chats) {
                // A chat whose name is null or empty is listed by its groupId.
                adapter.add(chat.name == null || chat.name.isEmpty() ? chat.groupId : chat.name);
            }
        }
    }
}
