/*
 * Shows the screen for one topic label. The label from the intent is shortened for the title,
 * stripped of its # marks, and handed to a TopFragemnet placed in R.id.container. Two lookups
 * through ColumnInfoUtils fill the follow state in add and the pin state in top, each as 1 or 2.
 * Clicks go to processData: for community managers it opens the ReportUils dialog with those
 * states and the handler, and for other users it posts message 0 to toggle following. The
 * handler's callbacks update the button, show a toast and post a QaEvent.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.broadcastreceiver.LableBrocastReceiver;
import com.bellalia.qa.fragments.TopFragemnet;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.utils.ColumnInfoUtils;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.utils.UmengUtils;

import de.greenrobot.event.EventBus;

public class TopicActivity extends BaseActivity {
    public String labelName;
    private FragmentManager fragmentManager;
    String topic;
    private ImageView mIcon_add;
    /**
     * Decides which right-side control is active; set in onCreate from
     * ReportUils.isCommuniteManager.
     */
    boolean isManager;
    public String id;
    /**
     * Follow state: 1 when the label is followed, 2 when it is not, and 0 until the first lookup
     * answers.
     */
    int add;
    /**
     * Pin state from getLableState2: 1 when its flag is true, otherwise 2; passed with add to the
     * manager dialog.
     */
    int top;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_activity_topic);
        // initView runs before the fragment is created, so the bundle carries labelName with its #
        // marks already stripped.
        initView();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        TopFragemnet containView = new TopFragemnet();
        Bundle bundle = new Bundle();
        bundle.putString("labelName", labelName);
        containView.setArguments(bundle);
        transaction.add(R.id.container, containView);//添加Fragment
        // Because the fragment is on the back stack, the first back press pops it; see
        // onBackPressed.
        transaction.addToBackStack(null);//回退栈
        transaction.commitAllowingStateLoss();//提交
        mIcon_add = (ImageView) findViewById(R.id.btn_right_add_icon);
        mIcon_add.setBackgroundColor(Color.WHITE);
        mIcon_add.setImageResource(R.drawable.icon_topic_add);
        btn_right.setOnClickListener(this);
        // Regular users get the follow button with the add icon. Managers get the separate
        // add-icon view and a drop-down image, with btn_right kept invisible.
        if (!ReportUils.isCommuniteManager()) {
            isManager = false;
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            btn_right.setText("");
            mIcon_add.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_right_add_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.view_right_add_icon).setOnClickListener(this);
            btn_right.setText("");
            btn_right.setVisibility(View.INVISIBLE);
            isManager = true;
            img_right.setVisibility(View.VISIBLE);
            img_right.setImageResource(R.drawable.common_down_alret);
            mIcon_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void rightImgClick(View v) {
        processData();
    }

    private void initView() {
        labelName = getIntent().getStringExtra("labelName");
        topic = labelName;
        if (labelName != null) {
            // Affects the title only: a label longer than 9 characters keeps its first 9 and gains
            // "...#", so "#abcdefghij#" is shown as "#abcdefgh...#".
            if (topic.length() > 9) {
                topic = topic.substring(0, 9) + "...#";
            }
            tv_title.setText(topic);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            btn_right.setText("");
            // Strips the surrounding marks. "#abc#" loses its first # to become "abc#"; the next #
            // is at index 3, so labelName becomes "abc". For "##" the remaining # is at index 0,
            // so the value stays "#".
            if (labelName.startsWith("#") && labelName.endsWith("#")) {
                labelName = labelName.replaceFirst("#", "");
                int p = labelName.indexOf("#");
                if (p >= 1) {
                    labelName = labelName.substring(0, p);
                }
            }
            // Sets the initial follow state and button text. Regular users see the unfollow label
            // when the topic is followed, and the follow label with the add icon otherwise.
            ColumnInfoUtils.getLableState(this, labelName, new ColumnInfoUtils.state() {
                @Override
                public void states(boolean flag) {
                    if (flag) {
                        add = 1;
                        if (!isManager) {
                            btn_right.setText("取消关注");
                            mIcon_add.setVisibility(View.INVISIBLE);
                        }
                        UmengUtils.UmengEvent(TopicActivity.this, "42100_mutual_community_unfollow");

                    } else {
                        add = 2;
                        if (!isManager) {
                            btn_right.setText("关注");
                            mIcon_add.setVisibility(View.VISIBLE);
                        }
                        UmengUtils.UmengEvent(TopicActivity.this, "42100_mutual_community_follow");

                    }
                    Intent intent = new Intent(LableBrocastReceiver.action);
                    sendBroadcast(intent);
                }
            });
            // This callback ignores its result; getState repeats the same lookup and stores the
            // topic id and the pin state.
            ColumnInfoUtils.getLableState2(this, labelName, new ColumnInfoUtils.Lablestate() {
                @Override
                public void states(String obj, boolean flag) {
                    getState();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_right) {
            processData();

        } else if (id == R.id.view_right_add_icon) {
            processData();

        }
    }


    public void processData() {
        if (isManager) {
            // The dialog receives the current pin and follow states plus the handler; this class
            // never posts message 1 itself.
            ReportUils.operateTopDialog(this, fragmentManager, top, add, handler);
        } else {
            handler.sendEmptyMessage(0);
        }

    }

    public void getState() {
        ColumnInfoUtils.getLableState2(this, labelName, new ColumnInfoUtils.Lablestate() {
            @Override
            public void states(String obj, boolean flag) {
                // Stores the id that setHotState needs when the pin state is changed.
                id = obj;
                if (flag) {
                    top = 1;
                    UmengUtils.UmengEvent(TopicActivity.this, "42100_mutual_community_unfollow");

                } else {
                    top = 2;
                    UmengUtils.UmengEvent(TopicActivity.this, "42100_mutual_community_follow");
                }
                Intent intent = new Intent(LableBrocastReceiver.action);
                sendBroadcast(intent);
            }
        });
    }



    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 toggles pinning. top still holds the state read before the change, so a
            // top of 1 selects the unpin toast; getState then reloads top and id.
            if (msg.what == 1) {

                ColumnInfoUtils.setHotState(TopicActivity.this, id, top, new ColumnInfoUtils.state() {
                    @Override
                    public void states(boolean flag) {
                        if (top != 1) {
                            ToastUtils.showToast(TopicActivity.this, "置顶成功");
                        } else {
                            ToastUtils.showToast(TopicActivity.this, "取消置顶成功");
                        }
                        QaEvent mEvent = new QaEvent();
                        mEvent.what = QaEvent.REFRESH_HOT;
                        EventBus.getDefault().post(mEvent);
                        getState();

                    }
                });
            } else if (msg.what == 0) {
                // Message 0 toggles following, passing the current add value. The callback's flag
                // gives the new state; for example, true sets add to 1 and shows the unfollow
                // label.
                ColumnInfoUtils.setMyColumnState(TopicActivity.this, labelName, add, new ColumnInfoUtils.state() {
                    @Override
                    public void states(boolean flag) {
                        if (flag) {

                            add = 1;
                            if (!isManager) {
                                btn_right.setText("取消关注");
                                mIcon_add.setVisibility(View.INVISIBLE);
                            }
                            ToastUtils.showToast(TopicActivity.this, "关注成功");
                        } else {
                            add = 2;
                            if (!isManager) {
                                mIcon_add.setVisibility(View.VISIBLE);
                                btn_right.setText("关注");
                            }
                            ToastUtils.showToast(TopicActivity.this, "取消关注成功");
                        }
                        QaEvent mEvent = new QaEvent();
                        mEvent.what = QaEvent.REFRESH_HOT;
                        EventBus.getDefault().post(mEvent);
                    }
                });


            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing right after super means one back press closes the screen, even when super only
        // popped the fragment added in onCreate.
        finish();
    }
}
