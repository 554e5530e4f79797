/*
 * Builds a white horizontal bar in code with a comment label and two image buttons, weighted 2:1:1
 * so the label takes half the width. Each click is passed to the single FloatingBottomViewListener
 * if one is set and is otherwise ignored. setCommentNum rewrites the label text to include the
 * count.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * The bar under an article: comment (with the comment count), like and reward buttons.
 */
public class FloatingBottomView extends LinearLayout {
    /**
     * Public so callers can swap the like and reward images; both start with the placeholder
     * picture.
     */
    public ImageView ivLikes;
    public ImageView ivReward;
    private final TextView tvComment;
    private FloatingBottomViewListener listener;

    public interface FloatingBottomViewListener {
        void onComment();

        void onLikes();

        void onReward();
    }

    public FloatingBottomView(Context context) {
        this(context, null);
    }

    public FloatingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        tvComment = new TextView(context);
        tvComment.setTextColor(Color.parseColor("#212121"));
        tvComment.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, not dp, so it looks smaller on dense screens.
        tvComment.setPadding(16, 16, 16, 16);
        tvComment.setText(context.getString(R.string.common_comment));
        ivLikes = new ImageView(context);
        ivLikes.setImageResource(R.drawable.common_placeholder);
        // Content descriptions give the image-only buttons names for accessibility services.
        ivLikes.setContentDescription(context.getString(R.string.common_like));
        ivReward = new ImageView(context);
        ivReward.setImageResource(R.drawable.common_placeholder);
        ivReward.setContentDescription(context.getString(R.string.common_reward));
        // Zero widths with weights split the whole bar: on 360 px the label gets 180 and each icon
        // 90.
        addView(tvComment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(ivLikes, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(ivReward, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still takes
                // effect.
                if (listener != null) {
                    listener.onComment();
                }
            }
        });
        ivLikes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikes();
                }
            }
        });
        ivReward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReward();
                }
            }
        });
    }

    public void setFloatingBottomViewListener(FloatingBottomViewListener listener) {
        this.listener = listener;
    }

    public void setCommentNum(int num) {
        // The count is shown only when positive: 5 gives the label followed by " 5", while 0 or a
        // negative count leaves the plain label.
        tvComment.setText(num > 0 ? getContext().getString(R.string.common_comment) + " " + num
                : getContext().getString(R.string.common_comment));
    }
}
