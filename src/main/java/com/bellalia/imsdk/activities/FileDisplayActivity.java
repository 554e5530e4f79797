/*
 * Shows one local file inside a SuperFileView2 and offers an overflow menu for it. onCreate reads
 * the ArchiveItem and the "from" tag from the extras that show() packs, then init() wires the
 * buttons, stores the path and calls show(). The viewer calls back through OnGetFilePathListener
 * to display the file at filePath. The "from" tag picks the send or forward label. Menu clicks
 * either hand the file to another app through ACTION_VIEW, open an ActionSheet that posts an
 * AboutFileEvent, or return the item to the caller as the activity result.
 */
package com.bellalia.imsdk.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.superfileview.Md5Tool;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.common.superfileview.TLog;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.RightPopWindow;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.event.AboutFileEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileDisplayActivity extends BellaLiaBaseActivity implements RightPopWindow.OnItemClickListener, ActionSheet.ActionSheetListener, View.OnClickListener {

    /**
     * Log tag passed to every TLog call in this class.
     */
    private String TAG = "FileDisplayActivity";
    protected Button backBtn;
    protected TextView title;
    protected ImageView imgRight;
    SuperFileView2 mSuperFileView;
    /**
     * Send or forward label picked in init() from mFrom; left empty when the caller asks to hide
     * sharing.
     */
    String popShareItemTxt = "";
    /**
     * Raw "path" extra; the viewer reads filePath, which init() copies from this only when it is
     * non-empty.
     */
    String path = "";

    String filePath;
    private String mFrom;
    protected ArchiveItem mItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ActionSheet theme is applied before the layout is inflated so that the views built
        // from it pick the theme up.
        setTheme(R.style.ActionSheetStyleiOS7);
        super.setContentView(R.layout.im_activity_file_display_lay);
        //todo 拿到architem
        mItem = (ArchiveItem) getIntent().getSerializableExtra("archiveItem");
        // An item that arrives without a receiver is given the current user's id, so later code
        // that reads receiveUserId sees a value.
        if (mItem != null && TextUtils.isEmpty(mItem.receiveUserId)) {
            mItem.receiveUserId = JumpHelper.method.getUserId();
        }
        mFrom = getIntent().getStringExtra("from");
        // init() reads mItem and mFrom, so both must be set before this call.
        init();
    }


    public void init() {
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        if (mItem != null) {
            title.setText(mItem.name);
            title.setVisibility(View.VISIBLE);
        }

        imgRight = (ImageView) findViewById(R.id.img_right);
        imgRight.setOnClickListener(this);
        mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        // SuperFileView2 asks for the path through this callback, so filePath has to be set before
        // show() is called below.
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        // Read with getSerializableExtra because show() stores the path with putSerializable under
        // the same key.
        path = (String) getIntent().getSerializableExtra("path");
        if (!TextUtils.isEmpty(path)) {
            TLog.d(TAG, "文件path:" + path);
            setFilePath(path);
        }
        mSuperFileView.show();

        // The later ifs override this default, so their order matters: from "hideShare" ends with
        // an empty label, and from "doctorCircle" or "recent" ends with "发送".
        if ("add".equals(mFrom) || "MeFragment".equals(mFrom) || "NewRep".equals(mFrom) || "myFiles".equals(mFrom)) {  //是from自己(独立使用的时候)
            popShareItemTxt = "发送";
        } else {
            popShareItemTxt = "转发";
        }
        //todo 转发(发送)处理
        if ("hideShare".equals(mFrom)) { //隐藏分享按钮
            popShareItemTxt = "";
        }
        if ("doctorCircle".equals(mFrom)) { //通过医圈
            popShareItemTxt = "发送";
        }
        if ("recent".equals(mFrom)) {//通过聊天记录
            popShareItemTxt = "发送";
        }

    }

    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView2) {
        // filePath must be non-null here, because File rejects a null path; it stays null when no
        // "path" extra was given.
        mSuperFileView2.displayFile(new File(getFilePath()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_right) {
            onMoreClick();
        } else if (id == R.id.back_btn) {
            onBackPressed();
        }
    }

    /**
     * The menu holds a single entry at index 0, and its click arrives in onItemClick with that
     * entry's title.
     */
    protected void onMoreClick() {  //"用其他应用打开",
        ArrayList<RightPopWindow.Item> list = new ArrayList<>();
        list.add(new RightPopWindow.Item("用其他应用打开", 0));
        new RightPopWindow(this, list).setOnItemClickListener(this).showAsDropDown(imgRight);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.d("FileDisplayActivity-->onDestroy");
        if (mSuperFileView != null) {
            // Stops the viewer's display when the activity goes away; the null check covers a
            // destroy that happens before init() has run.
            mSuperFileView.onStopDisplay();
        }
    }

    /**
     * The bundle keys "path", "archiveItem" and "from" must match the keys onCreate and init read.
     */
    public static void show(Context activity, String path, String from, ArchiveItem item) {
        Intent intent = new Intent(activity, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", path);
        bundle.putSerializable("archiveItem", item);
        bundle.putString("from", from);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void setFilePath(String fileUrl) {
        this.filePath = fileUrl;
    }

    private String getFilePath() {
        return this.filePath;
    }

    private File getCacheDir(String fileUrl) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/");
    }

    /**
     * The file name is a hash of the URL plus its extension, so the same URL always maps to the
     * same local file.
     */
    private File getCacheFile(String fileUrl) {
        File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/" + getFileName(fileUrl));
        TLog.d(TAG, "缓存文件 = " + localFile.toString());
        return localFile;
    }

    private String getFileName(String fileUrl) {
        return Md5Tool.hashKey(fileUrl) + "." + getFileType(fileUrl);
    }

    /**
     * Returns the text after the last '.', or "" for a null or empty string or one with no dot;
     * for example "doc.tar.gz" gives "gz" and "report" gives "".
     */
    private String getFileType(String paramString) {
        String str = "";
        if (TextUtils.isEmpty(paramString)) {
            TLog.d(this.TAG, "paramString---->null");
        } else {
            TLog.d(this.TAG, "paramString:" + paramString);
            int i = paramString.lastIndexOf('.');
            if (i <= -1) {
                TLog.d(this.TAG, "i <= -1");
            } else {
                str = paramString.substring(i + 1);
                TLog.d(this.TAG, "paramString.substring(i + 1)------>" + str);
            }
        }
        return str;
    }

    @Override
    public void onItemClick(int index, RightPopWindow.Item item) {
        String title = item.title;
        if ("发送".equals(title) || "转发".equals(title)) {
            // Only these sources get a confirmation sheet; for any other source the item goes
            // straight back to the caller through shareItem().
            if ("im".equals(mFrom) || "MeFragment".equals(mFrom) || "doctorCircle".equals(mFrom) || "recent".equals(mFrom)) {
                String[] titles;
                if ("MeFragment".equals(mFrom) || "doctorCircle".equals(mFrom) || "recent".equals(mFrom) || "myFiles".equals(mFrom)) {
                    titles = new String[]{"发送给好友"};
                } else {
                    titles = new String[]{"转发给好友"};
                }
                ActionSheet.createBuilder(this, this.getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(titles)
                        .setCancelableOnTouchOutside(true)
                        .setListener(this).show();
            } else {
                //todo 转发
                shareItem();
            }
        } else if ("用其他应用打开".equals(title) && mItem != null) {
            File file = ArchiveLoader.getInstance().getDownloadFile(mItem);
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(mItem.suffix);
            if (mimeType == null) {
                mimeType = "*/*";
            }
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            // startActivity throws when no app can handle the intent; the catch turns that into a
            // toast instead of a crash.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this, "未找到可以打开此文件的程序");
            }
        }
    }

    /**
     * Hands mItem back to the activity that started this one for a result, then closes this
     * screen.
     */
    private void shareItem() {
        Intent data = new Intent();
        data.putExtra("archiveItem", mItem);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("share_files", mItem);
        EventBus.getDefault().post(new AboutFileEvent(map,FileDisplayActivity.this));
    }
}
