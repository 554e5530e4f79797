/*
 * Lets the user pick a file from either recent documents or the media library, and logs an
 * analytics event on entry. When the "from" extra is "appchat", both choices open their screen for
 * a result with request code 13 and a "from" extra of "add". Otherwise they open the screen
 * plainly. A returned archiveItem is passed back to the caller with RESULT_OK, and this screen
 * then finishes.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

public class MyDocumentsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate from the "from" extra. It may be null, which the isEmpty checks treat
	 * as not coming from chat.
	 */
	String activityfrom;

	private String ADDPIC = "add";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydocument);
		findViewById(R.id.re_near).setOnClickListener(this);
		findViewById(R.id.re_numerous).setOnClickListener(this);

		Intent intent=getIntent();
		activityfrom=intent.getStringExtra("from");
		
		enableBack();
		if(!TextUtils.isEmpty(activityfrom)&&activityfrom.equals("appchat")){
			UmengUtils.UmengEvent(this,"40208_imFile");//聊天页文件
		}else {
			UmengUtils.UmengEvent(this,"42301_cloudDisk");
		}

		setTitle("选择文件");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.re_near://最近文档
				if(!TextUtils.isEmpty(activityfrom)&&activityfrom.equals("appchat")){
					Intent in = new Intent(this, NearDocumentActivity.class);
					in.putExtra("from", ADDPIC);
					// Only this chat path expects a result; the plain startActivity calls below
					// never reach onActivityResult.
					startActivityForResult(in, 13);

				}else{
					Intent in = new Intent(this, NearDocumentActivity.class);
					startActivity(in);
				}

				break;
			case R.id.re_numerous://资料库
				if(!TextUtils.isEmpty(activityfrom)&&activityfrom.equals("appchat")){
					Intent inmediem = new Intent(this, MedieManagementActivity.class);
					inmediem.putExtra("from", ADDPIC);
					startActivityForResult(inmediem, 13);

				}else{
					Intent inmediem = new Intent(this, MedieManagementActivity.class);
					startActivity(inmediem);
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no data intent leave this screen open.
		if (data!=null){
			String type = data.getStringExtra("type");
			if(!TextUtils.isEmpty(type)){
				// A "search" result is forwarded whatever the resultCode, while "detail" also
				// needs RESULT_OK; requestCode is never checked.
				if(type.equals("search")) {
					ArchiveItem item = (ArchiveItem) data.getSerializableExtra("archiveItem");
					Intent i = new Intent().putExtra("archiveItem", item);
					MyDocumentsActivity.this.setResult(Activity.RESULT_OK, i);
					MyDocumentsActivity.this.finish();
				} else if (type.equals("detail")) {
					if (resultCode == Activity.RESULT_OK){
						ArchiveItem item = (ArchiveItem) data.getSerializableExtra("archiveItem");
						Intent i = new Intent().putExtra("archiveItem", item);
						MyDocumentsActivity.this.setResult(Activity.RESULT_OK, i);
						MyDocumentsActivity.this.finish();

					}
				}
			}
		}
	}
}
