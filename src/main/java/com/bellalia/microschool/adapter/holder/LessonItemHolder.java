/*
 * Binds one lesson row in a RecyclerView: it looks up the row's views once and then fills them
 * from lesson data. The adapter calls each setter separately with the fields it has, such as the
 * owner line, cover image, publish range, labels, sign-up count and start time. Each setter only
 * changes its own views, so calling several setters in a row does not reset the others.
 * setOwnerVisibility overrides the company visibility chosen by setOwnerInfo, so the one called
 * last wins.
 */
package com.bellalia.microschool.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.glide.GlideCropRoundTransform;
import com.bellalia.common.utils.SpannableStringUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.utils.BackgroundDrawableSpan;

import java.util.ArrayList;
import java.util.List;

public class LessonItemHolder extends RecyclerView.ViewHolder {

    /**
     * Milliseconds in a minute; setTodayTime divides timestamp differences by it to get whole
     * minutes.
     */
    private final static int ONE_MINUTE = 60000;

    /**
     * Public so the adapter can set these views directly without a setter.
     */
    public TextView tagText;
    public TextView titleText;
    public TextView timeText;
    public TextView memberText;
    public Space dividerSpace;

    TextView labelText;
    TextView companyText;
    TextView nameText;
    ImageView img;
    TextView fromText;

    /**
     * Resolves every child view once here, so binding a recycled row never searches the view tree
     * again.
     */
    public LessonItemHolder(View itemView) {
        super(itemView);
        this.fromText = (TextView) itemView.findViewById(R.id.fromText);
        this.tagText = (TextView) itemView.findViewById(R.id.tagText);
        this.titleText = (TextView) itemView.findViewById(R.id.titleText);
        this.img = (ImageView) itemView.findViewById(R.id.img);
        this.nameText = (TextView) itemView.findViewById(R.id.nameText);
        this.companyText = (TextView) itemView.findViewById(R.id.companyText);
        this.timeText = (TextView) itemView.findViewById(R.id.timeText);
        this.memberText = (TextView) itemView.findViewById(R.id.memberText);
        this.labelText = (TextView) itemView.findViewById(R.id.labelText);
        this.dividerSpace = (Space) itemView.findViewById(R.id.dividerSpace);
    }

    /**
     * Builds "userName|deptName" and adds "|academicTitle" only when the title is non-empty. A
     * null model leaves the name and company views as they were last bound.
     */
    public void setOwnerInfo(WxtCreatorModel creatorModel) {
        if (creatorModel != null) {
            StringBuilder nameStringBuilder = new StringBuilder();
            nameStringBuilder.append(creatorModel.userName).append("|").append(creatorModel.deptName);
            if (!TextUtils.isEmpty(creatorModel.academicTitle)) {
                nameStringBuilder.append("|").append(creatorModel.academicTitle);
            }
            nameText.setText(nameStringBuilder.toString());
            // With no hospital name the company line is removed from layout (GONE), not just
            // blanked.
            if (TextUtils.isEmpty(creatorModel.hospitalName)) {
                companyText.setVisibility(View.GONE);
            } else {
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(creatorModel.hospitalName);
            }
        }
    }

    /**
     * Applies the same visibility to both owner views, which can make visible a company line that
     * setOwnerInfo hid.
     */
    public void setOwnerVisibility(int visibility) {
        nameText.setVisibility(visibility);
        companyText.setVisibility(visibility);
    }

    /**
     * Skips the disk cache and uses the same drawable as placeholder and error fallback. It
     * center-crops first so the rounding transform works on an already-filled bitmap.
     */
    public void setCoverImage(Context context, String coverImgUrl) {
        Glide.with(context)
                .load(coverImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.item_default_pic)
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCropRoundTransform(context)})
                .error(R.drawable.item_default_pic).into(img);

    }

    /**
     * Shows the subject name plus the first range's circle name. When there is more than one range
     * it also adds a count and the business type from StartupBridge. A null or empty list hides
     * the line.
     */
    public void setFromText(ArrayList<WxtCourseRangeModel> courseRangeList, String subjectName) {
        if (courseRangeList == null || courseRangeList.size() == 0) {
            fromText.setVisibility(View.GONE);
        } else {
            fromText.setVisibility(View.VISIBLE);
            int size = courseRangeList.size();
            String ringName = courseRangeList.get(0).circleName;
            // A null circle name would otherwise be concatenated as the text "null".
            ringName = TextUtils.isEmpty(ringName) ? "" : ringName;
            if (size == 1) {
                fromText.setText(subjectName + ringName);
            } else {
                StringBuilder builder = new StringBuilder(subjectName);
                builder.append(ringName);
                if (size > 0) {
                    builder.append("等").append(size).append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                }
                fromText.setText(builder.toString());
            }
        }
    }

    /**
     * Treats '#' as a separator between range names. For example "A#B#C" gives subjectName + "A" +
     * "等3个" + business type. Text without '#' is appended to the subject as is.
     */
    public void setFromText(String publishRangeDesc, String subjectName) {
        if (TextUtils.isEmpty(publishRangeDesc)) {
            fromText.setVisibility(View.GONE);
        } else {
            fromText.setVisibility(View.VISIBLE);
            if (publishRangeDesc.contains("#")) {
                // String.split drops trailing empty pieces, so "A#" yields one piece and the count
                // shown is 1.
                String[] sources = publishRangeDesc.split("#");
                StringBuilder builder = new StringBuilder(subjectName);
                builder.append(sources[0]);
                builder.append("等").append(sources.length).append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                fromText.setText(builder.toString());
            } else {
                fromText.setText(subjectName + publishRangeDesc);
            }
        }
    }

    /**
     * Renders each label as a separately highlighted chip followed by a space. A null or empty
     * list clears the text, so a recycled row loses its old labels.
     */
    public void setScrollLabelText(List<String> scrollLabelList) {
        if (scrollLabelList != null && scrollLabelList.size() > 0) {
            int length = scrollLabelList.size();

            SpannableStringBuilder spBuilder = new SpannableStringBuilder();
            for (int i = 0; i < length; i++) {
                // A new span per label is required because attaching one span object again only
                // moves it, leaving just the last label highlighted.
                BackgroundDrawableSpan drawableSpan = new BackgroundDrawableSpan(0xFF4BA7F7);
                SpannableStringUtils.spannableAppend(spBuilder, scrollLabelList.get(i), drawableSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spBuilder.append(" ");
            }
            labelText.setText(spBuilder);
        } else {
            labelText.setText("");
        }
    }

    /**
     * A null or empty count shows "0" instead of an empty field.
     */
    public void setEnterCountText(String signUpCount) {
        if (TextUtils.isEmpty(signUpCount)) {
            memberText.setText("0");
        } else {
            memberText.setText(signUpCount);
        }
    }

    /**
     * For a finished lesson it shows the same weekday-style date as setNoTodayTime. Otherwise it
     * shows the time between start and now, in minutes below one hour and in hours above.
     */
    public void setTodayTime(long beginTime, long currentTime, boolean finish) {
        if (finish) {
            setNoTodayTime(beginTime);
        } else {
            // The absolute difference is truncated to whole minutes. For example 125,000 ms gives
            // 2.
            long min = (Math.abs(beginTime - currentTime)) / ONE_MINUTE;
            if (min < 60) {
                // Equal times count as already started. Started and upcoming lessons get different
                // colors and texts.
                if (beginTime <= currentTime) { //计算今天到开课时间的差值
                    timeText.setTextColor(0xFFF85D5D);
                    timeText.setText("已开课" + min + "分钟");
                } else {
                    timeText.setTextColor(0xFF07D1A2);
                    timeText.setText("距开课" + min + "分钟");
                }
            } else {
                timeText.setTextColor(0xFF999999);
                // Gives hours truncated to one decimal through integer division before the float
                // cast. For example 95 min: 950/60 = 15, then 15/10 = 1.5.
                float hour = (float) (min * 10 / 60) / 10;
                if (beginTime <= currentTime) { //计算今天到开课时间的差值
                    timeText.setText("已开课" + hour + "小时");
                } else {
                    timeText.setText("距开课" + hour + "小时");
                }
            }
        }
    }

    /**
     * Shows the begin time formatted by TimeUtils, in grey, with no countdown.
     */
    public void setNoTodayTime(long classBeginTime) {
        timeText.setTextColor(0xFF999999);
        timeText.setText(TimeUtils.week_long_2_str_d(classBeginTime));
    }
}
