/*
 * Lists the questionnaires attached to a material, with each row showing a name, a point reward,
 * an optional description and an action button. getView binds a recycled or new row through its
 * tagged ViewHolder. It then sets the button's label and click behaviour from the answered flag.
 * Tapping an answered questionnaire opens PlanFeedbackActivity with its title, answer sheet id and
 * header colors. Tapping an unanswered one calls planExam, which subclasses must implement.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.media.entity.TitleDes;
import com.bellalia.qa.R;
import com.bellalia.qa.model.MaterialDetailResult;
import com.bellalia.surveylibrary.activity.PlanFeedbackActivity;

public abstract class MaterialQuestionListAdapter extends BaseAdapter<MaterialDetailResult.Data.Questionarie> {
    ViewHolder holder = null;
    private Context context;

    public MaterialQuestionListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.icl_item_material_question_list, null);
            holder.quest_name = (TextView) convertView.findViewById(R.id.quest_name);
            holder.quest_button = (TextView) convertView.findViewById(R.id.quest_button);
            holder.quest_desc = (TextView) convertView.findViewById(R.id.quest_desc);
            holder.quest_point = (TextView) convertView.findViewById(R.id.quest_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MaterialDetailResult.Data.Questionarie questionarie = dataSet.get(position);
        // A point value of 5 gives the label "（5积分）", with full-width parentheses around it.
        holder.quest_point.setText("（"+questionarie.getPoint()+"积分）");
        holder.quest_name.setText(questionarie.getName());
        holder.quest_desc.setText(questionarie.getDesc());
        // Visibility is set in both branches so that a recycled row does not keep the state left
        // by its previous item.
        if (TextUtils.isEmpty(questionarie.getDesc())) {
            holder.quest_desc.setVisibility(View.GONE);
        } else {
            holder.quest_desc.setVisibility(View.VISIBLE);
        }
        // An answer value of 1 means already answered and shows "查看"; any other value shows "答题".
        // The click handler below tests the same value, so the label and the action always agree.
        if (questionarie.getAnswer() == 1) {
            holder.quest_button.setText("查看");
        } else {
            holder.quest_button.setText("答题");
        }

        // A new listener is attached on every bind, capturing this position's questionarie as a
        // final local, so a recycled button always acts on the item it currently shows.
        holder.quest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户已答过这份答题，查看答卷
                if(questionarie.getAnswer() == 1)
                {
                    Intent intent = new Intent(context, PlanFeedbackActivity.class);
                    intent.putExtra("title", questionarie.getName());
                    intent.putExtra("answerSheetId", questionarie.getAnswerId());
                    // The feedback screen's header colors travel as a TitleDes extra: a white
                    // background, with the title and right-side text in color_666666.
                    TitleDes  titleDes = new TitleDes();
                    titleDes.titleBackGroundColor = context.getResources().getColor(R.color.white);
                    titleDes.titleTextColor = context.getResources().getColor(R.color.color_666666);
                    titleDes.titleRightTextColor = context.getResources().getColor(R.color.color_666666);
                    intent.putExtra("titleDes", titleDes);
                    context.startActivity(intent);
                }else{
                    planExam(questionarie);
                }
            }
        });

        return convertView;
    }

    /**
     * Called only for a questionnaire whose answer value is not 1; the subclass decides how
     * answering begins.
     */
    public abstract void planExam(MaterialDetailResult.Data.Questionarie questionarie);

    public class ViewHolder {


        TextView quest_name;
        TextView quest_button;
        TextView quest_desc;
        TextView quest_point;
    }
}
