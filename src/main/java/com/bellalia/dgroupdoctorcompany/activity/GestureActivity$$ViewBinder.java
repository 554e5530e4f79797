/*
 * Connects GestureActivity's sixteen view fields to the views with matching ids. ButterKnife.bind,
 * called in the activity's onCreate after setContentView, reaches bind. bind runs each id through
 * findRequiredView and then castView. If a view is missing or has the wrong type, the finder
 * throws, and the quoted field description appears in the message. unbind sets the same sixteen
 * fields back to null so the activity stops holding the views.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.views.gustureview.CustomLockView;

/**
 * The type bound T lets the binder assign the activity's package-private fields directly, so each
 * field's declared type decides what castView returns.
 */
public class GestureActivity$$ViewBinder<T extends com.bellalia.dgroupdoctorcompany.activity.GestureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup: it holds the found view only until the next line casts
    // and stores it.
    View view;
    // Every binding is required, so a layout without iv_back makes binding fail here before any
    // later field is set.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.cancelGesture, "field 'cancelGesture'");
    target.cancelGesture = finder.castView(view, R.id.cancelGesture, "field 'cancelGesture'");
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_info, "field 'user_info'");
    target.user_info = finder.castView(view, R.id.user_info, "field 'user_info'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.lv_lock, "field 'lvLock'");
    target.lvLock = finder.castView(view, R.id.lv_lock, "field 'lvLock'");
    view = finder.findRequiredView(source, R.id.activity_gesture, "field 'activityGesture'");
    target.activityGesture = finder.castView(view, R.id.activity_gesture, "field 'activityGesture'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.re_login, "field 'reLogin'");
    target.reLogin = finder.castView(view, R.id.re_login, "field 'reLogin'");
    view = finder.findRequiredView(source, R.id.gesturepwd_setting_preview, "field 'gesturepwd_setting_preview'");
    target.gesturepwd_setting_preview = finder.castView(view, R.id.gesturepwd_setting_preview, "field 'gesturepwd_setting_preview'");
    // finger_relock is bound like the others even though the activity may hide it later; its
    // visibility does not affect binding.
    view = finder.findRequiredView(source, R.id.finger_relock, "field 'finger_relock'");
    target.finger_relock = finder.castView(view, R.id.finger_relock, "field 'finger_relock'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvBack = null;
    target.close = null;
    target.tvTitle = null;
    target.cancelGesture = null;
    target.userIcon = null;
    target.userName = null;
    target.user_info = null;
    target.tvHint = null;
    target.lvLock = null;
    target.activityGesture = null;
    target.tvText = null;
    target.titleBar = null;
    target.reLogin = null;
    target.gesturepwd_setting_preview = null;
    target.finger_relock = null;
  }
}
