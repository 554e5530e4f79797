/*
 * Attaches each view field of the adapter's row holder to the view with the matching id under the
 * given source, and clears the same fields again on unbind. bind looks up each of the eleven ids
 * with findRequiredView, so a row layout lacking any of them fails during binding. castView then
 * assigns the found view to the field's declared type. unbind nulls exactly the fields bind set,
 * so the holder no longer keeps references to the row's views.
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

public class CompanySelectDoctorListAdapter$ViewHolder$$ViewBinder<T extends CompanySelectDoctorListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is assigned to its field before the
    // next lookup overwrites it.
    View view;
    // The quoted text names the field in the error raised when the id is not in the row layout.
    view = finder.findRequiredView(source, R.id.tv_depart, "field 'tv_depart'");
    // castView converts to the field's own type, such as TextView or RadioButton, and fails on a
    // mismatching view.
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
    view = finder.findRequiredView(source, R.id.btn_radio, "field 'btn_radio'");
    target.btn_radio = finder.castView(view, R.id.btn_radio, "field 'btn_radio'");
    view = finder.findRequiredView(source, R.id.view_add1, "field 'view_add1'");
    target.view_add1 = finder.castView(view, R.id.view_add1, "field 'view_add1'");
    view = finder.findRequiredView(source, R.id.leader_depart, "field 'leader_depart'");
    target.leader_depart = finder.castView(view, R.id.leader_depart, "field 'leader_depart'");
    view = finder.findRequiredView(source, R.id.tv_frenddes, "field 'tv_frenddes'");
    target.tv_frenddes = finder.castView(view, R.id.tv_frenddes, "field 'tv_frenddes'");
  }

  /**
   * Clears the same eleven fields that bind fills; a field added to the holder needs both a lookup
   * above and a null here.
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
    target.btn_radio = null;
    target.view_add1 = null;
    target.leader_depart = null;
    target.tv_frenddes = null;
  }
}
