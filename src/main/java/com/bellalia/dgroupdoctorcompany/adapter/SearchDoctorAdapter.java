/*
 * Narrows BaseCustomAdapter to BaseSearch rows and also acts as an HTTP listener whose callbacks
 * do nothing. A subclass may therefore pass itself to HttpManager and override only the replies it
 * uses.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a doctor search (doctors and search records) in the given row layout; the subclass fills
 * the row holder.
 */
public abstract class SearchDoctorAdapter extends BaseCustomAdapter<BaseSearch> implements HttpManager.OnHttpListener {

    public SearchDoctorAdapter(Context context, int resId, List<BaseSearch> objects) {
        super(context, resId, objects);
    }

    @Override
    public void onSuccess(Result response) {
    }

    @Override
    public void onSuccess(ArrayList response) {
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
    }

    /**
     * The holder that getViewHolder implementations can return; BaseCustomAdapter binds it to its
     * row with ButterKnife once per inflated row, then keeps it in the row's tag.
     */
    public static class ViewHoder extends BaseViewHolder {
        public TextView tv_searchrecord;
        public ImageView iv_headicon;
        public TextView tv_name;
        public TextView tv_customervisit;
        public TextView tv_frenddes;
        public RelativeLayout rl_companycontact;
        public TextView tv_adds;
    }
}
