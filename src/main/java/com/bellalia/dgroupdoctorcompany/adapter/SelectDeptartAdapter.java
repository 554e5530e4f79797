/*
 * Makes department selection in an organisation list single-choice. Tapping an item's checkbox
 * toggles that item, clears every other item in the inherited department list, then redraws. A
 * registered listener sees the new state first and can veto the change.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;

import java.util.List;

public class SelectDeptartAdapter extends OrgSelectAdapter {

	private final List<OrgEntity.Data> mDatas;

	public SelectDeptartAdapter(Context context, List<OrgEntity.Data> objects, CompanyContactListEntity list) {
		super(context, objects, list);
		mDatas = objects;
	}

	/**
	 * Optional; while null, every tap is applied.
	 */
	private OnItemChangeListener mOnItemChangeListener;


	@Override
	protected void onCheckBoxCheck(OrgEntity.Data info) {
		// checked is the state the item is about to take, the opposite of its current one.
		boolean checked = info.isCheck;
		checked = info.isCheck ? false : true;
		if (mOnItemChangeListener != null) {
			boolean isIntercept = mOnItemChangeListener.onItemChange(checked, info);
			// Returning true leaves every item unchanged and skips the redraw.
			if (isIntercept) return;
		}
		// Example: with ids 1, 2 and 3 and item 2 checked, tapping 3 checks 3 and unchecks 1 and
		// 2, while tapping 2 unchecks everything.
		for (int i = 0; i < mDepamentsList.size(); i++) {
			OrgEntity.Data child = mDepamentsList.get(i);
			if (child.id == info.id) {
				child.isCheck = checked;
			} else {
				child.isCheck = false;
			}

		}
		notifyDataSetChanged();
	}


	public  void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		/**
		 * @return true 拦截  false 不拦截
		 */
		boolean onItemChange(boolean checked, OrgEntity.Data info);
	}
}
