package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.RedPoint;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.Observer;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.TabPagerAdapter;
import com.bellalia.qa.fragments.AllHorizFragment;
import com.bellalia.qa.fragments.BaseFragment;
import com.bellalia.qa.fragments.ConcenFragment;
import com.bellalia.qa.fragments.EssenceHorizFragment;
import com.bellalia.qa.fragments.HotHorizFragment;
import com.bellalia.qa.model.ActivityModel;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.ConfigPointModel;
import com.bellalia.qa.model.ConfigPointsResponse;
import com.bellalia.qa.model.CountResponse;
import com.bellalia.qa.model.MaterialLable;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.utils.CallBackInterface;
import com.bellalia.qa.utils.ColumnInfoUtils;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.CompanyInfo;
import com.bellalia.qa.utils.MustReadUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.utils.PushUtils;
import com.bellalia.qa.utils.QARedPointHelper;
import com.bellalia.qa.utils.RedPackageUtils;
import com.bellalia.qa.utils.UmengUtils;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.views.ActivityAminDialog;
import com.bellalia.qa.views.GuiderChoiceColumn;
import com.bellalia.qa.views.PagerSlidingTabStrip;
import com.bellalia.qa.views.QASendDialogView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QAHomeActivity extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, Observer {

	/**
	 * Static fields are shared by every instance and written by onPageSelected.
	 */
	public static int position;
	public static String column = "";
	public static String id = "";
	public final static String HAVE_READMESSAGE_FLAG = "HAVE_READMESSAGE_FLAG";
	public final static String MESSAGE_COUNT = "message_count";
	public final static String TAG = "QAHomeActivity";
	private boolean isMustCount = false;



	FragmentActivity activity;

	public static List<DepAdminsList> list = new ArrayList<DepAdminsList>();
	public static List<ColumnModel> data = new ArrayList<ColumnModel>();

	RelativeLayout rl_redPackage;
	private ActivityAminDialog activityAminDialog;

	private final int GET_CONFIG_POINTS = 7001;

	public LinearLayout mNoJurisdictionView;

	public static boolean read = false;

	HotHorizFragment hotFragment;
	EssenceHorizFragment essenceFragment;
	ConcenFragment concenFragment;
	AllHorizFragment allFragment;
	private List<Fragment> fragmentList;

	protected View fragmentView;

	private TabPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip slidingtab;

	private ViewPager viewPager;
	private LinearLayout btn_left_ll;
	private ImageView img_mine;
	private ImageView img_search;

	private HashSet<Integer> hashset;
	public static List<MaterialLable.Data> materialData = new ArrayList<MaterialLable.Data>();
	private ImageView red_point;

	GuiderChoiceColumn guiderChoiceColumn;

	private ImageView iv_qa_publish;

	private View mRl_comment;

	private final int GET_INVITATION_ANSWER_COUNT = 1001;

	private boolean isAnswerCount = false;

	private int answerCount;

	private boolean isMessageCount = false;

	private TextView mComposer_button_ask;

	private TextView mComposer_button_reward;

	private TextView mComposer_button_send;

	private ImageView mIv_close;

	private RelativeLayout layout_top_title;
	private QASendDialogView mDialogView;

	private ChatGroupDao mChatGroupDao;

	TextView iv_redpoint;

	long startTime;

    private final int GET_POINT_BALANCE = 9001;


	private static final int MATERIAL_LABEL = 2;

	public static CallBackInterface callBackInterface;
	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		fragmentView = inflater.inflate(R.layout.qa_home_layout, container,false);
		// The root view takes focus in touch mode as soon as it is inflated.
		fragmentView.setFocusable(true);
		fragmentView.setFocusableInTouchMode(true);
		fragmentView.requestFocus();
		activityAminDialog = (ActivityAminDialog)fragmentView.findViewById(R.id.act_dialog);
		rl_redPackage = (RelativeLayout) fragmentView.findViewById(R.id.rl_redPackage);
		mNoJurisdictionView = (LinearLayout) fragmentView.findViewById(R.id.no_jurisdiction_view);

		rl_redPackage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ActivityModel> models = new ArrayList<>();
				ActivityModel model = new ActivityModel();
				model.agreement = "1";
				model.imageUrl = "https://files.example/operation/red_envelope/dialog_xhdpi.png";
				model.describe = "药企圈摇一摇，积分赚不停";
				model.simageUrl = "https://files.example/operation/red_envelope/float_xhdpi.png";
				model.rule = "http";
				model.type = "RED_ENVELOPE";
				model.url = "app://webview?url=203.0.113.10/operation/web/activity/doubleDan/html/shake.html?access_token=YOUR_ACCESS_TOKEN";
				// The red-envelope model is built locally with start and rule times just before
				// now and end times far after, so the dialog treats the activity as running.
				model.ruleStartTime = TimeUtils.getNowTime() - 100;
				model.ruleEndTime = TimeUtils.getNowTime() + 1000000;
				model.startTime = TimeUtils.getNowTime() - 100;
				model.endTime = TimeUtils.getNowTime() + 1000000;
				model.currentTime = TimeUtils.getNowTime() + "";
				models.add(model);
				RedPackageUtils.showActivityDialog(models, activityAminDialog);
			}
		});

        return fragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The invitation count is requested on every start, so the badge refreshes after returning
		// from other screens.
		request(GET_INVITATION_ANSWER_COUNT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// 订阅
		EventBus.getDefault().register(this);
		read = false;
		CompanyInfo.getDep(activity);
		CompanyInfo.getMySelfDep(activity, new CompanyInfo.refreshMyInfo() {

			@Override
			public void refreshMyinfo(List<DepAdminsList> list1) {

				// The static list is replaced by the callback result, not merged.
				list = list1;
			}
		});
		ColumnInfoUtils.addAll();
		ColumnInfoUtils.getMyColumnList(activity,
				new ColumnInfoUtils.ColumnInterface() {
					@Override
					public void getColumn(List<ColumnModel> info) {
						// The static column list is cleared before the new result is added, so it
						// never holds duplicates from an earlier load.
						data.clear();
						ColumnInfoUtils.addAll();
						data.addAll(info);
					}
				});

		ColumnInfoUtils.getMaterialLab(activity,
				new ColumnInfoUtils.MaterialLableInterface() {
					@Override
					public void getMaterialLable(List<MaterialLable.Data> data) {
						// The parameter shadows the static column list; only materialData is
						// refreshed here.
						materialData.clear();
						materialData.addAll(data);
					}
				});

        request(GET_POINT_BALANCE); // 获取积分余额。

        MustReadUtils.getMustRead(activity);

	}

	private void initView() {
		guiderChoiceColumn = new GuiderChoiceColumn(mActivity);
		initQASendDialog();
		layout_top_title = (RelativeLayout) getViewById(R.id.layout_top_title);
		layout_top_title.setOnClickListener(this);

		img_mine = (ImageView) getViewById(R.id.img_mine);
		img_mine.setOnClickListener(this);

		img_search = (ImageView) getViewById(R.id.img_search);
		img_search.setOnClickListener(this);

		red_point = (ImageView) getViewById(R.id.red_point);
		iv_redpoint = (TextView) getViewById(R.id.iv_redpoint);
		iv_redpoint.setOnClickListener(this);
		fragmentView.findViewById(R.id.img_search).setOnClickListener(this);

		mRl_comment = fragmentView.findViewById(R.id.rl_comment);// 问题按钮
		fragmentView.findViewById(R.id.message_img).setOnClickListener(this);

		iv_qa_publish = (ImageView) getViewById(R.id.iv_qa_publish);
		mRl_comment.setOnClickListener(this);
        fragmentView.findViewById(R.id.rl_my).setOnClickListener(this); // 我的问答
		hashset = new HashSet<Integer>();
		// Page 0 is shown first, so it is recorded as visited before any page change.
		hashset.add(0);
		fragmentList = new CopyOnWriteArrayList<Fragment>();
		
		allFragment = new AllHorizFragment();
		Bundle back1= new Bundle();
		back1.putString("type", "1");
		allFragment.setArguments(back1);
		
		essenceFragment = new EssenceHorizFragment();
		Bundle back0= new Bundle();
		back0.putString("type", "0");
		essenceFragment.setArguments(back0);

		
		concenFragment = new ConcenFragment();
		Bundle back2= new Bundle();
		back2.putString("type", "1");
		concenFragment.setArguments(back2);
		
		hotFragment = new HotHorizFragment();
		Bundle back3= new Bundle();
		back3.putString("type", "1");
		
		hotFragment.setArguments(back3);
		
		// This add order must match the titles passed to the adapter below and the indexes used in
		// onPageSelected.
		fragmentList.add(allFragment);
		fragmentList.add(hotFragment);
		fragmentList.add(essenceFragment);
		fragmentList.add(concenFragment);
		
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		pagerAdapter.setTitles(new String[] {"全部","热门","精华","关注"});
		pagerAdapter.setFragments(fragmentList);
		
		viewPager = (ViewPager) fragmentView.findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 4 keeps all four pages alive, so the fragment fields used in onPageSelected
		// stay attached while switching tabs.
		viewPager.setOffscreenPageLimit(4);
		
		
		slidingtab = (PagerSlidingTabStrip) fragmentView.findViewById(R.id.slidingtab);
		
		slidingtab.setShouldExpand(true);
		slidingtab.setViewPager(viewPager);

		slidingtab.setOnPageChangeListener(this);

		request(GET_CONFIG_POINTS);
		
		// Both registrations are undone in onDestroyView; adding one here without removing it
		// there keeps this fragment reachable after its view is gone.
		BellaLiaBaseActivity.mObserverUtil.addObserverObject(this);
		BellaLiaBaseActivity.mObserverUtil.addObserver(QAHomeActivity.class, this);
		mChatGroupDao = new ChatGroupDao(mActivity, ImUtils.getLoginUserId());
		showMessageCount();
	}

	private void initQASendDialog() {
		mDialogView = new QASendDialogView(mActivity);
		FrameLayout contentView = (FrameLayout) mActivity.findViewById(android.R.id.content);
        // The send dialog view is attached only when the content root's first child is a
        // RelativeLayout; it is created and set GONE either way.
        if (contentView.getChildCount() > 0) {
            View view = contentView.getChildAt(0);
            if (view instanceof android.widget.RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) view;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mDialogView.setLayoutParams(params);
                layout.addView(mDialogView);
            }
        }
		Log.e("qa :", "234 : QAHomeActivity : initQASendDialog : " + mActivity.findViewById(android.R.id.content));

		mDialogView.setVisibility(View.GONE);
	}



	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.img_mine) {
			Intent mineIntent = new Intent(mActivity, MyQAHomePageActivity.class);
			startActivity(mineIntent);
		} else if (viewId == R.id.img_search) {
			Intent searchIntent = new Intent(mActivity, QASearchActivity.class);
			searchIntent.putExtra("from",TAG);
			startActivity(searchIntent);
		} else if (viewId == R.id.rl_comment) {
			mDialogView.show();
            startDialogAnim();
		} else if (viewId == R.id.rl_my) {
			Intent intent1 = new Intent(mActivity, MyQAHomePageActivity.class);
			startActivity(intent1);
		} else if (viewId == R.id.message_img || viewId == R.id.iv_redpoint) {
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_myMessage");
			// Code 2222 also reaches this fragment through onEvent, which clears isMessageCount
			// and refreshes the dot before the notification screen opens.
			BellaLiaBaseActivity.mObserverUtil.sendObserver(MyQAHomePageActivity.class, 2222, 0, 0, null);
			BellaLiaBaseActivity.mObserverUtil.sendObserver(QAHomeActivity.class, 2222, 0, 0, null);
			Intent intent = new Intent();
			intent.putExtra("intent_extra_group_id", "GROUP_005");
			intent.putExtra("intent_extra_group_name", "通知");
			ChatGroupPo po = mChatGroupDao.queryForId("GROUP_005");
			// The unread count extra is sent only when the GROUP_005 row exists, so the receiver
			// must handle it missing.
			if (po != null) {
				int unreadCount = po.unreadCount;
				intent.putExtra(QAHomeActivity.MESSAGE_COUNT, unreadCount);
			}
			JumpHelper.jump(this, intent, "QANotificationActivity", 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (!hashset.contains(position)) {
			hashset.add(position);
		}

		VideoUtils.stopVideoAndVoice();
		QAHomeActivity.position = position;

		// Page indexes follow the fragmentList order (0 all, 1 hot, 2 essence, 3 follow);
		// reordering the list or titles means changing these branches too.
		if (position == 3) {
			concenFragment.setSelect();
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_follow");
		} else if (position == 2) {
			// Only pages with child fragments publish their selected column; the static id and
			// column keep the previous values when the list is empty or null.
			if (essenceFragment.fragments != null && essenceFragment.fragments.size() > 0 ) {
				Fragment fragment = essenceFragment.fragments.get(essenceFragment.currentPosition);
				id = fragment.getArguments().getString("id");
				column = fragment.getArguments().getString("title");
			}
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_hot");
		}else if(position == 1){
			if(hotFragment.fragments!=null && hotFragment.fragments.size() > 0 ){
				Fragment fragment = hotFragment.fragments.get(hotFragment.currentPosition);
				id = fragment.getArguments().getString("id");
				column = fragment.getArguments().getString("title");
			}
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_best");
		} else if(position == 0){
			if(allFragment.fragments!=null && allFragment.fragments.size() > 0 ){
				Fragment fragment = allFragment.fragments.get(allFragment.currentPosition);
				id = fragment.getArguments().getString("id");
				column = fragment.getArguments().getString("title");
			}
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_all");
		}

		if(position==3){
			String flag = SharedPreferenceUtil.getString(mActivity, UserInfo.getInstance(mActivity).getId()+"_qaguider","");
			if(TextUtils.isEmpty(flag)){
			} 
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

		
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object result = null;
		switch (requsetCode) {
		case GET_CONFIG_POINTS:
			result = mAction.getConfigPoints();
			break;
			case MATERIAL_LABEL: // 素材标签
				result = mAction.getMobileLabel();
				break;
			case GET_INVITATION_ANSWER_COUNT:
				result = mAction.getInvitationAnswerCount();
				break;
			case GET_POINT_BALANCE:
				result = mAction.getPointBalance();
				break;
			// Request codes not handled here go to the base class.
			default:
			result = super.doInBackground(requsetCode);
			break;
		}
		return result;

	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case GET_INVITATION_ANSWER_COUNT:
			if (result != null) {
				CountResponse res = (CountResponse) result;
				// The answer flag is set from the same count, so a count of zero turns it off and
				// may hide the dot.
				if (res.isSuccess()&&res.getData() != null) {
					isAnswerCount = res.getData().getCount() > 0;
					answerCount = res.getData().getCount();

					isShowHomeRedPoint();
					// The shared helper is updated only when one exists.
					if(QARedPointHelper.helper!=null){
						QARedPointHelper.helper.setAnswerCount(answerCount);
					}
				}
			}
			break;
		case GET_CONFIG_POINTS:
			// The config and balance requests both dismiss the loading dialog on success; on
			// failure only the config request does.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				ConfigPointsResponse res = (ConfigPointsResponse) result;
				if (res.isSuccess()) {
					// Only the five known config names are stored; other names are skipped, and
					// "plays" is stored as one string built from its value list.
					for (int i = 0; i < res.getData().size(); i++) {
						ConfigPointModel model = res.getData().get(i);
						if (model.getName().equals("minForAsk")) {
							PreferencesManager.getInstance(mActivity).put(
									"minForAsk", model.getValue());
						}
						if (model.getName().equals("minForReward")) {
							PreferencesManager.getInstance(mActivity).put(
									"minForReward", model.getValue());
						}
						if (model.getName().equals("minForPlay")) {
							PreferencesManager.getInstance(mActivity).put(
									"minForPlay", model.getValue());
						}
						if (model.getName().equals("seeAnswer")) {
							PreferencesManager.getInstance(mActivity).put(
									"seeAnswer", model.getValue());
						}
						if (model.getName().equals("plays")) {
							PreferencesManager.getInstance(mActivity).put(
									"plays", CommonUtils.listToString(model.getValues()));
						}
					}
				}
			}
			break;
            case GET_POINT_BALANCE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BalanceResponse res = (BalanceResponse) result;
                    if (res.isSuccess()) {
						// The balance is cached in preferences under "balance" for other screens
						// to read.
						int mIntegral = res.getData().getBalance();
                        PreferencesManager.getInstance(mActivity).put("balance", mIntegral);
                    }
                }
                break;
            default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_CONFIG_POINTS:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		BellaLiaBaseActivity.mObserverUtil.removeObserverObject(this);
		BellaLiaBaseActivity.mObserverUtil.removeObserver(QAHomeActivity.class, this);
		// The fragment fields are cleared with the view; initView recreates them in
		// onActivityCreated.
		allFragment = null;
		concenFragment = null;
		hotFragment = null;
		essenceFragment = null;
	}

	@Override
	public void onEvent(Object observer, int what, int arg1, int arg2,
			Object dataObject) {
		// 1111 recounts messages, 2222 clears the message flag, 3333 and 4444 set and clear the
		// must-read flag; other codes are ignored.
		if (what == 1111) {//刷新界面
			showMessageCount();
		} else if (what == 2222) {//清除所有通知消息
			isMessageCount = false;
			isShowHomeRedPoint();
		}else if (what == 3333) {//有必读消息
			isMustCount = true;
			isShowHomeRedPoint();
		}else if (what == 4444) {//清除必读消息
			isMustCount = false;
			isShowHomeRedPoint();
		}

	}

	private void isShowHomeRedPoint() {
		// Every call posts a RedPoint (show 0 or 1) on EventBus, so other subscribers learn the
		// dot state whenever a source changes.
		RedPoint redPoint = new RedPoint();
		ChatGroupPo po = mChatGroupDao.queryForId("GROUP_005");
		int haveRead = PushUtils.haveRead(mActivity);
		// The dot is hidden only when all four sources are empty; answerCount is zeroed here so a
		// stale count is not added into the total next time.
		if (!isAnswerCount && !isMessageCount && haveRead<=0 && !isMustCount) {
			iv_redpoint.setVisibility(View.GONE);
			answerCount = 0;
			red_point.setVisibility(View.GONE);
			redPoint.show = 0;
			EventBus.getDefault().post(redPoint);
		} else {
			red_point.setVisibility(View.VISIBLE);
			redPoint.show = 1;
			iv_redpoint.setVisibility(View.VISIBLE);
			
			int unreadCount = 0;
			if (po != null) {
				unreadCount = po.unreadCount;
			}
			// Badge total adds notification unread, the PushUtils count and pending invitation
			// answers, e.g. 40 + 50 + 15 = 105, shown as "99+"; any sum of 99 or less is shown as
			// is.
			int i = unreadCount + haveRead + answerCount;
			if (i >= 100) {
				iv_redpoint.setText("99+");
			} else {
				iv_redpoint.setText(i + "");
			}
			EventBus.getDefault().post(redPoint);
		}
	}

	public void onEventMainThread(QaEvent event) {
		
	}

	private void showMessageCount() {
		// The message flag depends only on GROUP_005 having more than zero unread; a missing row
		// counts as no messages.
		ChatGroupPo po = mChatGroupDao.queryForId("GROUP_005");
		if (po != null && po.unreadCount > 0) {
			isMessageCount = true;
		} else {
			isMessageCount = false;
		}
		isShowHomeRedPoint();
	}

    private void startDialogAnim() {
        // 旋转发布按钮
        Animation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        iv_qa_publish.startAnimation(animation);
    }


}
