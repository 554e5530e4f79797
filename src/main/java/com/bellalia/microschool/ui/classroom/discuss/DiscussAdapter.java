/*
 * Binds discussion entries into RecyclerView rows showing the author, content and send time. The
 * role and canSendDiscuss decide whether each row shows a reply button, and the role and the
 * entry's hasReply decide whether it shows a replied flag. Each reply button is tagged with its
 * Discuss, so one shared onClick can pass the tapped entry to OnReplyClickListener. addDiscuss
 * prepends new entries. updateDiscussReply marks one entry as replied and rebinds only that row.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

class DiscussAdapter extends RecyclerView.Adapter<DiscussAdapter.DiscussHolder> implements View.OnClickListener {

    /**
     * Starts empty rather than null. setDiscussList swaps in the caller's list by reference, so
     * later addDiscuss calls also change that list.
     */
    private List<Discuss> discussList = new ArrayList<>();

    private OnReplyClickListener onReplyClickListener;

    private CourseRole role;

    private boolean canSendDiscuss;

    public DiscussAdapter(CourseRole role, boolean canSendDiscuss) {
        this.role = role;
        this.canSendDiscuss = canSendDiscuss;
    }

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    public List<Discuss> getDiscussList() {
        return discussList;
    }

    /**
     * Inserts the batch at index 0 in its given order. For example, [A,B] plus [X,Y] becomes
     * [X,Y,A,B], and only the range 0..1 is announced as new.
     */
    public void addDiscuss(List<Discuss> data){
        discussList.addAll(0, data);
        notifyItemRangeInserted(0, data.size());
    }

    /**
     * Every row's reply button depends on this flag, so all rows are rebound.
     */
    public void setCanSendDiscuss(boolean canSendDiscuss){
        this.canSendDiscuss = canSendDiscuss;
        notifyDataSetChanged();
    }

    /**
     * Scans for the first entry whose non-null id equals discussId, marks it replied and refreshes
     * just that row. An unknown id changes nothing.
     */
    public void updateDiscussReply(String discussId){
        for (int i = 0; i < discussList.size(); i++) {
            Discuss discuss = discussList.get(i);
            if (discuss != null && discuss.getId() != null && discuss.getId().equals(discussId)){
                discuss.setHasReply(true);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public class DiscussHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvReply;
        private TextView tvName;
        private TextView tvUserTitle;
        private TextView tvHospital;
        private TextView tvContent;
        private TextView tvSendTime;
        private final TextView tvReplyFlag;

        public DiscussHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply_btn);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvUserTitle = (TextView) itemView.findViewById(R.id.title);
            tvHospital = (TextView) itemView.findViewById(R.id.hospital);
            tvContent = (TextView) itemView.findViewById(R.id.content);
            tvSendTime = (TextView) itemView.findViewById(R.id.send_time);
            tvReplyFlag = (TextView) itemView.findViewById(R.id.has_reply_flag);
        }

        public void bindDiscuss(Discuss discuss){
            // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
            // whether or not reply is allowed.
            if (role == CourseRole.STUDENT || !canSendDiscuss){
                tvReply.setVisibility(View.INVISIBLE);
            }else{
                tvReply.setVisibility(View.VISIBLE);
            }

            // Only teacher and assistant roles see the replied flag; students never do.
            if (role != CourseRole.STUDENT && discuss.isHasReply()){
                tvReplyFlag.setVisibility(View.VISIBLE);
            }else {
                tvReplyFlag.setVisibility(View.INVISIBLE);
            }

            tvContent.setText(discuss.getContent());
            tvSendTime.setText(StringFormatUtils.formatCourseStartTime(discuss.getSendTime()));

            MicroSchoolUser microSchoolUser = discuss.getMicroSchoolUser();
            if (microSchoolUser != null){
                tvName.setText(microSchoolUser.getName());
                tvUserTitle.setText(microSchoolUser.getPositionalTitles());
                tvHospital.setText(microSchoolUser.getHospital());
                GlideUtils.loadCircle(itemView.getContext(), microSchoolUser.getAvatar(), ivAvatar);
            } else {
                // Rows are recycled, so the fields are cleared when there is no user. Otherwise
                // the previous entry's name, title, hospital and avatar would stay on screen.
                tvName.setText(null);
                tvUserTitle.setText(null);
                tvHospital.setText(null);
                ivAvatar.setImageDrawable(null);
            }
        }
    }

    @Override
    public DiscussHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiscussHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discuss, parent, false));
    }

    public void setDiscussList(List<Discuss> discussList){
        this.discussList = discussList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DiscussHolder holder, int position) {
        Discuss discuss = discussList.get(position);
        holder.bindDiscuss(discuss);
        // The tag is set again on every bind because a recycled holder may now show a different
        // entry.
        View view = holder.itemView.findViewById(R.id.tv_reply_btn);
        view.setTag(discuss);
        view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setDiscussList.
        return discussList == null ? 0 : discussList.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Discuss){
            Discuss discuss = (Discuss) tag;
            if (onReplyClickListener != null){
                // With no listener registered, a reply tap is ignored.
                onReplyClickListener.OnReply(discuss);
            }
        }
    }

    public interface OnReplyClickListener{
        void OnReply(Discuss discuss);
    }
}
