/*
 * Receives broadcasts that route article selection and sharing into screens. onReceive reads the
 * extras and checks the TO_ACTIVITY value. It either opens SelectColumnActivity with the article
 * id and tab, or hands everything to startShare, which builds an ArchiveItem link and opens
 * ChatShareMsgActivity. A null, empty or unrecognized TO_ACTIVITY is ignored.
 */
package com.bellalia.dgroupdoctorcompany.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.dgroupdoctorcompany.activity.ChatShareMsgActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.qa.activity.SelectColumnActivity;

import java.io.Serializable;

/**
 * 选择文章服务类
 */
public class CommunitReceiver  extends BroadcastReceiver {
	public static final String TO_ACTIVITY="TO_ACTIVITY";
	public static final String ARTICLE_ID="articleId";
	public static final String action="com.bellalia.dgroupdoctorcompany.communitreceiver";
	public static final String selectTab="selectTab";
	public static final String fromactivity="from";
	public static final String SELECT_TYPE = "select_type";
	public static final int TYPE_SLECT_COLLEAGUE = 1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String toActivity=intent.getStringExtra(TO_ACTIVITY);
		String articleId=intent.getStringExtra(ARTICLE_ID);
		String tabId=intent.getStringExtra(selectTab);
		String from=intent.getStringExtra(fromactivity);
		String text=intent.getStringExtra("text");
		String pic=intent.getStringExtra("pic");
		String title=intent.getStringExtra("title");
		if(!TextUtils.isEmpty(toActivity)){
			if(toActivity.equals("selectColumn")){
				Intent intentChat=new Intent(context,SelectColumnActivity.class);
				// A receiver's context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK
				// to start an activity from it.
				intentChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentChat.putExtra(ARTICLE_ID, articleId);
				intentChat.putExtra(selectTab, tabId);
				context.startActivity(intentChat);
			}else if(toActivity.equals("share")){
				CommunitReceiver.startShare(context, from, tabId, text, pic, articleId, title);
			}
			
		}
	}
	/**
	 * from must be non-null, since equals is called on it directly.
	 */
	public static void startShare(Context context,String from,String tabId,String text,String pic,String articleId,String title){
		ArchiveItem item=new ArchiveItem();
		Intent intentChat = new Intent(context, ChatShareMsgActivity.class);
		intentChat.putExtra(SELECT_TYPE, CommunitReceiver.TYPE_SLECT_COLLEAGUE);
		intentChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentChat.putExtra("selectTab", tabId);
		// Maps known source screens to communitType codes: rewarddetailactivity to 3,
		// askdetailactivity to 2, articleactivity to 1 and MaterialDetailActivity to 4, matched
		// case-sensitively. Any other value passes through unchanged.
		if(from.equals("rewarddetailactivity")){
			from="3";
		}else if(from.equals("askdetailactivity")){
			from="2";
		}else if(from.equals("articleactivity")){
			from="1";
		}else if(from.equals("MaterialDetailActivity")){
			from="4";
		}
		item.url="app://communit?"+"bizType=51&id="+articleId+"&communitType="+from+"&content="+text;
		intentChat.putExtra("text", text);
		intentChat.putExtra("title", title);
		intentChat.putExtra("pic", pic);
		intentChat.putExtra("archiveItem",(Serializable)item);
		context.startActivity(intentChat);
	}
	
}
