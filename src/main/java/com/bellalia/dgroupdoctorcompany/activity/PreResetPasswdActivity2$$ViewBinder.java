/*
 * Wires the optional send_again_btn view, if the layout has one, to the target's
 * onSendAgainBtnClicked through a debouncing click listener.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bellalia.dgroupdoctorcompany.R;

public class PreResetPasswdActivity2$$ViewBinder<T extends PreResetPasswdActivity2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Passing null as the description and using the optional lookup means a layout without
        // this id is skipped rather than failing.
        view = finder.findOptionalView(source, R.id.send_again_btn, null);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSendAgainBtnClicked();
                }
            });
        }
    }

    /**
     * Nothing is released here because bind assigns no fields on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
