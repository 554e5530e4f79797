package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.fragments.MyFilesFragment;

import java.util.ArrayList;

/**
 * 最近文档: the user's files (all types, as the im file list gives them). An item opened and
 * shared from its detail page is handed back as a "detail" result with its "archiveItem".
 */
public class NearDocumentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_list);
		enableBack();
		setTitle(getString(getTitleRes()));
		if (savedInstanceState == null) {
			MyFilesFragment fragment = new MyFilesFragment();
			Bundle args = new Bundle();
			args.putString(MyFilesFragment.FILES_TYPE, "0");
			args.putSerializable(MyFilesFragment.CHECKED_LIST, new ArrayList<ArchiveItem>());
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_documents, fragment).commit();
		}
	}

	protected int getTitleRes() {
		return R.string.work_near_document;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MyFilesFragment.REQ_CODE_ARCHIVE_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
			Intent i = new Intent().putExtra("type", "detail")
					.putExtra("archiveItem", data.getSerializableExtra("archiveItem"));
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
}
