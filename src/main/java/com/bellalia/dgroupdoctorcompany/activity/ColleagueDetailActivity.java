/*
 * Shows a colleague's profile. The colleague comes from the intent, either as a serialized entry
 * in a bundle or by id from the local contact store. The screen fills in the name and avatar,
 * builds a blurred header from the avatar, and switches between an info tab and a topics tab.
 * Follow state is requested through LableUtils and comes back to the handler, which updates the
 * follow button and the follow and fan counts; any ConcerPeople event on EventBus requests it
 * again. Sending a message creates a chat group through SessionGroup, and its callback caches the
 * group and opens the chat.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellalia.common.media.net.glide.ImageCallBack;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.fragment.ColleagueInfoFragment;
import com.bellalia.dgroupdoctorcompany.fragment.ColleagueTopicsFragment;
import com.bellalia.dgroupdoctorcompany.fragment.FragmentUtils;
import com.bellalia.dgroupdoctorcompany.im.activity.Represent2RepresentChatActivity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.StackBlurManager;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.qa.activity.AskActivity;
import com.bellalia.qa.activity.MyConcernActivity;
import com.bellalia.qa.model.ConcerPeople;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.MyFollow;
import com.bellalia.qa.utils.LableUtils;
import com.bellalia.qa.views.QAConcernDialog;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 同事信息
 */

public class ColleagueDetailActivity extends BaseActivity implements View.OnClickListener, SessionGroup.SessionGroupCallback {


    /**
     * Bound to R.id.layout_titlebar; onClick finishes the screen when it is tapped.
     */
    private ImageView mBackView;
    TextView tv_concernnum;
    TextView tv_funs;
    @Nullable
    @Bind(R.id.head_icon)
    ImageView head_icon;
    @Nullable
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Nullable
    @Bind(R.id.btn_sendinfo)
    RelativeLayout btn_sendinfo;
    @Nullable
    @Bind(R.id.btn_to_ask)
    RelativeLayout btn_to_ask;
    @Nullable
    @Bind(R.id.rl_btns)
    RelativeLayout rl_btns;
    @Nullable
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Nullable
    @Bind(R.id.tv_back)
    TextView tv_back;
    /**
     * Intent extra with the colleague's user id; when present it wins over the userId of a bundled
     * entity.
     */
    public static final String USER_ID = "id";
    public static final String FROM = "from";
    /**
     * A FROM value equal to FROM_QA opens the topics tab first; any other value, or none, opens
     * the info tab.
     */
    public static final String FROM_QA = "QA";
    public static final String FROM_LOCAL = "LOCAL";
    public static final String USER_HEAD = "headImg";
    /**
     * Any non-empty value under this key makes onCreate inflate the extra tv_search view into the
     * title bar.
     */
    public static final String IS_MANAGER = "manager";
    /**
     * Used three times: as the intent's bundle extra key, as the key of the entity inside that
     * bundle, and as the info fragment's argument key.
     */
    public static final String PEOPLE_DESCRUPTION = "peopledes";
    /**
     * Stays null when the intent has no bundle and no id, or when the store has no row for the id;
     * the action buttons and groupTool are only set up when it has a userId.
     */
    private CompanyContactListEntity entity;
    private SessionGroup groupTool;
    /**
     * Index 0 is the info fragment and index 1 the topics fragment, matching the indexes passed to
     * FragmentUtils.changeFragment.
     */
    private List<Fragment> mFragmentList;//fragment列表
    private ColleagueInfoFragment mInfoFragment;
    private ColleagueTopicsFragment mTopicsFragment;
    private TextView mIntroduceColleague, mTopicsColleague;//tab title
    private View mIntroduceColleagueView, mTopicsColleagueView;//tab 的那条蓝线
    private String mId;

    public static final int TELEPHONE_SHOW_LENGTH = 6;
    String manager;
    /**
     * Starts as an empty string and is replaced by the entity's telephone once the entity is
     * known.
     */
    String phonenum = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleaguedetail);
        ButterKnife.bind(this);
        // Required for onEventMainThread to receive events; onDestroy unregisters it to keep the
        // pair balanced.
        EventBus.getDefault().register(this);
        tv_funs= (TextView) findViewById(R.id.tv_funs);
        tv_funs.setOnClickListener(this);
        tv_concernnum= (TextView) findViewById(R.id.tv_concernnum);
        tv_concernnum.setOnClickListener(this);
        manager=getIntent().getStringExtra(IS_MANAGER);
        Bundle bundle = getIntent().getBundleExtra(PEOPLE_DESCRUPTION);
        iv_concern= (ImageView) findViewById(R.id.iv_concern);
        // When a choice is made in the dialog, the follow request is sent again with that tag, and
        // the result comes back to the same handler.
        dialog=new QAConcernDialog(this,new QAConcernDialog.refreshData() {
            @Override
            public void refreshData(int tag) {
                LableUtils.concer(ColleagueDetailActivity.this,mId,handler,tag);
            }
        });
        // The inflated tv_search view is wired to onClick (which opens DeleteColleActivity) but is
        // emptied and hidden straight away.
        if(!TextUtils.isEmpty(manager)) {
            ViewStub vstub_title = (ViewStub) findViewById(R.id.vstub_title);
            RelativeLayout ll_sub = (RelativeLayout) findViewById(R.id.ll_sub);
            View stub = View.inflate(this, R.layout.stub_viewtext, ll_sub);
            final TextView tv= (TextView) stub.findViewById(R.id.tv_search);
            tv.setOnClickListener(this);
            tv.setText("");
            tv.setVisibility(View.GONE);
        }

        mBackView = (ImageView) findViewById(R.id.layout_titlebar);
        ll_cancen= (LinearLayout) findViewById(R.id.ll_cancen);
        btn_cancen= (TextView) findViewById(R.id.btn_cancen);
        ll_cancen.setOnClickListener(this);
        // The follow button is shown before the follow state arrives; the handler sets its text
        // later.
        btn_cancen.setVisibility(View.VISIBLE);
        if(getIntent().getStringExtra(USER_ID)!=null) {
            mId = getIntent().getStringExtra(USER_ID);
        }
        head_icon.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        // Example of the resolution order: a bundle whose entity has userId "u1" and no id extra
        // gives mId "u1"; no bundle with id "u2" loads the entity for "u2" from CompanyContactDao.
        if (bundle != null) {
            entity = (CompanyContactListEntity) bundle.getSerializable(PEOPLE_DESCRUPTION);
            if(TextUtils.isEmpty(mId)&&entity!=null){
                mId=entity.userId;
            }

        } else {
            if (!TextUtils.isEmpty(mId)) {
                CompanyContactDao dao = new CompanyContactDao(this);
                entity = dao.queryByUserId(mId);
            }

        }
        // An off-screen ImageView that serves only as a load target, so the avatar bitmap arrives
        // through the callback and can be blurred.
        final ImageView loadTarget = new ImageView(this);
        if(entity != null&& !TextUtils.isEmpty(entity.userId)){
            // On the user's own profile, the message and ask buttons are hidden.
            if(entity.userId .equals(UserInfo.getInstance(this).getId())){
                rl_btns.setVisibility(View.GONE);
            }else{
                rl_btns.setVisibility(View.VISIBLE);
            }
            if (entity != null) {
               tv_name.setText(entity.name);
               phonenum = entity.telephone;
               // The avatar is loaded twice: once shown in head_icon, and once into loadTarget to
               // build the blurred background.
               if (!TextUtils.isEmpty(entity.headPicFileName)) {
                   ImageUtils.showHeadPic(head_icon,entity.headPicFileName);
                  ImageUtils.showHeadPicNormal(loadTarget, entity.headPicFileName, new ImageCallBack() {
                      @Override
                      public void ImageLoadSuccess(Bitmap resource) {
                          initBackgrand(resource);
                      }
                  });
               }
            }
            findViewById(R.id.btn_sendinfo).setOnClickListener(this);
            findViewById(R.id.btn_to_ask).setOnClickListener(this);
            // Each created group is reported to onGroupInfo or onGroupInfoFailed on this activity.
            groupTool = new SessionGroup(this);
            groupTool.setCallback(this);
        }


        mIntroduceColleague = (TextView) findViewById(R.id.introduce_colleague);
        mIntroduceColleagueView = findViewById(R.id.introduce_colleague_view);
        mTopicsColleague = (TextView) findViewById(R.id.topics_colleague);
        mTopicsColleagueView = findViewById(R.id.topics_colleague_view);

        mTopicsColleague.setOnClickListener(this);
        mIntroduceColleague.setOnClickListener(this);

        String from = getIntent().getStringExtra(FROM);
        // Must run before either show method, since both index into mFragmentList.
        initFragment();
        if (TextUtils.equals(from,FROM_QA)) {
            showTopicsFrtagment();
        } else {
            showInfoFrtagment();

        }
        String id = UserInfo.getInstance(this).getId();
        ll_cancen.setVisibility(View.VISIBLE);
        // The follow button is hidden on the user's own profile; a null mId simply leaves it
        // visible.
        if(id.equals(mId)){
            ll_cancen.setVisibility(View.GONE);
        }
        // First fetch of the follow state; its result is handled by the handler.
        LableUtils.getMyConcern(this, mId,handler);
    }
    /**
     * EventBus calls this on the main thread for every ConcerPeople post, so a follow change made
     * on another screen refreshes the counts here.
     */
    public void onEventMainThread(ConcerPeople people){
        LableUtils.getMyConcern(this, mId,handler);
    }
    /**
     * The topics fragment gets only the userId, while the info fragment gets the whole entity,
     * which may be null.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", mId);
        mTopicsFragment=new ColleagueTopicsFragment();
        mTopicsFragment.setArguments(bundle);
        mInfoFragment=new ColleagueInfoFragment();
        Bundle Fbundle = new Bundle();
        Fbundle.putSerializable(PEOPLE_DESCRUPTION, entity);
        mInfoFragment.setArguments(Fbundle);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(mInfoFragment);
        mFragmentList.add(mTopicsFragment);
    }


    /**
     * Runs in the image callback. The bitmap is written to bytes and decoded again so the decoder
     * can apply the sample size: each side shrinks by the sample factor (the decoder may round it
     * down to a power of two), and RGB_565 stores 2 bytes per pixel instead of 4. The small copy
     * is then blurred with radius 10 and set as the header background.
     */
    private void initBackgrand(Bitmap bitmap) {
        ImageView backView = (ImageView) findViewById(R.id.rl_titlebars_bg);
        //像素压缩
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 把压缩后的数据存放到os中
        bitmap.compress(Bitmap.CompressFormat.PNG, 10, os);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inJustDecodeBounds = false;
        // 这里需要设置inSampleSize（以整数为倍数）,否则特别大的图会报OOM;
        newOpts.inSampleSize = 6;
        Bitmap decodedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, newOpts);
        StackBlurManager stackBlurManager = new StackBlurManager(decodedBitmap);
        Drawable drawable = new BitmapDrawable(stackBlurManager.process(10));
        backView.setImageDrawable(drawable);
    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first, so the ids it handles itself keep working.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar:
                finish();
                break;
            // Does nothing without an entity; otherwise the analytics event is logged and a group
            // is created, and the result comes back through the SessionGroup callbacks.
            case R.id.btn_sendinfo:
                if (entity != null) {
                    UmengUtils.UmengEvent(ColleagueDetailActivity.this, UmengUtils.ContactFindConstruct(33), 0, "ContactFind");
                    createChatGroup(entity.userId);
                }
                break;
            // Passes the colleague to AskActivity as a CreaterModel under "userModel", built from
            // the entity's name, avatar, company id, department, position, id and status.
            case R.id.btn_to_ask:
                Intent qaIntent = new Intent(ColleagueDetailActivity.this,AskActivity.class);
                CreaterModel model = new CreaterModel();
                model.setUsername(entity.name);
                model.setHeadPic(entity.headPicFileName);
                model.setOrgId(entity.drugCompanyId);
                model.setOrgName(entity.department);
                model.setTitle(entity.position);
                model.setUserId(entity.userId);
                model.setUserType(entity.userStatus);
                qaIntent.putExtra("userModel",model);
                startActivity(qaIntent);
                break;
            case R.id.head_icon:
                Intent bigHeaderIntent = new Intent(this, BigHeaderImageActivity.class);
                // Without an entity, the big-image screen is opened without the "heardUrl" extra.
                if (entity != null) {
                    bigHeaderIntent.putExtra("heardUrl", entity.headPicFileName);
                }
                startActivity(bigHeaderIntent);
                //点击同事头像以后没有渐变动画。
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_search:
                if(null!=entity) {
                    Intent intent=new Intent(this,DeleteColleActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("colleage",entity);
                    intent.putExtra("colleage",bundle);
                    startActivity(intent);
                }
                break;
            // Does nothing until the first follow state has arrived. When already followed, the
            // dialog with the current state is shown; otherwise a follow request with tag 1 is
            // sent, and the handler closes the loading dialog when the result comes back.
            case R.id.ll_cancen:
                if(myFollow!=null&&myFollow.data!=null) {
                    if (myFollow.data.followed) {
                        dialog.show();
                        dialog.setName(tv_name.getText().toString(), myFollow);
                        return;
                    }
                    showLoadingDialog();
                    LableUtils.concer(this, mId, handler, 1);
                    com.bellalia.qa.utils.UmengUtils.UmengEvent(ColleagueDetailActivity.this,"42100_mutual_community_follow");
                }
                break;
            case R.id.tv_concernnum:
                // MyConcernActivity opens on tab 0 (follows) here and on tab 1 (fans) under
                // tv_funs, both for mId.
                Intent intent=new Intent(this, MyConcernActivity.class);
                intent.putExtra("userId",mId);
                intent.putExtra("tab",0);
                startActivity(intent);
                break;
            case R.id.tv_funs:
                Intent intent1=new Intent(this, MyConcernActivity.class);
                intent1.putExtra("userId",mId);
                intent1.putExtra("tab",1);
                startActivity(intent1);
                break;
            case R.id.introduce_colleague:
                showInfoFrtagment();
                break;
            case R.id.topics_colleague:
                showTopicsFrtagment();
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets the blue text and underline, and the other gets grey text with a white
     * underline, so its line disappears; fragment index 0 is then shown.
     */
    private void showInfoFrtagment() {
        mIntroduceColleague.setTextColor(Color.parseColor("#3cbaff"));
        mIntroduceColleagueView.setBackgroundColor(Color.parseColor("#3cbaff"));
        mTopicsColleague.setTextColor(Color.parseColor("#999999"));
        mTopicsColleagueView.setBackgroundColor(Color.WHITE);
        FragmentUtils.changeFragment(getSupportFragmentManager(), R.id.colleague_contain, mFragmentList, 0);
    }

    private void showTopicsFrtagment() {
        mIntroduceColleague.setTextColor(Color.parseColor("#999999"));
        mTopicsColleague.setTextColor(Color.parseColor("#3cbaff"));
        mTopicsColleagueView.setBackgroundColor(Color.parseColor("#3cbaff"));
        mIntroduceColleagueView.setBackgroundColor(Color.WHITE);
        FragmentUtils.changeFragment(getSupportFragmentManager(), R.id.colleague_contain, mFragmentList, 1);
    }

    /**
     * Creates a group whose member list holds only the colleague; the type string "10" is passed
     * on unchanged.
     */
    private void createChatGroup(String userId) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        groupTool.createGroup(userIds,"10");
        UmengUtils.UmengEvent(ColleagueDetailActivity.this,"40101_message");
    }

    @Override
    public void onGroupInfo(GroupInfo2Bean.Data data, int what) {
        //群组创建成功就缓存起来
        ChatGroupDao dao = new ChatGroupDao();
        // The new group is stored in the local chat-group table before the chat opens.
        dao.saveOldGroupInfo(data);

        Represent2RepresentChatActivity.openUI(this, data.gname, data.gid, entity.userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGroupInfoFailed(String msg) {
        ToastUtil.showToast(this,"创建会话失败");
    }

    QAConcernDialog dialog;
    ImageView iv_concern;
    LinearLayout ll_cancen;
    TextView btn_cancen;
    /**
     * Null until the first handler result arrives; the ll_cancen click checks it before acting.
     */
    MyFollow myFollow;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so its
     * messages are handled there. Every message closes the loading dialog, whatever its what.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            switch (msg.what){
                // 12: result of the follow-state query
                case 12:
                    closeLoadingDialog();
                    if(msg.obj instanceof MyFollow) {
                        myFollow = (MyFollow) msg.obj;
                        if (myFollow.data != null) {
                            // Gives the dialog the latest state so that its choices match the
                            // current follow state.
                            dialog.state=myFollow;
                            btn_cancen.setVisibility(View.VISIBLE);
                            // When followed, the button reads "已关注" and the notice icon shows;
                            // otherwise the button reads "关注" and the icon is hidden.
                            if (myFollow.data.followed) {
                                btn_cancen.setText("已关注");
                                iv_concern.setVisibility(View.VISIBLE);
                            } else {
                                btn_cancen.setText("关注");
                                iv_concern.setVisibility(View.GONE);
                            }
                            // The icon image depends on inform: the no-notice image when false,
                            // the notice image when true.
                            if (!myFollow.data.inform) {
                                iv_concern.setBackgroundResource(R.drawable.qa_no_notice_gray);
                            } else {
                                iv_concern.setBackgroundResource(R.drawable.qa_notice_gray);
                            }
                            // The counts are appended to fixed labels; for example, followCount 3
                            // gives "关注3" and fansCount 0 gives "粉丝0".
                            tv_concernnum.setText("关注"+myFollow.data.followCount);
                            tv_funs.setText("粉丝"+myFollow.data.fansCount);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("zxy :","409 : ColleagueDetailActivity : onTouchEvent : ");
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        Log.e("zxy :","416 : ColleagueDetailActivity : onIntercept :  initView(context);");
        return super.onIntercept(requestCode, result);
    }
}
