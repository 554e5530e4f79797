/*
 * Binds ColleagueDetailActivity's seven view fields by id from the given source when bind is
 * called, and sets the same fields back to null in unbind.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellalia.dgroupdoctorcompany.R;

/**
 * The binder writes the target's fields directly, so those fields must be visible within this
 * package rather than private.
 */
public class ColleagueDetailActivity$$ViewBinder<T extends com.bellalia.dgroupdoctorcompany.activity.ColleagueDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The optional lookup leaves a field null when its id is absent, instead of failing the
        // bind.
        view = finder.findOptionalView(source, R.id.head_icon, null);
        // castView casts the found view to the field's type, and the string names the field in the
        // error raised when the view has another type.
        target.head_icon = finder.castView(view, R.id.head_icon, "field 'head_icon'");
        view = finder.findOptionalView(source, R.id.tv_name, null);
        target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findOptionalView(source, R.id.btn_sendinfo, null);
        target.btn_sendinfo = finder.castView(view, R.id.btn_sendinfo, "field 'btn_sendinfo'");
        view = finder.findOptionalView(source, R.id.btn_to_ask, null);
        target.btn_to_ask = finder.castView(view, R.id.btn_to_ask, "field 'btn_to_ask'");
        view = finder.findOptionalView(source, R.id.rl_btns, null);
        target.rl_btns = finder.castView(view, R.id.rl_btns, "field 'rl_btns'");
        view = finder.findOptionalView(source, R.id.iv_back, null);
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findOptionalView(source, R.id.tv_back, null);
        target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    }

    /**
     * Every field bound above is nulled here. A field added to bind must also be cleared here, or
     * the activity keeps a view reference after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.head_icon = null;
        target.tv_name = null;
        target.btn_sendinfo = null;
        target.btn_to_ask = null;
        target.rl_btns = null;
        target.iv_back = null;
        target.tv_back = null;
    }
}
