/*
 * Dialog shell with a title, a divider line, a FrameLayout for the subclass's body and two
 * buttons. Everything is inflated in the constructor, so callers and subclass constructors can set
 * text, colours and listeners before the dialog is shown. onCreate asks the subclass for its body,
 * inserts it, then makes the inflated root the content. The first button's listener is wrapped so
 * the dialog still closes afterwards; a second-button listener must dismiss the dialog itself if
 * it should close.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * A dialog with a title, a body given by the subclass and two buttons. Both buttons close the
 * dialog; a listener set on the second replaces its closing.
 */
public abstract class BaseDialog extends Dialog {
    protected TextView tvTitle;
    protected View view_line;
    protected Button btn1;
    protected Button btn2;
    private final View root;
    private final FrameLayout container;

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
        // Views are created here rather than in onCreate so the setters below can be used on a
        // dialog that has not been shown yet.
        root = LayoutInflater.from(context).inflate(R.layout.common_base_dialog, null);
        tvTitle = (TextView) root.findViewById(R.id.dialog_title_common);
        view_line = root.findViewById(R.id.dialog_line_common);
        container = (FrameLayout) root.findViewById(R.id.dialog_container_common);
        btn1 = (Button) root.findViewById(R.id.dialog_btn1_common);
        btn2 = (Button) root.findViewById(R.id.dialog_btn2_common);
        // The default action for both buttons until a listener is set.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btn1.setOnClickListener(dismiss);
        btn2.setOnClickListener(dismiss);
    }

    /** The body shown between the title and the buttons. */
    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView();
        // A null body leaves the container empty. A view that already has a parent is skipped,
        // since addView would throw IllegalStateException for it.
        if (content != null && content.getParent() == null) {
            // The body fills the width and takes its own height.
            container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    public void setBtn1TextColor(int color) {
        btn1.setTextColor(color);
    }

    public void setBtn2TextColor(int color) {
        btn2.setTextColor(color);
    }

    public void setBtn2Visible(boolean visible) {
        // GONE takes the button out of the layout; INVISIBLE would keep its space.
        btn2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The first button runs the listener, then closes the dialog. */
    public void setBtn1ClickListener(final View.OnClickListener listener) {
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still read the dialog's
                // views.
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void setBtn2ClickListener(View.OnClickListener listener) {
        btn2.setOnClickListener(listener);
    }
}
