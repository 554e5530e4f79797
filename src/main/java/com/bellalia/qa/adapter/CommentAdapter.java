/*
 * Binds each comment in a list to a recycled row showing its author, text, pictures, nested
 * replies, like and reward controls, and a deleted state. getView fills a ViewHolder cached in the
 * row's tag and stores the bound comment as the tag of each clickable view. Clicks read the
 * comment back from that tag and are forwarded to the hosting activity after checking its concrete
 * type. A like tap sends an asynchronous request through likeClick; on success it updates the
 * comment object, redraws the like controls via setLike and asks the host to refresh. addTotal
 * decides which position shows the end-of-list footer, and createrId is handed to every nested
 * reply adapter.
 */
package com.bellalia.qa.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.BaseDetailActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.ui.MaterialDetailActivity;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.WeiBoContentTextUtil;

import java.util.HashMap;

public class CommentAdapter extends BaseAdapter<CommentListData> {

    /**
     * Used for inflating, resources, strings, toasts and the progress dialog.
     */
    private Context mContext;
    /**
     * Only the two-argument constructor sets this. Every click handler checks it with instanceof,
     * so while it is null those handlers do nothing.
     */
    private Activity mActivity;
    /**
     * Holds the comment currently being bound and is overwritten on every getView call. Listeners
     * therefore read their comment from view tags, not from this field.
     */
    private CommentListData mBean;
    protected LayoutInflater mInflater;
    /**
     * Kept as a field, so after binding it refers to the most recently bound row, not necessarily
     * the row that is later clicked.
     */
    private ViewHolder holder;
    /**
     * Zero means no row shows the end-of-list footer.
     */
    private int mTotal;
    HashMap<String, ArticleReplyAdapter> replyAdapterHashMap;
    /**
     * Passed to each nested reply adapter on every bind, so a change shows when rows are next
     * bound.
     */
    public String createrId;
    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    /**
     * Leaves mActivity null, so taps that forward to a host activity have no effect with this
     * constructor.
     */
    public CommentAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Use this constructor when row clicks must reach the hosting detail activity.
     */
    public CommentAdapter(Context context, Activity activity) {
        super(context);
        this.mActivity = activity;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        replyAdapterHashMap = new HashMap<>();
    }

    /**
     * Only stores the value; rows pick it up when rebound. With a total of 20, the row at position
     * 19 shows the footer.
     */
    public void addTotal(int total) {
        this.mTotal = total;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and all its child views are looked up and stored in the tag.
        // A reused row takes the holder back from the tag and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.item_qa_comment_layout, null);

            holder.icon_manage = getViewById(convertView,R.id.icon_manage);
            holder.item_qa_comment_layout = getViewById(convertView, R.id.item_qa_comment_layout);
            holder.comment_iv_avater = getViewById(convertView, R.id.comment_iv_avater);
            holder.comment_txt_name = getViewById(convertView, R.id.comment_txt_name);
            holder.comment_txt_dept = getViewById(convertView, R.id.comment_txt_dept);
            holder.comment_txt_position = getViewById(convertView, R.id.comment_txt_position);
            holder.comment_txt_integral = getViewById(convertView, R.id.comment_txt_integral);
            holder.comment_content_txt = getViewById(convertView, R.id.comment_content_txt);
            holder.item_txt_time = getViewById(convertView, R.id.item_txt_time);
            holder.item_comment_txt = getViewById(convertView, R.id.item_comment_txt);
            holder.item_zan_img = getViewById(convertView, R.id.item_zan_img);
            holder.item_zan_count = getViewById(convertView, R.id.item_zan_count);
            holder.lay_sang = getViewById(convertView, R.id.lay_sang);
            holder.item_tv_sang_count = getViewById(convertView, R.id.item_tv_sang_count);
            holder.iv_sang = getViewById(convertView, R.id.iv_sang);
            holder.reply_list = getViewById(convertView, R.id.reply_list);
            holder.reply_list_ll = getViewById(convertView, R.id.reply_list_ll);  //回复列表区域
            holder.load_more = getViewById(convertView, R.id.load_more);
            holder.item_lay_zan = getViewById(convertView, R.id.item_lay_zan);
            holder.pic_gridview = getViewById(convertView, R.id.pic_gridview);
            holder.comment_lay = getViewById(convertView, R.id.comment_lay);
            holder.delete_layout = getViewById(convertView, R.id.delete_layout);
            holder.iv_qu_alert = getViewById(convertView, R.id.iv_qu_alert);
            holder.all_load_complete = getViewById(convertView, R.id.all_load_complete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //评论列表数据
        mBean = dataSet.get(position);

        //头像
        int icon_default_head = R.drawable.icon_default_head;
        // The author is read without a null check here, unlike the avatar click handler further
        // down.
        ImageUtils.showHeadPic(holder.comment_iv_avater, mBean.getCreator().getHeadPic());

        CommonUtils.showIcon(mBean.getCreator(),holder.icon_manage);
        //用户名称
        holder.comment_txt_name.setText(mBean.getCreator().getUsername());
        // An empty or null title hides the title view. The text is still set below, so a non-empty
        // title always appears when visible.
        if (TextUtils.isEmpty(mBean.getCreator().getTitle())) {
            holder.comment_txt_position.setVisibility(View.GONE);
        } else {
            holder.comment_txt_position.setVisibility(View.VISIBLE);
        }
        //职位职称
        holder.comment_txt_position.setText(mBean.getCreator().getTitle());
        holder.comment_txt_dept.setText(mBean.getCreator().getOrgName());
        //回复内容
        if (mBean.getContent() != null) {
            holder.comment_content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic("" + mBean.getContent().getText(), mActivity, holder.comment_content_txt, true, WeiBoContentTextUtil.TYPE_HIDE_URL));
        } else {
            holder.comment_content_txt.setText("");
        }
        holder.item_txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.getCreateTime()));
        // The comment travels on the tag so the listener acts on the comment bound at click time.
        // mBean may hold a different comment by then.
        holder.item_comment_txt.setTag(mBean);

        //普通回复
        holder.item_comment_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For BaseDetailActivity hosts, this opens a reply to this comment using its id
                // and its author's name.
                CommentListData data = (CommentListData) v.getTag();
                if (mActivity instanceof BaseDetailActivity) {
                    BaseDetailActivity activity = (BaseDetailActivity) mActivity;
                    activity.replyUser(
                            data.getId(),
                            data.getCreator().getUsername()
                    );
                }
            }
        });

        //回复对应的图片
        if (mBean.getContent() != null && mBean.getContent().getPics() != null) {
            GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true, mBean.getContent().getPics());
            holder.pic_gridview.setEnabled(false);
            holder.pic_gridview.setClickable(false);
            holder.pic_gridview.setPressed(false);

            holder.pic_gridview.setAdapter(gridImgAdapter);
            holder.pic_gridview.setFocusable(false);

            gridImgAdapter.setDataSet(mBean.getContent().getPics());
            gridImgAdapter.notifyDataSetChanged();
            // A non-null but empty picture list also hides the grid.
            if (mBean.getContent().getPics().size() > 0) {
                holder.pic_gridview.setVisibility(View.VISIBLE);
            } else {
                holder.pic_gridview.setVisibility(View.GONE);
            }
        } else {
            holder.pic_gridview.setVisibility(View.GONE);
        }

        // With no replies the button reads the reply label and the reply area is hidden. With a
        // count of 5, the button shows "5" and the link reads "共5条，查看更多". With a count of 3, the
        // link is hidden.
        if (mBean.getReplyCount() == 0) {//回复数量显示
            holder.item_comment_txt.setText("回复");
            holder.load_more.setVisibility(View.GONE);
            holder.reply_list_ll.setVisibility(View.GONE);  //回复列表区域隐藏
        } else {
            holder.reply_list_ll.setVisibility(View.VISIBLE);  //回复列表区域显示
            holder.item_comment_txt.setText("" + mBean.getReplyCount());
            if (mBean.getReplyCount() > 3) {
                holder.load_more.setVisibility(View.VISIBLE);
                holder.load_more.setText("共" + mBean.getReplyCount() + "条，查看更多");
            } else {
                holder.load_more.setVisibility(View.GONE);
                holder.load_more.setText("查看更多");
            }
        }

        // Draws the like icon and count from the comment's current liked state and like total.
        setLike(mBean, holder.item_zan_img, holder.item_zan_count);
        holder.item_lay_zan.setTag(mBean);
        holder.item_lay_zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListData data = (CommentListData) v.getTag();
                // The views are found inside the clicked layout rather than taken from holder,
                // because holder points to whichever row was bound last.
                ImageView zan_img = (ImageView) v.findViewById(R.id.item_zan_img);
                TextView zan_count = (TextView) v.findViewById(R.id.item_zan_count);
                likeClick(data, zan_img, zan_count, data.getId());
            }
        });

        // A new nested adapter is made per bind, tied to this comment's id, and fed the inline
        // replies below.
        ArticleReplyAdapter adapter = new ArticleReplyAdapter(mContext, mActivity, dataSet.get(position).getId());
        holder.reply_list.setAdapter(adapter);

        // The comment author's user id is passed only when an author exists and the id is
        // non-empty.
        if (dataSet.get(position).getCreator() != null) {
            if (!TextUtils.isEmpty(dataSet.get(position).getCreator().getUserId())) {
                adapter.setCreaterIdContent(dataSet.get(position).getCreator().getUserId());
            }
        }

        adapter.setCreaterId(createrId);
        holder.reply_list.setFocusable(false);
        // Only the replies carried on the comment are shown here. The full thread is loaded by the
        // host through loadMoreList.
        adapter.addData(mBean.getReplyTwoVos());//回复列表数据
        adapter.notifyDataSetChanged();

        holder.load_more.setTag(mBean);
        // Forwards to loadMoreList on whichever of the four detail activity types hosts the list.
        // Any other host ignores the tap.
        holder.load_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListData data = (CommentListData) v.getTag();
                if (mActivity instanceof ArticleActivity) {
                    ArticleActivity activity = (ArticleActivity) mActivity;
                    activity.loadMoreList(data);
                } else if (mActivity instanceof RewardDetailActivity) {
                    RewardDetailActivity activity = (RewardDetailActivity) mActivity;
                    activity.loadMoreList(data);
                } else if (mActivity instanceof AskDetailActivity) {
                    AskDetailActivity activity = (AskDetailActivity) mActivity;
                    activity.loadMoreList(data);
                } else if(mActivity instanceof MaterialDetailActivity){
                    MaterialDetailActivity activity = (MaterialDetailActivity) mActivity;
                    activity.loadMoreList(data);
                }
            }
        });

        // A rewarded comment shows the rewarded label, icon and color. Otherwise the default
        // reward prompt is restored, since the row may be recycled.
        if (mBean.isRewarded()) {
            holder.item_tv_sang_count.setText("已打赏");
            holder.iv_sang.setBackgroundResource(R.drawable.icon_dashang);
            holder.item_tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.reward_color));
        } else {
            holder.item_tv_sang_count.setText("打赏");
            holder.item_tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.iv_sang.setBackgroundResource(R.drawable.icon_sang);
        }

        holder.lay_sang.setTag(mBean);
        holder.lay_sang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListData data = (CommentListData) v.getTag();
                if (mActivity instanceof BaseDetailActivity) {
                    BaseDetailActivity activity = (BaseDetailActivity) mActivity;
                    activity.sangClick(data);
                }
            }
        });

        // Made visible on every bind and then hidden for status 2. Without the reset, a recycled
        // row from a deleted comment would keep it hidden.
        holder.iv_qu_alert.setTag(mBean);
        holder.iv_qu_alert.setVisibility(View.VISIBLE);

        if (mBean.getStatus() == 2) {
            holder.iv_qu_alert.setVisibility(View.GONE);
        }

        holder.iv_qu_alert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListData mClickBean = (CommentListData) v.getTag();
                // Passes the position captured when this row was bound along with the tagged
                // comment.
                if (mActivity instanceof ArticleActivity) {
                    ArticleActivity activity = (ArticleActivity) mActivity;
                    activity.commentLayClick(mClickBean, position);
                } else if (mActivity instanceof RewardDetailActivity) {
                    RewardDetailActivity activity = (RewardDetailActivity) mActivity;
                    activity.commentLayClick(mClickBean, position);
                } else if (mActivity instanceof AskDetailActivity) {
                    AskDetailActivity activity = (AskDetailActivity) mActivity;
                    activity.commentLayClick(mClickBean, position);
                }else if (mActivity instanceof MaterialDetailActivity) {
                    MaterialDetailActivity activity = (MaterialDetailActivity) mActivity;
                    activity.commentLayClick(mClickBean, position);
                }
            }
        });

        // Status 2 shows the deleted layout and hides the body, reply list, more link and action
        // buttons. In the other branch the more link keeps the visibility set by the reply-count
        // logic above.
        if (mBean.getStatus() == 2) {
            holder.delete_layout.setVisibility(View.VISIBLE);
            holder.reply_list.setVisibility(View.GONE);
            holder.load_more.setVisibility(View.GONE);
            holder.comment_content_txt.setVisibility(View.GONE);
            holder.item_comment_txt.setVisibility(View.GONE);
            holder.item_lay_zan.setVisibility(View.GONE);
            holder.lay_sang.setVisibility(View.GONE);
        } else {
            holder.delete_layout.setVisibility(View.GONE);
            holder.reply_list.setVisibility(View.VISIBLE);

            holder.comment_content_txt.setVisibility(View.VISIBLE);
            holder.item_comment_txt.setVisibility(View.VISIBLE);
            holder.item_lay_zan.setVisibility(View.VISIBLE);
            holder.lay_sang.setVisibility(View.VISIBLE);
        }

        // A non-zero point value is shown through the formatted reward string. Zero clears the
        // text so a recycled row shows nothing.
        if (mBean.getPoint() != 0) {
            holder.comment_txt_integral.setText(mContext.getString(R.string.get_reward_integral, "" + mBean.getPoint()));
        } else {
            holder.comment_txt_integral.setText("");
        }

        //刚刷新完全部加载完毕隐藏/回复添加监听
        holder.all_load_complete.setVisibility(View.GONE);
        // The footer is hidden first and shown only on the row at position mTotal - 1. When mTotal
        // is 0, no row shows it.
        if (mTotal != 0) {
            if (position == mTotal - 1) {
                holder.all_load_complete.setVisibility(View.VISIBLE);
            } else {
                holder.all_load_complete.setVisibility(View.GONE);
            }
        }

        // Looks the comment up by the captured position at click time. The colleague detail opens
        // only if the static callback on QAHomeActivity has been set.
        holder.comment_iv_avater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListData mBean = dataSet.get(position);
                if(mBean != null && mBean.getCreator() != null){
                    if (QAHomeActivity.callBackInterface != null){
                        QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                    }
                }
            }
        });

        // Does the same as tapping the avatar.
        holder.comment_txt_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListData mBean = dataSet.get(position);
                if(mBean != null && mBean.getCreator() != null){
                    if (QAHomeActivity.callBackInterface != null){
                        QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * A liked comment always shows its numeric count in the highlight color. An unliked comment
     * with zero likes shows the text "点赞" instead of "0".
     */
    private void setLike(CommentListData data, ImageView zan_img, TextView zan_count) {//点赞
        if (data.isLiked()) {
            zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
            zan_count.setText("" + data.getLikes());
            zan_count.setTextColor(Color.parseColor("#FF8F7C"));
        } else {
            zan_img.setBackgroundResource(R.drawable.zan_line_icon);
            zan_count.setTextColor(Color.parseColor("#666666"));
            if (data.getLikes() == 0) {
                zan_count.setText("点赞");
            } else {
                zan_count.setText(data.getLikes() + "");
            }
        }
    }

    /**
     * Opens a progress dialog that an outside touch cannot cancel. It then toggles the like for
     * the given id in the background with request code 0.
     */
    private void likeClick(CommentListData data, ImageView img, TextView textView, String topicId) {//点赞按钮
        final ProgressDialog dialog = new ProgressDialog(mContext, R.style.IMDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载");
        dialog.show();
        AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
            @Override
            public Object doInBackground(int requsetCode) throws HttpException {
                // Runs off the main thread. The second argument is sent to QAAction as is.
                return new QAAction(Cts.getContext()).getQALike(topicId, "2");
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                ProgressDialogUtil.dismiss(dialog);
                // A null or unsuccessful response goes to onFailure, which closes the dialog and
                // shows the failure toast.
                if (!(result != null && ((LikeResponse) result).isSuccess())) {
                    onFailure(requestCode, 0, result);
                } else {
                    if (result != null) {
                        LikeResponse res = (LikeResponse) result;
                        if (res.isSuccess()) {
                            // The server reports the resulting like state, so the toast and the
                            // local update follow the server's state rather than a local toggle.
                            boolean likeStatus = res.getData().isLiked();
                            if (likeStatus) {
                                ToastUtil.showToast(mContext, "已点赞");
                            } else {
                                ToastUtil.showToast(mContext, "取消点赞");
                            }

                            // The count is adjusted locally instead of being reloaded. A like adds
                            // one. An unlike subtracts one but never goes below zero: 3 becomes 2,
                            // 1 becomes 0, and 0 stays 0.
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
                                // Redraws the views captured at click time, then asks the host to
                                // refresh if it is an article, ask or reward detail activity.
                                setLike(data, img, textView);
                                if (mActivity instanceof ArticleActivity) {
                                    ArticleActivity articleActivity = (ArticleActivity) mActivity;
                                    articleActivity.refreshToNowPosition();
                                } else if (mActivity instanceof AskDetailActivity) {
                                    AskDetailActivity articleActivity = (AskDetailActivity) mActivity;
                                    articleActivity.refreshToNowPosition();
                                } else if (mActivity instanceof RewardDetailActivity) {
                                    RewardDetailActivity rewardDetailActivity = (RewardDetailActivity) mActivity;
                                    rewardDetailActivity.refreshToNowPosition();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public boolean onIntercept(int requestCode, Object result) {
                return false;
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Used both for request failures and for unsuccessful responses passed on from
                // onSuccess.
                ProgressDialogUtil.dismiss(dialog);
                ToastUtil.showToast(mContext, "操作失败");
            }
        });
    }

    /**
     * Holds one row's child views, looked up once at inflation and reused while the row is
     * recycled.
     */
    public class ViewHolder {
        LinearLayout comment_lay;
        LinearLayout item_qa_comment_layout;
        CircleImageView comment_iv_avater;
        TextView comment_txt_name;
        TextView comment_txt_dept;
        TextView comment_txt_position;
        TextView comment_txt_integral;
        TextView comment_content_txt;
        TextView item_txt_time;
        NoScrollerGridView pic_gridview;
        LinearLayout reply_list_ll;
        NoScrollerListView reply_list;
        TextView item_comment_txt;
        ImageView item_zan_img;
        TextView item_zan_count;
        LinearLayout item_lay_zan;
        TextView load_more;
        LinearLayout lay_sang;
        TextView item_tv_sang_count;
        ImageView iv_sang;
        RelativeLayout delete_layout;
        RelativeLayout iv_qu_alert;
        TextView all_load_complete;
        public ImageView icon_manage;
    }
}
