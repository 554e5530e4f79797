/*
 * Builds a screen of horizontally swipeable pages under a tab strip, entirely in code, for
 * subclasses to fill with either plain views plus titles or a ready-made PagerAdapter. Each
 * initSlidable* variant calls initSlidableMenu to create a fresh tab strip and pager inside
 * slidingLayout. It then sets that layout as the content view, either alone or under a supplied
 * title view, and attaches the adapter and a page listener to the strip. Page changes go from the
 * strip through MyOnPageChangeListener, which records the index in currentIndex and forwards each
 * event to the optional listener set by the subclass.
 */
package com.bellalia.qa.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.widget.CustomOnPageChangeListener;
import com.bellalia.common.widget.ViewPagerFixed;
import com.bellalia.qa.R;
import com.bellalia.qa.views.NewPagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 可左右滑动的几个页面
 */
public class SlidingAroundableActivity extends BaseActivity {
	private NewPagerSlidingTabStrip pageTabs; // 指示器
	private ViewPagerFixed viewPager; // viewpager
	protected LinearLayout slidingLayout; // 标签栏和指示器所在的布局
	/**
	 * Optional subclass listener, read at each page event, so it can be set before or after an
	 * init method.
	 */
	private CustomOnPageChangeListener listener;
	/**
	 * Last selected page index, written only by setCurrentPoint; it stays 0 until a page is
	 * selected.
	 */
	private int currentIndex = 0;
	private boolean isBlue = false;
	/**
	 * isBlue is read only while initSlidableMenu builds the strip, so call this before any
	 * initSlidable* method; a later call leaves the existing strip unchanged.
	 */
	public void setTabBarColor() {
		isBlue = true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Forwards badge updates to the tab strip; before an init method has built the strip, this and
	 * the two methods below do nothing.
	 */
	public void setMessageCount(int index, int count) {
		if(pageTabs != null){
			pageTabs.setMessageCount(index, count);
		}
	}
    public void setMessageCount(int index, int count,int newColor) {
		if(pageTabs != null){
			pageTabs.setMessageCount(index, count,newColor);
		}
	}
	public void setMessageVisible(int index, boolean flag) {
		if(pageTabs != null){
			pageTabs.setMessageVisible(index, flag);
		}
	}
	
	/**
	 * 初始化view
	 * @param titleId
	 * @param menusArrayId 菜单名称标题
	 * @param list
	 * @param btnRightResId 右边按钮的资源id
	 */
	protected void initSlidableView(int titleId,int menusArrayId, ArrayList<View> list, int btnRightResId){
		if (list == null || list.size() <= 0) {
			finish();
		}
        // Resolves the title and the menu string-array resources, then delegates to the String
        // variant.
        initSlidableView(getString(titleId), getResources().getStringArray(menusArrayId), list, btnRightResId);
	}
	
	/**
	 * 初始化view
	 * @param title
	 * @param menus 菜单名称标题
	 * @param list
	 * @param btnRightResId 右边按钮的资源id
	 */
	protected void initSlidableView(String title, String[] menus, ArrayList<View> list, int btnRightResId){
		if (list == null || list.size() <= 0 || menus == null || menus.length <= 0) {
			finish();
		}
		initSlidableMenu();
		setContentView(slidingLayout);
		setTitle(title);
		setBtnRight(btnRightResId);
		// Titles are looked up by page position, so menus needs at least as many entries as list
		// has views; with 3 views and 2 menus, getPageTitle(2) throws
		// ArrayIndexOutOfBoundsException.
		PagerAdapter adapter = new MyPaperAdapter(list, menus);
		// A pager created in code has no id, so a fixed id is assigned before the adapter is
		// attached.
		viewPager.setId(1);
		viewPager.setAdapter(adapter);
		// The strip is bound to the pager first, then given the listener that keeps currentIndex
		// in step with the selected page.
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	
	/**
	 * 初始化Fragments
	 * @param titleId
	 * @param adpater
	 */
	protected void initSlidableFragment(int titleId,PagerAdapter adpater){
		if (adpater == null) {
			finish();
		}
		initSlidableMenu();
		setContentView(slidingLayout);
		setTitle(titleId);
		viewPager.setId(1);
		viewPager.setAdapter(adpater);
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	protected void initSlidableFragmentNoTitle(PagerAdapter adpater){
		if (adpater == null) {
			finish();
		}
		initSlidableMenu();
		setContentView(slidingLayout);
		// Hides the BaseActivity header; a back button is overlaid in its place further down.
		layout_head.setVisibility(View.GONE);
		viewPager.setId(1);
		viewPager.setAdapter(adpater);
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
		ImageView back = new ImageView(this);
		back.setImageResource(R.drawable.icon_base_back);
		back.setScaleType(ImageView.ScaleType.CENTER);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The button is added to the window's content FrameLayout after setContentView, so it is
		// drawn above slidingLayout in the top-left corner, 50 by 44 dp.
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(DisplayUtil.dip2px(this, 50), DisplayUtil.dip2px(this, 44));
		DisplayUtil.matchStatusBarHeight(slidingLayout);
		layout.addView(back, p);
	}

	protected void initSlidableView(View title, int menusArrayId, ArrayList<View> list){
		// The array holds string resource references, and each is resolved to text; for example,
		// an array of three string references gives three tab titles.
		TypedArray buttons = getResources().obtainTypedArray(menusArrayId);
		if(buttons == null || buttons.length() < 1 || list == null || list.isEmpty()){
			finish();
		}

		final int menuSize = buttons.length();
		String[] menuStrText = new String[menuSize];
		for(int i = 0; i< menuSize; i++){
			menuStrText[i] = (getString(buttons.getResourceId(i, 0)));
		}
		// A TypedArray must be recycled once read; every id has already been turned into text in
		// menuStrText by this point.
		buttons.recycle();
		initSlidableView(title, menuStrText, list);
	}
	
	/**
	 * 初始化菜单滑动的view
	 * @param title 标题栏的view
	 * @param menus 菜单名称标题
	 * @param list
	 */
	protected void initSlidableView(View title, String[] menus, ArrayList<View> list){
		if (menus == null || menus.length <= 0 || title == null) {
			finish();
		}

		initSlidableMenu();
		// Stacks the caller's title view, fixed at 48 dp high, above the tab strip and pager; no
		// BaseActivity title or right button is set in this variant.
		LinearLayout topView = new LinearLayout(this);
		topView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_48));
		topView.addView(title, params);
		topView.addView(slidingLayout);
		setContentView(topView);

		viewPager.setId(1);
		MyPaperAdapter adapter = new MyPaperAdapter(list, menus);
		viewPager.setId(1);
		viewPager.setAdapter(adapter);
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 初始化Fragments
	 * @param titleId
	 * @param adpater
	 * @param btnRight 右边按钮的图片的id
	 */
	protected void initSlidableFragment(int titleId,PagerAdapter adpater, int btnRight){
		if (adpater == null) {
			finish();
		}
		// Resolves the title string, then delegates to the String variant.
		initSlidableFragment(getString(titleId), adpater, btnRight);
	}
	
	/**
	 * 初始化Fragments
	 * @param title
	 * @param adpater
	 */
	protected void initSlidableFragment(String title, PagerAdapter adpater, int btnRightResId){
		if (adpater == null) {
			finish();
		}
		initSlidableMenu();
		setContentView(slidingLayout);
		setTitle(title);
		setBtnRight(btnRightResId);
		viewPager.setId(1);
		viewPager.setAdapter(adpater);
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	protected void initSlidableFragment(View title, PagerAdapter adpater){
		if (title == null) {
			finish();
		}
		initSlidableMenu();
		LinearLayout topView = new LinearLayout(this);
		// Same stacking as the view-title variant above, with bg_color painted behind the title
		// and pages.
		topView.setBackgroundColor(getResources().getColor(R.color.bg_color));
		topView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_48));
		topView.addView(title, params);
		topView.addView(slidingLayout);
		setContentView(topView);
		viewPager.setId(1);
		viewPager.setAdapter(adpater);
		pageTabs.setViewPager(viewPager);
		pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 初始化控件
	private void initSlidableMenu() {
		// Each call replaces pageTabs and viewPager with new instances, so views returned earlier
		// by getTabView or getPagerView are no longer the ones shown. The strip is 44 dp high with
		// tabs not stretched to the full width, and the pager takes the remaining height.
		pageTabs = new NewPagerSlidingTabStrip(this,isBlue); // 标签栏
		if(isBlue){
			pageTabs.setBackgroundResource(R.color.white);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.dp_44));
		pageTabs.setLayoutParams(params);
		pageTabs.setShouldExpand(false);
		viewPager = new ViewPagerFixed(this); // 装载内容的自定义viewpager
		LinearLayout.LayoutParams lytParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		slidingLayout = new LinearLayout(this); // 最外层的布局容器
		slidingLayout.setOrientation(LinearLayout.VERTICAL); // 设置竖直方向
		slidingLayout.addView(pageTabs, params);
		slidingLayout.addView(viewPager, lytParam);
	}

	/**
	 * Moves the strip to the given page and records it. It returns false and changes nothing when
	 * no strip has been built yet. onPageSelected also calls it, so the recorded index follows
	 * swipes too.
	 */
	protected synchronized boolean setCurrentPoint(final int point) {
		boolean flag = false;
		if (pageTabs != null){
			pageTabs.setCurrentPage(point);
			currentIndex = point;
			flag = true;
		}
		return flag;
	}
	
	public synchronized int getCurrentPoint(){
		return currentIndex;
	}

	protected NewPagerSlidingTabStrip getTabView(){
		return pageTabs;
	}

	protected ViewPagerFixed getPagerView(){
		return viewPager;
	}

	/**
	 * Replaces the pager's adapter and lets the strip rebuild its tabs; it is ignored when the
	 * adapter is null or no strip exists yet.
	 */
	protected void notifyDataSetChanged(PagerAdapter adpater){
		if(adpater == null || pageTabs == null){
			return;
		}
		viewPager.setAdapter(adpater);
		pageTabs.notifyDataSetChanged();
	}

	protected void setTabVisible(boolean isVisiable){
		if(pageTabs != null){
			pageTabs.setVisibility(isVisiable? View.VISIBLE : View.GONE);
		}
	}

	protected void setOnPageChangeListener(CustomOnPageChangeListener onPageChangeListener){
		listener = onPageChangeListener;
	}

	/**
	 * Calls the strip directly, so this and the next two helpers need an init method to have run
	 * first.
	 */
	protected void setBlueTabBar(){
		pageTabs.setNormalTab();
	}

	protected void setTranslucentTab(){
		pageTabs.setTranslucentTab();
	}

	protected void setTabClick( NewPagerSlidingTabStrip.OnTabClickable onTabClicked){
		pageTabs.setTabClick(onTabClicked);
	}

	/**
	 * viewPager适配器
	 */
	private class MyPaperAdapter extends PagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {
		/**
		 * The view list is kept as given, and each page's view object also serves as its key in
		 * the pager.
		 */
		private ArrayList<View> list;
		private String[] tiltes = null;

		public MyPaperAdapter(ArrayList<View> list, String[] tiltes) {
			this.list = list;
			this.tiltes = tiltes;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tiltes[position];
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips removal when the list no longer has an entry at that position.
			if(position < list.size())
				container.removeView(list.get(position));
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view that already has a parent is not added again, since a view can have only one
			// parent; it is still returned as the page key.
			if (list.get(position).getParent() == null){
				container.addView(list.get(position), 0);
			}
			return list.get(position);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			if(listener != null){
				listener.onPageScrollStateChanged(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(listener != null){
				listener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Records the index before forwarding, so the subclass listener already sees
			// getCurrentPoint updated.
			setCurrentPoint(arg0);
			if(listener != null){
				listener.onPageSelected(arg0);
			}
		}
	}
}
