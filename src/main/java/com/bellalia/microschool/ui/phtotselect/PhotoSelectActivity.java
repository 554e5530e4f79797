/*
 * Lets the user pick local images or a video and returns the choice to the caller as an activity
 * result. The launch helpers pack a course id, the current course-ware list as JSON, and a
 * SelectType. onStart asks the presenter for folders (or for videos), and the presenter's
 * callbacks fill the adapter. On confirm, MULTI uploads the picks, merges the returned URLs into
 * the old list and posts it to the server before returning it; the other types return file paths
 * at once. The adapter's selection list is the shared state read by confirm, preview and upload.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PhotoSelectActivity extends BaseMVPActivity<PhotoSelectPresenter> implements PhotoSelectContract.View, View.OnClickListener {

    private static final String TAG = PhotoSelectActivity.class.getSimpleName();

    private static final String COURSE_ID = "course_id";

    private static final String CURRENT_WARE_LIST = "current_ware_list";

    private static final String SELECT_TYPE = "select_type";

    public static final String RESULT_NEW_COURSE_WARE_LIST = "result_new_course_ware_list";

    public static final String RESULT_SINGLE_PATH = "result_single_image_path";

    public static final String RESULT_MULTI_IMAGE = "result_multi_image";

    public static final String RESULT_SELECT_TYPE = "result_select_type";

    /**
     * Starts the picker from an activity, which gets the result in onActivityResult under
     * requestCode. A null list is simply not sent, and onUploadComplete then starts from an empty
     * list.
     */
    public static void launch(Activity context, @Nullable String courseId, int requestCode, List<CourseWare> currentList, SelectType type) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        if (currentList != null) {
            intent.putExtra(CURRENT_WARE_LIST, GsonUtil.toJson(currentList));
        }
        intent.putExtra(SELECT_TYPE, type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity overload, but the result is delivered to the fragment.
     */
    public static void launch(Fragment fragment, @Nullable String courseId, int requestCode, List<CourseWare> currentList, SelectType type) {
        Context context = fragment.getActivity();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        if (currentList != null) {
            intent.putExtra(CURRENT_WARE_LIST, GsonUtil.toJson(currentList));
        }
        intent.putExtra(SELECT_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    @NonNull
    @Override
    public PhotoSelectPresenter createPresenter() {
        return new PhotoSelectPresenter();
    }

    private TextView tvTitle;

    private LocalImageAdapter adapter;

    private String courseId;

    /**
     * Course ware the caller already has, read from the launch JSON. It is null when none was
     * sent.
     */
    private List<CourseWare> oldCourseWareList;

    private PopupMenu popupMenu;

    /**
     * Folder map from the presenter. Each key is a numeric id string and each value is the name
     * shown in the title menu. The field stays null until onDefaultPathLoad gets a non-empty map,
     * and the title menu does nothing while it is null.
     */
    private HashMap<String, String> folders;

    /**
     * True sends the picks compressed. The size label toggles it, and the label's selected state
     * means the opposite.
     */
    private boolean shouldZip;

    private TextView tvTotalSize;

    private TextView tvCount;

    private SelectType selectType;

    /**
     * Kept from onUploadComplete so that onAddCourseSuccess can return the exact list that was
     * posted.
     */
    private List<CourseWare> mergedCourseWareList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microschool_photo_select);
        initParams();
        initView();
    }

    private void initParams() {
        courseId = getIntent().getStringExtra(COURSE_ID);
        String json = getIntent().getStringExtra(CURRENT_WARE_LIST);
        if (json != null) {
            oldCourseWareList = GsonUtil.fromJson(json, new TypeToken<List<CourseWare>>() {
            }.getType());
        }
        // When no type was sent, finish is requested, since every later step branches on the type.
        selectType = (SelectType) getIntent().getSerializableExtra(SELECT_TYPE);
        if (selectType == null) {
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        TextView tvCancel = (TextView) findViewById(R.id.course_ware_edit_cancel);
        tvTitle = (TextView) findViewById(R.id.course_ware_edit_title);
        RecyclerView rlImageList = (RecyclerView) findViewById(R.id.course_ware_edit_list);
        tvTotalSize = (TextView) findViewById(R.id.course_ware_edit_total_size);
        LinearLayout llConfirm = (LinearLayout) findViewById(R.id.course_ware_edit_confirm);
        tvCount = (TextView) findViewById(R.id.course_ware_edit_count);
        View preview = findViewById(R.id.tv_preview);
        preview.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvTotalSize.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        tvTotalSize.setSelected(false);
        tvTotalSize.setText("原图" + "(" + "0 b" + ")");
        // Compression starts on and the count at zero, matching the unselected size label set
        // above.
        shouldZip = true;
        tvCount.setText("0");
        rlImageList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // Adds 1 px on every side of each cell; the adapter subtracts this total when it computes
        // the cell height.
        rlImageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(1, 1, 1, 1);
            }
        });
        adapter = new LocalImageAdapter(selectType);
        adapter.setListener(new LocalImageAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChange(List<ImageFile> selectImage) {
                // Sums the file sizes of the picks for the label. For example, picks of 1,500,000
                // and 500,000 bytes give 2,000,000, which Formatter renders for the device locale.
                if (selectImage != null) {
                    int size = 0;
                    for (ImageFile imageFile : selectImage) {
                        size += imageFile.getSize();
                    }
                    tvTotalSize.setText(String.format("原图(%1$s)", Formatter.formatFileSize(PhotoSelectActivity.this, size)));
                    tvCount.setText(String.valueOf(selectImage.size()));
                } else {
                    tvTotalSize.setText("原图" + "(" + "0 b" + ")");
                    tvCount.setText("0");
                }
            }
        });
        rlImageList.setAdapter(adapter);
        // Video mode has no folder menu, preview or size toggle, so those controls are hidden or
        // disabled.
        if (selectType == SelectType.VIDEO) {
            tvTitle.setText("视频");
            tvTitle.setCompoundDrawables(null, null, null, null);
            tvTitle.setEnabled(false);
            preview.setVisibility(View.INVISIBLE);
            preview.setEnabled(false);
            tvTotalSize.setEnabled(false);
            tvTotalSize.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.course_ware_edit_cancel) {
            onBackPressed();
        } else if (id == R.id.course_ware_edit_total_size) {
            if (shouldZip) {
                tvTotalSize.setSelected(true);
                shouldZip = false;
            } else {
                tvTotalSize.setSelected(false);
                shouldZip = true;
            }
        } else if (id == R.id.course_ware_edit_title) {
            showDirectorySetDialog();
        } else if (id == R.id.course_ware_edit_confirm) {
            // Only MULTI goes through upload and the server. SINGLE, VIDEO and MULTI_NOT_UPLOAD
            // return local paths straight away.
            if (selectType == SelectType.MULTI) {
                startUpLoad();
            } else {
                onRequestSuccess();
            }
        } else if (id == R.id.tv_preview) {
            previewSelect();
        }
    }

    private void onRequestSuccess() {
        ArrayList<ImageFile> selectImageFiles = adapter.getSelectImageFiles();
        if (selectImageFiles.size() == 0) {
            toast("请先选择一张图片");
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_SELECT_TYPE, selectType);
            // Single and video modes return only the first pick; in single mode the adapter holds
            // at most one.
            if (selectType == SelectType.SINGLE || selectType == SelectType.VIDEO) {
                intent.putExtra(RESULT_SINGLE_PATH, selectImageFiles.get(0).getDataUri());
            } else if (selectType == SelectType.MULTI_NOT_UPLOAD) {
                List<String> urls = new ArrayList<>();
                for (ImageFile selectImageFile : selectImageFiles) {
                    urls.add(selectImageFile.getDataUri());
                }
                intent.putExtra(RESULT_MULTI_IMAGE, GsonUtil.toJson(urls));
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void previewSelect() {
        ArrayList<ImageFile> selectImageFiles = adapter.getSelectImageFiles();
        if (selectImageFiles == null || selectImageFiles.size() == 0) {
            toast("请先选择一张图片");
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (ImageFile selectImageFile : selectImageFiles) {
                paths.add(selectImageFile.getDataUri());
            }
            // The preview shows the picks in the order they were picked and is shown under a fixed
            // tag.
            PreviewFragment previewFragment = PreviewFragment.newInstance(paths, false);
            previewFragment.show(getSupportFragmentManager(), PREVIEW_TAG);
        }
    }

    private static final String PREVIEW_TAG = "preview_tag";

    private void startUpLoad() {
        if (adapter != null) {
            ArrayList<ImageFile> selectImageFiles = adapter.getSelectImageFiles();
            if (selectImageFiles.size() == 0) {
                toast("请先选择一张图片");
            } else {
                // shouldZip is passed through to the model, and the answer comes back in
                // onUploadComplete.
                getPresenter().uploadImage(selectImageFiles, shouldZip);
            }
        }
    }

    /**
     * result[i] lines up with the i-th pick. A null entry marks a failed upload and is skipped.
     * New entries are appended to a copy of the list passed in at launch, and the whole merged list is then
     * sent to the server.
     */
    @Override
    public void onUploadComplete(String[] result) {
        if (adapter != null) {
            ArrayList<ImageFile> selectImageFiles = adapter.getSelectImageFiles();
            List<CourseWare> mergedList = new ArrayList<>();
            if (oldCourseWareList != null) {
                mergedList.addAll(oldCourseWareList);
            }
            for (int i = 0; i < selectImageFiles.size(); i++) {
                if (result[i] != null) {
                    ImageFile imageFile = selectImageFiles.get(i);
                    CourseWare courseWare = new CourseWare();
                    courseWare.setType(2);
                    courseWare.setName(imageFile.getDisplayName());
                    courseWare.setUrl(result[i]);
                    mergedList.add(courseWare);
                }
            }
            mergedCourseWareList = mergedList;
            // courseId may be null if the caller passed none; it goes to the presenter unchanged.
            getPresenter().addCourseWare(courseId, mergedList);
        }
    }

    private void showDirectorySetDialog() {
        if (folders != null) {
            try {
                // A new menu is built on every title click from the current folder map.
                popupMenu = new PopupMenu(this, tvTitle);
                Set<String> strings = folders.keySet();
                for (String string : strings) {
                    String s = folders.get(string);
                    // Each key becomes the menu item id, so keys must parse as int. For example,
                    // key "123" gives item id 123. A non-numeric key throws, and the catch shows
                    // the parse-error toast instead of the menu.
                    popupMenu.getMenu().add(0, Integer.parseInt(string), 0, s);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        // The item id is turned back into a bucket id string, so 123 becomes
                        // "123". The list then reloads synchronously through onImageListLoad.
                        getPresenter().loadImageByDirectory(PhotoSelectActivity.this, String.valueOf(itemId));
                        popupMenu.dismiss();
                        return true;
                    }
                });
                popupMenu.show();
            } catch (Exception e) {
                toast("解析错误");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is reloaded whenever the user returns to this screen.
        // Earlier picks are kept, because setImageFiles does not clear them.
        if (selectType != SelectType.VIDEO) {
            getPresenter().getImageDirectory(this);
        } else {
            getPresenter().loadAllVideo(this);
        }
    }

    @Override
    public void onDefaultPathLoad(HashMap<String, String> folders) {
        // With no folders, the title stays unchanged and no list is loaded.
        if (folders == null || folders.size() == 0) {
            return;
        }
        this.folders = folders;
        tvTitle.setText("所有图片");
        // A null bucket id is passed for the all-images view named in the title.
        getPresenter().loadImageByDirectory(this, null);
    }

    @Override
    public void onImageListLoad(List<ImageFile> localImage) {
        adapter.setImageFiles(localImage);
    }

    @Override
    public void onLocalVideoLoad(List<ImageFile> localVideos) {
        // Drops every video of one minute or more before the list is shown. The duration metadata
        // is in milliseconds, so 75000 is removed and 59999 is kept. A file that cannot be opened,
        // or that has no duration (parseLong then throws), is logged and stays in the list.
        if (localVideos != null) {
            Iterator<ImageFile> iterator = localVideos.iterator();
            while (iterator.hasNext()) {
                ImageFile localVideo = iterator.next();
                String dataUri = localVideo.getDataUri();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(dataUri);
                    // The retriever reads through the file descriptor, so the stream can be closed
                    // once the source is set.
                    retriever.setDataSource(inputStream.getFD());
                    inputStream.close();
                    String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (Long.parseLong(metadata) >= 1000 * 60) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Release and close each sit in their own try, so a failure in one does not
                    // skip the other.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        // If the model returned null, null is passed on, and the adapter then counts zero items.
        adapter.setImageFiles(localVideos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAddCourseSuccess() {
        Intent intent = new Intent();
        // Returns the full merged list as JSON, with the old entries included.
        intent.putExtra(RESULT_NEW_COURSE_WARE_LIST, GsonUtil.toJson(mergedCourseWareList));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddCourseFail() {
        // The activity stays open, so pressing confirm again repeats the upload.
        toast("添加到课件失败，请重试");
    }

    /**
     * Drives the adapter's pick rules and how confirm returns its result. It travels in the intent
     * as a Serializable.
     */
    public enum SelectType {
        /**
         * 单张
         */
        SINGLE,
        /**
         * 多张
         */
        MULTI,
        /**
         * 视频
         */
        VIDEO,
        /**
         * 不上传
         */
        MULTI_NOT_UPLOAD,
    }
}
