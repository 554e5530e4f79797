/*
 * Shows a list of strings as rows of test entries. Each new row is inflated from test_enter_item,
 * and the string at each position is written into its test_name text view. Four public constants
 * hold the entry labels.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;

import java.util.List;

public class TestEnterAdapter extends BaseAdapter<String> {

    public static final String INTERFACETEST = "接口测试";
    public static final String QuestionnaireDetail = "调查表详情测试入口";
    public static final String Questionnaire = "调查表测试入口";
    public static final String SelectColleagueOrDoctor = "选择同事和医生";
    Context mContext;

    public TestEnterAdapter(Context context) {
        this(context, null);
    }

    public TestEnterAdapter(Context context, List<String> data) {
        super(context, data);
        this.mContext = context;
    }

    public class ViewHolder {
        TextView mTestName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // per inflated row. The holder must be stored with setTag before the row is returned, or
        // the cast in the else branch would fail on reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.test_enter_item, null);
            holder = new ViewHolder();
            holder.mTestName = (TextView) convertView.findViewById(R.id.test_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // dataSet is the list kept by BaseAdapter, and position comes from the list view, so it is
        // expected to be within that list's size.
        String name = dataSet.get(position);
        holder.mTestName.setText(name);
        return convertView;
    }
}
