/*
 * Builds a tabbed screen in code: a strip of tabs sits above a swipeable pager, and subclasses
 * fill it by calling one of the initSlidableView or initSlidableFragment variants. Each variant
 * calls initSlidableMenu to create the strip, the pager and the slidingLayout that holds them. It
 * then sets the content view, either slidingLayout alone or below a caller-supplied 48dp title
 * view, attaches an adapter, binds the strip to the pager and registers MyOnPageChangeListener.
 * That listener keeps currentIndex and the highlighted tab in step and forwards every event to the
 * optional CustomOnPageChangeListener. The methods that check pageTabs for null do nothing until
 * an init call has built the views, and setTabBarColor only takes effect if it is called before
 * the init call.
 */
package com.bellalia.mutuallibrary.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellalia.common.widget.CustomOnPageChangeListener;
import com.bellalia.common.widget.NewPagerSlidingTabStrip;
import com.bellalia.common.widget.ViewPagerFixed;
import com.bellalia.mutuallibrary.R;

import java.util.ArrayList;

/**
 * 滑动tab父类
 */
@SuppressLint("ResourceType")
public class SlidingAroundableActivity extends BaseActivity {

    /*tab*/
    private NewPagerSlidingTabStrip pageTabs;

    /*包含pager*/
    protected LinearLayout slidingLayout;

    /*滑动切换*/
    private ViewPagerFixed viewPager;

    /*viewpager滑动监听*/
    private CustomOnPageChangeListener listener;

    /*当前页码*/
    private int currentIndex = 0;

    /**
     * Read only inside initSlidableMenu when the strip is constructed, so changing it afterwards
     * does not restyle a strip that already exists.
     */
    private boolean isBlue = false;

    /**
     * Only sets the flag; call it before any initSlidable method so the next strip is built in
     * blue mode with a white background.
     */
    public void setTabBarColor(){
        this.isBlue = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param messageCount	消息提示数字
     * @param position		tab位置
     */
    public void setMessageCount(int position, int messageCount) {
        // pageTabs stays null until an init method has run, so calls made earlier are dropped
        // instead of throwing.
        if(null != pageTabs) {
            pageTabs.setMessageCount(position, messageCount);
        }
    }

    /**
     * @param messageCount	消息提示数字
     * @param position		tab位置
     */
    public void setMessageCount(int position, int messageCount, int uiType) {
        // Same guard as the two-argument form; uiType is passed to the strip unchanged.
        if(null != pageTabs) {
            pageTabs.setMessageCount(position, messageCount, uiType);
        }
    }

    /**
     * @param visible	是否可见
     * @param position	tab位置
     */
    public void setMessageVisible(int position, boolean visible) {
        if(null != pageTabs) {
            pageTabs.setMessageVisible(position, visible);
        }
    }

    /**
     * 初始化tab
     * @param titleId	页面标题
     * @param arrayRes	tab标题数据
     * @param list		每个tab展示的内容
     */
    protected void initSlidableView(int titleId, int arrayRes, ArrayList<View> list, int rightDrawableImg) {
        if(list == null || list.size() <= 0) {
            finish();
        }
        // Titles are matched to views by position, so the string array must hold at least
        // list.size() entries; the String overload repeats the emptiness check.
        initSlidableView(getString(titleId), getResources().getStringArray(arrayRes), list, rightDrawableImg);
    }

    /**
     * 初始化tab
     * @param title	页面标题
     * @param arr	tab标题数据
     * @param list	每个tab展示的内容
     *
     */
    protected void initSlidableView(final String title, final String[] arr, ArrayList<View> list, int rightDrawableImg) {
        if(list == null || list.size() <= 0 || arr == null || arr.length <= 0) {
            finish();
        }

        //布局
        initSlidableMenu();
        //设置标题
        setContentView(slidingLayout);
        setTitle(title);
        setBtnRight(rightDrawableImg);

        // The adapter takes its page count from list and looks up each title at the same index in
        // arr, so arr must be at least as long as list.
        PagerAdapter pagerAdapter = new MyPaperAdapter(list, arr);

        // The pager is created in code and has no id of its own, so one is assigned here; every
        // init path gives it the same value, 1.
        viewPager.setId(1);

        viewPager.setAdapter(pagerAdapter);

        //设置tab
        pageTabs.setViewPager(viewPager);
        // The listener is handed to the strip rather than to the pager; its callbacks update
        // currentIndex and then reach the listener set through setOnPageChangeListener.
        pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化fragment
     * @param titleId		页面标题
     * @param pagerAdapter	显示的内容
     */
    protected void initSlidableFragment(int titleId, PagerAdapter pagerAdapter) {
        // Unlike the overloads that take rightDrawableImg, this one sets no right button, and the
        // caller's adapter supplies the pages directly.
        if(pagerAdapter == null ) {
            finish();
        }

        //布局
        initSlidableMenu();

        //设置标题
        setContentView(slidingLayout);
        /*title栏*/
        setTitle(titleId);

        //设置显示的内容
        viewPager.setId(1);

        viewPager.setAdapter(pagerAdapter);

        //设置tab
        pageTabs.setViewPager(viewPager);

        pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化tab
     * @param titleView	页面标题
     * @param arrayRes	tab标题数据
     * @param list		每个tab展示的内容
     */
    protected void initSlidableView(View titleView, int arrayRes, ArrayList<View> list) {
        // Each entry of the array resource must be a reference to a string resource, because every
        // resolved id is passed to getString below.
        TypedArray typedArray = getResources().obtainTypedArray(arrayRes);
        if(null == typedArray || typedArray.length() < 1 || null == list || list.isEmpty())
            finish();

        int arrSize = typedArray.length();
        String[] arr = new String[arrSize];
        for (int i = 0; i < arrSize; i++) {
            arr[i] = getString(typedArray.getResourceId(i, 0));
        }
        // The TypedArray is recycled once all titles are copied into arr; it must not be read
        // after this.
        typedArray.recycle();

        // Delegates to the String[] overload, which builds the same title-plus-tabs layout.
        initSlidableView(titleView, arr,list) ;
    }

    /**
     * 初始化tab
     * @param titles	tab标题数据
     * @param list		每个tab展示的内容
     * @param titleView	页面标题
     */
    protected void initSlidableView(View titleView, String[] titles, ArrayList<View> list) {
        if(titles == null || titles.length <= 0 || titleView == null) {
            finish();
        }

        //布局
        initSlidableMenu();

        //设置标题和内容view
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title row gets a fixed height from dp_48; getDimension returns pixels as a float,
        // which is truncated to int here.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_48));
        layout.addView(titleView, lp);
        // Added without explicit params, so the vertical LinearLayout gives slidingLayout full
        // width and wrap-content height below the title row.
        layout.addView(slidingLayout);

        setContentView(layout);


        viewPager.setId(1);

        //设置显示的内容
        MyPaperAdapter adapter = new MyPaperAdapter(list, titles);
        // Assigns the same id again before the adapter is attached.
        viewPager.setId(1);
        viewPager.setAdapter(adapter);

        //设置tab
        pageTabs.setViewPager(viewPager);
        pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化fragment
     * @param titleId		页面标题
     * @param pagerAdapter	显示的内容
     */
    protected void initSlidableFragment(int titleId, PagerAdapter pagerAdapter, int rightDrawableImg) {
        // The String overload below repeats this null check after the title is resolved.
        if(pagerAdapter == null )
            finish();

        initSlidableFragment(this.getString(titleId), pagerAdapter, rightDrawableImg);
    }

    /**
     * 初始化fragment
     * @param title			页面标题
     * @param pagerAdapter	显示的内容
     */
    protected void initSlidableFragment(String title, PagerAdapter pagerAdapter, int rightDrawableImg) {
        if(pagerAdapter == null ) {
            finish();
        }

        //布局
        initSlidableMenu();

        //设置标题
        setContentView(slidingLayout);
        setTitle(title);
        setBtnRight(rightDrawableImg);

        //设置显示的内容
        viewPager.setId(1);

        viewPager.setAdapter(pagerAdapter);

        //设置tab
        pageTabs.setViewPager(viewPager);

        pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化fragment
     * @param titleView		标题view
     * @param pagerAdapter	显示的内容
     */
    protected void initSlidableFragment(View titleView, PagerAdapter pagerAdapter) {
        if (null == titleView)
            finish();

        //布局
        initSlidableMenu();

        //设置标题和内容view
        LinearLayout layout = new LinearLayout(this);
        // Only this title-view variant paints a background colour behind the title and tabs.
        layout.setBackgroundColor(this.getResources().getColor(R.color.bg_color));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_48));
        layout.addView(titleView, lp);
        layout.addView(slidingLayout);

        setContentView(layout);


        viewPager.setId(1);

        //设置显示的内容
        viewPager.setAdapter(pagerAdapter);

        //设置tab
        pageTabs.setViewPager(viewPager);
        pageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化
     */
    private void initSlidableMenu() {
        /*tab*/
        pageTabs = new NewPagerSlidingTabStrip(this,isBlue);
        // In blue mode the strip gets a white background; otherwise it keeps whatever the strip's
        // constructor sets.
        if(isBlue){
            pageTabs.setBackgroundResource(R.color.white);
        }

        // The tab strip is dp_44 tall; the same params object is passed again when the strip is
        // added to slidingLayout.
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.dp_44));
        pageTabs.setLayoutParams(menuParams);

        //滑动切换
        viewPager = new ViewPagerFixed(SlidingAroundableActivity.this);
        // The pager fills the width and the height left in slidingLayout below the strip.
        LinearLayout.LayoutParams viewPageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Every call creates a fresh strip, pager and container and replaces the old references,
        // which is why each init path reattaches the adapter and listener afterwards.
        slidingLayout = new LinearLayout(this);
        slidingLayout.setOrientation(LinearLayout.VERTICAL);
        slidingLayout.addView(pageTabs, menuParams);
        slidingLayout.addView(viewPager, viewPageParams);
    }

    /**
     * Serves a fixed list of ready-made views: each page's key object is the view itself, so
     * isViewFromObject compares by identity.
     */
    private class MyPaperAdapter  extends PagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {
        private ArrayList<View> list;
        /*tab的标题*/
        private String[] tiltes =null;

        /**
         * @param list  显示内容数据源
         */
        public MyPaperAdapter(ArrayList<View> list, String[] titles) {
            this.list = list;
            this.tiltes = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No bounds check here; a position past the end of tiltes throws, so titles must cover
            // every page.
            return tiltes[position];
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, so the pager shows nothing.
            return null == list ? 0 : list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions that no longer exist in list, for example after the list has shrunk,
            // so removeView is never called with an out-of-range index.
            if (position >= list.size())
                return;
            container.removeView(list.get(position));

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused from the list: a view is added at index 0 only if it has no parent
            // yet, and the view itself is returned as the page key.
            if (list.get(position).getParent() == null)
                container.addView(list.get(position),0);
            return list.get(position);
        }


    }

    /**
     * Updates the tab strip and currentIndex when a page is selected, and forwards every event to
     * the custom listener only when one has been set.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // The strip and currentIndex are updated first, so a forwarded listener that calls
            // getCurrentPoint already sees the new index.
            setCurrentPoint(index);
            if(listener != null) {
                listener.onPageSelected(index);
            }
        }

        //监听tab滑动
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if(null != listener) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 设置最新位置
     * @param current 当前位置
     */
    protected  synchronized boolean setCurrentPoint(int current){
        // Returns false and leaves currentIndex unchanged when the strip has not been built yet.
        boolean isRefreshed = false;
        if(pageTabs != null) {
            pageTabs.setCurrentPage(current);

            // Written under the same monitor that getCurrentPoint reads under, since both methods
            // are synchronized on this activity.
            currentIndex = current;

            isRefreshed = true;
        }

        return isRefreshed;
    }

    /**
     * 获取当前位置
     * @return	当前位置
     */
    public synchronized int getCurrentPoint(){
        return currentIndex;
    }

    /**
     * 获取当前tab
     * @return	tab控件
     */
    protected NewPagerSlidingTabStrip getTabView(){
        return pageTabs;
    }

    /**
     * 获取viewpager
     * @return	viewpager
     */
    protected ViewPagerFixed getPagerView() {
        return viewPager;
    }

    /**
     * 通知数据改变
     * @param content	数据适配器
     */
    protected  void notifyDataSetChanged(PagerAdapter content){
        // Swaps in a new adapter and asks the strip to rebuild its tabs; a null adapter, or no
        // strip built yet, leaves everything as it was.
        if(content != null && pageTabs != null){
            viewPager.setAdapter(content);
            pageTabs.notifyDataSetChanged();
        }
    }

    /**
     * 设置tab可见性
     * @param visible	是否可见
     */
    protected void setTabVisible(boolean visible){
        if(pageTabs != null){
            // GONE also frees the strip's 44dp, so the pager below moves up into that space.
            pageTabs.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 添加viewpager滚动监听
     * @param listener	滚动监听
     */
    protected void setOnPageChangeListener(CustomOnPageChangeListener listener) {
        // The inner listener reads this field on every event, so it can be set or replaced at any
        // time; null stops forwarding.
        this.listener = listener;
    }

    protected void setBlueTabBar(){
        // pageTabs is used without a null check, so this must be called after an init method has
        // built the strip.
        pageTabs.setBlueTab();
    }
}
