/*
 * A ProgressDialog with two modes, switched by the static useNewDialog flag. With the flag off, it
 * behaves as the stock dialog with a default loading message. With it on, setView swaps in a
 * custom loading layout. Title and message set before that layout exists are cached in mTitle and
 * mMessage and applied once setView finds the TextViews. The flag is read at construction and on
 * every setter call, so changing it mid-life mixes the two paths.
 */
package com.bellalia.common.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bellalia.common.R;

public class BellaliaProgressDialog extends ProgressDialog {
	/**
	 * Shared by every instance; it chooses the theme and the content path.
	 */
	public static boolean useNewDialog = false;
	private TextView title;
	private TextView message;
	private CharSequence mTitle;
	private CharSequence mMessage;
	/**
	 * Recorded so setView can keep the stock content for horizontal progress bars.
	 */
	private int curStyle = STYLE_SPINNER;

	public BellaliaProgressDialog(Context context, int myTheme) {
		super(context, myTheme);
		setCancelable(true);
		if (!useNewDialog) {
			setMessage("正在加载");
		}
	}

	public BellaliaProgressDialog(final Context context) {
		this(context, useNewDialog ? R.style.BellaliaProgressDialog
				: R.style.IMDialog);
	}

	@Override
	public void setProgressStyle(int style) {
		super.setProgressStyle(style);
		curStyle = style;
	}

	@Override
	public void setMessage(CharSequence message) {
		if (!useNewDialog) {
			super.setMessage(message);
		} else {
			// Before setView has run, the TextView is null, so the text is held until the layout
			// exists.
			if (this.message != null) {
				this.message.setText(message);
			} else {
				this.mMessage = message;
			}
		}
	}

	public void setTitle(CharSequence title) {
		if (!useNewDialog) {
			super.setTitle(title);
		} else {
			if (this.title != null) {
				this.title.setText(title);
			} else {
				this.mTitle = title;
			}
		}
	}

	@Override
	public void setView(View view) {
		// In the custom mode, the passed view is ignored and replaced by the loading layout.
		if (useNewDialog && curStyle != STYLE_HORIZONTAL) {
			View loadingView = View.inflate(getContext(),
					R.layout.frame_loading_view, null);
			final View content = loadingView.findViewById(R.id.ll_content);
			// A one-shot layout listener makes the box at least as wide as it is tall: 120 px tall
			// gives a minimum width of 120 px.
			content.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							content.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							content.setMinimumWidth(content.getHeight());
						}
					});
			title = (TextView) loadingView.findViewById(R.id.tv_title);
			message = (TextView) loadingView.findViewById(R.id.tv_message);
			// Replays text that was set before the TextViews existed.
			if (mTitle != null) {
				setTitle(mTitle);
			}
			if (mMessage != null) {
				setMessage(mMessage);
			}
			super.setView(loadingView, 0, 0, 0, 0);
		} else {
			super.setView(view);
		}
	}
}
