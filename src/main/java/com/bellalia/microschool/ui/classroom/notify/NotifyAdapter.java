/*
 * Lists a course's notifications in a RecyclerView, one row per notification with a formatted time
 * and a styled message. The fragment appends each fetched page through setCourseNotifies, and
 * reads getLastItemTime as the cursor for the next page request. Rows are never cleared or
 * replaced, so pages pile up in arrival order. The inner holder calls the adapter's
 * buildNotifyText on every bind, so the message styling lives in one place.
 */
package com.bellalia.microschool.ui.classroom.notify;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.CourseNotify;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyHolder> {
    /**
     * Starts empty and is only appended to in this class; positions in RecyclerView map straight
     * onto this list's indexes.
     */
    private List<CourseNotify> courseNotifies = new ArrayList<>();

    /**
     * Appends rather than replaces, so each new page extends the rows already shown; a null page
     * is ignored and does not trigger a refresh.
     */
    public void setCourseNotifies(List<CourseNotify> courseNotifies) {
        if (courseNotifies != null) {
            this.courseNotifies.addAll(courseNotifies);
            notifyDataSetChanged();
        }
    }

    @Override
    public NotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifyHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_course_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(NotifyHolder holder, int position) {
        holder.bindContent(courseNotifies.get(position), position);
    }

    @Override
    public int getItemCount() {
        return courseNotifies == null ? 0 : courseNotifies.size();
    }

    /**
     * Gives the time of the last appended row, which the fragment sends as the cursor for the next
     * page; -1 means the list is empty, and the fragment then stops paging.
     */
    public long getLastItemTime() {
        long time = -1;
        if (courseNotifies != null && courseNotifies.size() > 0) {
            time = courseNotifies.get(courseNotifies.size() - 1).getTime();
        }
        return time;
    }

    /**
     * Returns null when the notification is null; otherwise the action code picks the text and the
     * colour range. Actions 0 and 9 colour the whole text, 1 and 2 colour from just past the user
     * name to the end, and any other code shows the description unstyled.
     */
    private SpannableString buildNotifyText(CourseNotify courseNotify, Context context) {
        SpannableString spanStr = null;
        Resources resources = context.getResources();
        if (courseNotify != null) {
            String notifyText = null;
            // action codes: 0 course started, 1 reward, 2 screen shot, 9 course ended
            switch (courseNotify.getAction()) {
                case 0:
                    notifyText = resources.getString(R.string.course_has_start);
                    spanStr = new SpannableString(notifyText);
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0fc399")), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 1:
                    // Span start is name length + index - 1. For example, a 3-character name gives
                    // 3 + 2 - 1 = 4, so the first four characters keep the default colour and the
                    // rest turn black.
                    int index = 2;
                    notifyText = resources.getString(R.string.course_notify_reward, courseNotify.getParseUserName(), courseNotify.getRewardAmount(), courseNotify.getRewardUnit());
                    spanStr = new SpannableString(notifyText);
                    // getParseUserName must be non-null here, since its length sets where the
                    // black span starts.
                    spanStr.setSpan(new ForegroundColorSpan(resources.getColor(R.color.wxt_text_black)), courseNotify.getParseUserName().length() + index - 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    index = 2;
                    notifyText = resources.getString(R.string.course_notify_screen_shot, courseNotify.getParseUserName());
                    spanStr = new SpannableString(notifyText);
                    spanStr.setSpan(new ForegroundColorSpan(resources.getColor(R.color.wxt_text_black)), courseNotify.getParseUserName().length() + index - 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 9:
                    notifyText = resources.getString(R.string.course_has_end);
                    spanStr = new SpannableString(notifyText);
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f85d5d")), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    notifyText = courseNotify.getDesc();
                    spanStr = new SpannableString(notifyText);
                    break;
            }

        }
        return spanStr;
    }

    /**
     * Looks views up on each bind instead of caching them in fields, so every bind reads the
     * current item view.
     */
    class NotifyHolder extends RecyclerView.ViewHolder {

        public NotifyHolder(View itemView) {
            super(itemView);
        }

        public void bindContent(CourseNotify courseNotify, int position) {
            TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime.setText(StringFormatUtils.formatCourseStartTime(courseNotify.getTime()));
            tvContent.setText(buildNotifyText(courseNotify, itemView.getContext()));
            // Only screen-shot rows (action 2) get the leading icon. The else branch clears it
            // because holders are recycled, and without it the icon would stay on rows of other
            // kinds.
            if (courseNotify.getAction() == 2) {
                Drawable drawable = itemView.getResources().getDrawable(R.drawable.icon_screen_shot);
                // setCompoundDrawables draws with the bounds as given, so the intrinsic size must
                // be set first or the icon would have no size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvContent.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvContent.setCompoundDrawables(null, null, null, null);
            }
            // Marks only the first row as selected and resets every other row, which also clears
            // the state left on a recycled holder.
            itemView.setSelected(position == 0);
        }
    }

}
