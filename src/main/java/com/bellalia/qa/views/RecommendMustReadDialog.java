/*
 * Centered modal dialog with two buttons: one only closes it, the other opens MyRecommendActivity
 * with labelName set to "recommend" and then closes it. onCreate inflates the layout, dims the
 * screen behind to half, sizes the window to 300×405 dp converted to pixels, and wires both
 * buttons to the dialog's own onClick, which tells them apart by view id.
 */
package com.bellalia.qa.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.MyRecommendActivity;

public class RecommendMustReadDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    //都好用
    private Button mAllRight;

    //去查看
    private Button mToDetail;

    public RecommendMustReadDialog(Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
        this.mContext = context;
    }

    public RecommendMustReadDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_must_read_dialog);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces every window flag with dim-behind alone instead of adding it
        // to the existing flags; dimAmount 0.5 then darkens what lies behind to half.
        lp.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);
        // Width and height are given in dp and converted, so the dialog keeps the same physical
        // size across screen densities; this runs after setAttributes so the attributes set above
        // are already applied.
        window.setLayout(DisplayUtil.dip2px(mContext, 300), DisplayUtil.dip2px(mContext, 405));

        mAllRight = (Button) findViewById(R.id.btn_all_right);
        mToDetail = (Button) findViewById(R.id.btn_to_detail);

        mAllRight.setOnClickListener(this);
        mToDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_all_right){
            this.dismiss();
        }else if(v.getId() == R.id.btn_to_detail){
            // The activity is launched from mContext, the context passed to the constructor, and
            // the dialog closes only after startActivity returns.
            Intent intent = new Intent(mContext, MyRecommendActivity.class);
            intent.putExtra("labelName", "recommend");
            mContext.startActivity(intent);
            this.dismiss();
        }
    }
}
