/*
 * Builds label cells from ColumnModel entries, shown as "#name" with long names shortened. An
 * entry marked more is shown instead as its plain name in the theme colour, with the tv_lable view
 * hidden.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.ColumnModel;

import java.util.List;

public class LableAdapter extends BaseAdapter<ColumnModel>{

    Context context;

    List<ColumnModel> columnModels;

    public LableAdapter(Context context,List<ColumnModel> columnModels) {
        super(context);
        this.context = context;

        this.columnModels = columnModels;

    }

    @Override
    public View getView(int i, View convert, ViewGroup viewGroup) {

        // A fresh view is inflated on every call and the recycled one is not used, so nothing
        // carries over between positions.
        View view = View.inflate(context, R.layout.adapter_lable, null);

        TextView textView =  (TextView) view.findViewById(R.id.tv_lablename);

        TextView tv_lable = (TextView) view.findViewById(R.id.tv_lable);

        ColumnModel model = getDataSet().get(i);

        textView.setTextColor(context.getResources().getColor(R.color.color_333333));

        tv_lable.setVisibility(View.VISIBLE);

        // Index 5 never gets the "#" text. Names over five characters keep their first five plus
        // "...", so "ABCDEFG" becomes "#ABCDE...".
        if(model != null && i != 5 && !TextUtils.isEmpty(model.getName())) {
            String name = model.getName();
            if(model.getName().length() > 5){
                name = name.substring(0,5) + "...";
            }
            textView.setText("#" + name);
        }

        // A more entry overrides the text set above with the unshortened name, in the theme colour
        // and without tv_lable.
        if(model != null && model.more){
            textView.setText(model.getName());
            textView.setTextColor(context.getResources().getColor(R.color.theme_color));
            tv_lable.setVisibility(View.GONE);
        }

        return view;
    }

}
