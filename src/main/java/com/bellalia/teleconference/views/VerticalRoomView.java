/*
 * A RelativeLayout subclass with no behavior of its own; its three constructors pass straight to
 * the parent so it can be built in code or inflated from XML.
 */
package com.bellalia.teleconference.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VerticalRoomView extends RelativeLayout {
	public VerticalRoomView(Context context) {
		super(context);
	}

	public VerticalRoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalRoomView(Context context, AttributeSet attrs,
	                        int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
