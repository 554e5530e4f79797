/*
 * Lists followed people or followers, each with a follow button whose style shows whether the
 * person is followed and, if so, whether notifications are on. Tapping the button on an unfollowed
 * person asks LableUtils.concer to follow them. Tapping it on a followed person opens a
 * QAConcernDialog, whose callback calls LableUtils.concer with the chosen state. Both paths report
 * back through the handler: on what 16 it merges the returned follow state into the matching row,
 * or removes the row when the user unfollows someone from their own list. It then posts a
 * ConcerPeople event and refreshes the list.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.BaseActivity;
import com.bellalia.qa.model.ConcerPeople;
import com.bellalia.qa.model.MyConcernPeopleOrFuns;
import com.bellalia.qa.model.MyConcernPeopleOrFuns.Data.PageData;
import com.bellalia.qa.model.MyFollow;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.LableUtils;
import com.bellalia.qa.utils.UmengUtils;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.QAConcernDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyConcernPeopleAdapter extends BaseAdapter<MyConcernPeopleOrFuns.Data.PageData> {
	private ViewHolder holder;
	private Context context;
	/**
	 * Id of the logged-in user, read once at construction and used to hide the follow button on
	 * that user's own row.
	 */
	String userLoginId;
	boolean isSelf;
	String userId;
	/**
	 * Id of the person most recently tapped; the dialog callback reads it, so it always acts on
	 * the last row whose button was pressed.
	 */
	String mId;

	QAConcernDialog dialog;

	public MyConcernPeopleAdapter(Context context, boolean isSelf, String userId) {
		super(context);
		this.context = context;
		this.isSelf = isSelf;
		this.userId = userId;
		userLoginId = UserInfo.getInstance(context).getId();

		// The dialog reports only a state; the target id comes from mId, which the click listener
		// sets before showing the dialog.
		dialog = new QAConcernDialog(context, new QAConcernDialog.refreshData() {

			@Override
			public void refreshData(int state) {
				LableUtils.concer(context, mId, handler, state);

			}

		});

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_layout_myconcern, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.icon_manage = (ImageView) convertView
					.findViewById(R.id.icon_manage);
			holder.leader_dep = (TextView) convertView.findViewById(R.id.leader_dep);
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			holder.ll_concern = (LinearLayout) convertView.findViewById(R.id.ll_concern);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.tv_concern = (TextView) convertView.findViewById(R.id.tv_concern);
			holder.head_icon = (CircleImageView) convertView.findViewById(R.id.head_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyConcernPeopleOrFuns.Data.PageData pageDate = getItem(position);
		final PageData.User userInfo = pageDate.userInfo;
		if (userInfo != null) {
			holder.leader_dep.setText(userInfo.orgName);
			holder.tv_name.setText(userInfo.username);
			holder.tv_position.setText(userInfo.title);

			List<String> bizRoleCode = userInfo.getBizRoleCode();
			CommonUtils.showIcon(holder.icon_manage,bizRoleCode);
			ImageUtils.showHeadPic(holder.head_icon, userInfo.headPic);

		} else {
			holder.leader_dep.setText("");
			holder.tv_name.setText("");
			holder.tv_position.setText("");
			CommonUtils.showIcon(holder.icon_manage, null);
			ImageUtils.showHeadPic(holder.head_icon, null);
		}

		// Unfollowed rows get the blue "关注" style and an add icon. Followed rows get the grey
		// "已关注" style, and the icon shows whether notifications are on.
		if (!pageDate.folowed) {
			holder.ll_concern.setBackgroundResource(R.drawable.corner_blue_bg_eight);
			holder.tv_concern.setText("关注");
			holder.tv_concern.setTextColor(context.getResources().getColor(R.color.theme_color));
			holder.iv_edit.setBackgroundResource(R.drawable.qa_add_myconcern);
		} else {
			holder.ll_concern.setBackgroundResource(R.drawable.corner_gray_bg_eight);
			holder.tv_concern.setTextColor(Color.parseColor("#999999"));
			holder.tv_concern.setText("已关注");
			if (pageDate.inform) {
				holder.iv_edit.setBackgroundResource(R.drawable.qa_notice_my);
			} else {
				holder.iv_edit.setBackgroundResource(R.drawable.qa_no_notice_my);
			}
		}

		// Reset before the check below, since a recycled row may have been the logged-in user's
		// own row.
		holder.ll_concern.setVisibility(View.VISIBLE);

		if (userInfo != null && userInfo.userId.equals(userLoginId)) {
			holder.ll_concern.setVisibility(View.GONE);
		}

		holder.ll_concern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageData pageData = getItem(position);
				// The target id depends on which list this is: userId when isSelf is false,
				// toUserId when it is true.
				if (!isSelf) {
					mId = pageData.userId;
				} else {
					mId = pageData.toUserId;
				}

				// Follow directly with state 1, showing the activity's progress dialog when the
				// context is a BaseActivity and recording an analytics event through UmengUtils.
				if (!pageData.folowed) {
					if (context instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) context;
						baseActivity.showDilog();
					}
					LableUtils.concer(context, mId, handler, 1);
					UmengUtils.UmengEvent(context, UmengUtils.COMMNIT_FOLLOW);


				} else {
					// The current follow and notification flags are copied into a MyFollow and
					// given to the dialog before it is shown, so it opens with this person's
					// settings.
					final MyFollow myFollow = new MyFollow();
					MyFollow.Data datas = new MyFollow.Data();
					datas.inform = pageData.inform;
					datas.followed = pageData.folowed;
					datas.userId = pageData.userId;
					myFollow.data = datas;
					dialog.state = myFollow;
					dialog.show();
					dialog.setName(userInfo != null ? userInfo.username : "", myFollow);

				}

			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		public ImageView icon_manage;
		LinearLayout ll_concern;
		TextView tv_concern;
		TextView leader_dep;
		TextView tv_position;
		ImageView iv_edit;
		CircleImageView head_icon;
	}

	/**
	 * Created with the no-argument constructor, so messages are handled on the looper of the
	 * thread that built the adapter, normally the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 16) {
				if (msg.obj != null) {
					String userLoginId = UserInfo.getInstance(context).getId();
					PageData pageData2 = (PageData) msg.obj;
					// When isSelf is false the returned item is matched to a row by userId against
					// its toUserId. The row takes the new flags and replaces pageData2, so the
					// lookups below find that row.
					if (!isSelf) {

						for (int i = 0; i < getDataSet().size(); i++) {
							PageData pageData = getDataSet().get(i);

							if (pageData.userId.equals(pageData2.toUserId)) {
								pageData.inform = pageData2.inform;
								pageData.folowed = pageData2.folowed;
								pageData2 = pageData;

							}

						}

					}
					if (getDataSet().contains(pageData2)) {

						// For example, when isSelf is true, userId equals the logged-in id, and
						// the result has folowed false, the row is removed. If the person is still
						// followed, or the list belongs to another user, the row only takes the
						// new flags.
						if (pageData2.folowed || !(userId.equals(userLoginId))) {
							int index = getDataSet().indexOf(pageData2);
							if (index >= 0) {
								PageData pageData = getDataSet().get(index);
								pageData.inform = pageData2.inform;
								pageData.folowed = pageData2.folowed;

							}
						} else {

							if (isSelf) {
								getDataSet().remove(pageData2);
							}

						}
						EventBus.getDefault().post(new ConcerPeople());
						notifyDataSetChanged();

					}

				}
			}
		}

	};
}
