/*
 * Lets the user build or edit a money packet: pick recipients (departments and individual users),
 * set amount levels with percentages, then pack it, send it or delete it through HTTP posts.
 * onCreate restores an existing packet from intent extras, while onActivityResult takes in edits
 * from the recipient and level screens. Background threads expand departments into user ids
 * through the contact DAO, and a Handler on the main thread then recounts people and reprices the
 * levels via processLevels. The fields toUserIds, toOrgIds and levelss are shared; sendOrPackRed
 * must refresh them before any pack or send request uses them.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.DepartmentForRedPackage;
import com.bellalia.dgroupdoctorcompany.entity.MoneyLevels;
import com.bellalia.dgroupdoctorcompany.entity.PackDelRedPackAge;
import com.bellalia.dgroupdoctorcompany.entity.PackageAvailableMoney;
import com.bellalia.dgroupdoctorcompany.entity.RedPackageLevel;
import com.bellalia.dgroupdoctorcompany.entity.SendToServer;
import com.bellalia.dgroupdoctorcompany.entity.ShowView;
import com.bellalia.dgroupdoctorcompany.entity.UnpackDelRedPackAge;
import com.bellalia.dgroupdoctorcompany.utils.CustomDialog;
import com.bellalia.dgroupdoctorcompany.utils.MoneyUtils;
import com.bellalia.dgroupdoctorcompany.views.CustomerDialogRedPackage;
import com.bellalia.dgroupdoctorcompany.views.CustomerDialogSplideRedPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All three endpoints report back through the single onSuccess(Result) callback, which tells pack,
 * delete and balance responses apart by their response class.
 */
public class PackAndSendRedPackageActivity extends BaseRedPackageActivity implements HttpManager.OnHttpListener {
	Button btn_packfirst;
	Button btn_send;
	
	/**
	 * Level rows as edited on the level screen, with money in yuan and a percent share of
	 * recipients.
	 */
	ArrayList<RedPackageLevel> levels;
	ArrayList<DepartmentForRedPackage> depts;
	
	TextView tv_levels;
	TextView tv_totalmoney;
	EditText etv_title;
	EditText etv_des;
	TextView tv_total_people;
	TextView unpackredpackage;
	
	CustomDialog dialog;
	TextView tv_totalmoneydes;
	CompanyContactDao dao;
	/**
	 * Level rows rebuilt from levels by processLevels. In onCreate they are parsed from the
	 * "levels" extra instead.
	 */
	ArrayList<MoneyLevels> lists=new ArrayList<>();
	/**
	 * Level rows in the form posted to the server, with money as an int number of cents; levelss
	 * is their JSON.
	 */
	ArrayList<SendToServer> sendToServerslists=new ArrayList<>();
	RelativeLayout rl_choicepeople;
	
	public final static String EXTRA_BASE_SEARCH = "basesearch";
	public final static String EXTRA_PACKAGE_ID = "id";
	
	public String id;
	/**
	 * JSON of sendToServerslists. An empty value makes sendOrPackRed reject the request with the
	 * "set levels" toast.
	 */
	String levelss="";
	// 指定人员ID
	String toUserIds = "";
	// 指定人员部门
	String toOrgIds = "";
	// 指定档次
	String level = "";
	// 填充物
	String style = "";
	// 祝福语
	String msg = "";
	String title;
	String des;
	
	/**
	 * Current recipient selection, holding department entries and contact entries side by side.
	 * The recipient screen receives and replaces this list.
	 */
	List<BaseSearch> listsHorizon;
	
	int totalUser;
	/**
	 * Total of the packet being edited, taken from the intent. processLevels subtracts only the
	 * change against it when an id is present.
	 */
	double totalMoney;
	/**
	 * Available balance in yuan, first taken from the intent and then overwritten when the balance
	 * request returns.
	 */
	double alltotalMoney;
	ArrayList<DepartmentForRedPackage> listsdep;
	/**
	 * Used as a set of distinct user ids: the same id reached through two departments, or through
	 * a department and a direct pick, counts once.
	 */
	HashMap<String, String> userIdMaps=new HashMap<>();
	/**
	 * Packet total in yuan computed by processLevels from levels and selectPeoplesize.
	 */
	double money;
	 int selectPeoplesize;
	 String moneys="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_pack_send_package,
				null);
		setContentView(view);
		setTitle("包红包");
		setTitleBarColor(R.color.red);
		findViewById(R.id.rl_choicepeople).setOnClickListener(this);
		findViewById(R.id.rl_totalmoney).setOnClickListener(this);
		findViewById(R.id.btn_packfirst).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		btn_packfirst= (Button) findViewById(R.id.btn_packfirst);
		btn_send= (Button) findViewById(R.id.btn_send);
		listsdep=new ArrayList<>();
		levels = new ArrayList<>();
		tv_levels = (TextView) findViewById(R.id.tv_levels);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_total_people=(TextView) findViewById(R.id.tv_total_people);
		unpackredpackage=(TextView) findViewById(R.id.unpackredpackage);
		tv_totalmoneydes=(TextView) findViewById(R.id.tv_totalmoneydes);
		dao=new CompanyContactDao(this);
		// Intent keys here ("id", "levels", "toUserIds", ...) are what a caller must supply to
		// open an existing packet; EXTRA_PACKAGE_ID matches "id".
		totalMoney=getIntent().getDoubleExtra("totalMoney", 0);
		depts=(ArrayList<DepartmentForRedPackage>) getIntent().getSerializableExtra("toOrgIds");
		toUserIds=getIntent().getStringExtra("toUserIds");
		level=getIntent().getStringExtra("levels");
		totalUser=getIntent().getIntExtra("totalUser", 0);
		id=getIntent().getStringExtra("id");
		// A non-empty id means an existing packet, so the delete entry is offered only then.
		if (!TextUtils.isEmpty(id)) {
			unpackredpackage.setVisibility(View.VISIBLE);
			unpackredpackage.setOnClickListener(this);
		}
		else
		{
			unpackredpackage.setVisibility(View.INVISIBLE);
		}
		
		title=getIntent().getStringExtra("title");
		msg=getIntent().getStringExtra("des");
		etv_title=(EditText) findViewById(R.id.etv_title);
		etv_des=(EditText) findViewById(R.id.etv_des);
		// Registration lets a posted ShowView event hide the money labels and buttons through
		// onEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
		if (!TextUtils.isEmpty(msg)) {
			etv_des.setText(msg);
			etv_des.setSelection(msg.length());
		}
		if (!TextUtils.isEmpty(title)) {
			etv_title.setText(title);
			etv_title.setSelection(title.length());
		}
		// Asynchronous: moneys is still empty on the next lines, so the label reads without an
		// amount until onSuccess fills in the balance.
		getAvableUseMoney();
		alltotalMoney=getIntent().getDoubleExtra("alltotalMoney", 0);
		tv_totalmoney.setText("可用金额" + moneys +"元");
		listsHorizon=new ArrayList<BaseSearch>();
		// Rebuilds department selection entries from their treePath, using the last "/" segment as
		// the id. For example "1/5/12" gives id "12". Entries with an empty treePath are dropped.
		if(depts!=null)
		{
			for (int i = 0; i < depts.size(); i++) {
				CompanyDepment d=new CompanyDepment();
				CompanyDepment.Data data= d.new Data();
				CompanyDepment.Data.Depaments depaments=data.new Depaments();
				if (!TextUtils.isEmpty(depts.get(i).treePath)) {
					String[] depids=depts.get(i).treePath.split("/");
					depaments.treePath=depts.get(i).treePath;
					if (depids!=null&&depids.length>0) {
						depaments.id=depids[depids.length-1];
					}
					depaments.name=depts.get(i).orgName;
					listsHorizon.add(depaments);
				}
			}
		}
		// Comma-separated ids become bare contact entries carrying only a userId.
		if (!TextUtils.isEmpty(toUserIds)) {
			String[] userids= TextUtils.split(toUserIds, ",");
			if (userids!=null) {
				for (int i = 0; i < userids.length; i++) {
					CompanyContactListEntity entity=new CompanyContactListEntity();
					entity.userId=userids[i];
					listsHorizon.add(entity);
				}
			}
		}
		// The level extra is JSON of MoneyLevels whose money is in cents, as the divide by 100
		// below shows.
		if (!TextUtils.isEmpty(level)) {
			Gson gson=new Gson();
			lists=(ArrayList<MoneyLevels>) gson.fromJson(level,new TypeToken<List<MoneyLevels>>(){}.getType());
		}
		if (lists!=null&&lists.size()>0) {
			money=0;
			for (int i = 0; i < lists.size(); i++) {
				MoneyLevels level = lists.get(i);
				RedPackageLevel leve = new RedPackageLevel();
				leve.percent = level.scale;
				// For example 500 cents becomes 5.0 yuan for the level screen.
				leve.money = level.money / 100.0;
				levels.add(leve);
				SendToServer sendToServer=new SendToServer();
				sendToServer.scale=level.scale;
				sendToServer.money=(int) level.money;
				sendToServerslists.add(sendToServer);
				money= money+level.money;
				
				
			}
			// The displayed total is the stored packet total, not the sum of the parsed levels.
			String moneyss= MoneyUtils.getMoney(totalMoney);
			tv_levels.setText(sendToServerslists.size() + "档,共" +moneyss + "元");
			moneys=moneyss;
			tv_totalmoneydes.setText("¥"+moneyss);
			Gson gson=new Gson();
			 levelss = gson.toJson(sendToServerslists);
			
		}
		else
		{
			tv_totalmoneydes.setText("¥0.00");
			tv_levels.setText("");
			
		}
		// Department members are only counted in initsData, so the label uses the totalUser extra
		// here.
		if (listsHorizon!=null&&listsHorizon.size()>0)
		{
			tv_total_people.setText("已选" + totalUser + "人");
			initsData();
		}
		else
		{
			tv_total_people.setText("");
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the labels and buttons that a ShowView event may have hidden.
		showView();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * EventBus delivers ShowView events here by method name.
	 */
	public void onEvent(ShowView showView){
		hideView();
	}

	public void initsData()
	{
		// The dialog is closed by message 3 once the background pass ends.
		showLoadingDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread, so the DAO lookups do not block the UI; userIdMaps and
				// toUserIds are written from this thread.
				toOrgIds="";
				toUserIds="";
				// 1.拿出各科室部门对应的树，进行页面部门的显示
				ArrayList<DepartmentForRedPackage> listsdep=new ArrayList<>();
				// 2.获取指定人员ID
				for (int i = 0; i < listsHorizon.size(); i++) {
					BaseSearch baseSearch=listsHorizon.get(i);
					// A department adds every contact whose tree path matches, as returned by the
					// DAO; duplicates collapse in userIdMaps.
					if (baseSearch instanceof CompanyDepment.Data.Depaments) {
						CompanyDepment.Data.Depaments depaments=(CompanyDepment.Data.Depaments) baseSearch;
						DepartmentForRedPackage dd=new DepartmentForRedPackage();
						dd.treePath=depaments.treePath;
						dd.orgName=depaments.name;
						listsdep.add(dd);
						List<CompanyContactListEntity> entities= dao.queryByTreePath(depaments.treePath);
						if (entities!=null) {
							for (int j = 0; j < entities.size(); j++) {
								userIdMaps.put(entities.get(j).userId, entities.get(j).userId);
							}
						}
					}
					else if (baseSearch instanceof CompanyContactListEntity) {
						CompanyContactListEntity companyContactListEntity=(CompanyContactListEntity) baseSearch;
						// Joins user ids with commas, avoiding a leading comma when earlier
						// entries were departments. For example dept, u1, u2 gives "u1,u2".
						if (i==0) {
							toUserIds=companyContactListEntity.userId;
						}
						else
						{
							if (!TextUtils.isEmpty(toUserIds)) {
								toUserIds+=(","+companyContactListEntity.userId);
							}
							else
							{
								toUserIds+=companyContactListEntity.userId;
							}
						}
						userIdMaps.put(companyContactListEntity.userId, companyContactListEntity.userId);
					}
				}
				Gson gson=new Gson();
				if (lists.size() > 0) {
					toOrgIds= gson.toJson(lists);
				}
				else
				{
					toOrgIds="";
				}
				// Only the count is stored here; the prices are not recomputed until message 2.
				selectPeoplesize=userIdMaps.size();
				handler.sendEmptyMessage(3);
			}
		}).start();
	}
	
	/**
	 * Created on the main thread, so its messages and posted Runnables run there and may touch the
	 * views. Codes: 0 and 1 show progress text, 2 recounts and reprices, 3 just closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
				mDialog.setMessage("正在计算金额");
				showLoadingDialog();
				break;
			case 1:
				tv_total_people.setText("正在计算人数");
				mDialog.setMessage("正在计算人数");
				showLoadingDialog();
				break;
			// Reprices the levels with the current number of distinct users, then rebuilds
			// toOrgIds from the department list that the background pass installed.
			case 2:
			{
				// 人员统计完成后重新计算档次金额
				selectPeoplesize=userIdMaps.size();
				processLevels();
				Gson gson=new Gson();
				if (listsdep.size() > 0) {
					toOrgIds = gson.toJson(listsdep);
				}
				else
				{
					toOrgIds="";
				}
				 tv_total_people.setText("已选" + selectPeoplesize+"人");
				 closeLoadingDialog();
			}
				break;
			// Ends the initial count started by initsData.
			case 3:
				closeLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_choicepeople:
			// Request code 200 brings the new selection back through the "basesearch" extra.
			Intent intent = new Intent(this, ChoicePeopleDepForRedPackageActivity.class);
			intent.putExtra("listsHorizon",(Serializable)listsHorizon);
			startActivityForResult(intent, 200);
			break;
		case R.id.rl_totalmoney:
			
			// Request code 100 brings the edited levels back through the "levels" extra.
			Intent inn=new Intent(this,SentRedPackageLevelActivity.class);
			inn.putExtra("levels", levels);
			startActivityForResult(inn, 100);
			break;
		
		case R.id.unpackredpackage:
		{
			// With no break, this case falls into default, which only breaks.
			CustomerDialogSplideRedPackage splideRedPackage=new CustomerDialogSplideRedPackage(this);
			splideRedPackage.show();
		}
		default:
			break;
		case R.id.btn_packfirst:
			// sendOrPackRed both validates and refreshes title, msg, toUserIds and toOrgIds, which
			// the request below sends.
			if(sendOrPackRed())
			{
				mDialog.setMessage("正在包红包...");
			      showLoadingDialog();
				HttpManager manager=new HttpManager();
				manager.post(this,
						"drugorg/packet/pack",
						PackDelRedPackAge.class,
						Params.setRedPackageInfo(this, id, title, toUserIds, toOrgIds, levelss, style, msg),
						this,
						false,1);
			}
			break;
		case R.id.btn_send:
			if(sendOrPackRed())
			{
			// Sending first goes through a confirm dialog showing the current total; the send
			// request itself is in setRedPackage.
			CustomerDialogRedPackage dialog=new CustomerDialogRedPackage(this,moneys);
			dialog.show();
			}
			break;
		}
		
	}

	/**
	 * 包红包或者发送红包 是否可以操作
	 * @return
	 */
	public boolean sendOrPackRed() {
		// Collects departments into a local list: a department's own members are not listed here,
		// only its path and name.
		boolean isOperation=false;
		title=etv_title.getText().toString();
		toUserIds="";
		toOrgIds="";
		// 1.拿出各科室部门对应的树，进行页面部门的显示
		ArrayList<DepartmentForRedPackage> lists=new ArrayList<>();
		// 2.获取指定人员ID
		if (listsHorizon!=null&&listsHorizon.size()>0) {
			// Contacts are joined into a comma string, the same way initsData joins them.
			for (int i = 0; i < listsHorizon.size(); i++) {
				BaseSearch baseSearch=listsHorizon.get(i);
				if (baseSearch instanceof CompanyDepment.Data.Depaments) {
					CompanyDepment.Data.Depaments depaments=(CompanyDepment.Data.Depaments) baseSearch;
					DepartmentForRedPackage d=new DepartmentForRedPackage();
					d.treePath=depaments.treePath;
					d.orgName=depaments.name;
					lists.add(d);
				}
				else if (baseSearch instanceof CompanyContactListEntity) {
					CompanyContactListEntity companyContactListEntity=(CompanyContactListEntity) baseSearch;
					if (i==0) {
						toUserIds=companyContactListEntity.userId;
					}
					else
					{
						if (TextUtils.isEmpty(toUserIds)) {
							toUserIds=companyContactListEntity.userId;
						}
						else
						{
							toUserIds+=(","+companyContactListEntity.userId);
						}
					}
				}
			}
		}
		title=etv_title.getText().toString();
		msg=etv_des.getText().toString();
		// Checks run in order (title, then recipients, then levels), and only the first failing
		// one shows a toast.
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showToast(this, "请填写标题");
		}
		else
		{
			// At least one department or one user id must be chosen.
			if (lists.size()==0&&TextUtils.isEmpty(toUserIds)) {
				ToastUtil.showToast(this, "请选择人员！");
			}
			else
			{
				// levelss is set only by onCreate or processLevels when there are levels, so an
				// untouched new packet stops here.
				if (TextUtils.isEmpty(levelss)) {
					ToastUtil.showToast(this, "请设置挡次！");
				}
				else
				{
					mDialog.setMessage("正在包红包...");
					Gson gson=new Gson();
					// Departments go to the server as JSON of treePath and orgName pairs; with
					// none, the value is an empty string.
					if (lists.size()>0) {
						toOrgIds=gson.toJson(lists);
					}
					else
					{
						toOrgIds="";
					}
					isOperation=true;
				}
			}
		}
		return isOperation;
	}
	
	/**
	 * Posts to the send endpoint with the same parameters as pack, so sendOrPackRed should have
	 * run first to refresh them.
	 */
	public void setRedPackage()
	{
		    mDialog.setMessage("正在发送红包...");
		    showLoadingDialog();
			HttpManager manager=new HttpManager();
			manager.post(this,
					"drugorg/packet/send",
					PackDelRedPackAge.class,
					Params.setRedPackageInfo(this, id, title, toUserIds, toOrgIds, levelss, style, msg),
					this,
					false,1);
	}
	
	/**
	 * Deletes the packet named by id; a success result closes the screen through onSuccess.
	 */
	public void splideMoney()
	{
		 mDialog.setMessage("正在拆除红包...");
		 showLoadingDialog();
		HttpManager manager=new HttpManager();
		manager.post(this,
				"drugorg/packet/del",
				UnpackDelRedPackAge.class,
				Params.delRedPackage(this, id),
				this,
				false,1);
	}
	

	@Override
	public void onSuccess(Result response) {
		closeLoadingDialog();
		if (response!=null) {
			// Balance response: data is in cents and becomes yuan for display. A non-1 resultCode
			// still updates the label and then shows the server message.
			if (response instanceof PackageAvailableMoney) {
				PackageAvailableMoney note=(PackageAvailableMoney) response;
				 // alltotalMoney feeds processLevels' remaining-balance figure.
				 alltotalMoney=note.data/100;
				String moneys= MoneyUtils.getMoney(alltotalMoney);
				tv_totalmoney.setText("可用金额" + moneys+"元");
				if (response.resultCode!=1) {
					ToastUtil.showToast(this, response.getResultMsg());
				}
			}
			else if (response instanceof PackDelRedPackAge) {
				// resultCode 1 counts as success and closes the screen; any other value shows the
				// server's message.
				int res=response.resultCode;
				if (res==1) {
					finish();
				}
				else
				{
					ToastUtil.showToast(this, response.getResultMsg());
				}
			}
			else if (response instanceof UnpackDelRedPackAge) {
				int res=((UnpackDelRedPackAge) response).resultCode;
				if (res==1) {
					finish();
				}
				else
				{
					ToastUtil.showToast(this, response.getResultMsg());
				}
			}
			else
			{
				ToastUtil.showToast(this, response.getResultMsg());
			}
		}
	}

	@Override
	public void onSuccess(ArrayList response) {

	}

	@Override
	public void onFailure(Exception e, String erroMsg, int code) {
		// Failures only close the progress dialog, with no message to the user.
		closeLoadingDialog();
	}

	/**
	 * 从档次设置界面或选择人员界面退回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from either child screen brings the buttons back even if they were hidden.
		showView();
		if(data!=null){
			if (requestCode==100) {
				// Repricing here uses the current selectPeoplesize; the message 2 sent at the end
				// of this method prices it a second time.
				levels = (ArrayList<RedPackageLevel>) data.getSerializableExtra("levels");
				processLevels();
				
			}
			else if(requestCode==200)
			{
				// The chosen list replaces listsHorizon in place, and the old user set is cleared
				// before the recount.
				final List<BaseSearch> listsHorizons=(List<BaseSearch>) data.getSerializableExtra("basesearch");
				listsHorizon.clear();
				listsHorizon.addAll(listsHorizons);
				userIdMaps.clear();
				listsdep=new ArrayList<>();
				if (listsHorizons!=null&&listsHorizons.size()>0)
				{
					// One Timer schedules two tasks: the "counting people" message after 300 ms,
					// and the final recount after the background pass ends.
					final Timer timer = new Timer();//实例化Timer类；
					TimerTask task = new TimerTask(){ 
					     public void run() { 
					    	 handler.sendEmptyMessage(1);
					     } 
					 }; 
					 timer.schedule(task, 300);//延时300毫秒
					 // Department lookups run off the main thread into the local deps and ids,
					 // which are handed over below.
					 new Thread(new Runnable() {
						
						@Override
						public void run() {
							// 1.拿出各科室部门对应的树，进行页面部门的显示
							final ArrayList<DepartmentForRedPackage> deps=new ArrayList<>();
							final HashMap<String, String> ids=new HashMap<>();
							for (int i = 0; i < listsHorizons.size(); i++) {
								BaseSearch baseSearch=listsHorizons.get(i);
								if (baseSearch instanceof CompanyDepment.Data.Depaments) {
									CompanyDepment.Data.Depaments depaments=(CompanyDepment.Data.Depaments) baseSearch;
									DepartmentForRedPackage d=new DepartmentForRedPackage();
									d.treePath=depaments.treePath;
									d.orgName=depaments.name;
									deps.add(d);
									List<CompanyContactListEntity> entities= dao.queryByTreePath(depaments.treePath);
									if (entities!=null) {
										for (int j = 0; j < entities.size(); j++) {
											ids.put(entities.get(j).userId, entities.get(j).userId);
										}
									}
									
								}
								else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity companyContactListEntity=(CompanyContactListEntity) baseSearch;
									if (i==0) {
										toUserIds=companyContactListEntity.userId;
									}
									else
									{
										if (!TextUtils.isEmpty(toUserIds)) {
											toUserIds+=(","+companyContactListEntity.userId);
										}
										else
										{
											toUserIds+=companyContactListEntity.userId;
										}
										
									}
									ids.put(companyContactListEntity.userId, companyContactListEntity.userId);
								}
							}
							// The hand-over runs on the main thread. It is queued before message
							// 2, which is scheduled 300 ms later, so message 2 sees the new
							// listsdep and ids.
							handler.post(new Runnable() {
								@Override
								public void run() {
									listsdep=deps;
									userIdMaps.putAll(ids);
								}
							});
							// The final recount, after which the timer is cancelled because both
							// of its tasks are done.
							TimerTask task = new TimerTask(){ 
							     public void run() { 
							    	 handler.sendEmptyMessage(2);//执行;
							    	 timer.cancel();
							     } 
							 }; 
							 timer.schedule(task, 300);//延时300毫秒
						}
					}).start();
				
				}
				else
				{
					tv_total_people.setText("");
				}
			}
		}
		// Always sent, even with null data. After a recipient change it runs at once with the
		// just-cleared set, pricing zero people until the delayed message 2 arrives.
		handler.sendEmptyMessage(2);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clears the shared static selection held by the recipient screen so a later packet starts
		// empty.
		if (ChoicePeopleDepForRedPackageActivity.listsHorizon!=null) {
			ChoicePeopleDepForRedPackageActivity.listsHorizon.clear();
		}
	}
	
	/**
	 * The response arrives in onSuccess as PackageAvailableMoney.
	 */
	public void getAvableUseMoney()
	{
		HttpManager manager=new HttpManager();
		manager.post(this,
				"drugorg/packet/available",
				PackageAvailableMoney.class,
				Params.getavableUseMoney(this),
				this,
				false,1);
	}
	
	/**
	 * 当选择档次后做的处理
	 */
	public void  processLevels()
	{
		// Rebuilds both derived level lists from levels, converting yuan to int cents for the
		// server and truncating the fraction.
		lists.clear();
		sendToServerslists.clear();
		int pnum=0;
		if (levels!=null&&levels.size()>0) {
			money=0;
			for (int i = 0; i < levels.size(); i++) {
				RedPackageLevel level = levels.get(i);
				MoneyLevels leve = new MoneyLevels();
				leve.money = level.money;
				leve.scale = level.percent;
				lists.add(leve);
				SendToServer sendToServer=new SendToServer();
				sendToServer.scale=level.percent;
				sendToServer.money=(int) (level.money*100);
				sendToServerslists.add(sendToServer);
				// With several levels, each level except the last gets a rounded percent share of
				// people, and the last takes whatever is left. For example, with 10 people, 30% at
				// 5, 50% at 2 and the last at 1, the shares are 3, 5 and 2, for a total of
				// 15+10+2=27.
				if (levels.size()>1) {
					if (pnum<selectPeoplesize) {
						if (levels.size()-1==i) {
							// The last level gets every person not yet assigned.
							int peoplenum=selectPeoplesize-pnum;
							money+=(level.money*peoplenum);
						}
						else
						{
							//按比例
							BigDecimal decimal1=new  BigDecimal(selectPeoplesize*level.percent);
							BigDecimal decimal2=new BigDecimal(100);
							BigDecimal decimal=decimal1.divide(decimal2, 2, BigDecimal.ROUND_HALF_EVEN);
							int peoplenum=Math.round(decimal.floatValue());
							pnum+=peoplenum;
							// Caps the running count at the number of people. For example, with 3
							// people at 60% and 60%, the second level gets 2 and pnum becomes 4,
							// so only 1 person is priced.
							if (pnum>selectPeoplesize) {
								int restpenum=pnum-selectPeoplesize;
								money+=(peoplenum-restpenum)*level.money;
								pnum=selectPeoplesize;
							}
							else
							{
								money+=level.money*peoplenum;
							}
						}
					}
					else
					{
						// Reached once pnum equals selectPeoplesize; since the cap keeps pnum at
						// most selectPeoplesize, this adds zero.
						money+=(pnum-selectPeoplesize)*level.money;
					}
				}
				else if (levels.size()==1) {
					// A single level applies its amount to every selected person.
					money+=level.money*selectPeoplesize;
				}
			}
			moneys=MoneyUtils.getMoney(money);
			tv_levels.setText(levels.size() + "档,共" + moneys + "元");
			tv_totalmoneydes.setText("¥"+moneys);
			Gson gson=new Gson();
			 levelss = gson.toJson(sendToServerslists);
		}
		else
		{
			tv_levels.setText("");
			tv_totalmoneydes.setText("¥0.00");
		}
		// With no cost yet, the full balance is shown as available.
		if (money==0) {
			String moneys= MoneyUtils.getMoney(alltotalMoney);
			tv_totalmoney.setText("可用金额"+moneys+"元");
		}
		else
		{
			double m;
			// When editing, the packet's old total is already held, so only the difference is
			// deducted. For example, a balance of 100, an old total of 30 and a new total of 50
			// show 80 remaining.
			if (!TextUtils.isEmpty(id)) {
				m=money-totalMoney;
			}
			else
			{
				m=money;
			}
			String moneys= MoneyUtils.getMoney(alltotalMoney-m);
			tv_totalmoney.setText("剩余金额"+moneys+"元");
		}
		
	}
	
	public void showView()
	{
		tv_totalmoney.setVisibility(View.VISIBLE);
		tv_totalmoneydes.setVisibility(View.VISIBLE);
		btn_packfirst.setVisibility(View.VISIBLE);
		btn_send.setVisibility(View.VISIBLE);
	}
	
    public void hideView()
    {
    	// The null checks let a ShowView event be handled even before onCreate has looked up these
    	// views.
    	if (tv_totalmoney!=null) {
    		tv_totalmoney.setVisibility(View.INVISIBLE);
		}
    	if (tv_totalmoneydes!=null) {
    		tv_totalmoneydes.setVisibility(View.INVISIBLE);
		}
    	if (btn_packfirst!=null) {
    		btn_packfirst.setVisibility(View.INVISIBLE);
		}
    	if (btn_send!=null) {
    		btn_send.setVisibility(View.INVISIBLE);
		}
    }
	
}
