/*
 * A popup menu built as a checkable list. Each Item becomes a row, and checked rows get a
 * highlight color. When showSpecialItme is set, each checked item also gets a header row at the
 * top that repeats its title with a down arrow. Rows are built once in the constructor through
 * protected inflate hooks that subclasses can override. A row click calls the listener and then
 * dismisses the popup, while a header click only dismisses it. The activity window alpha is set to
 * 1 at construction and again on dismissal.
 */
package com.bellalia.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class WFPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    protected ListView listview;
    private Context selfContext;
    private List<Item> itemList;
    private OnItemClickListener listener;
    /**
     * When true, addItems adds the header rows for checked items. The two shorter constructors
     * pass true.
     */
    boolean showSpecialItme = true;


    public static class Item {
        public long id;
        public int position;
        public String title;
        public int iconRes;
        /**
         * Sets both the row's text color and whether a header row is added.
         */
        public boolean checked;

        public Item(String title, int iconRes) {
            this(title, iconRes, false);
        }

        public Item(String title, int iconRes, boolean checked) {
            super();
            this.title = title;
            this.iconRes = iconRes;
            this.checked = checked;
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(final int position, final Item item);
    }

    public WFPopWindow setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public WFPopWindow(Context context, List<Item> itemList) {
        this(context, itemList, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public WFPopWindow(Context context, List<Item> itemList, int width,
                       int height){
        this(context, itemList, width, height, true);
    }
    public WFPopWindow(Context context, List<Item> itemList, int width,
                       int height,boolean showSpecialItme) {
        super(width, height);
        this.selfContext = context;
        this.itemList = itemList;
        this.showSpecialItme = showSpecialItme;
        // Sets the activity window fully opaque before the rows are built.
        darkenBackground(1f);
        initList();
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(this);
    }

    /**
     * Acts only for an Activity context and changes only the window alpha, with no dim flag. A
     * null argument throws NullPointerException when it is unboxed.
     */
    public void darkenBackground(Float bgcolor) {
        if (selfContext instanceof Activity) {
            Activity context = (Activity) selfContext;
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgcolor;
            context.getWindow().setAttributes(lp);
        }
    }

    private void initList() {
        View contentView = getPopContainerInflateView();

        LinearLayout listContent = (LinearLayout) contentView
                .findViewById(R.id.list_content);
        addItems(listContent);
        this.setContentView(contentView);
    }

    /**
     * A replacement layout must still contain a LinearLayout with id list_content.
     */
    protected View getPopContainerInflateView(){
        return  View.inflate(selfContext, R.layout.wf_popwindow,
                null);
    }

    private void addItems(LinearLayout listContent) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                View view = getView(i, itemList.get(i));
                listContent.addView(view);
                // Each header is inserted at index 0, so the last checked item ends up on top.
                // With A checked, B, and C checked, the order is header C, header A, A, B, C.
                if (itemList.get(i).checked && showSpecialItme) {
                    View checkedView = getInflateItemView();
                    TextView checkedTv = (TextView) checkedView.findViewById(R.id.tv_checked_type);
                    ImageView downIv = (ImageView) checkedView.findViewById(R.id.iv_checked_down);
                    checkedTv.setTextColor(selfContext.getResources().getColor(R.color.common_color));
                    checkedTv.setText(itemList.get(i).title);
                    downIv.setImageResource(R.drawable.down_blue);
                    listContent.addView(checkedView, 0);
                    // A header click only closes the popup and does not call the listener.
                    checkedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (WFPopWindow.this.isShowing()) {
                                WFPopWindow.this.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A replacement layout must contain tv_checked_type and iv_checked_down.
     */
    protected View  getInflateItemView(){
        return View.inflate(selfContext, R.layout.layout_pop_checked_item, null);
    }

    public View getView(final int position, final Item item) {
        View convertView = getInflateItemLayout();
        // The index is written back into the item, replacing whatever the caller stored.
        item.position = position;

        if (item.iconRes == 0) {
            convertView.findViewById(R.id.icon).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.icon))
                    .setImageResource(item.iconRes);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(item.title);

        // Checked rows use common_color and all other rows use color_171717, so the checked state
        // shows even when no header is added.
        if (item.checked) {
            ((TextView) convertView.findViewById(R.id.name))
                    .setTextColor(selfContext.getResources().getColor(R.color.common_color));
        } else {
            ((TextView) convertView.findViewById(R.id.name))
                    .setTextColor(selfContext.getResources().getColor(R.color.color_171717));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
                if (WFPopWindow.this.isShowing()) {
                    WFPopWindow.this.dismiss();
                }
            }
        });
        return convertView;
    }

    /**
     * A replacement layout must contain the icon and name views that getView looks up.
     */
    protected View getInflateItemLayout(){
        return View.inflate(selfContext, R.layout.wf_pop_item,
                null);
    }
    @Override
    public void onDismiss() {
        // Runs after every dismissal, including after a row or header click.
        darkenBackground(1f);
    }


}
