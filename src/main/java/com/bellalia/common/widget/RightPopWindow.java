/*
 * A popup menu that builds one row per Item into a vertical container and dims the host activity
 * while it is showing. The constructor builds all rows once. A row click calls the listener and
 * then dismisses the popup. Each show override dims the activity window to alpha 0.7, and
 * onDismiss, registered on the popup itself, sets it back to 1.
 */
package com.bellalia.common.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalia.common.R;

import java.util.List;

public class RightPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    protected ListView listview;
    private Context selfContext;
    private List<Item> itemList;
    private OnItemClickListener listener;

    public static class Item {
        public long id;
        /**
         * getView overwrites this with the row index, replacing any value the caller set.
         */
        public int position;
        public String title;
        public int iconRes;

        public Item(String title, int iconRes) {
            super();
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(final int position, final Item item);
    }

    public RightPopWindow setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The popup wraps its content in both directions.
     */
    public RightPopWindow(Context context, List<Item> itemList) {
        this(context, itemList, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public RightPopWindow(Context context, List<Item> itemList, int width,
                          int height) {
        super(width, height);
        this.selfContext = context;
        this.itemList = itemList;
        // The activity is dimmed each time the window is shown. onDismiss
        // is what restores it.
        initList();

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Registering the popup as its own dismiss listener sends every dismissal to onDismiss,
        // including the one after a row click.
        this.setOnDismissListener(this);
    }

    /**
     * Acts only when the context is an Activity; otherwise the screen is not dimmed. An alpha of 1
     * clears FLAG_DIM_BEHIND and any other value sets it, so 0.7 dims and 1 restores. A null
     * argument throws NullPointerException when it is unboxed.
     */
    public void darkenBackground(Float bgcolor) {
        if (selfContext instanceof Activity) {
            Activity context = (Activity) selfContext;
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgcolor;
            if (bgcolor.floatValue() == 1) {
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            context.getWindow().setAttributes(lp);
        }
    }

    private void initList() {
        View contentView = View
                .inflate(selfContext, R.layout.right_popwindow, null);
        LinearLayout listContent = (LinearLayout) contentView
                .findViewById(R.id.list_content);
        addItems(listContent);
        this.setContentView(contentView);
    }

    private void addItems(LinearLayout listContent) {
        // A null list leaves the container empty. Rows are added in list order.
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                View view = getView(i, itemList.get(i));
                listContent.addView(view);
            }
        }
    }

    public View getView(final int position, final Item item) {
        View convertView = View.inflate(selfContext, R.layout.right_pop_item,
                null);
        item.position = position;

        // An iconRes of 0 means no icon, and GONE removes the icon from the layout.
        if (item.iconRes == 0) {
            convertView.findViewById(R.id.icon).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.icon))
                    .setImageResource(item.iconRes);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(item.title);

        // The divider is hidden on the first row, so lines appear only between rows.
        convertView.findViewById(R.id.line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismissal, while the popup is still showing.
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
                if (RightPopWindow.this.isShowing()) {
                    RightPopWindow.this.dismiss();
                }
            }
        });
        return convertView;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Dims the background only if the popup actually came up.
        if (isShowing()) {
            darkenBackground(0.7f);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (isShowing()) {
            darkenBackground(0.7f);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (isShowing()) {
            darkenBackground(0.7f);
        }
    }

    @Override
    public void onDismiss() {
        darkenBackground(1f);
    }


}
