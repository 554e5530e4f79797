/*
 * Shows the user's Q&A lists as plain text rows, and a tap opens the matching screen. The row
 * order in ROWS must stay in step with the switch cases in open().
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellalia.common.media.config.UserInfo;

/**
 * "My Q&A": the user's own lists of the community, one row each.
 */
public class MyQAHomePageActivity extends BaseActivity {

    /**
     * The index of each label is the case number in open(). Reordering or inserting here changes
     * which screen each row opens.
     */
    private static final String[] ROWS = {"我的发布", "我的回答", "我看过的", "邀请我答", "我的收藏", "我的评论", "我的打赏",
            "我的关注", "我推荐的", "推荐必读", "我的动态"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的问答");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ROWS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        // Goes through the base override, so the list sits below the title bar.
        setContentView(list);
    }

    private void open(int row) {
        Intent intent = new Intent();
        switch (row) {
            case 0: intent.setClass(this, MyPublicActivity.class); break;
            // Rows 1 and 2 share one screen and differ only by the flag extra. Rows 8 and 9 do the
            // same with labelName.
            case 1: intent.setClass(this, LookAnswerActivity.class).putExtra("flag", LookAnswerActivity.ME_ANSWER); break;
            case 2: intent.setClass(this, LookAnswerActivity.class).putExtra("flag", LookAnswerActivity.LOOK_ANSWER); break;
            case 3: intent.setClass(this, InvitationActivity.class); break;
            case 4: intent.setClass(this, MyCollectActivity.class); break;
            case 5: intent.setClass(this, MyReplyActivity.class); break;
            case 6: intent.setClass(this, ExceptionalActivity.class); break;
            // The follow list is opened for the signed-in user's own id.
            case 7: intent.setClass(this, MyConcernActivity.class).putExtra("userId", UserInfo.getInstance(this).getId()); break;
            case 8: intent.setClass(this, MyRecommendActivity.class).putExtra("labelName", "recommend"); break;
            case 9: intent.setClass(this, MyRecommendActivity.class).putExtra("labelName", "mustread"); break;
            // Row 10, and any index without a case, opens the news tabs.
            default: intent.setClass(this, MyTrendsActivity.class);
        }
        startActivity(intent);
    }
}
