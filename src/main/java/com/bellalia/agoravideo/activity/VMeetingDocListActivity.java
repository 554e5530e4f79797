/*
 * Shows the documents shared in the current meeting as a list and hands the tapped one back to the
 * screen that opened it. On creation the list is filled once from the shared call manager's
 * meeting info. Tapping a row sets that document as the result and closes the activity.
 */
package com.bellalia.agoravideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.activities.ImBaseActivity;

public class VMeetingDocListActivity extends ImBaseActivity implements View.OnClickListener {

    private ViewHolder mHolder;
    /**
     * Process-wide call-state singleton. Its meetingInfo is set by goMeeting in the meeting
     * screens before a call starts.
     */
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    private ListView lvDoc;
    private DocAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_start);
        mHolder = ViewHolder.get(mThis,findViewById(R.id.root_layout));

        lvDoc = mHolder.getView(R.id.lv_doc);
        mAdapter = new DocAdapter(mThis);
        lvDoc.setAdapter(mAdapter);

        // Needs meetingInfo to be non-null when this screen opens. The list is filled only here,
        // so later changes to shareFiles are not shown until the activity is recreated.
        mAdapter.update(vChatManager.meetingInfo.shareFiles);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.layout_meeting_name){

        }
        else if(id == R.id.btn_start){

        }
    }

    private class DocAdapter extends CommonAdapterV2<VMeetingInfoVO.VMeetingDocument>{


        public DocAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis,convertView,parent, R.layout.vmeeting_item_doc_list,position);
            // Declared final so the row's click listener returns the document for this position.
            // Without it, the listener could pick up whatever a recycled view shows later.
            final VMeetingInfoVO.VMeetingDocument item = getItem(position);

            holder.setText(R.id.tv_name,item.name);
            holder.setText(R.id.tv_url,item.url);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller reads the chosen document under the same EXTRA_RETURN_RESULT key,
                    // with RESULT_OK.
                    setResult(RESULT_OK,new Intent().putExtra(Intent.EXTRA_RETURN_RESULT,item));
                    finish();
                }
            });

            return holder.getConvertView();
        }


    }

}
