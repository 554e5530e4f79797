/*
 * A four-column RecyclerView grid that owns a WechatPickerAdapter. When the add cell is tapped it
 * opens the capture or gallery screens, and it merges their results back into the adapter. The
 * hosting activity must forward its onActivityResult to onActivityResult_2, because results reach
 * the activity and not this view. Uploads run one item at a time: startUpload copies the
 * unuploaded items into curUploadList, and runUploadTask hands one item to the
 * PhotoUploadInterface. The interface's onComplete callback then moves to the next index until the
 * last one, which reports the success count. Progress and completion update the model and redraw
 * its cell by its index in the adapter list.
 */
package com.bellalia.wechatpicker.widet;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.cjt2325.cameralibrary.R;
import com.bellalia.wechatpicker.impl.EmptyUploadImpl;
import com.bellalia.wechatpicker.listeners.OnRecyclerViewItemClick;
import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.WechatPickerModel;
import com.bellalia.wechatpicker.ui.CameraActivity;
import com.bellalia.wechatpicker.utils.WechatVideoCache;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WechatPickerView extends RecyclerView implements OnRecyclerViewItemClick<WechatPickerModel>, PhotoUploadInterface.PhotoStateInterface {
    /**
     * Request code for the camera screen; its result carries the captured file path in the "path"
     * extra.
     */
    public static final int ADD_PHOTO_OR_VIDEO = 12346;
    protected static final int REQUEST_CODE_SELECT = 12347;


    protected WechatPickerAdapter addAdapter;
    protected PhotoUploadInterface uploadInterface;
    protected FragmentActivity ui;
    protected int photoMode = 259;

    protected List<WechatPickerModel> curUploadList = new ArrayList<>();
    public int showVideo;

    public WechatPickerView(@NonNull Context context) {
        this(context, null);
    }

    public WechatPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ui is taken from the context only when that is a FragmentActivity; otherwise
     * setUiAndListener must supply it before any tap, because the menu and preview code use ui
     * directly.
     */
    public WechatPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof FragmentActivity) {
            this.ui = (FragmentActivity) context;

        }

        // Default uploader until setUiAndListener supplies one; passing null there falls back to
        // this same type.
        this.uploadInterface = new EmptyUploadImpl();

        setLayoutManager(new GridLayoutManager(getContext(), 4));

        // The factory method can be overridden, but it runs inside the constructor, so a
        // subclass's own field initialisers have not yet run at that point.
        addAdapter = getWechatPickerAdapter(context);

        setAdapter(addAdapter);


        addAdapter.setListener(this);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return super.getAdapter();
    }

    public void setUiAndListener(FragmentActivity ui, PhotoUploadInterface uploadInterface) {
        this.ui = ui;

        this.uploadInterface = uploadInterface == null ? new EmptyUploadImpl() : uploadInterface;
    }
    public void setRemoveListener(WechatPickerAdapter.RemoveItem removeItemListener) {
        if (addAdapter != null) {
            addAdapter.setRemoveListener(removeItemListener);
        }
    }

    /**
     * Only fires the adapter's RemoveItem callback; no data changes.
     */
    public void refreshData() {
        if (addAdapter != null && addAdapter != null && addAdapter.removeItemListener != null) {
            addAdapter.removeItemListener.remove();
        }
    }
    public void setShowVideo(int showVideo) {
        this.showVideo = showVideo;
    }

    public List<WechatPickerModel> getDatas() {
        return addAdapter.getDataLists();
    }

    public WechatPickerAdapter getAddAdapter() {
        return addAdapter;
    }

    @NonNull
    protected WechatPickerAdapter getWechatPickerAdapter(@NonNull Context context) {
        return new WechatPickerAdapter(context);
    }

    public void setPhotoMode(int photoMode) {
        this.photoMode = photoMode;
        if (addAdapter != null) {
            addAdapter.setPhotoMode(photoMode);
        }
    }

    /**
     * Tapping an image opens the preview with all images under request code 1003, tapping any
     * other item plays it from its local path, and tapping the add cell opens the menu.
     */
    @Override
    public void onItemClick(int position, boolean isAddButton, WechatPickerModel m) {
        if (isAddButton) {
            showAddMenu();
        } else {
            if (m != null) {
                if (TextUtils.equals(m.fileType, "file_type_image")) {
                    Intent intentPreview = new Intent(ui, ImagePreviewDelActivity.class);
                    intentPreview.putExtra("extra_image_items", addAdapter.getImages());
                    intentPreview.putExtra("selected_image_position", position);
                    intentPreview.putExtra("extra_from_items", true);
                    ui.startActivityForResult(intentPreview, 1003);  //如果是预览，回传的全部图片数据
                } else {
                    ImagePicker.getInstance().getImageLoader().playVideo(ui, m.localPath);
                }
            }
        }
    }

    /**
     * Returns true for the three request codes this view starts, but only when data is non-null.
     * Every call resets the select limit to 9, undoing the per-launch limit set in showAddMenu.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        ImagePicker.getInstance().setSelectLimit(9);
        boolean result = false;
        if (data != null) {
            switch (requestCode) {
                case ADD_PHOTO_OR_VIDEO:
                    // A photo result appends one image and a video result replaces everything;
                    // either way the RemoveItem callback then fires through refreshData.
                    String url = data.getStringExtra("path");
                    switch (resultCode) {
                        case CameraActivity.RESULT_PHOTO:
                            addAdapter.addImageDatas(Arrays.asList(url));
                            break;

                        case CameraActivity.RESULT_VIDEO:

                            addAdapter.setVideoData(url);
                            break;
                    }
                    refreshData();
                    result = true;
                    break;

                case REQUEST_CODE_SELECT:
                    // A gallery result appends the picked images, while result code 1006 replaces
                    // everything with the chosen video.
                    if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                        addAdapter.addData(getImagePaths(images));
                    } else if (resultCode == 1006) {

                        String videoPath = data.getStringExtra("extra_result_video");

                        addAdapter.setVideoData(videoPath);
                    }

                    result = true;
                    break;

                // A preview result with code 1005 carries the image list as edited in the preview,
                // and that list replaces the current items.
                case 1003:
                    if (resultCode == 1005) {
                        getPreviewPicture(data);
                    }
                    result = true;
                    break;
            }
        }

        return result;
    }


    /**
     * The backing list is cleared directly and addData then refreshes once; a null or empty extra
     * leaves the grid empty.
     */
    protected void getPreviewPicture(Intent data) {
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
        addAdapter.getDataLists().clear();
        addAdapter.addData(getImagePaths(images));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WechatVideoCache.clear();
    }


    /**
     * Each ImageItem's path becomes a new model that keeps the ImageItem, so getImages can hand it
     * back to the preview screen.
     */
    protected ArrayList<WechatPickerModel> getImagePaths(ArrayList<ImageItem> items) {
        ArrayList<WechatPickerModel> images = new ArrayList<>();

        if (items == null || items.isEmpty()) {
            return images;
        }

        for (ImageItem s : items) {
            WechatPickerModel wpm = new WechatPickerModel(s.path);
            wpm.setImageInfo(s);
            images.add(wpm);
        }

        return images;
    }


    /**
     * Picks the first menu title. In STATE_PHOTO mode the answer is always true. Otherwise it
     * depends on showVideo: 0 gives true only once an item exists, 1 gives false, and any other
     * value gives true.
     */
    protected boolean showPhotoOrVideo() {

        if (photoMode == CameraActivity.STATE_PHOTO) {
            return true;
        } else {
            if(showVideo == 0) {
                return addAdapter.hasItem();
            } else if (showVideo == 1) {
                return false;
            } else {
                return true;
            }

        }
    }

    public void showAddMenu() {
        final String[] titles = new String[]{showPhotoOrVideo() ? "拍照" : "拍摄", "从相册选择"};

        SelectDialog dialog = new SelectDialog(ui, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ui, CameraActivity.class);
                // The first case sets the state extra and has no break, so it falls into the
                // second; both start CameraActivity with ADD_PHOTO_OR_VIDEO and differ only by
                // that extra.
                switch (titles[position]) {
                    case "拍照":
                        intent.putExtra("etra_state", CameraActivity.STATE_PHOTO);

                    case "拍摄":

                        intent.setClass(ui, CameraActivity.class);
                        ui.startActivityForResult(intent, ADD_PHOTO_OR_VIDEO);
                        break;

                    case "从相册选择":
                        // Limits the gallery to the free slots, e.g. 5 when 4 of 9 are used.
                        ImagePicker.getInstance().setSelectLimit(addAdapter.getMaxAddItem());

                        intent.setClass(ui, ImageGridActivity.class);
                        // Mode 2 is passed when only photos are allowed or items already exist;
                        // otherwise mode 0 is passed.
                        if (photoMode == CameraActivity.STATE_PHOTO || addAdapter.hasItem()) {
                            intent.putExtra("extras_mode", 2);
                        } else {
                            intent.putExtra("extras_mode", 0);
                        }
                        ui.startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                }
            }
        }, Arrays.asList(titles));

        // The dialog is not shown while the activity is finishing.
        if (!ui.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns false and starts nothing when every item already has an uploadId.
     */
    public boolean startUpload() {
        boolean hasTaks = false;
        List<WechatPickerModel> lists = addAdapter.getUnUploadList();

        if (lists.isEmpty() == false) {
            hasTaks = true;

            // curUploadList is a copy taken at this moment, so items added later are not part of
            // this run.
            curUploadList.clear();
            curUploadList.addAll(lists);

            uploadInterface.onStart(curUploadList.size());

            runUploadTask(0);
        }

        return hasTaks;
    }

    /**
     * Resets the item's progress, marks it uploading and redraws its cell. It then hands the item
     * to the uploader with this view as the callback, which should report back through onProgress
     * and onComplete using the same position.
     */
    protected void runUploadTask(int position) {

        if (position >= curUploadList.size()) {
            onComplete(position, false, null, null);
        }

        WechatPickerModel model = curUploadList.get(position);
        model.uploadProgress = 0f;
        model.uploading = true;

        addAdapter.notifyItemChanged(addAdapter.getDataLists().indexOf(model));

        uploadInterface.onNext(position, model, this);
    }

    /**
     * The progress value is stored as given; the cell to redraw is found through indexOf on the
     * adapter list.
     */
    @Override
    public void onProgress(int progress, WechatPickerModel model) {
        if (model != null) {
            model.uploadProgress = progress;

            addAdapter.notifyItemChanged(addAdapter.getDataLists().indexOf(model));
        }
    }

    /**
     * On success the uploadId is stored, and for a video it also becomes the video url. A failure
     * only clears the uploading flag and leaves uploadId empty, so a later startUpload queues the
     * item again. For example, with 3 queued items, completing position 0 or 1 starts the next
     * item, while completing position 2 counts the successes, reports them and clears the queue.
     */
    @Override
    public void onComplete(int position, boolean success, String uploadId, WechatPickerModel model) {

        boolean finished = false;
        try {
            if (success && model != null) {
                model.uploadId = uploadId;
                model.uploading = false;
                model.uploadProgress = 100f;

                if (model.isVideo()) {
                    model.getVideoInfo().url = uploadId;
                }

                addAdapter.notifyItemChanged(addAdapter.getDataLists().indexOf(model));
            } else if (model != null) {
                model.uploading = false;
                addAdapter.notifyItemChanged(addAdapter.getDataLists().indexOf(model));
            }
            //如果现在是上传的最后一张
            if (position == curUploadList.size() - 1) {
                int successCount = 0;
                for (WechatPickerModel p : curUploadList) {
                    if (p != null && !TextUtils.isEmpty(p.uploadId)) {
                        successCount++;
                    }
                }

                finished = true;
                uploadInterface.onComplete(successCount, curUploadList);

                curUploadList.clear();
            } else {
                runUploadTask(position + 1);
            }

        } catch (Exception e) {
            if (!finished) {
                uploadInterface.onComplete(countUploaded(), curUploadList);
                curUploadList.clear();
            }
        }
    }

    /**
     * Counts the queued items that now have a non-empty uploadId.
     */
    private int countUploaded() {
        int count = 0;
        for (WechatPickerModel p : curUploadList) {
            if (p != null && !TextUtils.isEmpty(p.uploadId)) {
                count++;
            }
        }
        return count;
    }

}
