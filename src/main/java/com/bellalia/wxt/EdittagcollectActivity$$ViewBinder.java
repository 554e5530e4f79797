/*
 * Connects the back and save views of EdittagcollectActivity to its click methods through
 * debouncing listeners, which drop rapid repeat clicks. Each view is looked up as optional, so a
 * layout without one of them skips that binding instead of failing.
 */
package com.bellalia.wxt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bellalia.dgroupdoctorcompany.R;

public class EdittagcollectActivity$$ViewBinder<T extends EdittagcollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ui_usertag_manager_back, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick_ui_usertag_manager_back();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ui_usertag_manager_save, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick_ui_usertag_manager_save();
        }
      });
    }
  }

  /**
   * Nothing is released, since bind keeps no references of its own.
   */
  @Override public void unbind(T target) {
  }
}
