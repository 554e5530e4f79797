/*
 * Backs a draggable grid of column entries, keeping a ColumnModel list plus flags that blank the
 * dragged, removed or last cell. exchange moves an entry and marks its drop position so the next
 * bind of that position draws it blank. setRemove blanks a cell, then remove deletes it.
 * setListDate swaps in a new list headed by a "全部" entry. isListChanged records any reorder, add
 * or delete. Delete icons pass the column id to CircleColumManageActivity.onMoreOperate when the
 * context is that activity.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.CircleColumManageActivity;
import com.bellalia.mutuallibrary.model.ColumnModel;

import java.util.Iterator;
import java.util.List;

public class CircleColumDragAdapter extends android.widget.BaseAdapter {
	private Context context;
	public List<ColumnModel> channelList;
	private TextView item_text;
	private ImageView deleteView;
	/**
	 * When true, the drop position is not blanked after an exchange.
	 */
	private boolean isItemShow = false;
	/**
	 * Set by exchange and cleared by the first getView that blanks holdPosition, so that blank
	 * lasts for one bind.
	 */
	private boolean isChanged = false;
	private int holdPosition;
	private boolean isListChanged = false;
	private String mColumnId;
	boolean isVisible = true;
	// 要删除的position
	public int remove_position = -1;
	private boolean isShowDelete = false;

	public CircleColumDragAdapter(Context context, List<ColumnModel> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public CircleColumDragAdapter(Context context, List<ColumnModel> channelList, String columnId) {
		this.context = context;
		this.channelList = channelList;
		this.mColumnId = columnId;
	}

	public void setIsShowDelete(boolean isShow) {
		isShowDelete = isShow;
		this.notifyDataSetChanged();
	}

	public boolean isShowDelete() {
		return isShowDelete;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ColumnModel getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so item_text and
		// deleteView always point at the most recently bound row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_circle_colum, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		deleteView = (ImageView) view.findViewById(R.id.ivDelete);
		ColumnModel channel = getItem(position);
		item_text.setText(channel.getName());
		// The delete icon appears only in delete mode, and never for entries named "其他" or "全部".
		deleteView.setVisibility((isShowDelete && !"其他".equals(channel.getName()) && !"全部".equals(channel.getName())) ? View.VISIBLE : View.GONE);
		int txt_color = R.color.support_color;
		int normal = R.color.dark_black_color;
		// In delete mode those two entries get support_color text. Every other case gets
		// dark_black_color.
		if (isShowDelete) {
			if (!"其他".equals(channel.getName()) && !"全部".equals(channel.getName())) {
				item_text.setTextColor(context.getResources().getColor(normal));
			} else {
				item_text.setTextColor(context.getResources().getColor(txt_color));
			}
		} else {
			item_text.setTextColor(context.getResources().getColor(normal));
		}
		
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context != null) {
					if (context instanceof CircleColumManageActivity) {
						((CircleColumManageActivity) context).onMoreOperate(channelList.get(position).getId());
					}
				}
			}
		});

		// Each of the three blocks below resets visibility in its else branch, so only the
		// remove_position block decides item_text's visibility. The earlier blocks still matter
		// because they clear the text.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
			item_text.setVisibility(View.GONE);
		}else {
			item_text.setVisibility(View.VISIBLE);
		}
		
		if (!isVisible && (position == (channelList.size() - 1))) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			item_text.setVisibility(View.GONE);
		}else {
			item_text.setVisibility(View.VISIBLE);
		}
		
		if (remove_position == position) {
			item_text.setText("");
			item_text.setVisibility(View.GONE);
		}else {
			item_text.setVisibility(View.VISIBLE);
		}
		// Any cell whose text was cleared becomes INVISIBLE, so it keeps its grid slot while
		// showing nothing. For example, after exchange(1, 3) with isItemShow false, cell 3 is
		// drawn empty.
		view.setVisibility(item_text.getText().length() == 0 ?View.INVISIBLE :View.VISIBLE);
		return view;
	}

	/**
	 * Outside delete mode, the entry whose id equals mColumnId gets theme_color text; everything
	 * else gets txt_color.
	 */
	private void resetTxtColor(ColumnModel channel, int txt_color) {
		if (isShowDelete) {
			item_text.setTextColor(context.getResources().getColor(txt_color));
		} else {
			if (mColumnId.equals(channel.getId())) {
				item_text.setTextColor(context.getResources().getColor(R.color.theme_color));
			} else {
				item_text.setTextColor(context.getResources().getColor(txt_color));
			}
		}
	}

	/** 添加新项 */
	public void addItem(ColumnModel channel) {
		channelList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 拖动交换位置 */
	public void exchange(int dragPostion, int dropPostion) {
		// On [A,B,C,D,E], exchange(1,3) inserts B at index 4 and then removes index 1, giving
		// [A,C,D,B,E]. exchange(3,1) inserts D at index 1 and then removes index 4, giving
		// [A,D,B,C,E].
		holdPosition = dropPostion;
		ColumnModel dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public List<ColumnModel> getColumnList() {
		return channelList;
	}

	/** 设置删除位置 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除删除位置数据 */
	public void remove() {
		// Needs a prior setRemove with a valid index, because remove_position is used directly as
		// the list index.
		channelList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void setListDate(List<ColumnModel> list) {
		// The caller's list is kept and changed in place, with "全部" inserted at index 0. Passing
		// the same list twice therefore adds two such entries.
		channelList = list;
		channelList.add(0, new ColumnModel("", "全部", 1));
		notifyDataSetChanged();
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isListChanged() {
		return isListChanged;
	}

	/** 设置是否显示最后一项item */
	public void setVisible(boolean visible) {
		// Does not notify, so the change shows on the next redraw.
		this.isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		this.isItemShow = show;
	}

	/** 根据id查找ColumnModel */
	public ColumnModel getItemById(String id) {
		// Linear scan that returns the first entry with a matching id. It returns null for an
		// empty id or when nothing matches.
		if (!TextUtils.isEmpty(id)) {
			Iterator<ColumnModel> iterator = channelList.iterator();
			while (iterator.hasNext()) {
				ColumnModel model = iterator.next();
				if (id.equals(model.getId())) {
					return model;
				}
			}
		}
		return null;
	}

}
