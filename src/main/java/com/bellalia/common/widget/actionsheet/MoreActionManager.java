/*
 * Shows a bottom action sheet: a grid of the action keys in platforms plus a cancel button.
 * Tapping a grid cell reports its position to the CallBack and then closes the sheet.
 * showShareDialog builds a new Dialog on each call, and configDialog inflates the layout, wires
 * the grid and shows the dialog. The inflated view is handed back so the cancel button can be
 * wired. The string constants are keys that callers put into the list.
 */
package com.bellalia.common.widget.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.bellalia.common.R;

import java.util.ArrayList;
import java.util.List;

public class MoreActionManager {
	public static final String ACTION_SHARE_WECHAT = "share_wechat";
	public static final String ACTION_SHARE_WECHAT_CIRCLE = "share_wechat_circle";
	public static final String ACTION_FOWARD = "action_foward";
	public static final String ACTION_DELETE = "action_delete";
	public static final String ACTION_FORWARD_FRIEND = "action_forward_friend";
	public static final String ACTION_FORWARD_ASSISTANT = "action_forward_assistant";

	public static final String ACTION_JVBAO = "action_jvbao";
	public static final String ACTION_SHARE_WECHAT_FRIEND = "action_share_wechat_friend";
	public static final String ACTION_TOP_SET = "action_top_cancel";
	public static final String ACTION_TOP_CANCEL = "action_top_set";
	public static final String ACTION_FORWARD_HALL = "action_forward_hall";
	public static final String ACTION_RECOMMEN_HOME = "action_recommen_home";//圈子推荐

	public static final String ACTION_CANCEL_RECOMMEN_HOME = "action_cancel_recommen_home";//取消圈子推荐

	public static final String ACTION_RESTORE_CANCEL = "action_restore";
	public static final String ACTION_RESTORE = "action_restore_cancel";

	public static final String ACTION_INVITE_REVIEW = "action_invite_review";// 邀请复诊

	public static final String ACTION_EDIT = "action_edit";//编辑

	/**
	 * Action keys in display order; the position given to CallBack indexes into this list.
	 */
	List<String> platforms = new ArrayList<>();
	private Activity mActivity;
	private CallBack callBack;
	/**
	 * Upper bound on grid columns; shorter lists shrink the grid so every column holds an item.
	 */
	public static final int COLUMNS = 4;

	/**
	 * Receives the grid position, not the action key, so the caller maps it back through the list
	 * it supplied.
	 */
	public interface CallBack {
		void onItemClick(int position);
	}

	/**
	 * 设置平台
	 * 
	 * @param columns
	 */
	public void setPlatforms(List<String> columns) {
		// Clears the previous list only when a different list comes in, then keeps the new list by
		// reference. Passing the same list again leaves its contents intact.
		if (platforms != columns)
			platforms.clear();
		platforms = columns;
	}

	public MoreActionManager(Activity mActivity, List<String> columns,
			CallBack callBack) {
		super();
		// Stored by reference, so changes the caller makes to the list before showShareDialog
		// appear in the grid.
		this.platforms = columns;
		this.mActivity = mActivity;
		this.callBack = callBack;
	}

	public void showShareDialog() {
		final Dialog dialog = new Dialog(mActivity,
				R.style.share_ad_dialog_WindowStyle);
		View view = configDialog(dialog);
		// The dialog is already showing here because configDialog calls show; wiring the button
		// afterwards still works because the view is the dialog's content.
		View tv_cancel = view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling only while showing avoids acting on a sheet that a grid tap already
				// closed.
				if (dialog != null && dialog.isShowing())
					dialog.cancel();
			}
		});
	}

	private View configDialog(final Dialog dialog) {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.layout_more_share_dialog, null);
		GridView gridview_platform = (GridView) view
				.findViewById(R.id.gridview_platform);
		// For example, 2 actions give 2 columns instead of 2 filled and 2 empty; at 4 or more, the
		// layout's own column setting is kept.
		if (platforms.size() < COLUMNS)
			gridview_platform.setNumColumns(platforms.size());
		MoreActionAdapter adapter = new MoreActionAdapter(mActivity, platforms);
		gridview_platform.setAdapter(adapter);
		gridview_platform
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// The callback runs before the sheet closes, so the caller sees the tap
						// while the dialog is still up.
						if (callBack != null)
							callBack.onItemClick(position);
						if (dialog != null && dialog.isShowing())
							dialog.cancel();
					}
				});

		dialog.setContentView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.share_ad_dialog_animstyle);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		// Offsets the window by the whole display height, which pushes the sheet down to the
		// bottom edge of the screen.
		params.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes to the window so the position and full width take effect.
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return view;
	}
}
