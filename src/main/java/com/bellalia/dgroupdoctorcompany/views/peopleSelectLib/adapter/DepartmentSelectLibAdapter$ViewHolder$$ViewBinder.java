/*
 * Connects the twelve view fields of DepartmentSelectLibAdapter.ViewHolder to a row layout through
 * ButterKnife. bind looks up each id in source with findRequiredView, which fails with the quoted
 * field description when the id is missing, and castView converts the found view to the field's
 * declared type. unbind clears the same twelve fields so the holder keeps no view references.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellalia.dgroupdoctorcompany.R;

public class DepartmentSelectLibAdapter$ViewHolder$$ViewBinder<T extends DepartmentSelectLibAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each value is only needed until castView has
    // assigned it to its field.
    View view;
    view = finder.findRequiredView(source, R.id.tv_depart, "field 'tv_depart'");
    target.tv_depart = finder.castView(view, R.id.tv_depart, "field 'tv_depart'");
    view = finder.findRequiredView(source, R.id.head_icon, "field 'head_icon'");
    target.head_icon = finder.castView(view, R.id.head_icon, "field 'head_icon'");
    view = finder.findRequiredView(source, R.id.tv_name_leader, "field 'tv_name_leader'");
    target.tv_name_leader = finder.castView(view, R.id.tv_name_leader, "field 'tv_name_leader'");
    view = finder.findRequiredView(source, R.id.leader_position, "field 'leader_position'");
    target.leader_position = finder.castView(view, R.id.leader_position, "field 'leader_position'");
    view = finder.findRequiredView(source, R.id.view_add, "field 'view_add'");
    target.view_add = finder.castView(view, R.id.view_add, "field 'view_add'");
    view = finder.findRequiredView(source, R.id.rl_depart, "field 'rl_depart'");
    target.rl_depart = finder.castView(view, R.id.rl_depart, "field 'rl_depart'");
    view = finder.findRequiredView(source, R.id.rl_people, "field 'rl_people'");
    target.rl_people = finder.castView(view, R.id.rl_people, "field 'rl_people'");
    // Here the field name and the layout id differ: the id tvStatus fills the field mTvStatus, and
    // the message names the field.
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.tvStatus, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.view_add1, "field 'view_add1'");
    target.view_add1 = finder.castView(view, R.id.view_add1, "field 'view_add1'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'tv_position'");
    target.tv_position = finder.castView(view, R.id.tv_position, "field 'tv_position'");
    view = finder.findRequiredView(source, R.id.iv_edit, "field 'iv_edit'");
    target.iv_edit = finder.castView(view, R.id.iv_edit, "field 'iv_edit'");
    view = finder.findRequiredView(source, R.id.btn_radio, "field 'btn_radio'");
    target.btn_radio = finder.castView(view, R.id.btn_radio, "field 'btn_radio'");
  }

  /**
   * Clears the fields in the same order bind set them; after this call the holder's views are
   * null, so it must not be filled again before another bind.
   */
  @Override
  public void unbind(T target) {
    target.tv_depart = null;
    target.head_icon = null;
    target.tv_name_leader = null;
    target.leader_position = null;
    target.view_add = null;
    target.rl_depart = null;
    target.rl_people = null;
    target.mTvStatus = null;
    target.view_add1 = null;
    target.tv_position = null;
    target.iv_edit = null;
    target.btn_radio = null;
  }
}
