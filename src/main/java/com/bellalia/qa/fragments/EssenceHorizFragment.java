/*
 * Tab container for the "best" tab: for each column it is given, it builds an EssenceFragment that
 * carries that column's name and id. Click handling goes to the base class, and the page and event
 * callbacks take no action.
 */
package com.bellalia.qa.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.HotPosition;

import java.util.List;

/*
 * 精华 组合 
 */
public class EssenceHorizFragment extends BaseHoriFrigmentsControl implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public String getTabName(){
		return "best";
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}   
	
	@Override
	public void initTabColumn(final List<ColumnModel> tabs) {
		// Clearing first means a repeated call replaces the pages instead of adding to them. An
		// empty column list leaves no pages.
		fragments.clear();
		for (int i = 0; i < tabs.size(); i++) {
			EssenceFragment fragment = new EssenceFragment();
			Bundle args = new Bundle();
			// Each page receives its column's name as "title" and its id as "id", both as strings
			// in the fragment arguments.
			args.putString("title", "" + tabs.get(i).getName());
			args.putString("id", "" + tabs.get(i).getId());
			fragment.setArguments(args);
			fragments.add(fragment);
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    private void initView(){
      
    } 
    
   
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	 /**
	  * Positions 0, 1 and 2 are told apart, but no branch does anything yet.
	  */
	 public void onEventMainThread(HotPosition event) {
		 if(event.position==0){
		 }else if(event.position==1){
		 }else if(event.position==2){
			 
		 }
	 }

	  public  void   setSelect(int  i){  
		 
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

    
	
	
}
