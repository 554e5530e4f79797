/*
 * Home screen that shows labels as swipeable tabs, plus a dot driven by a message-reply status.
 * onCreate builds a HomeViewPresenter over a repository that combines local and remote sources,
 * then starts it. The presenter answers through refreshProgram, which fills the pager or shows the
 * empty layout. Each onResume sends the GetMsgReply request: doInBackground runs the action, and
 * onSuccess toggles the dot from the returned status. The label-more button opens a menu whose tag
 * clicks jump the pager to the chosen label.
 */
package com.bellalia.qa.ui;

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
import com.bellalia.qa.widget.AnimationUtil;
import com.bellalia.qa.widget.LabelMoreMenu;
import com.bellalia.qa.widget.ViewUtils;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,HomeController.View{

    private ImageView label_more;
    private TextView back_btn;
    private TextView common_desc2;
    private LinearLayout common_title_layout;
    private ViewPager viewPager;
    /**
     * Label list from the last non-empty refresh. The label menu reads it, so it is null until
     * data has arrived.
     */
    private List<HomeLabelResult.Data> result;
    private PagerSlidingTabStrip page_strop;

    private ImageView my_dot_iv;
    /**
     * Request code that ties request, doInBackground and onSuccess together for the message-reply
     * query.
     */
    private final static int GetMsgReply = 1;
    private LinearLayout home_content_layout;
    private RelativeLayout empty_layout;

    private HomeViewPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        presenter = new HomeViewPresenter(this,new HomeSourceRepertory(new HomeViewLocalSourceIml(), new HomeViewRemoteSourceIml()));
        // initView must run before start, because the presenter may call refreshProgram or the
        // dialog methods, and those use views looked up here.
        initView();
        if(presenter != null){
            presenter.start();
        }
    }

    private void initView() {
        common_title_layout = (LinearLayout) findViewById(R.id.common_title_layout);
        page_strop = (PagerSlidingTabStrip) findViewById(R.id.page_strop);
        back_btn = (TextView) findViewById(R.id.back_btn);
        common_desc2 = (TextView) findViewById(R.id.common_desc2);
        label_more = (ImageView) findViewById(R.id.label_more);
        viewPager = (ViewPager) findViewById(R.id.page_view);
        my_dot_iv = (ImageView) findViewById(R.id.my_dot_iv);
        home_content_layout = (LinearLayout) findViewById(R.id.home_content_layout);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

        back_btn.setOnClickListener(this);
        common_desc2.setOnClickListener(this);
        label_more.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried again on every resume, so the dot reflects the latest status after the user
        // returns from another screen such as MeActivity.
        request(GetMsgReply);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.common_desc2) {
            startActivity(new Intent(HomeActivity.this, MeActivity.class));
        } else if (v.getId() == R.id.label_more) {
            // The menu is built once and reused. Later clicks only hand it fresh data and show it
            // again.
            if (labelMoreMenu == null) {
                labelMoreMenu = new LabelMoreMenu(this);
                labelMoreMenu.setParentView(common_title_layout);
                labelMoreMenu.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only tags holding a label act. The label's getPostion picks the pager
                        // page, then the tab strip scrolls so that tab is in view.
                        if (v.getTag() != null && v.getTag() instanceof HomeLabelResult.Data) {
                            HomeLabelResult.Data data = (HomeLabelResult.Data) v.getTag();
                            labelMoreMenu.dismiss();
                            viewPager.setCurrentItem(data.getPostion());
                            page_strop.scrollToChild(viewPager.getCurrentItem(), 0);
                        }
                    }
                });
            }
            // The latest list is passed on every click, so labels loaded after the menu was built
            // still appear. It is null if no data has arrived.
            labelMoreMenu.setData(result);
            labelMoreMenu.showLabelMoreMenu();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showLoadingDialog() {
        // mDialog is inherited. When it is null, showing and hiding the loading state does
        // nothing.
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
    public void pageSelect(int position) {
        Logger.d("yehj","pageSelect---->"+position);
        // Positions past the last page fall back to page 0, with no animation. For example, with 4
        // pages, position 4 selects page 0. This expects an adapter, which refreshProgram sets
        // only for non-empty data.
        viewPager.setCurrentItem(position >= viewPager.getAdapter().getCount() ? 0 : position, false);
    }

    @Override
    public void refreshProgram(List<HomeLabelResult.Data> result) {
        // A null or empty list shows the empty layout and leaves the previous result and adapter
        // in place.
        if(result != null && result.size()>0){
            home_content_layout.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
            this.result = result;
            // Every non-empty refresh builds a new adapter and rebinds the strip to it, so the
            // tabs match the new list.
            viewPager.setAdapter(new InformationcenterAdapter(getSupportFragmentManager(), result));
            page_strop.setViewPager(viewPager);
            // The strip forwards page events to this activity's page listener methods, which
            // currently do nothing.
            page_strop.setOnPageChangeListener(this);
        }else {
            home_content_layout.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * State for the drop-down in showPopupWindow. contentView is kept so its height can be
     * measured for the slide-in.
     */
    private PopupWindow mPopupWindow;
    private View contentView;
    private LabelMoreMenu labelMoreMenu;
    private int fromYDelta;

    /**
     * Creates the drop-down once, then on every call shows it under the title bar and slides it in
     * from above.
     */
    private void showPopupWindow() {

        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(this).inflate(R.layout.selectlist, null);
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with focusable lets outside touches and the back key
            // dismiss the window.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
        }


        mPopupWindow.showAsDropDown(common_title_layout, 0, 0);
        // The content is measured after the window is shown, and the animation uses that height.
        int contentHeight = ViewUtils.getViewMeasuredHeight(contentView);
        // The start offset is the content height plus an extra 50, so the slide begins fully above
        // its final place. For example, a height of 200 gives -250.
        fromYDelta = -contentHeight - 50;
        mPopupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, fromYDelta));
    }

    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GetMsgReply:
                if (result != null && result instanceof GetMsgReplyResult) {
                    GetMsgReplyResult getMsgReplyResult = (GetMsgReplyResult) result;
                    if (getMsgReplyResult.isSuccess()) {
                        // Status 0 hides the dot; any other value shows it.
                        if (getMsgReplyResult.getData().getStatus() == 0) {
                            my_dot_iv.setVisibility(View.GONE);
                        } else {
                            my_dot_iv.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // On a failed result the server message is shown as a toast and the dot
                        // keeps its current state.
                        UIHelper.ToastMessage(this, getMsgReplyResult.getResultMsg());
                    }
                }

                break;
        }
    }

    public void onFailure(int requestCode, int state, Object result) {
        // Only defers to the base class, so a failed request leaves the dot unchanged.
        super.onFailure(requestCode, state, result);
    }

    /**
     * The GetMsgReply code runs the InformationCenterAction query. Any other code goes to the base
     * implementation.
     */
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GetMsgReply:
                return new InformationCenterAction(this).getMsgReply();
        }
        return super.doInBackground(requsetCode);
    }
}
