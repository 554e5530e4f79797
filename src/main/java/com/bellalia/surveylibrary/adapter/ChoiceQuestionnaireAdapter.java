/*
 * Feeds a RecyclerView with questionnaire rows. Each row shows a title and a formatted source
 * line, and a tap reports the row's adapter position to an optional listener. Rows come only from
 * addData, which creates the backing list on first use. Until then the list is null and
 * getItemCount reports zero.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.surveylibrary.model.QuestionnaireModel;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionnaireAdapter extends RecyclerView.Adapter<ChoiceQuestionnaireAdapter.MyViewHolder>  {
    private Context context;
    /**
     * Null until the first addData call. getList hands out this same list, so callers may receive
     * null.
     */
    private List<QuestionnaireModel> list;
    private OnItemListener itemListener;
    public ChoiceQuestionnaireAdapter(Context context) {
        this.context = context;
    }

    public List<QuestionnaireModel> getList() {
        return list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.survey_choice_questionnaire_item,parent,false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final QuestionnaireModel item = list.get(position);
        // A null entry binds nothing and sets no click listener.
        if (item != null) {
            holder.nameTxt.setText(TextUtils.isEmpty(item.getTitle()) ? "" :item.getTitle());
            // Empty or null app names become "", so the format string always gets one argument and
            // never prints "null".
            holder.sourceTxt.setText(String.format(context.getResources().getString(R.string.source_from_str), TextUtils.isEmpty(item.getAppNameTitle())?"":item.getAppNameTitle()));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setOnItemListener gives a non-null listener.
                    if(itemListener != null){
                        itemListener.onItemSelected(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Appends to the current list. A null or empty argument instead replaces it with a new empty
     * list, clearing every row. No change notification is sent here, so the caller refreshes the
     * RecyclerView afterwards. Example: adding 3 items and then 2 gives 5 rows; adding an empty
     * list next gives 0.
     */
    public void addData(List<QuestionnaireModel> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list == null || list.isEmpty()) {
            this.list = new ArrayList<>();
        } else {
            this.list.addAll(list);
        }
    }

    /**
     * Caches the three views looked up once per inflated item, so binding needs no further
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameTxt, sourceTxt;
        protected LinearLayout itemLayout;

        public MyViewHolder(View view) {
            super(view);
            nameTxt = (TextView) view.findViewById(R.id.name_txt);
            sourceTxt = (TextView) view.findViewById(R.id.source_txt);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

        }

    }
    public void setOnItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnItemListener{
        void onItemSelected(int position);
    }


}
