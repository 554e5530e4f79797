/*
 * Shows a course's items as a two-column grid of images and lets the user reorder, delete and add
 * them, either as courseware or as material. The items arrive as JSON in the launching intent and
 * are kept in courseWareList. The adapter holds that same list object, so its drags and deletions
 * change courseWareList directly. Edit mode turns on dragging and delete icons; leaving it with
 * changes sends the list to the presenter, and read mode only returns when onCourseUpdated reports
 * success. New images come from the camera, where the photo is uploaded, appended and saved, or
 * from the photo picker, which returns a whole new list.
 */
package com.bellalia.microschool.ui.courseware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.ui.classroom.fragment.ImageSelectDialog;
import com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity;
import com.bellalia.microschool.utils.DragToSortTouchCallBack;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseWareActivity extends BaseMVPActivity<CourseWarePresenter> implements CourseWareContract.View,View.OnClickListener{

    private static final String USER_ROLE = "user_role";
    private static final String OPEN_AS = "open_as";
    /**
     * Request code for the camera intent; its result is located through photoUri, not through the
     * returned Intent.
     */
    private static final int REQUEST_SYSTEM_IMAGE = 1001;
    private static final String CAN_EDIT = "can_edit";
    private static final int MODE_EDIT = 0;
    private static final int MODE_READ = 1;
    private static final String COURSE_ID = "course_id";
    private static final String TAG_SELECT = "tag_select";
    private static final String COURSE_WARE_JSON = "course_ware_json";
    /**
     * Request code for the photo picker, whose result carries the full replacement list as JSON.
     */
    private static final int REQUEST_IMAGE_PATH = 1000;
    private RecyclerView courseWareListView;
    /**
     * Set once a change has been saved on the server or a new list has come back from the picker;
     * together with the adapter's own flag it decides the result code in onBackPressed.
     */
    private boolean hasChange = false;
    private String courseId;
    private FrameLayout addContainer;
    private TextView tvEdit;
    /**
     * Holds MODE_READ or MODE_EDIT; it starts as MODE_READ and decides item selection, the edit
     * button label and whether the add button shows.
     */
    private int mode;
    private OpenAs openAs;
    /**
     * Defaults to true when the extra is absent; when false the edit button stays disabled however
     * many items exist.
     */
    private boolean canEdit;
    private LinearLayout llEmptyCourseWare;
    private CourseWareAdapter courseWareAdapter;
    private List<CourseWare> courseWareList;
    public static final String RESULT_SELECT_MATERIAL = "result_select_material";
    private DragToSortTouchCallBack dragCallback;
    /**
     * Target file of the last camera capture, set before the camera starts so onActivityResult can
     * find the photo.
     */
    private Uri photoUri;
    private CourseRole role;
    private TextView tvTitle;

    @Override
    @NonNull
    public CourseWarePresenter createPresenter() {
        return new CourseWarePresenter();
    }

    public enum OpenAs{
        COURSEWARE,MATERIAL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microschool_course_ware);
        initParams();
        initView();
    }

    /**
     * Reads the extras written by launch; a missing course id, open mode or role calls finish.
     * Item JSON that fails to parse is only logged and leaves courseWareList null, which the rest
     * of the screen treats as an empty list.
     */
    private void initParams() {
        courseId = getIntent().getStringExtra(COURSE_ID);
        if(TextUtils.isEmpty(courseId)){
            finish();
        }
        String waresJson = getIntent().getStringExtra(COURSE_WARE_JSON);
        if(waresJson != null){
            try{
                courseWareList = GsonUtil.fromJson(waresJson, new TypeToken<List<CourseWare>>() {
                }.getType());
            }catch (Exception e){
               e.printStackTrace();
            }
        }
        openAs = (OpenAs) getIntent().getSerializableExtra(OPEN_AS);
        if(openAs == null){
            finish();
            return;
        }
        canEdit = getIntent().getBooleanExtra(CAN_EDIT,true);
        role = (CourseRole) getIntent().getSerializableExtra(USER_ROLE);
        if(role == null){
            finish();
        }
    }

    private void initView() {

        View courseWareHelp = findViewById(R.id.course_ware_use_help);
        courseWareHelp.setOnClickListener(this);

        ImageView ivBack = (ImageView) findViewById(R.id.course_ware_back);
        ivBack.setOnClickListener(this);
        TextView tvAdd = (TextView) findViewById(R.id.course_ware_add);
        tvAdd.setOnClickListener(this);

        tvEdit = (TextView) findViewById(R.id.course_ware_edit);
        addContainer = (FrameLayout) findViewById(R.id.course_ware_add_button_container);
        tvEdit.setOnClickListener(this);

        llEmptyCourseWare = (LinearLayout) findViewById(R.id.empty_course_ware_view);

        final TextView tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText(openAs == OpenAs.COURSEWARE ? "暂无课件，请点击添加新增课件" : "暂无素材，请点击添加新增素材");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(openAs == OpenAs.COURSEWARE ? "课件" : "素材");

        mode = MODE_READ;
        setEditButton();

        courseWareListView = (RecyclerView) findViewById(R.id.course_ware_list);
        courseWareListView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        // Even adapter positions are in the left column and get a 2.5dp right inset, odd positions
        // are in the right column and get a 2.5dp left inset, so the columns sit 5dp apart; every
        // item also gets a 10dp bottom gap. For example, position 3 is in the right column and is
        // pushed 2.5dp right.
        courseWareListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder childViewHolder = parent.findContainingViewHolder(view);
                if(childViewHolder != null){
                    int position = childViewHolder.getAdapterPosition();
                    if(position % 2 == 0){
                        outRect.set(0,0,DisplayUtil.dip2px(parent.getContext(),2.5f),DisplayUtil.dip2px(parent.getContext(),10f));
                    }else{
                        outRect.set(DisplayUtil.dip2px(parent.getContext(),2.5f),0,0,DisplayUtil.dip2px(parent.getContext(),10f));
                    }
                }
            }
        });
        courseWareListView.setHasFixedSize(true);
        // Each item is half the screen width minus 27.5dp; for example, on a 1080px screen where
        // 27.5dp converts to 82px, items are 540 - 82 = 458px wide, and the adapter derives a 16:9
        // height from this.
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float itemWidth = (screenWidth / 2f - DisplayUtil.dip2px(this, 27.5f));

        courseWareAdapter = new CourseWareAdapter(itemWidth);
        courseWareListView.setAdapter(courseWareAdapter);

        courseWareAdapter.setOnItemClickListener(new CourseWareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseWare courseWare) {

                // Selection only has an effect for a teacher opening materials; in every other
                // case a tap on an item is ignored.
                if(openAs == OpenAs.MATERIAL && role == CourseRole.TEACHER){
                    // a teacher picks a material and hands it back to the caller
                    if(mode == MODE_READ){
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_SELECT_MATERIAL,GsonUtil.toJson(courseWare));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });
        // May pass null when no valid JSON was given; the adapter then reports zero items.
        courseWareAdapter.setCourseWares(courseWareList);
        updateEditStatus();
        resetEmptyStatus();

        // Dragging starts disabled and is only enabled on entering edit mode.
        dragCallback = new DragToSortTouchCallBack(courseWareAdapter);
        dragCallback.setCanDrag(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);

        itemTouchHelper.attachToRecyclerView(courseWareListView);
    }

    private void resetEmptyStatus() {

        if(courseWareList == null || courseWareList.size() == 0){
            llEmptyCourseWare.setVisibility(View.VISIBLE);
            courseWareListView.setVisibility(View.INVISIBLE);
        }else{
            llEmptyCourseWare.setVisibility(View.INVISIBLE);
            courseWareListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add button container is hidden in edit mode, so images can only be added in read mode.
     */
    private void setEditButton() {
        if(mode == MODE_EDIT){
            tvEdit.setText("完成");
            addContainer.setVisibility(View.GONE);
        }else{
            tvEdit.setText("编辑");
            addContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the screen for a result. The result is RESULT_OK from onBackPressed when something
     * changed, or RESULT_OK with the chosen item under RESULT_SELECT_MATERIAL when a teacher picks
     * a material.
     */
    public static void launch(Activity activity, String courseId, List<CourseWare> courseWares,
                              boolean canEdit, int requestCode, OpenAs openAs, CourseRole role) {
        Intent intent = new Intent(activity,CourseWareActivity.class);
        intent.putExtra(COURSE_ID,courseId);
        intent.putExtra(COURSE_WARE_JSON, GsonUtil.toJson(courseWares));
        intent.putExtra(OPEN_AS,openAs);
        intent.putExtra(CAN_EDIT,canEdit);
        intent.putExtra(USER_ROLE,role);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.course_ware_add){
            ImageSelectDialog imageSelectDialog = ImageSelectDialog.newInstance();
            imageSelectDialog.setOnSelectResult(new ImageSelectDialog.OnSelectResult() {
                @Override
                public void onCamera() {
                    // The camera path only runs while external storage is mounted; otherwise
                    // choosing the camera does nothing.
                    String sdCardState = Environment.getExternalStorageState();
                    if(sdCardState.equals(Environment.MEDIA_MOUNTED)){
                        String imgPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM+File.separator;
                        File file = new File(imgPath);
                        if(!file.exists()){
                            file.mkdir();
                        }
                        String imgName = FileUtils.generateImageNamePrefix()+".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written into DCIM under a generated name ending in .jpg,
                        // and the Uri is kept so the result handler can upload that file.
                        photoUri = Uri.fromFile(new File(imgPath+imgName));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                        startActivityForResult(intent,REQUEST_SYSTEM_IMAGE);
                    }
                }

                @Override
                public void onPhoto() {
                    //选择照片
                    PhotoSelectActivity.launch(CourseWareActivity.this,courseId,REQUEST_IMAGE_PATH,courseWareList, PhotoSelectActivity.SelectType.MULTI);
                }

                @Override
                public void onCancel() {

                }
            });
            imageSelectDialog.show(getSupportFragmentManager(),TAG_SELECT);
        }else if(v.getId() == R.id.course_ware_back){
            onBackPressed();
        }else if(v.getId() == R.id.course_ware_edit){
            // From read mode the edit button enters edit mode at once, while from edit mode
            // checkShouldUpdate decides whether a server round trip is needed before leaving.
            if(mode == MODE_EDIT){
                checkShouldUpdate();
            }else{
                mode = MODE_EDIT;
                setEditButton();
                courseWareAdapter.setInEdit(true);
                dragCallback.setCanDrag(true);
            }
        }else if(v.getId() == R.id.course_ware_use_help){
            String helpUrl = AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi)
                    .concat("/micrs-school/web/wechat/dist/instructions/");
            StartupBridge.getInstance().getWXTEntry().launchWebActivity(this,helpUrl);
        }
    }

    /**
     * With unsaved drags or deletions, the adapter's list is sent to the server and the screen
     * stays in edit mode until onCourseUpdated. Without changes it returns to read mode at once.
     * If the save fails no callback arrives, so edit mode and the pending change remain.
     */
    private void checkShouldUpdate() {
        if(courseWareAdapter.isHasChange()){
            List<CourseWare> newCourseWares = courseWareAdapter.getCourseWares();
            getPresenter().updateCourseWare(newCourseWares,courseId);
        }else{
            mode = MODE_READ;
            setEditButton();
            dragCallback.setCanDrag(false);
            //恢复到初始状态,禁止拖拽移位
            courseWareAdapter.setInEdit(false);
        }
    }

    /**
     * Runs after the server accepts the edited list. The adapter's flag is cleared so a later edit
     * starts clean, while the activity's own hasChange is set so the caller still gets RESULT_OK.
     * resetEmptyStatus runs because deletions in the shared list may have emptied it.
     */
    @Override
    public void onCourseUpdated() {
        mode = MODE_READ;
        setEditButton();
        dragCallback.setCanDrag(false);
        courseWareAdapter.setHasChange(false);
        hasChange = true;
        //恢复到初始状态,禁止拖拽移位
        courseWareAdapter.setInEdit(false);
        resetEmptyStatus();
    }

    /**
     * Receives the uploaded camera image's URL. The new item is appended to courseWareList and the
     * whole list is saved; the grid is refreshed only in onAddCourseWareSuccess, after the server
     * accepts it.
     */
    @Override
    public void onUploadSuccess(String url) {

        CourseWare courseWare = new CourseWare();
        courseWare.setType(2);
        courseWare.setUrl(url);
        if(courseWareList == null){
            courseWareList = new ArrayList<>();
        }
        courseWareList.add(courseWare);
        getPresenter().addPhotoCourseWare(courseWareList,courseId);
    }

    /**
     * Rebinds the grid to the list that now holds the uploaded item, enables the edit button if
     * the list was empty before, and marks the screen as changed.
     */
    @Override
    public void onAddCourseWareSuccess() {
        courseWareAdapter.setCourseWares(courseWareList);
        updateEditStatus();
        hasChange = true;
        resetEmptyStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_IMAGE_PATH && resultCode == RESULT_OK){
            if(data != null){
                // The picker's list replaces the current one instead of being merged, and a
                // missing or unparsable result leaves the current list untouched.
                String stringExtra = data.getStringExtra("result_new_course_ware_list");
                if(stringExtra != null){
                    List<CourseWare> nwCourseList = GsonUtil.fromJson(stringExtra, new TypeToken<List<CourseWare>>() {
                    }.getType());
                    if(nwCourseList != null){
                        courseWareList = nwCourseList;
                        courseWareAdapter.setCourseWares(courseWareList);
                        updateEditStatus();
                        hasChange = true;
                        resetEmptyStatus();
                    }
                }
            }
        }else if(requestCode == REQUEST_SYSTEM_IMAGE && resultCode == RESULT_OK && photoUri != null){
            // For the file Uri built in onCamera, getPath gives the file path that the presenter
            // uploads.
            String imagePath = photoUri.getPath();
            if(!TextUtils.isEmpty(imagePath)){
                getPresenter().uploadImage(imagePath);
            }
        }
    }

    /**
     * Editing is offered only when the launcher allows it and at least one item exists; otherwise
     * the button is disabled and drawn white at 0x66 alpha, about 40% opacity.
     */
    private void updateEditStatus() {
        if(!canEdit || courseWareList == null || courseWareList.size() == 0){
            tvEdit.setEnabled(false);
            tvEdit.setTextColor(0x66FFFFFF);
        }else{
            tvEdit.setEnabled(true);
            tvEdit.setTextColor(0xFFFFFFFF);
        }
    }


    @Override
    public void onBackPressed() {
        // Unsaved adapter changes also count, so pressing back while in edit mode still reports
        // RESULT_OK even though the server never received those changes.
        if(hasChange || courseWareAdapter.isHasChange()){
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }
}
