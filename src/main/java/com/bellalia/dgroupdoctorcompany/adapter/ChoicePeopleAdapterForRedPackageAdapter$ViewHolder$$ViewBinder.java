/*
 * Connects the twelve view fields of the red-package ViewHolder to views inside a row through
 * ButterKnife. bind looks up each id in the source and casts the result to the field's type, and
 * unbind clears the same fields. ButterKnife finds this class by its name, which is the holder's
 * binary name plus a $$ViewBinder suffix, so renaming either class breaks the binding.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellalia.dgroupdoctorcompany.R;

public class ChoicePeopleAdapterForRedPackageAdapter$ViewHolder$$ViewBinder<T extends ChoicePeopleAdapterForRedPackageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public ChoicePeopleAdapterForRedPackageAdapter$ViewHolder$$ViewBinder() {
    }

    /**
     * findRequiredView throws if the id is missing from source, and castView throws if the view
     * has a different type; the quoted field text names the failing field in that error. The
     * fields are assigned directly, so the holder's fields must stay non-private and in this
     * package.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_depart, "field 'tv_depart'");
        target.tv_depart = (TextView) finder.castView(view, R.id.tv_depart, "field 'tv_depart'");
        view = (View) finder.findRequiredView(source, R.id.head_icon, "field 'head_icon'");
        target.head_icon = (ImageView) finder.castView(view, R.id.head_icon, "field 'head_icon'");
        view = (View) finder.findRequiredView(source, R.id.tv_name_leader, "field 'tv_name_leader'");
        target.tv_name_leader = (TextView) finder.castView(view, R.id.tv_name_leader, "field 'tv_name_leader'");
        view = (View) finder.findRequiredView(source, R.id.leader_position, "field 'leader_position'");
        target.leader_position = (TextView) finder.castView(view, R.id.leader_position, "field 'leader_position'");
        view = (View) finder.findRequiredView(source, R.id.view_add, "field 'view_add'");
        target.view_add = (LinearLayout) finder.castView(view, R.id.view_add, "field 'view_add'");
        view = (View) finder.findRequiredView(source, R.id.rl_depart, "field 'rl_depart'");
        target.rl_depart = (RelativeLayout) finder.castView(view, R.id.rl_depart, "field 'rl_depart'");
        view = (View) finder.findRequiredView(source, R.id.rl_people, "field 'rl_people'");
        target.rl_people = (RelativeLayout) finder.castView(view, R.id.rl_people, "field 'rl_people'");
        view = (View) finder.findRequiredView(source, R.id.btn_radio, "field 'btn_radio'");
        target.btn_radio = (RadioButton) finder.castView(view, R.id.btn_radio, "field 'btn_radio'");
        view = (View) finder.findRequiredView(source, R.id.view_add1, "field 'view_add1'");
        target.view_add1 = (RelativeLayout) finder.castView(view, R.id.view_add1, "field 'view_add1'");
        view = (View) finder.findRequiredView(source, R.id.leader_depart, "field 'leader_depart'");
        target.leader_depart = (TextView) finder.castView(view, R.id.leader_depart, "field 'leader_depart'");
        view = (View) finder.findRequiredView(source, R.id.btn_radiodept, "field 'btn_radiodept'");
        target.btn_radiodept = (RadioButton) finder.castView(view, R.id.btn_radiodept, "field 'btn_radiodept'");
        view = (View) finder.findRequiredView(source, R.id.ll_radiodept, "field 'll_radiodept'");
        target.ll_radiodept = (LinearLayout) finder.castView(view, R.id.ll_radiodept, "field 'll_radiodept'");
    }

    /**
     * Sets every field bound above back to null so the holder stops referencing the row's views.
     * Any field added to bind needs a matching line here.
     */
    public void unbind(T target) {
        target.tv_depart = null;
        target.head_icon = null;
        target.tv_name_leader = null;
        target.leader_position = null;
        target.view_add = null;
        target.rl_depart = null;
        target.rl_people = null;
        target.btn_radio = null;
        target.view_add1 = null;
        target.leader_depart = null;
        target.btn_radiodept = null;
        target.ll_radiodept = null;
    }
}
