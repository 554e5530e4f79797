/*
 * Shows the topics the user follows at the top of a question list and handles a guide screen for
 * users who follow none. Loading is driven by Handler messages: 10 starts the first load, 13
 * resets the header and reloads on resume or after edits, and 11 runs once the followed-topic
 * reply has turned into a comma-joined labelIds string, which then feeds
 * request(QUESTION_ALL_CODE). onLoadConcernTopic treats a null list as "fetch again" and a
 * non-null list as "rebuild the id string only". The guide keeps each tag's selection flag on its
 * DataBean, and that flag drives both the colours and the confirm button.
 */
package com.bellalia.qa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.widget.FlowLayout;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.ColumnActivity;
import com.bellalia.qa.activity.LableActivity;
import com.bellalia.qa.activity.MyConcernAndHotActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.TopicActivity;
import com.bellalia.qa.adapter.LableAdapter;
import com.bellalia.qa.broadcastreceiver.LableBrocastReceiver;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.LabalResponse;
import com.bellalia.qa.model.MedicalMyLabelModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.ColumnInfoUtils;
import com.bellalia.qa.utils.LableUtils;
import com.bellalia.qa.utils.MustReadUtils;
import com.bellalia.qa.utils.PushUtils;
import com.bellalia.qa.utils.TabInfo;
import com.bellalia.qa.utils.UmengUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ConcenFragment extends BaseAllFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Guards against adding vCommonDiseases to the list view more than once, because initTagView
     * can run again on the same list.
     */
    private boolean hadAddTag;
    /**
     * Header layout inflated in initTagView. setGuiderVier hides it, and message 13 or
     * onActivityResult shows it again.
     */
    View view;
    LinearLayout rl;
    LinearLayout vCommonDiseases;
    RelativeLayout rl_notcotent;
    GridView gridview;
    TextView tv_edit;
    LableAdapter adapter;

    /**
     * True when the last reply held at least one followed topic. It is passed to LableActivity as
     * the "findMyconcern" extra.
     */
    boolean findMyconcern;
    /**
     * Stays true until the first message 13 has run. Until then setEmptyView only records isEmpty,
     * and message 13 applies it once.
     */
    boolean isFirst;
    public static String intent_listsColumn = "listsColumn";
    /**
     * Followed or recommended topics as ColumnModel. This is the list handed to LableActivity when
     * the user chooses to edit.
     */
    ArrayList<ColumnModel> listsColumn;
    LinearLayout ll_mustread;
    LableBrocastReceiver receiver;
    boolean isNeedRefresh;
    String columnId = "";

    LinearLayout ll_myconcer_title;
    TextView tv_myconcernlist;

    LinearLayout over;
    LinearLayout ll_choice_emptycus;
    TextView tv_choiceok;
    TextView tv_empty_guider;
    RelativeLayout ll_guidler;
    RelativeLayout viewguider;
    FlowLayout alltagguider;
    boolean isEmpty;

    /**
     * Backing list for the grid. The adapter is built on it, and each reply copies its first five
     * entries into the adapter's data set.
     */
    List<ColumnModel> columnModelsLable;
    TextView tv_open;
    boolean open;
    int lineNum;
    /**
     * Label list fetched for the guide. A click on the "over" button reads the select flags on
     * these beans.
     */
    List<MedicalMyLabelModel.DataBean> dataFirst;
    /**
     * Beans whose ids make up labelIds. A null value tells onLoadConcernTopic to fetch everything
     * again.
     */
    List<MedicalMyLabelModel.DataBean> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = "1006";
        isFirst = true;
        from = ConcernFragment_Type;
        // Room for six cells: at most five topics plus the "more" entry.
        columnModelsLable = new ArrayList<>(6);

        // The receiver only sets isNeedRefresh. It is registered here and unregistered in
        // onDestroy, so the two calls must stay paired on the same activity.
        receiver = new LableBrocastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                isNeedRefresh = true;
            }
        };
        IntentFilter  filters = new IntentFilter();
        filters.addAction(LableBrocastReceiver.action);
        mActivity.registerReceiver(receiver, filters);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateFragmentView(inflater, container, savedInstanceState);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Appending "" turns a missing extra into the text "null" rather than a null reference.
        columnId = mActivity.getIntent().getStringExtra("id") + "";
        initTagView();
    }

    public void setSelect() {
        // Clears the static id that QAHomeActivity holds, which other screens share.
        QAHomeActivity.id = "";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending 10, 11 or 13 messages so that none of them touches views after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        mActivity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts message 13 after 300 ms, which resets the header and reloads the
        // followed topics.
        handler.sendEmptyMessageDelayed(13, 300);
    }

    @Override
    public void setEmptyView(boolean show) {
        super.setEmptyView(show);
        if (show) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        // Before the first message 13, only isEmpty is recorded. The handler later shows the empty
        // prompt from that stored value.
        if (!isFirst) {
            if (show) {
                if (ll_choice_emptycus != null) {
                    ll_choice_emptycus.setVisibility(View.VISIBLE);
                } else {
                    ll_choice_emptycus.setVisibility(View.GONE);
                }
            } else {
                ll_choice_emptycus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setGuiderVier() {
        // Shows the guide overlay and hides the header while the user picks topics.
        viewguider.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        alltagguider.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof LinearLayout) {
                    LinearLayout relativeLayout = (LinearLayout) v;
                    TextView textView = (TextView) relativeLayout.findViewById(R.id.tv_text);
                    // The DataBean was stored under R.id.tag by addTagGuider. Toggling its select
                    // flag is the only selection state kept.
                    MedicalMyLabelModel.DataBean data = (MedicalMyLabelModel.DataBean) textView.getTag(R.id.tag);
                    if (data.select) {
                        data.select = false;
                    } else {
                        data.select = true;
                    }
                    reversTextColor(alltagguider.mAllViews);
                }
            }
        });
    }

    /**
     * Recolours every guide tag from its bean's select flag and counts the selected ones. For
     * example, with 3 selected, the button gets the blue background and the label text with "(3)".
     * With none, it gets the grey background and the plain label. Each child must be a
     * LinearLayout that holds tv_text and tv_lable.
     */
    public void reversTextColor(List<List<View>> mAllViews) {
        boolean select = false;
        int num = 0;
        for (List<View> views : mAllViews) {
            for (View view : views) {
                LinearLayout vl = (LinearLayout) view;
                TextView textView = (TextView) vl.findViewById(R.id.tv_text);
                TextView tv_lable = (TextView) vl.findViewById(R.id.tv_lable);
                MedicalMyLabelModel.DataBean data = (MedicalMyLabelModel.DataBean) textView.getTag(R.id.tag);
                // Every tag is reset to black first, so a tag that was deselected loses its blue
                // colour.
                textView.setTextColor(getResources().getColor(R.color.black));
                tv_lable.setTextColor(getResources().getColor(R.color.black));
                if (data.select) {
                    select = true;
                    num = num + 1;
                    textView.setTextColor(getResources().getColor(R.color.color_3cbaff));
                    tv_lable.setTextColor(getResources().getColor(R.color.color_3cbaff));
                }
            }
        }
        if (select) {
            over.setBackgroundResource(R.drawable.corner_blue_bg);
            tv_choiceok.setText("选择关注" + "(" + num + ")");
        } else {
            over.setBackgroundResource(R.drawable.corner_blue_gray_bg);
            tv_choiceok.setText("选择关注");
        }
    }

    /**
     * Inflates one guide tag. ll_guidler is used only for layout parameters (attachToRoot is
     * false), and the view is then added to alltagguider. The bean is set as the tag so that
     * clicks and recolouring can read it back.
     */
    private void addTagGuider(MedicalMyLabelModel.DataBean d) {
        if (d != null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.qamedical_guider_tag_text_blue_layout, ll_guidler, false);
            TextView tagView = (TextView) v.findViewById(R.id.tv_text);
            tagView.setText("#" + d.getName());
            tagView.setTag(R.id.tag, d);
            alltagguider.addView(v);
        }
    }

    /**
     * Builds the header and the guide views, wires up their clicks, and schedules the first load
     * with message 10 after 1000 ms.
     */
    private void initTagView() {
        view =  View.inflate(getContext(), R.layout.medical_fm_contern_tag, null);
        ll_mustread = (LinearLayout) view.findViewById(R.id.ll_mustread);
        ll_mustread.setOnClickListener(this);
        tv_mustread = (TextView) view.findViewById(R.id.tv_mustread);

        // The must-read banner shows only when PushUtils reports a count above zero and
        // QAHomeActivity.read is false.
        if (PushUtils.haveRead(mActivity) > 0) {
            if (!QAHomeActivity.read) {
                ll_mustread.setVisibility(View.VISIBLE);
                int num = PushUtils.haveRead(mActivity);
                if (tv_mustread != null) {
                    tv_mustread.setText("你有" + num + "篇必读帖子");
                }
            } else {
                ll_mustread.setVisibility(View.GONE);
            }
        } else {
            ll_mustread.setVisibility(View.GONE);
        }
        ll_choice_emptycus = (LinearLayout) view.findViewById(R.id.ll_choice_emptycus);
        tv_myconcernlist = (TextView) view.findViewById(R.id.tv_myconcernlist);

        rl = (LinearLayout) getViewById(R.id.ll_emptycus);
        gridview = (GridView) view.findViewById(R.id.gridview);
        adapter = new LableAdapter(mActivity, columnModelsLable);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The last cell is the "more" entry added after the topics. It opens the list of
                // followed and popular topics. Every other cell opens TopicActivity with its name
                // wrapped in '#'.
                ColumnModel model = adapter.getDataSet().get(i);
                if (model.more) {
                    Intent intent = new Intent(mActivity, MyConcernAndHotActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, TopicActivity.class);
                    intent.putExtra("labelName", "#" + model.getName() + "#");
                    intent.putExtra("type", "topic");
                    mActivity.startActivity(intent);
                }
            }
        });
        tv_empty.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
        // btn_corcern in the empty view triggers an immediate message 13.
        getViewById(R.id.btn_corcern).setOnClickListener(this);

        viewguider = (RelativeLayout) getViewById(R.id.stub_addview);
        tv_empty_guider = (TextView) viewguider.findViewById(R.id.tv_empty_guider);
        ll_myconcer_title = (LinearLayout) view.findViewById(R.id.ll_myconcer_title);
        over = (LinearLayout) viewguider.findViewById(R.id.over);
        viewguider.findViewById(R.id.step).setOnClickListener(this);
        tv_choiceok = (TextView) viewguider.findViewById(R.id.tv_choiceok);
        over.setOnClickListener(this);
        ll_guidler = (RelativeLayout) viewguider.findViewById(R.id.ll_guidler);
        alltagguider = (FlowLayout) viewguider.findViewById(R.id.alltagguider);
        rl_notcotent = (RelativeLayout) viewguider.findViewById(R.id.rl_notcotent);
        rl_notcotent.setVisibility(View.GONE);
        tv_open = (TextView) view.findViewById(R.id.tv_open);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        vCommonDiseases = (LinearLayout) view.findViewById(R.id.vCommonDiseases);
        // A null listener here only clears any click handler on the header container. It does not
        // make the container unclickable.
        vCommonDiseases.setOnClickListener(null);
        alltag = (FlowLayout) view.findViewById(R.id.alltag);
        if (!hadAddTag) {
            getListView().addHeaderView(vCommonDiseases);
            hadAddTag = true;
        }
        // Clicks on a tag in alltag use the TextView's own text, wrapped in '#', as the topic
        // name.
        alltag.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    TextView view = (TextView) v;
                    Intent intent = new Intent(mActivity, TopicActivity.class);
                    intent.putExtra("labelName", "#" + view.getText() + "#");
                    intent.putExtra("type", "topic");
                    mActivity.startActivity(intent);
                }
            }
        });

        handler.sendEmptyMessageDelayed(10, 1000);
    }

    /**
     * Set when a followed-topic reply arrives and cleared by message 11. This stops setData from
     * posting message 11 again when message 11 itself calls onLoadConcernTopic.
     */
    boolean getSize = false;

    /**
     * Upper bound on how many ids go into labelIds.
     */
    final private int MAX_TAG_SIZE = 200;

    /**
     * With list null, this creates fresh lists and fetches the followed topics. Otherwise it only
     * rebuilds labelIds from the current list. Message 11 relies on the second path: list is set
     * and getSize is false, so nothing is reposted.
     */
    private void onLoadConcernTopic() {
        if (list == null) {
            list = new ArrayList<>();
            listsColumn = new ArrayList<>();
            // Captures the list for this request so the reply can tell whether a later reset has
            // replaced it.
            final List<MedicalMyLabelModel.DataBean> requested = list;
            LableUtils.getLabInfo(getActivity(), new ColumnInfoUtils.ColumnInterface() {
                @Override
                public void getColumn(List<ColumnModel> data) {
                    // A newer load has replaced the lists; this older reply is ignored.
                    if (requested != list) {
                        return;
                    }
                    getSize = true;

                    listsColumn.addAll(data);
                    columnModelsLable.clear();
                    columnModelsLable.addAll(data);
                    adapter.getDataSet().clear();
                    tv_edit.setVisibility(View.VISIBLE);
                    // Followed topics exist. Each one is copied into list as a DataBean, so
                    // setData can join their ids.
                    if (data.size() > 0) {
                        findMyconcern = true;
                        tv_myconcernlist.setText("我关注的话题");
                        ll_myconcer_title.setVisibility(View.VISIBLE);
                        composer_buttons_show_hide_button.setVisibility(View.VISIBLE);

                        rl.setVisibility(View.GONE);
                        for (int i = 0; i < data.size(); i++) {
                            ColumnModel model = data.get(i);
                            MedicalMyLabelModel.DataBean dataBean = new MedicalMyLabelModel.DataBean();
                            dataBean.setId(model.getId());
                            dataBean.setName(model.getName());
                            list.add(dataBean);
                        }
                        // The grid shows at most five topics plus a "more" cell. For example, 8
                        // followed topics give 5 topic cells and 1 "more" cell. Three topics give
                        // 3 topic cells and 1 "more" cell.
                        if (data.size() > 5) {
                            adapter.getDataSet().clear();
                            adapter.getDataSet().addAll(columnModelsLable.subList(0, 5));
                        } else {
                            adapter.addData(columnModelsLable);
                        }
                        ColumnModel model = new ColumnModel();
                        model.more = true;
                        model.setName("更多话题>>");
                        adapter.getDataSet().add(model);
                        adapter.notifyDataSetChanged();
                        alltagguider.removeAllViews();
                        // getSize is already true here, so setData posts message 11, and that
                        // message loads the questions for these ids.
                        setData();
                    } else {
                        findMyconcern = false;

                        ll_myconcer_title.setVisibility(View.VISIBLE);
                        composer_buttons_show_hide_button.setVisibility(View.GONE);
                        rl.setVisibility(View.VISIBLE);
                        // The per-user preference ends in "_guiderconcern" and defaults to "1",
                        // which means the guide has not been finished. Skipping it or confirming a
                        // choice stores "2", and the recommended-topic branch then runs instead.
                        if (SharedPreferenceUtil.getString(mActivity, UserInfo.getInstance(mActivity).getId() + "_guiderconcern", "1").equals("1")) {
                            setGuiderVier();
                            LableUtils.getLabList(getActivity(), new TabInfo.GetInfo() {
                                @Override
                                public void getTabinfo(LabalResponse data) {
                                    dataFirst = data.getData();
                                    alltagguider.removeAllViews();
                                    if (dataFirst != null && dataFirst.size() > 0) {
                                        rl_notcotent.setVisibility(View.GONE);
                                        // setDataGuider builds labelIds from the guide tags, but
                                        // the next line clears it again, so guide labels do not
                                        // become the question filter.
                                        setDataGuider(dataFirst);
                                        labelIds = "";
                                        tv_empty_guider.setText("暂无数据");
                                    } else {
                                        tv_empty_guider.setText("还没有话题可以关注");
                                        rl_notcotent.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            tv_empty_guider.setText("暂无数据");
                            LableUtils.getLabList(getActivity(), new TabInfo.GetInfo() {
                                @Override
                                public void getTabinfo(LabalResponse data) {
                                    // The recommended labels stand in for followed ones. They fill
                                    // listsColumn and the grid, and list is replaced with the
                                    // reply's beans. setData is not called on this path.
                                    listsColumn.clear();
                                    tv_myconcernlist.setText("推荐话题");
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        MedicalMyLabelModel.DataBean dataBean = data.getData().get(i);
                                        if (dataBean != null) {
                                            ColumnModel m = new ColumnModel();
                                            m.id = dataBean.getId();
                                            m.name = dataBean.getName();
                                            listsColumn.add(m);
                                        }
                                    }
                                    list.clear();
                                    list = data.getData();
                                    columnModelsLable.clear();
                                    columnModelsLable.addAll(listsColumn);
                                    adapter.getDataSet().clear();
                                    if (data.getData().size() > 0) {
                                        ll_myconcer_title.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_myconcer_title.setVisibility(View.GONE);
                                    }
                                    composer_buttons_show_hide_button.setVisibility(View.VISIBLE);

                                    rl.setVisibility(View.GONE);
                                    // Same layout as the followed case: up to five recommended
                                    // topics plus the "more" cell.
                                    if (data.getData().size() > 5) {
                                        adapter.getDataSet().clear();
                                        adapter.getDataSet().addAll(columnModelsLable.subList(0, 5));
                                    } else {
                                        adapter.getDataSet().clear();
                                        adapter.getDataSet().addAll(columnModelsLable);
                                    }
                                    ColumnModel model = new ColumnModel();
                                    model.more = true;
                                    model.setName("更多话题>>");
                                    adapter.getDataSet().add(model);
                                    adapter.notifyDataSetChanged();
                                    alltagguider.removeAllViews();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // 检索关注ids
            setData();
        }
    }

    @Override
    public void onEventMainThread(QaEvent event) {
        super.onEventMainThread(event);
        // A label change elsewhere clears list, which forces a full fetch.
        if (event.what == QaEvent.TYPE_HORIZON_LABLE) {
            list = null;
            onLoadConcernTopic();
        } else if (event.what == QaEvent.TYPE_MUST_READ) {
            if (event.value.equals(QaEvent.CLEAR_READ)) {
                ll_mustread.setVisibility(View.GONE);
            } else if (event.value.equals(QaEvent.HAVE_READ)) {
                if (!QAHomeActivity.read) {
                    ll_mustread.setVisibility(View.VISIBLE);
                    int num = PushUtils.haveRead(mActivity);
                    if (tv_mustread != null) {
                        tv_mustread.setText("你有" + num + "篇必读帖子");
                    }
                }
            } else if (event.value.equals(QaEvent.CLEAR_HORIZON)) {
                ll_mustread.setVisibility(View.GONE);
            } else if (event.value.equals(QaEvent.CLEAR_ONE_READ)) {
                if (event.getMap() != null) {
                    QuestionData data = new QuestionData();
                    data.id = (String) event.getMap().get("topicId");
                    // indexOf matches through QuestionData.equals, using a probe that has only the
                    // topic id set. A match marks that question as read in place.
                    int p = mAdapter.getDataSet().indexOf(data);
                    if (p >= 0) {
                        QuestionData data1 = mAdapter.getDataSet().get(p);
                        data1.read = true;
                        mAdapter.getDataSet().set(p, data1);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (ll_mustread != null && !QAHomeActivity.read) {
                            ll_mustread.setVisibility(View.VISIBLE);
                            int num = PushUtils.haveRead(mActivity);
                            if (tv_mustread != null) {
                                tv_mustread.setText("你有" + num + "篇必读帖子");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setData() {
        int a = Math.min(list.size(), MAX_TAG_SIZE);
        labelIds = "";
        for (int i = 0; i < a; i++) {
            labelIds = labelIds + list.get(i).getId() + ",";
        }
        if (!TextUtils.isEmpty(labelIds) && labelIds.length() > 0) {
            labelIds = labelIds.substring(0, labelIds.lastIndexOf(","));
        }
        // Posts message 11 only right after a fresh reply, which prevents a loop of message 11
        // calling setData.
        if (getSize) {
            handler.sendEmptyMessageDelayed(11, 100);
        }
    }

    /**
     * Adds a tag view for each non-null bean, up to MAX_TAG_SIZE, and collects their ids. The
     * final recolour sets the starting colours and the confirm button state.
     */
    public void setDataGuider(List<MedicalMyLabelModel.DataBean> list) {
        int a = Math.min(list.size(), MAX_TAG_SIZE);
        labelIds = "";
        for (int i = 0; i < a; i++) {
            MedicalMyLabelModel.DataBean dataBean = list.get(i);
            if (dataBean != null) {
                addTagGuider(dataBean);
                labelIds = labelIds + dataBean.getId() + ",";
            }
        }
        if (!TextUtils.isEmpty(labelIds) && labelIds.length() > 0) {
            labelIds = labelIds.substring(0, labelIds.lastIndexOf(","));
        }
        reversTextColor(alltagguider.mAllViews);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Opens the label editor with the current topics. A result for request 300 other than
        // resultCode 2 triggers a reload in onActivityResult.
        if (view.getId() == R.id.tv_edit) {
            UmengUtils.UmengEvent(mActivity, "42100_mutual_community_moreTag");
            Intent intent = new Intent(mActivity, LableActivity.class);
            intent.putExtra(intent_listsColumn, listsColumn);
            intent.putExtra("findMyconcern", findMyconcern);
            intent.putExtra(ColumnActivity.comeFrom, ColumnActivity.concenFragment);
            startActivityForResult(intent, 300);
        } else if (view.getId() == R.id.step) {
            // Skipping the guide stores "2" so it is not shown again. The reload after 300 ms then
            // takes the recommended-topic path.
            SharedPreferenceUtil.putString(mActivity, UserInfo.getInstance(mActivity).getId() + "_guiderconcern", "2");
            labelIds = "";
            handler.sendEmptyMessageDelayed(13, 300);
        } else if (view.getId() == R.id.over) {
            // Collects the ids of the selected guide labels. Nothing is sent when none are
            // selected.
            List<ColumnModel> columnModels = new ArrayList<ColumnModel>();
            if (dataFirst != null) {
                for (int i = 0; i < dataFirst.size(); i++) {
                    if (dataFirst.get(i) != null && dataFirst.get(i).select) {
                        ColumnModel columnModel = new ColumnModel();
                        columnModel.setId(dataFirst.get(i).getId());
                        columnModels.add(columnModel);
                    }
                }
            }
            if (columnModels.size() != 0) {
                if (mDialog != null) {
                    mDialog.show();
                }
                SharedPreferenceUtil.putString(mActivity, UserInfo.getInstance(mActivity).getId() + "_guiderconcern", "2");
                // The handler is passed to updateMyLabInfo. The progress dialog shown here is
                // dismissed when message 13 runs.
                LableUtils.updateMyLabInfo(mActivity, columnModels, handler);
            }
        } else if (view.getId() == R.id.btn_corcern) {
            handler.sendEmptyMessage(13);
        }else if(view.getId() == R.id.ll_mustread){
            MustReadUtils.startActivityMustRead(mActivity);
        }
    }

    /**
     * The message codes are 10 for the first load, 11 for loading questions once labelIds is
     * ready, and 13 for resetting the header and reloading. The no-argument constructor binds to
     * the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                onLoadConcernTopic();
            } else if(msg.what == 11){
                // Cleared before onLoadConcernTopic, so its setData call does not post message 11
                // again.
                getSize = false;
                onLoadConcernTopic();
                ConcenFragment.this.request(QUESTION_ALL_CODE);
            } else if(msg.what == 13){
                open = false;
                // The edit link stays hidden until the followed-topic reply makes it visible
                // again.
                tv_edit.setVisibility(View.GONE);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Shows the header again in case setGuiderVier hid it.
                view.setVisibility(View.VISIBLE);
                // Setting list to null makes the next call fetch everything again rather than
                // reuse the old lists.
                list = null;
                tv_open.setBackgroundResource(R.drawable.qa_icon_down_arrow);
                onLoadConcernTopic();
                // Only the first run applies the empty state that setEmptyView stored before the
                // views were ready. After that, setEmptyView updates the prompt itself.
                if (isFirst) {
                    if (isEmpty) {
                        if (ll_choice_emptycus != null) {
                            ll_choice_emptycus.setVisibility(View.VISIBLE);
                        } else {
                            ll_choice_emptycus.setVisibility(View.GONE);
                        }
                    }
                }
                isFirst = false;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the same reset as message 13 without the first-run step. It runs for the label
        // editor request unless resultCode is 2.
        if (resultCode != 2 && requestCode == 300) {
            list = null;
            open = false;
            tv_edit.setVisibility(View.GONE);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            view.setVisibility(View.VISIBLE);
            list = null;
            tv_open.setBackgroundResource(R.drawable.qa_icon_down_arrow);
            onLoadConcernTopic();
        }
    }
}
