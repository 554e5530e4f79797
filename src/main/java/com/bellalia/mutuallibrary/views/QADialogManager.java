/*
 * Builds a floating action menu offering the same three publishing screens as QADialog.
 * initFloatButtonMenu creates a bottom-right button whose icon switches between publish and close
 * as the menu opens and closes. It then attaches three sub-action views and wires each one to
 * start its activity with the given column and platform extras and then close the menu. Open and
 * close changes are passed on to the caller's listener.
 */
package com.bellalia.mutuallibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.InquireActivity;
import com.bellalia.mutuallibrary.activity.RewardSetActivity;
import com.bellalia.mutuallibrary.activity.SendSetActivity;
import com.bellalia.mutuallibrary.views.FloatingMenu.FloatingActionButton;
import com.bellalia.mutuallibrary.views.FloatingMenu.FloatingActionMenu;
import com.bellalia.mutuallibrary.views.FloatingMenu.SubActionButton;

public class QADialogManager {
    /**
     * Same values as in QADialog. plateformType is only passed through here as an intent extra.
     */
    public static final int PLATEFORM_TYPE_PLATEFORM = 1;
    public static final int PLATEFORM_TYPE_CIRCLE = 2;

    /**
     * Converts using the horizontal physical dpi against the 160 baseline, not the density scale:
     * with xdpi 320, 16 dp becomes round(16 * 2.0) = 32 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * mContext must be an Activity, because the close callback casts it. listener must be
     * non-null, because both state callbacks call it.
     */
    public static FloatingActionMenu initFloatButtonMenu(final Context mContext, final String columnId, final String title, final int plateformType, final String plateformId, final boolean isDept, int addtionalBottomHeightDp, final QADialogStateListener listener) {
        final ImageView fabIconNew = new ImageView(mContext);
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.action_button_size);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.action_button_margin);

        // Extra bottom margin on top of the standard one: with xdpi 320 and 56 dp, the bottom
        // margin becomes margin + 112 px.
        int addtionalMarginPix = dpToPx(mContext, addtionalBottomHeightDp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
        layoutParams.setMargins(margin, margin, margin, margin + addtionalMarginPix);

        fabIconNew.setImageResource(R.drawable.icon_qa_publish);
        FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(mContext)
                .setContentView(fabIconNew)
                .setLayoutParams(layoutParams)
                .build();

        // One builder is reused, and each build uses the content view set just before it, so each
        // setContentView and build pair must stay together.
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(mContext);
        View item_xuanshang = View.inflate(mContext, R.layout.qa_subaction_item, null);
        View item_send = View.inflate(mContext, R.layout.qa_subaction_item_send, null);
        View item_question = View.inflate(mContext, R.layout.qa_subaction_item_ask, null);

        // Sub-actions are added in the order reward, send, ask, and the menu is attached to the
        // button built above.
        final FloatingActionMenu rightLowerMenu = new FloatingActionMenu.Builder(mContext)
                .addSubActionView(rLSubBuilder.setContentView(item_xuanshang).build())
                .addSubActionView(rLSubBuilder.setContentView(item_send).build())
                .addSubActionView(rLSubBuilder.setContentView(item_question).build())
                .attachTo(rightLowerButton)
                .build();

        item_xuanshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        RewardSetActivity.class);
                intent.putExtra("columnId", columnId);
                intent.putExtra("columnName", title);
                intent.putExtra("plateformType", plateformType);
                intent.putExtra("plateformId", plateformId);
                mContext.startActivity(intent);
                // Each item starts its activity first and then closes the menu with animation.
                rightLowerMenu.close(true);
            }
        });
        item_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        SendSetActivity.class);
                intent.putExtra("columnId", columnId);
                intent.putExtra("plateformType", plateformType);
                intent.putExtra("plateformId", plateformId);
                mContext.startActivity(intent);
                rightLowerMenu.close(true);
            }
        });
        item_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        InquireActivity.class);
                intent.putExtra("plateformType", plateformType);
                intent.putExtra("plateformId", plateformId);
                intent.putExtra("isFromDept", isDept);
                mContext.startActivity(intent);
                rightLowerMenu.close(true);
            }
        });
        // Switches the main icon to match the menu state and reports the new state to listener.
        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                fabIconNew.setImageResource(R.drawable.icon_qa_close);
                listener.onStatechanged(true);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                // On close, the activity's decor view is also re-enabled, not just the publish
                // icon restored.
                fabIconNew.setImageResource(R.drawable.icon_qa_publish);
                listener.onStatechanged(false);
                ((Activity) mContext).getWindow().getDecorView().setEnabled(true);
            }
        });
        return rightLowerMenu;
    }

    /**
     * Receives true when the menu opens and false when it closes.
     */
    public interface QADialogStateListener {
        public void onStatechanged(boolean isOpen);
    }
}
