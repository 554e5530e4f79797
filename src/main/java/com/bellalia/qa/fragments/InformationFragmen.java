/*
 * Main home screen. It inflates the home layout and creates a HomeViewPresenter over a repository
 * built from local and remote sources. The presenter drives the screen through the
 * HomeController.View callbacks: refreshProgram fills the ViewPager and its tab strip with one
 * page per label, or shows the empty layout. pageSelect and the loading-dialog methods handle the
 * rest. A label-more button opens a menu of the same labels, and choosing one switches pages. Each
 * time the fragment starts, a GetMsgReply request decides whether the small dot on the "my" entry
 * is shown.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.FlowLayout;
import com.bellalia.common.widget.PagerSlidingTabStrip;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.InformationcenterAdapter;
import com.bellalia.qa.controller.HomeController;
import com.bellalia.qa.data.local.HomeViewLocalSourceIml;
import com.bellalia.qa.data.remote.HomeViewRemoteSourceIml;
import com.bellalia.qa.data.repertory.HomeSourceRepertory;
import com.bellalia.qa.model.GetMsgReplyResult;
import com.bellalia.qa.model.HomeLabelResult;
import com.bellalia.qa.presenters.HomeViewPresenter;
import com.bellalia.qa.ui.MeActivity;
import com.bellalia.qa.widget.AnimationUtil;
import com.bellalia.qa.widget.LabelMoreMenu;
import com.bellalia.qa.widget.ViewUtils;

import java.util.List;

/**
 * 主界面
 * 
 */
public class InformationFragmen extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, HomeController.View {

	/**
	 * Root of the inflated layout; initView finds every child view through it, so it must be
	 * assigned before initView runs.
	 */
	View fragmentView;
	private ViewPager viewPager;
	private LinearLayout common_title_layout;
	private PagerSlidingTabStrip page_strop;
	private TextView back_btn;
	private PopupWindow mPopupWindow;

	private View contentView;
	private int fromYDelta;


	/**
	 * Last non-empty label list from refreshProgram, handed to the label menu each time it opens;
	 * null until such a list arrives.
	 */
	private List<HomeLabelResult.Data> result;
	/**
	 * Request code shared by request, doInBackground and onSuccess so the dot lookup is routed to
	 * the right branch.
	 */
	private static final int GetMsgReply = 1;
	private ImageView my_dot_iv;//我的小tip
	private LabelMoreMenu labelMoreMenu;

	private ImageView label_more;
	private TextView common_desc2;
	private HomeViewPresenter presenter;
	private LinearLayout home_content_layout;
	private RelativeLayout empty_layout;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup) inflater.inflate(R.layout.activity_home,
				container, false);
		// The presenter is created here but started only after initView, so callbacks such as
		// refreshProgram find the views already assigned.
		presenter = new HomeViewPresenter(this,new HomeSourceRepertory(new HomeViewLocalSourceIml(),new HomeViewRemoteSourceIml()));
		initView();
		if(presenter != null){
			presenter.start();
		}
		return fragmentView;
	}

	private void initView() {
		common_title_layout = (LinearLayout) fragmentView.findViewById(R.id.common_title_layout);
		page_strop = (PagerSlidingTabStrip) fragmentView.findViewById(R.id.page_strop);
		back_btn = (TextView) fragmentView.findViewById(R.id.back_btn);
		common_desc2 = (TextView) fragmentView.findViewById(R.id.common_desc2);
		label_more = (ImageView) fragmentView.findViewById(R.id.label_more);
		viewPager = (ViewPager) fragmentView.findViewById(R.id.page_view);
		my_dot_iv = (ImageView) fragmentView.findViewById(R.id.my_dot_iv);
		home_content_layout = (LinearLayout) fragmentView.findViewById(R.id.home_content_layout);
		empty_layout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
		back_btn.setOnClickListener(this);
		common_desc2.setOnClickListener(this);
		label_more.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the dot is checked again each time the user comes back, for
		// example from MeActivity.
		request(GetMsgReply);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
		}else if(v.getId() == R.id.common_desc2){
				startActivity(new Intent(mActivity,MeActivity.class));
		}else if(v.getId() == R.id.label_more){
				// The menu is built once and reused. A tapped tag whose view tag is a label moves
				// the pager to that label's position, and the strip then scrolls to the new
				// current item.
				if(labelMoreMenu ==null){
					labelMoreMenu = new LabelMoreMenu(mActivity);
					labelMoreMenu.setParentView(common_title_layout);
					labelMoreMenu.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
						@Override
						public void onClick(View v) {
							if(v.getTag() != null && v.getTag() instanceof HomeLabelResult.Data){
								HomeLabelResult.Data label = (HomeLabelResult.Data) v.getTag();
								labelMoreMenu.dismiss();
								viewPager.setCurrentItem(label.getPostion());
								page_strop.scrollToChild(viewPager.getCurrentItem(),0);
							}
						}
					});
				}
				// Data is set on every open so the menu shows the latest label list.
				labelMoreMenu.setData(result);
				labelMoreMenu.showLabelMoreMenu();
		}
	}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void showLoadingDialog() {
		if(mDialog != null){
			mDialog.show();
		}
	}

	@Override
	public void hideLoadingDialog() {
		if(mDialog != null){
			mDialog.dismiss();
		}
	}

	@Override
	public void jump(Intent intent) {

	}

	@Override
	public void pageSelect(int p) {
		Logger.d("pager", "pageSelect---->" + p);
		// Out-of-range indexes fall back to the first page: with 5 pages, p = 7 selects page 0,
		// while p = 3 selects page 3. The change is made without a smooth scroll.
		viewPager.setCurrentItem(p >= viewPager.getAdapter().getCount() ? 0 : p,false);
	}

	@Override
	public void refreshProgram(List<HomeLabelResult.Data> result) {
		// A null or empty list hides the content and shows the empty layout, and the previous
		// labels and adapter are left in place. A non-empty list stores the labels and installs a
		// fresh adapter.
		if(result != null && result.size()>0){
			home_content_layout.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.GONE);
			this.result = result;
			// The child fragment manager is used because the pages are fragments nested inside
			// this one.
			viewPager.setAdapter(new InformationcenterAdapter(getChildFragmentManager(),result));
			page_strop.setViewPager(viewPager);
			// The listener is registered on the strip, which now owns the pager.
			page_strop.setOnPageChangeListener(this);
		}else {
			home_content_layout.setVisibility(View.GONE);
			empty_layout.setVisibility(View.VISIBLE);
		}
	}

	private void showPopupWindow() {
		if(mPopupWindow == null){
			contentView = LayoutInflater.from(mActivity).inflate(R.layout.selectlist, null);
			mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
		}
		mPopupWindow.showAsDropDown(common_title_layout, 0, 0);
		int contentHeight =  ViewUtils.getViewMeasuredHeight(contentView);
		fromYDelta = -(contentHeight+50);
		mPopupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(mActivity,fromYDelta));
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch(requestCode){
			case GetMsgReply://是否显示小点接口返回数据
				// A status of 0 hides the dot and any other status shows it. An unsuccessful reply
				// shows the server's message and leaves the dot as it was.
				if(result != null && result instanceof GetMsgReplyResult){
					GetMsgReplyResult getMsgReplyResult = (GetMsgReplyResult) result;
					if(getMsgReplyResult.isSuccess()){
						if(getMsgReplyResult.getData().getStatus() == 0){
							my_dot_iv.setVisibility(View.GONE);
						}else {
							my_dot_iv.setVisibility(View.VISIBLE);
						}
					}else {
						UIHelper.ToastMessage(mActivity,getMsgReplyResult.getResultMsg());
					}

				}
				break;
		}
	}

	@Override
	public void onFailure(int requsetCode, int statusCode, Object data) {
		// Failures are only passed to the base class, so the dot keeps its last visibility.
		super.onFailure(requsetCode, statusCode, data);
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {

		// Only GetMsgReply is handled here; every other code goes to the base class.
		switch (requsetCode) {
			case GetMsgReply:
				return  new InformationCenterAction(mActivity).getMsgReply();
			default:
				return super.doInBackground(requsetCode);

		}
	}
}
