/*
 * Builds a centered dialog from the survey_health_plan_items_dialog layout. Callers set an
 * optional title, message, score, image, button labels and close icon on Builder, then call
 * create. create inflates the layout, fills and reveals only the parts that were given, and sizes
 * the window to 80% of the screen width. Button taps reach the Builder's onClick, which forwards
 * them to the CustomClickEvent along with the dialog that create stored.
 */
package com.bellalia.surveylibrary.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.surveylibrary.R;

public class HealthPlanItemsDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create, which passes the R.style.Dialog theme.
     */
    private HealthPlanItemsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Receives button taps: onClick for the sure button and onDismiss for the cancel button.
     * Neither call closes the dialog, so implementations must dismiss it themselves if they want
     * it closed.
     */
    public interface CustomClickEvent {
        void onClick(HealthPlanItemsDialog dialog);

        void onDismiss(HealthPlanItemsDialog dialog);
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        private String title;
        private String message;
        private String positive;
        private String negative;
        private CustomClickEvent clickEvent;
        /**
         * Set by create and read by onClick and setDialogAttribute; if create runs more than once,
         * clicks report the most recently created dialog.
         */
        private HealthPlanItemsDialog dialog;
        private View contentView;
        private boolean closeImgShow;
        private String score;
        /**
         * Drawable resource id; 0, the default, leaves the layout's own image in place.
         */
        private int item_img;


        public Builder(Context context, CustomClickEvent clickEvent) {
            this.context = context;
            this.clickEvent = clickEvent;
        }

        public String getScore() {
            return score;
        }

        public Builder setScore(String score) {
            this.score = score;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        /**
         * Resolves the resource at once through context, so a later setMessage(String) replaces
         * it, and the reverse also holds.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCloseImgShow(boolean show){
            this.closeImgShow = show;
            return this;
        }

        public Builder setItemImg(int img){
            this.item_img = img;
            return this;
        }

        public HealthPlanItemsDialog create() {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new HealthPlanItemsDialog(context, R.style.Dialog);
            // Taps outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.survey_health_plan_items_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (item_img != 0){
                ImageView itemImg = (ImageView)layout.findViewById(R.id.item_img);
                itemImg.setImageResource(item_img);
            }
            TextView content = (TextView)layout.findViewById(R.id.content);
            content.setText(message);

            // Each optional view is filled and made visible only when its value is non-null and
            // non-empty, and the Builder itself listens for taps on it.
            if(positive != null && !positive.isEmpty()) {
                TextView sure_tv = (TextView)layout.findViewById(R.id.sure);
                sure_tv.setText(positive);
                sure_tv.setVisibility(View.VISIBLE);
                sure_tv.setOnClickListener(this);
            }

            if(negative != null && !negative.isEmpty()) {
                TextView cancel_tv = (TextView)layout.findViewById(R.id.cancel);
                cancel_tv.setText(negative);
                cancel_tv.setVisibility(View.VISIBLE);
                // The cancel divider is revealed only together with the cancel button.
                layout.findViewById(R.id.cancel_div).setVisibility(View.VISIBLE);
                cancel_tv.setOnClickListener(this);
            }

            if(title != null && !title.isEmpty()) {
                TextView title_tv = (TextView)layout.findViewById(R.id.title);
                title_tv.setText(title);
                title_tv.setVisibility(View.VISIBLE);
            }

            if(score != null && !score.isEmpty()) {
                TextView title_score = (TextView)layout.findViewById(R.id.text_score);
                // Prefixed with a plus sign, so a score of "5" shows as "+5".
                title_score.setText("+" + score);
                title_score.setVisibility(View.VISIBLE);
            }

            if(closeImgShow){
                ImageView close_img = (ImageView)layout.findViewById(R.id.close_img);
                close_img.setVisibility(View.VISIBLE);
                // The close icon dismisses the dialog directly and does not notify clickEvent.
                close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            // Runs after the dialog exists, because it edits that dialog's window attributes.
            setDialogAttribute();

            return dialog;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.sure) {
                if (clickEvent != null) {
                    clickEvent.onClick(dialog);
                }

            } else if (i == R.id.cancel) {
                if(clickEvent != null) {
                    clickEvent.onDismiss(dialog);
                }
            }
        }

        /**
         * Casts context to Activity to read the screen size, so the Builder must be given an
         * Activity context.
         */
        private void setDialogAttribute(){
            Display d = ((Activity)this.context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            Point point=  new Point();
            d.getSize(point);
            // Width is 80% of the display width, truncated: a display 1080 pixels wide gives 864.
            p.width = (int) (point.x * 0.8F);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }


}
