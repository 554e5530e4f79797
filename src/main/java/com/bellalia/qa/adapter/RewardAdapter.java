/*
 * Renders the reward-question feed. Each QuestionData row shows its creator, text with smileys, up
 * to three thumbnails, time, comment count, likes, rewards, and either a price or a status label.
 * Most taps go to the RewardFragment given at construction (reply, reward, alert dialog, item
 * open), while avatar and name taps go to QAHomeActivity's static callback. Liking sends a request
 * through AsyncTaskManager behind a progress dialog, then changes the QuestionData in place and
 * redraws it via setLike. The total set by addTotal decides which row shows the all-loaded marker.
 */
package com.bellalia.qa.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Cts;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.fragments.RewardFragment;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.FixLinkMovementMethod;
import com.bellalia.qa.utils.ImageGridUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

import java.util.HashMap;

/**
 * 打赏模块
 */
public class RewardAdapter extends BaseAdapter<QuestionData> {
    /**
     * Both fields describe only the row currently being bound; listeners therefore read their data
     * from view tags or from dataSet, not from these fields.
     */
    private ViewHolder holder;
    private QuestionData mBean;

    /**
     * Total set through addTotal; while it is 0 no position equals -1, so the all-loaded marker
     * stays hidden.
     */
    private int mTotal;
    private RewardFragment mFragement;

    /**
     * Leaves mFragement null, while the reply, reward, alert and item-open listeners all call it;
     * use the two-argument form where those taps must work.
     */
    public RewardAdapter(Context mContext) {
        super(mContext);
    }

    public RewardAdapter(Context mContext, RewardFragment fragement) {
        super(mContext);
        mFragement = fragement;
    }

    /**
     * Replaces the stored total rather than adding to it; addTotal(20) then addTotal(5) leaves 5.
     */
    public void addTotal(int total) {
        mTotal = total;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_qa_all_layout, null);
            holder.iv_avater = (CircleImageView) getViewById(convertView, R.id.iv_avater);
            holder.txt_name = (TextView) getViewById(convertView, R.id.txt_name);
            holder.txt_integral = (TextView) getViewById(convertView, R.id.txt_integral);
            holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
            holder.txt_position = (TextView) getViewById(convertView, R.id.txt_position);
            holder.txt_dept = (TextView) getViewById(convertView, R.id.txt_dept);
            holder.gridView = (NoScrollerGridView) getViewById(convertView, R.id.gridView);
            holder.txt_time = (TextView) getViewById(convertView, R.id.txt_time);
            holder.comment_txt = (TextView) getViewById(convertView, R.id.comment_txt);
            holder.lay_zan = (LinearLayout) getViewById(convertView, R.id.lay_zan);
            holder.zan_img = (ImageView) getViewById(convertView, R.id.zan_img);
            holder.zan_count = (TextView) getViewById(convertView, R.id.zan_count);
            holder.lay_sang = (LinearLayout) getViewById(convertView, R.id.lay_sang);
            holder.iv_sang = (ImageView) getViewById(convertView, R.id.iv_sang);
            holder.tv_sang_count = (TextView) getViewById(convertView, R.id.tv_sang_count);
            holder.split_view = getViewById(convertView, R.id.split_view);
            holder.txt_reward_status = (TextView) getViewById(convertView, R.id.txt_reward_status);
            holder.iv_qu_alert = (RelativeLayout) getViewById(convertView, R.id.iv_qu_alert);
            holder.all_load_complete = (TextView) getViewById(convertView, R.id.all_load_complete);
            holder.ll_position = (LinearLayout) getViewById(convertView, R.id.ll_position);
            // Hidden once when the row is created; getView never changes this visibility
            // afterwards.
            holder.iv_qu_alert.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final int icon_default_head = R.drawable.icon_default_head;
        mBean = dataSet.get(position);
        // getCreator() must be non-null for binding; only the click handlers check it.
        ImageUtils.showHeadPic(holder.iv_avater, mBean.getCreator().getHeadPic());
        holder.txt_name.setText(mBean.getCreator().getUsername());
        holder.txt_position.setText(mBean.getCreator().getTitle());
        // An empty or null title hides the position text instead of leaving a blank gap.
        if (TextUtils.isEmpty(mBean.getCreator().getTitle())) {
            holder.txt_position.setVisibility(View.GONE);
        } else {
            holder.txt_position.setVisibility(View.VISIBLE);
        }
        holder.txt_dept.setText(mBean.getCreator().getOrgName());
        holder.content_txt.setText(ExpressionParser.getInstance(mContext).addSmileySpans(mBean.getText(), false));
        // A new GridPictureAdapter is built on every bind. The grid is disabled, unclickable and
        // unpressed so it does not take presses itself. The full picture list, not just the
        // thumbnails, goes to ImageGridUtils.startImageActivity.
        if (mBean.getPics() != null) {
            GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true, mBean.getPics());
            holder.gridView.setEnabled(false);
            holder.gridView.setClickable(false);
            holder.gridView.setPressed(false);
            holder.gridView.setAdapter(gridImgAdapter);

            // At most three thumbnails: 5 pictures are cut to subList(0, 3), indexes 0 to 2, while
            // 2 pictures are shown as they are.
            if (mBean.getPics().size() <= 3) {
                gridImgAdapter.setDataSet(mBean.getPics());
            } else {
                gridImgAdapter.setDataSet(mBean.getPics().subList(0, 3));
            }

            ImageGridUtils.startImageActivity(mContext, holder.gridView, mBean.getPics());
            gridImgAdapter.notifyDataSetChanged();
            // A non-null but empty picture list still hides the grid.
            if (mBean.getPics().size() > 0) {
                holder.gridView.setVisibility(View.VISIBLE);
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        holder.txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.getCreateTime()));
        // The id travels in the view tag, so the click reads the id of whatever question the row
        // shows when tapped.
        holder.comment_txt.setTag(mBean.getId());
        holder.comment_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = (String) view.getTag();
                mFragement.replyTopic(id);
            }
        });

        holder.iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads dataSet at click time by the position captured at bind. It checks the
                // item, its creator and the static callback for null before opening the colleague
                // detail.
                if (dataSet.get(position) != null
                        && dataSet.get(position).getCreator() != null
                        && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(dataSet.get(position).getCreator().getUserId(), dataSet.get(position).getCreator().getHeadPic());
                }
            }
        });
        holder.txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataSet.get(position) != null
                        && dataSet.get(position).getCreator() != null
                        && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(dataSet.get(position).getCreator().getUserId(), dataSet.get(position).getCreator().getHeadPic());
                }
            }
        });
        setLike(mBean, holder.zan_img, holder.zan_count);
        // Zero replies shows the fixed label; otherwise the count, so 7 shows "7".
        if (mBean.getReplyCount() == 0) {
            holder.comment_txt.setText("评论");
        } else {
            holder.comment_txt.setText(""
                    + mBean.getReplyCount());
        }
        // The tag carries the QuestionData itself, so likeClick changes the same instance held in
        // dataSet. The click finds zan_img and zan_count inside the tapped layout, not through the
        // shared holder.
        holder.lay_zan.setTag(mBean);
        holder.lay_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionData data = (QuestionData) view.getTag();
                ImageView zan_img = (ImageView) view.findViewById(R.id.zan_img);
                TextView zan_count = (TextView) view.findViewById(R.id.zan_count);
                likeClick(data, zan_img, zan_count, data.getId());
            }
        });
        int rewards = mBean.getRewards();
        // Zero or negative rewards show the fixed label instead of a number.
        if (rewards > 0) {
            holder.tv_sang_count.setText(rewards + "");
        } else {
            holder.tv_sang_count.setText("打赏");
        }
        if (mBean.isRewarded()) {
            holder.iv_sang.setBackgroundResource(R.drawable.icon_dashang);
        } else {
            holder.iv_sang.setBackgroundResource(R.drawable.icon_sang);
        }
        // The reward tap hands the tagged QuestionData to the fragment's sangClick.
        holder.lay_sang.setTag(mBean);
        holder.lay_sang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionData data = (QuestionData) view.getTag();
                mFragement.sangClick(data);
            }
        });

        // The price is set visible first and then hidden again below for the closed statuses.
        holder.txt_integral.setVisibility(View.VISIBLE);
        holder.txt_integral.setText(mContext.getString(R.string.reward_integral, mBean.getPrice()));
        // Because && binds tighter than ||, this reads as status "4" or status "5"; any other
        // value, including empty or null, keeps the price and hides the status label.
        if (mBean != null && !TextUtils.isEmpty(mBean.getStatus()) && mBean.getStatus().equals("4")
                || (!TextUtils.isEmpty(mBean.getStatus()) && mBean.getStatus().equals("5"))) {
            holder.txt_reward_status.setVisibility(View.VISIBLE);
            holder.txt_integral.setVisibility(View.GONE);
        } else {
            holder.txt_reward_status.setVisibility(View.GONE);
            holder.txt_integral.setVisibility(View.VISIBLE);
        }
        // The separator shows only under the last loaded row; 10 loaded items put it at position
        // 9.
        if (position == dataSet.size() - 1) {
            holder.split_view.setVisibility(View.VISIBLE);
        } else {
            holder.split_view.setVisibility(View.GONE);
        }
        // Compared with mTotal, not with dataSet size; with mTotal 25 and 20 rows loaded, no row
        // shows the marker.
        if (position == mTotal - 1) {
            holder.all_load_complete.setVisibility(View.VISIBLE);
        } else {
            holder.all_load_complete.setVisibility(View.GONE);
        }

        holder.iv_qu_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the string map passed to showAlertDialog: id, text, top flag, first
                // picture if any, and creator id.
                HashMap<String, String> map = new HashMap<>();
                QuestionData date = dataSet.get(position);
                map.put("id", date.getId());
                map.put("text", date.getText());
                map.put("top", "" + date.top);
                // The pic key is left out when there are no pictures.
                if (date != null && date.getPics() != null && date.getPics().size() > 0)
                    map.put("pic", date.getPics().get(0));
                map.put("createrid", "" + date.getCreator().getUserId());
                mFragement.showAlertDialog(map);
            }
        });
        // A new FixLinkMovementMethod is made on each bind and given the item-open click. It is
        // installed as content_txt's touch listener at the end of getView.
        FixLinkMovementMethod fix = new FixLinkMovementMethod();
        fix.onClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragement.onItemClick(position);
            }
        });

        // Department, position area and time all open the same item through onItemClick(position).
        holder.txt_dept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragement.onItemClick(position);
            }
        });
        holder.ll_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragement.onItemClick(position);
            }
        });
        holder.txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragement.onItemClick(position);
            }
        });
        // Installed last, once fix already holds its click listener.
        holder.content_txt.setOnTouchListener(fix);
        return convertView;
    }

    /**
     * Liked shows the selected icon and the raw count, even 0; not liked shows the outline icon,
     * with the fixed label in place of 0.
     */
    private void setLike(QuestionData data, ImageView zan_img,
                         TextView zan_count) {
        if (data.isLiked()) {
            zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
            zan_count.setText("" + data.getLikes());
        } else {
            zan_img.setBackgroundResource(R.drawable.zan_line_icon);
            if (data.getLikes() == 0) {
                zan_count.setText("点赞");
            } else {
                zan_count.setText("" + data.getLikes());
            }
        }
    }

    /**
     * 点赞接口请求
     */
    private void likeClick(final QuestionData data, final ImageView zan_img,
                           final TextView zan_count, final String topicId) {
        // The dialog cannot be dismissed by an outside touch; onSuccess or onFailure dismisses it.
        final ProgressDialog dialog = new ProgressDialog(mContext, R.style.IMDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载");
        dialog.show();
        // Request code 0; doInBackground calls getQALike with the topic id and "1", and onSuccess
        // casts the result it receives to LikeResponse.
        AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
            @Override
            public Object doInBackground(int requsetCode) throws HttpException {
                return new QAAction(Cts.getContext()).getQALike(topicId, "1");
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                ProgressDialogUtil.dismiss(dialog);
                // A null or unsuccessful response goes to onFailure, which dismisses the dialog
                // and shows the failure toast.
                if (result != null && ((LikeResponse) result).isSuccess()) {
                    if (result != null) {
                        LikeResponse res = (LikeResponse) result;
                        if (res.isSuccess()) {
                            // The response's liked flag decides the change: liked adds one,
                            // unliked subtracts one but clamps at 0, so 1 becomes 0 and 0 stays 0.
                            boolean likeStatus = res.getData().isLiked();
                            if (likeStatus) {
                                ToastUtil.showToast(mContext, "已点赞");
                            } else {
                                ToastUtil.showToast(mContext, "取消点赞");
                            }
                            if (data != null) {
                                data.setLiked(likeStatus);
                                int likes = data.getLikes();
                                if (likeStatus) {
                                    data.setLikes(likes + 1);
                                } else {
                                    if (likes - 1 <= 0) {
                                        data.setLikes(0);
                                    } else {
                                        data.setLikes(likes - 1);
                                    }
                                }
                                // Redraws the icon and count views taken from the tapped row;
                                // since the same object sits in dataSet, later binds show the new
                                // state as well.
                                setLike(data, zan_img, zan_count);
                            }
                        } else {
                            Toast.makeText(mContext, res.getResultMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else
                    onFailure(requestCode, 0, result);
            }

            @Override
            public boolean onIntercept(int requestCode, Object result) {
                return false;
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Every failure path ends here: the dialog is closed and a fixed failure toast is
                // shown.
                ProgressDialogUtil.dismiss(dialog);
                ToastUtil.showToast(mContext, "操作失败");
            }
        });
    }

    /**
     * Child views are looked up once at inflate time through getViewById and reused for every
     * later bind of this row.
     */
    public class ViewHolder {
        CircleImageView iv_avater;
        TextView txt_name;
        TextView txt_position;
        LinearLayout ll_position;
        TextView txt_dept;
        TextView content_txt;
        NoScrollerGridView gridView;
        TextView txt_time;
        TextView comment_txt;
        LinearLayout lay_zan;
        ImageView zan_img;
        TextView zan_count;
        LinearLayout lay_sang;
        ImageView iv_sang;
        TextView tv_sang_count;
        TextView txt_integral;
        View split_view;
        TextView txt_reward_status;
        TextView all_load_complete;
        RelativeLayout iv_qu_alert;
    }

}
