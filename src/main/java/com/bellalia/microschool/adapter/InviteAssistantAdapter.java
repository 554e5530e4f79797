/*
 * Adapts a list of assistant invitations for a RecyclerView, optionally with one header row ahead
 * of them whose empty-state text shows when the list is empty. Item rows load the avatar through
 * Glide, join name, department and title into one line, and pick the invite text, status text and
 * color from the invitation's status code. The remove and invite texts both report clicks to the
 * inherited mOnItemClickListener with the model, the clicked view and the list index, which is the
 * row position minus one when the header is present.
 */
package com.bellalia.microschool.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.WxtAssistModel;

import java.util.ArrayList;

public class InviteAssistantAdapter extends BaseRecyclerAdapter {
	
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	
	private Activity mContext;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so later changes
	 * to that list show here once the adapter is notified.
	 */
	private ArrayList<WxtAssistModel> mAdapterList = new ArrayList<>();
	
	private final boolean needHeader;
	
	public InviteAssistantAdapter(Activity context, ArrayList<WxtAssistModel> list, boolean needHeader) {
		this.mContext = context;
		this.mAdapterList = list;
		this.needHeader = needHeader;
	}

	@Override
	public int getItemCount() {
		// With a header, the row count is one more than the list: three invitations give four
		// rows.
		int count = mAdapterList.size();
		if (needHeader) {
			count++;
		}
		return count;
	}
	
	@Override
	public int getItemViewType(int position) {
		// TYPE_HEADER is 0, so this matches row 0, and only when a header was requested.
		if (position == TYPE_HEADER && needHeader) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Stays null for an unknown view type; onBindViewHolder skips null holders.
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
		case TYPE_HEADER: {
			View convertView = inflater.inflate(R.layout.activity_invite_assistant_header, parent, false);
			holder = new HeaderHolder(convertView);
			break;
		}
		case TYPE_ITEM: {
			View convertView = inflater.inflate(R.layout.activity_invite_assistant_item, parent, false);
			holder = new ItemHolder(convertView);
			break;
		}

		default:
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder != null) {
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_HEADER:
				HeaderHolder headerHolder = (HeaderHolder) holder;
				// The header's empty-state text appears only when there are no invitations.
				if (mAdapterList.size() == 0) {
					headerHolder.noText.setVisibility(View.VISIBLE);
				} else {
					headerHolder.noText.setVisibility(View.GONE);
				}
				break;
			case TYPE_ITEM:
				// Shift past the header row: row 1 binds list index 0.
				int newPosition = position;
				if (needHeader) {
					newPosition--;
				}
				ItemHolder itemHolder = (ItemHolder) holder;
				setItemHolder(itemHolder, newPosition);
				break;
			default:
				break;
			}
		}
	}
	
	private void setItemHolder(ItemHolder holder, int position) {
		WxtAssistModel model = mAdapterList.get(position);
		// Disk caching is off, and the default avatar shows both while loading and on failure.
		Glide.with(mContext)
				.load(model.userHeadPic)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.drawable.assistant_default_header)
				.error(R.drawable.assistant_default_header)
				.into(holder.headerImage);
		//医生名-科室-职称
		holder.nameStaffText.setText(model.userName + "-" + model.deptName + "  " + model.academicTitle);
		//医院名
		holder.addressText.setText(model.hospitalName);
		//移除
        holder.relieveText.setVisibility(View.GONE);
        //邀请
        holder.inviteText.setVisibility(View.VISIBLE);
        //状态
        holder.statusText.setVisibility(View.VISIBLE);
        //是否接受 0：未接受,1:已接受,2:已拒绝,3:已撤销,4:已解除
		if ("0".equals(model.inviteStatus)) {
			// Every branch starts from the visibility reset just above (remove hidden, invite and
			// status shown), which a recycled holder needs after it has shown an accepted row.
			holder.inviteText.setText("撤销邀请");
			holder.statusText.setText("等待确认");
			holder.statusText.setTextColor(0xFF4BA6F7);
		} else if ("1".equals(model.inviteStatus)) {
			// Accepted invitations show only the remove text.
			holder.relieveText.setVisibility(View.VISIBLE);
			holder.inviteText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
		} else if ("2".equals(model.inviteStatus)) {
			holder.inviteText.setText("再次邀请");
			holder.statusText.setText("已拒绝");
			holder.statusText.setTextColor(0xFFF85D5D);
		} else if ("3".equals(model.inviteStatus)) {
			holder.inviteText.setText("再次邀请");
			holder.statusText.setText("已撤销");
			holder.statusText.setTextColor(0xFF999999);
		} else if ("4".equals(model.inviteStatus)) {
			holder.inviteText.setText("再次邀请");
			holder.statusText.setText("已解除");
			holder.statusText.setTextColor(0xFF999999);
		} else {
			// Any other code, including null, falls back to a plain invite with an empty status.
			holder.inviteText.setText("邀请");
			holder.statusText.setText("");
		}
		//解除
		holder.relieveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both texts send the same model and index, so the listener must tell remove from
				// invite by the clicked view.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(model, v, position);
				}
			}
		});
		//邀请操作
		holder.inviteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(model, v, position);
				}
			}
		});
	}
	
	private static class HeaderHolder extends RecyclerView.ViewHolder {
		TextView allowText, notAllowText, noText;
		
		public HeaderHolder(View itemView) {
			super(itemView);
			allowText = (TextView) itemView.findViewById(R.id.allowText);
			notAllowText = (TextView) itemView.findViewById(R.id.notAllowText);
			noText = (TextView) itemView.findViewById(R.id.noText);
		}
	}
	
	private static class ItemHolder extends RecyclerView.ViewHolder {
		ImageView headerImage;
		TextView nameStaffText, addressText, relieveText, inviteText, statusText;
		
		public ItemHolder(View view) {
			super(view);
			headerImage = (ImageView) itemView.findViewById(R.id.headerImage);
			nameStaffText = (TextView) itemView.findViewById(R.id.nameStaffText);
			addressText = (TextView) itemView.findViewById(R.id.addressText);
			relieveText = (TextView) itemView.findViewById(R.id.relieveText);
			inviteText = (TextView) itemView.findViewById(R.id.inviteText);
			statusText = (TextView) itemView.findViewById(R.id.statusText);
		}
	}
}
