/*
 * Sets this fragment's inherited type and from values at creation, and on a ToTop event whose top
 * is 1 scrolls its pull-to-refresh list back to its first row.
 */
package com.bellalia.qa.fragments;

import android.os.Bundle;
import android.widget.ListView;

import com.bellalia.qa.model.ToTop;

public class EssenceFragment extends BaseAllFragment{
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type ="1004";
		from = EssenceFragment_Type;

	}  
    
	  
    //通过event滚动到列表的顶部
	public void toTop(ToTop event){
    	if(event.top==1){
    		if(refreshlistview!=null){
    			ListView mlist = refreshlistview.getRefreshableView();
    			// Switching stack-from-bottom on and then off makes the list lay out again from
    			// its first item, which brings it back to the top.
    			if(!mlist.isStackFromBottom()){
    				mlist.setStackFromBottom(true);
    			}
    			mlist.setStackFromBottom(false);
    		}
    	}
    	
    	
    }
    
}
