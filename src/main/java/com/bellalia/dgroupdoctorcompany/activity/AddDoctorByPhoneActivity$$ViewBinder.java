/*
 * Binds the add-by-phone screen's views onto the activity's fields and attaches two click
 * handlers; unbind later clears those fields. bind finds each required view by id, casts it to the
 * field's type and assigns it. The confirm button and the back row get debouncing listeners that
 * call the activity's btnSure and back methods.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bellalia.dgroupdoctorcompany.R;

public class AddDoctorByPhoneActivity$$ViewBinder<T extends com.bellalia.dgroupdoctorcompany.activity.AddDoctorByPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so a layout
    // without one of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.phone_numer_edit, "field 'phone_numer_edit'");
    target.phone_numer_edit = (EditText) finder.castView(view, R.id.phone_numer_edit, "field 'phone_numer_edit'");
    view = finder.findRequiredView(source, R.id.name_edit, "field 'name_edit'");
    target.name_edit = (EditText) finder.castView(view, R.id.name_edit, "field 'name_edit'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'");
    target.btn_sure = (Button) finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    // view still refers to the confirm button at this point, so the listener attaches to it; each
    // listener must be added before view is reassigned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSure();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay on the views.
    target.phone_numer_edit = null;
    target.name_edit = null;
    target.btn_sure = null;
    target.rl_back = null;
  }
}
