/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, and lets the user save
 * the current image to the public Pictures directory. onCreate reads the extras into fields, then
 * initView builds the pager. When a "visit" extra is present, entries equal to "add" are dropped
 * and the rest are mapped through StringUtils.thumbnailUrl2originalUrl before the adapter receives
 * the list. The page listener keeps mPosition and the page label in step with the pager, and the
 * save menu reads mPosition to choose which URL to download.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.toolbox.SingleMediaScanner;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ImageGalleryAdapter;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图浏览
 *
 */
public class MultiImageViewerActivity extends BaseActivity implements View.OnClickListener {
        private int mPosition;
        private ViewPager mViewPager;
        private List<String> mImageUrls;
        private TextView mCurrentPage;
        private TextView mTotalPage;
        private ImageGalleryAdapter mImageGalleryAdapter;
        /**
         * Static, so the value is shared across instances and outlives this activity; it starts
         * true and onBackPressed sets it to false.
         */
        public static boolean refresh = true;
        public String visit;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_multi_image_viewer);
            // initVariables must run first because initView reads mPosition, mImageUrls and visit.
            initVariables();
            initView();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.iv_menu_image){
                showMenu();
            }
        }

        private ActionSheet mMenu;
        private void initView() {
            setTheme(R.style.ActionSheetStyleiOS7);
            layout_head.setVisibility(View.GONE);
            mCurrentPage = (TextView) findViewById(R.id.currentPage);
            mTotalPage = (TextView) findViewById(R.id.totalCount);
            // The label is 1-based: position 0 shows "1".
            mCurrentPage.setText("" + (mPosition + 1));
            findViewById(R.id.iv_menu_image).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_menu_image).setOnClickListener(this);
            mViewPager = (ViewPager) findViewById(R.id.viewPager);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
            List<String> ulrs = new ArrayList<>();
            // Example: with urls [u1, "add", u2] and a non-empty visit extra, the list becomes the
            // converted forms of u1 and u2, so the total label shows 2.
            if(!TextUtils.isEmpty(visit)){
                for (int i = 0; i < mImageUrls.size(); i++) {
                    if(!mImageUrls.get(i).equals("add"))
                        ulrs.add(""+StringUtils.thumbnailUrl2originalUrl(mImageUrls.get(i)));
                }
                // Refills the list in place, so mImageUrls remains the same list object that came
                // from the Intent and is then handed to the adapter.
                mImageUrls.clear();
                mImageUrls.addAll(ulrs);
            }
            mTotalPage.setText("" + mImageUrls.size());
            mImageGalleryAdapter = new ImageGalleryAdapter(this, this, mImageUrls);
            mViewPager.setAdapter(mImageGalleryAdapter);
            mViewPager.setCurrentItem(mPosition);
            // ViewPager treats an offscreen limit below 1 as 1, so one neighbouring page on each
            // side is still kept.
            mViewPager.setOffscreenPageLimit(0);
            // The transformer leaves every page unchanged.
            mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                }
            });
        }

        private void initVariables() {
            Intent intent = getIntent();
            mPosition = intent.getIntExtra("position", 0);
            mImageUrls = intent.getStringArrayListExtra("imageUrls");
            visit = intent.getStringExtra("visit");
        }

        /**
         * Downloads the URL with Ion straight into the Pictures directory; the directory is
         * created first if needed, and the method stops with a toast if that creation fails.
         */
        private void saveImg(String path){
            File png = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            //图片目录是否存在
            if (!png.exists()) {
                //创建目录
                if (!png.mkdirs()) {
                    //通过Toast提示存储失败
                    ToastUtil.showToast(this, "存储失败.请确认外部存储状态是否正常");
                    return;
                }
            }

            // The name comes from the MD5 of the URL, so saving the same URL again writes to the
            // same file; the extension is always .png, whatever the image format.
            String filename = Md5Util.toMD5(path)+".png";
            final File picFile = new File(png, filename);
            //写文件
            Ion.with(MultiImageViewerActivity.this)
                    .load(path)
                    .write(picFile)
                    .setCallback(new FutureCallback<File>() {
                         @Override
                         public void onCompleted(Exception e, File result) {
                             // The toast reports success or failure, and the gallery scan below
                             // runs in both cases.
                             String msg = null;
                             if (e == null) {
                                 msg = "图片已保存";
                             } else {
                                 msg = "图片保存失败";
                             }
                             ToastUtil.showToast(MultiImageViewerActivity.this, msg);

                             //通知图库扫描该文件
                             new SingleMediaScanner(MultiImageViewerActivity.this, picFile);
                         }
                     });


        }

    public void showMenu(){
        // The sheet has one option, at index 0, besides cancel.
        mMenu = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("保存到手机")
                .setCancelableOnTouchOutside(true)
                .setListener(menuListener).show();
    }

    private ActionSheet.ActionSheetListener menuListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // Index 0 is the only non-cancel button; it saves the URL at mPosition, which
            // onPageSelected keeps current.
            if(index==0){
                String url = mImageUrls.get(mPosition);
                saveImg(url);
            }
        }
    };

        private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Stores the new page so the save menu acts on the visible image, and shows it
                    // 1-based.
                    mPosition = position;
                    mCurrentPage.setText(""+(mPosition+1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        refresh = false;
    }
}
