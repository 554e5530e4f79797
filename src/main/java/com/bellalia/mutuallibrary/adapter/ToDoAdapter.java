package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.TodoPageModel;

public class ToDoAdapter extends BaseAdapter<TodoPageModel.TodoModel>{

    private ViewHolder holder;
    private Context mContext;

    public ToDoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_todo_item, null);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        TodoPageModel.TodoModel mBean = dataSet.get(position);
        // Only wait_answer, reward and wait_check set the badge. Any other type leaves the text
        // and background the reused row last had, while the detail text is always set.
        String type = mBean.type;
        if("wait_answer".equals(type)){
            holder.txt_status.setText("邀");
            holder.txt_status.setBackgroundResource(R.drawable.circle_green_bg);
        }else if("reward".equals(type)){
            holder.txt_status.setText("赏");
            holder.txt_status.setBackgroundResource(R.drawable.circle_yellow_bg);
        }else if("wait_check".equals(type)){
            holder.txt_status.setText("审");
            holder.txt_status.setBackgroundResource(R.drawable.circle_blue_bg);
        }
        holder.txt_name.setText(mBean.detail);
        return convertView;
    }

    public class ViewHolder{
        TextView txt_status;
        TextView txt_name;
    }
}
